/*
 * Exception that carries only a message and is raised as a LoginFailedException subtype.
 */
package com.ixdaria.restore;

public class RestoreIOException extends LoginFailedException
{
  public RestoreIOException(String message)
  {
    super(message);
  }
}
