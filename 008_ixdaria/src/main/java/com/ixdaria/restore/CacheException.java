package com.ixdaria.restore;

/**
 * <font style=font-style:times-roman>Cache exception implementation.</font>
 */
public class CacheException extends CloudRemoteException
{
  /** No message constructor. */
  public CacheException()
  {
    // Gives a default message so callers always see text.
    this("[CacheExpt] No exception messages defined");
  }

  /**
   * Create cache exception with message.
   *
   * @param msg Message.
   */
  public CacheException(String msg) { super(msg); }

  /**
   * Create cache exception.
   *
   * @param msg Message.
   * @param expt Exception.
   */
  public CacheException(String msg, Throwable expt) { super(msg, expt); }

}
