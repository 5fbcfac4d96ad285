/*
 * Login failure whose no-argument form uses a fixed quota message; the other form takes any
 * message.
 */
package com.ixdaria.restore;

public class UserQuotaExceededException extends LoginFailedException
{
  public UserQuotaExceededException()
  {
    this("User quota exceeded.");
  }
  
  public UserQuotaExceededException(String message)
  {
    super(message);
  }
}
