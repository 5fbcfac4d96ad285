package com.ixdaria.aua;

/**
 * The update server's index file cannot be read or parsed.
 */
public class IndexFileParseException extends IllegalStateException {

  /**
   * Unchecked through IllegalStateException; IndexParser throws it for both read and parse
   * failures.
   */
  public IndexFileParseException(String message) {
    super(message);
  }
}
