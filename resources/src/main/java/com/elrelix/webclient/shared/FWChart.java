/*
 * Holds one chart's id, name, type and data points as plain mutable fields that stay null until
 * set. The setter stores the given list itself and the getter returns that same list, so changes
 * made through either reference are shared.
 */
package com.elrelix.webclient.shared;

import java.util.List;

/**
 * A chart of the FW data source, with its data points.
 */
public class FWChart
{
  private String id;
  private String chartName;
  private String chartType;
  private List<FWChartData> chartDataPoints;

  public String getId()
  {
    return id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getChartName()
  {
    return chartName;
  }

  public void setChartName(String chartName)
  {
    this.chartName = chartName;
  }

  public String getChartType()
  {
    return chartType;
  }

  public void setChartType(String chartType)
  {
    this.chartType = chartType;
  }

  public List<FWChartData> getChartDataPoints()
  {
    return chartDataPoints;
  }

  public void setChartDataPoints(List<FWChartData> chartDataPoints)
  {
    this.chartDataPoints = chartDataPoints;
  }
}
