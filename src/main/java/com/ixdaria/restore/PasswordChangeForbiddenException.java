/*
 * Login failure raised when a password change is not allowed, as a LoginFailedException subtype.
 */
package com.ixdaria.restore;

import com.ixdaria.backup.Messages;

public class PasswordChangeForbiddenException extends LoginFailedException
{
  /**
   * Message is looked up under the connector's locale.
   */
  public PasswordChangeForbiddenException(CloudConnector connector)
  {
    this(Messages.BUNDLE.getMessage("PASSWORD_CHANGE_FORBIDDEN", connector.getLocale()));
  }
  
  /**
   * Both constructors end here, and the text reaches the superclass unchanged.
   */
  public PasswordChangeForbiddenException(String message)
  {
    super(message);
  }
}
