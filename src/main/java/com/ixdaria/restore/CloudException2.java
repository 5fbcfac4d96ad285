package com.ixdaria.restore;

import java.io.IOException;

/**
 * <font style=font-style:times-roman>Cloud exception implementation carrying
 * an optional error code.</font>
 */
public class CloudException2 extends IOException
{
  /** Error code. */
  private int errorCode = -1;

  /** No message constructor. */
  public CloudException2()
  {
    // Delegates so a default message is always present, and the error code stays -1 until set.
    this("[CloudException] No exception messages defined");
  }

  /**
   * Create cloud exception with message.
   *
   * @param msg Message.
   */
  public CloudException2(String msg) { super(msg); }

  /**
   * Create cloud exception with exception.
   *
   * @param expt Exception.
   */
  public CloudException2(Throwable expt) { super(expt); }

  /**
   * Create cloud exception.
   * 
   * @param msg Message.
   * @param expt Exception.
   */
  public CloudException2(String msg, Throwable expt) { super(msg, expt); }

  /**
   * Method to set error code.
   * 
   * @param errorCode Error code to set.
   */
  public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

}
