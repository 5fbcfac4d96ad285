/*
 * Login failure reporting that the user's home is unavailable, as a LoginFailedException subtype.
 */
package com.ixdaria.restore;

import com.ixdaria.backup.Messages;

public class UserHomeUnavailableException
  extends LoginFailedException
{
  /**
   * Message is looked up under the connector's locale.
   */
  public UserHomeUnavailableException(CloudConnector connector)
  {
    this(Messages.BUNDLE.getMessage("USER_HOME_UNAVAILABLE", connector.getLocale()));
  }
  
  /**
   * Both constructors end here; any text may be given, which skips the bundle lookup.
   */
  public UserHomeUnavailableException(String message)
  {
    super(message);
  }
}
