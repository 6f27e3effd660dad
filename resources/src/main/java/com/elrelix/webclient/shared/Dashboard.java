package com.elrelix.webclient.shared;

import java.util.List;

/**
 * A dashboard of the FW data source, with its groups of graphs.
 */
public class Dashboard
{
  private String id;
  private String name;
  private List<GraphGroup> graphGroups;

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

  public List<GraphGroup> getGraphGroups()
  {
    return graphGroups;
  }

  public void setGraphGroups(List<GraphGroup> graphGroups)
  {
    this.graphGroups = graphGroups;
  }
}
