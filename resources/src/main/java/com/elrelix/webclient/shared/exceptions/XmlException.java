package com.elrelix.webclient.shared.exceptions;

/**
 * Thrown when the FW data source answers with an error. The message is the data source's error
 * text.
 */
public class XmlException extends Exception
{
  // true if the data source reports that the session has expired.
  private final boolean isExpiredSession;

  public XmlException(String message, boolean isExpiredSession)
  {
    super(message);
    this.isExpiredSession = isExpiredSession;
  }

  public boolean isExpiredSession()
  {
    return isExpiredSession;
  }
}
