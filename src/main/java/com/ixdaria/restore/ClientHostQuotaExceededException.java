/*
 * Login failure for an exceeded client host quota; a handler for LoginFailedException also catches
 * it.
 */
package com.ixdaria.restore;

import com.ixdaria.backup.Messages;

public class ClientHostQuotaExceededException extends LoginFailedException
{
  /**
   * Message is looked up under the connector's locale.
   */
  public ClientHostQuotaExceededException(CloudConnector connector)
  {
    this(Messages.BUNDLE.getMessage("CLIENT_HOST_QUOTA_EXCEEDED", connector.getLocale()));
  }
  
  /**
   * Both constructors end here, passing the text unchanged to the superclass.
   */
  public ClientHostQuotaExceededException(String message)
  {
    super(message);
  }
}
