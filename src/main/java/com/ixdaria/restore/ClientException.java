/*
 * Checked exception; the cause constructor reuses the cause's message.
 */
package com.ixdaria.restore;

public class ClientException extends Exception
{
  public ClientException(String msg)
  {super(msg);}

  public ClientException(Throwable cause)
  {super(cause.getMessage(), cause);}
}
