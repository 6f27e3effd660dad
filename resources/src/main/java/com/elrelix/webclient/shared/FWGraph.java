/*
 * Holds one graph of a GraphGroup with its id, name, type and data points, each null until set.
 * The setter keeps the list reference it is given, and the getter returns that same list rather
 * than a copy.
 */
package com.elrelix.webclient.shared;

import java.util.List;

/**
 * A graph in a group of a dashboard, with its data points.
 */
public class FWGraph
{
  private String id;
  private String name;
  private String type;
  private List<FWGraphDataPoints> graphDataPoints;

  public String getId()
  {
    return id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getType()
  {
    return type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public List<FWGraphDataPoints> getGraphDataPoints()
  {
    return graphDataPoints;
  }

  public void setGraphDataPoints(List<FWGraphDataPoints> graphDataPoints)
  {
    this.graphDataPoints = graphDataPoints;
  }
}
