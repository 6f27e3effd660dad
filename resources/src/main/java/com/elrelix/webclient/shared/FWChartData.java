/*
 * One labelled numeric point of a chart; value is 0 until setValue is called, and label stays
 * null.
 */
package com.elrelix.webclient.shared;

/**
 * One data point of a chart.
 */
public class FWChartData
{
  private String label;
  private double value;

  public String getLabel()
  {
    return label;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public double getValue()
  {
    return value;
  }

  public void setValue(double value)
  {
    this.value = value;
  }
}
