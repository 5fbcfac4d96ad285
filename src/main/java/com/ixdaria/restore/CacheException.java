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

  /** Category (the destination), code (the position) and severity (the size concerned) of a cache fault reported to a stream's listeners. */
  private int category;
  private long code;
  private int severity;

  protected CacheException(int category, long code, int severity)
  {
    this("[" + category + "][" + code + "][" + severity + "]");
    this.category = category;
    this.code = code;
    this.severity = severity;
  }

  public int getCategory() { return category; }

  public long getCode() { return code; }

  public int getSeverity() { return severity; }

}
