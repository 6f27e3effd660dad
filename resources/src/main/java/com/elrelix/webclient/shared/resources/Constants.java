package com.elrelix.webclient.shared.resources;

/**
 * Holds compile-time constants only, so Java copies their values into each class that reads them.
 * Changing a value here takes effect only after those classes are recompiled. Being final with a
 * private constructor, it cannot be subclassed.
 */
public final class Constants
{
  private Constants()
  {
    // Prevent instantiation.
  }
  
  /**
   * Application id.
   */
  public static final String APP_ID = "1601";
  
  /**
   * Displayed version of the application.
   */
  public static final String APP_VERSION_DISPLAY = "7.3";
  
  /**
   * Internal API version of this application.
   */
  public static final String APP_VERSION_API = "5.0";
  
  /**
   * XML API version.
   */
  public static final String XML_API_VERSION = "0.009";

  
  
  /**
   * Separator between user content.
   */
  public static final String STRING_SEPARATOR = "\u2022";
  
  
  /**
   * Number of auto complete suggestions.
   */
  public static final int AUTOCOMPLETE_SUGGETIONS = 30;
  
  
  
  /**
   * Option to show all day events.
   */
  public static final boolean SHOW_ALLDAY_EVENTS = true; 
  
  /**
   * Option to show month view.
   */
  public static final boolean SHOW_MONTH_VIEW = true;
  
  /**
   * Height of the toolbar.
   */
  public static final int TOPBAR_HEIGHT = 48;
  
  /**
   * Height of the navigator bar.
   */
  public static final int NAVIGATOR_HEIGHT = 47;
  
  /**
   * Standard width of side panel.
   */
  public static final int SIDEPANEL_WIDTH = 252;
  
}
//EOF
