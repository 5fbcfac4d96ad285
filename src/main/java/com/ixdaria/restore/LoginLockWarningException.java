/*
 * Incorrect-credentials exception. The connector constructor looks up the
 * LOGIN_INCORRECT_LOCK_WARNING message in the connector's locale, and the other constructor takes
 * a message directly.
 */
package com.ixdaria.restore;

import com.ixdaria.backup.Messages;

public class LoginLockWarningException
  extends IncorrectCredentialsException
{
  public LoginLockWarningException(CloudConnector connector)
  {
    this(Messages.BUNDLE.getMessage("LOGIN_INCORRECT_LOCK_WARNING", connector.getLocale()));
  }
  
  public LoginLockWarningException(String message)
  {
    super(message);
  }
}
