/*
 * Login failure for a suspended user. The connector constructor loads USER_SUSPENDED in the
 * connector's locale, and the other takes the message as given.
 */
package com.ixdaria.restore;

import com.ixdaria.backup.Messages;

public class UserSuspendedException extends LoginFailedException
{
  public UserSuspendedException(CloudConnector connector)
  {
    this(Messages.BUNDLE.getMessage("USER_SUSPENDED", connector.getLocale()));
  }
  
  public UserSuspendedException(String message)
  {
    super(message);
  }
}
