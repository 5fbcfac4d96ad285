package com.ixdaria.restore;

public class UserLockedException
  extends LoginFailedException
{
  /**
   * Message is looked up under the connector's locale.
   */
  public UserLockedException(CloudConnector connector)
  {
    this(Messages.BUNDLE.getMessage("USER_LOCKED", connector.getLocale()));
  }
  
  public UserLockedException(String message)
  {
    super(message);
  }
}
