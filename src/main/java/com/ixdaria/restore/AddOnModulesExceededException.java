/*
 * LoginFailedException subtype: the no-argument constructor supplies a fixed default message, and
 * the other constructor passes a caller's message through.
 */
package com.ixdaria.restore;

public class AddOnModulesExceededException extends LoginFailedException
{
  public AddOnModulesExceededException()
  {
    this("Add on modules exceeded.");
  }
  
  public AddOnModulesExceededException(String message)
  {
    super(message);
  }
}
