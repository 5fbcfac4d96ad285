package com.ixdaria.obs.core.dbs;

/**
 * DbsException. Base class for all DBS specific exception.
 *
 */
public class DbsException extends Exception
{
  public DbsException()
  {
    // With no detail, the message still names the exception type.
    super("Unspecified [DbsException]");
  }

  /**
   * Convenience constructor for subclasses. Specify your own error details that will overrides the default constructor.
   */
  public DbsException(String errDetails)
  {
    super(errDetails);
  }

  public DbsException(String sDetail, Throwable cause)
  {
    // Keeps the cause so its stack trace is chained under this one.
    super(sDetail, cause);
  }
}
