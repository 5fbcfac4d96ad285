/*
 * Login failure for a stopped server. The connector constructor loads SERVER_STOPPED in the
 * connector's locale, and the other takes the message as given.
 */
package com.ixdaria.restore;

import com.ixdaria.backup.Messages;

public class ServerStoppedException extends LoginFailedException
{
  public ServerStoppedException(CloudConnector connector)
  {
    this(Messages.BUNDLE.getMessage("SERVER_STOPPED", connector.getLocale()));
  }
  
  public ServerStoppedException(String message)
  {
    super(message);
  }
}
