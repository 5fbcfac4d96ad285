package com.ixdaria.backup;

/**
 * A block sequence an index entry refers to is not there.
 */
public class MissingBlockException extends Exception
{
  /**
   * A checked exception, so callers that read index entries must handle or declare it.
   */
  public MissingBlockException(String message)
  {
    super(message);
  }
}
