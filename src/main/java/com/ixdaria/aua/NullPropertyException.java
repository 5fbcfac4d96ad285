package com.ixdaria.aua;

/**
 * An Ant runner given a null property name or value.
 */
public class NullPropertyException extends RuntimeException {

  /**
   * Unchecked, so it passes up through callers without throws clauses.
   */
  public NullPropertyException(String message) {
    super(message);
  }
}
