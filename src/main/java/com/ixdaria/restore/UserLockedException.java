/*
 * Login failure for a locked user. The connector constructor loads USER_LOCKED in the connector's
 * locale, and the other takes the message as given.
 */
package com.ixdaria.restore;

import com.ixdaria.backup.Messages;

public class UserLockedException
  extends LoginFailedException
{
  public UserLockedException(CloudConnector connector)
  {
    this(Messages.BUNDLE.getMessage("USER_LOCKED", connector.getLocale()));
  }
  
  public UserLockedException(String message)
  {
    super(message);
  }
}
