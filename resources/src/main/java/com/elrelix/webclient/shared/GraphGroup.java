/*
 * Holds a group's id, its width as a double and its graphs. cachesIncompleteResponse expects a
 * group whose response has no groupWidth to read as 0.
 */
package com.elrelix.webclient.shared;

import java.util.List;

/**
 * A group of graphs on a dashboard, with its width.
 */
public class GraphGroup
{
  private String id;
  private double width;
  private List<FWGraph> graphs;

  public String getId()
  {
    return id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public double getWidth()
  {
    return width;
  }

  public void setWidth(double width)
  {
    this.width = width;
  }

  public List<FWGraph> getGraphs()
  {
    return graphs;
  }

  public void setGraphs(List<FWGraph> graphs)
  {
    this.graphs = graphs;
  }
}
