/*
 * Exception that carries only a message and is raised as a LoginFailedException subtype.
 */
package com.ixdaria.restore;

public class RestoreException extends LoginFailedException
{
  public RestoreException(String message)
  {
    super(message);
  }
}
