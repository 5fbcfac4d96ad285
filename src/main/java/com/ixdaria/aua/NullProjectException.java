package com.ixdaria.aua;

/**
 * An Ant runner used before its build script was loaded.
 */
public class NullProjectException extends RuntimeException {

  /**
   * Unchecked, so it passes up through callers without throws clauses.
   */
  public NullProjectException(String message) {
    super(message);
  }
}
