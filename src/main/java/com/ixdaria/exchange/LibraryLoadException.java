/*
 * An SqlException for a library that cannot be loaded; the no-argument form supplies a default
 * message.
 */
package com.ixdaria.exchange;

public class LibraryLoadException
  extends SqlException
{
  public LibraryLoadException()
  {
    this("Unable to load library from library path");
  }

  public LibraryLoadException(String message)
  {
    super(message);
  }

  public LibraryLoadException(String message, Throwable throwable)
  {
    super(message, throwable);
  }
}
