package com.ixdaria.restore;

/**
 * <font style=font-style:times-roman>Access denied exception.</font>
 */
public class AccessDeniedException extends CloudException2 
{
  /** No message constructor. */
  public AccessDeniedException()
  {
    // Supplies a default message so getMessage never returns null for this type.
    this("[CloudException.AccessDeniedExpt] No exception messages defined");
  }

  /**
   * Create cloud exception with exception message.
   * 
   * @param msg Exception message.
   */
  public AccessDeniedException(String msg) { super(msg); }

  /**
   * Create cloud exception with exception message and encapsulated exception.
   * 
   * @param msg         Exception message.
   * @param expt        Encapsulated exception.
   */
  public AccessDeniedException(String msg, Throwable expt) { super(msg, expt); }

}
