/*
 * Login failure for an invalid login that uses the incorrect-credentials message but is not a
 * subtype of that exception.
 */
package com.ixdaria.restore;

import com.ixdaria.backup.Messages;

public class InvalidLoginException extends LoginFailedException
{
  /**
   * Uses the same message key as IncorrectCredentialsException.
   */
  public InvalidLoginException(CloudConnector connector)
  {
    this(Messages.BUNDLE.getMessage("INCORRECT_USERNAME_OR_PASSWORD", connector.getLocale()));
  }
  
  /**
   * Takes any text and skips the message lookup.
   */
  public InvalidLoginException(String message)
  {
    super(message);
  }
}
