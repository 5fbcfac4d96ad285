/*
 * Login failure for a wrong username or password; handlers for LoginFailedException catch it too.
 */
package com.ixdaria.restore;

import com.ixdaria.backup.Messages;

public class IncorrectCredentialsException extends LoginFailedException
{
  /**
   * Message is looked up under the connector's locale.
   */
  public IncorrectCredentialsException(CloudConnector connector)
  {
    this(Messages.BUNDLE.getMessage("INCORRECT_USERNAME_OR_PASSWORD", connector.getLocale()));
  }
  
  /**
   * Both constructors end here, so the superclass gets the text unchanged.
   */
  public IncorrectCredentialsException(String message)
  {
    super(message);
  }
}
