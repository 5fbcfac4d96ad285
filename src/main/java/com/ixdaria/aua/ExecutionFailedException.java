package com.ixdaria.aua;

/**
 * An Ant build script of the update engine that failed.
 */
public class ExecutionFailedException extends RuntimeException {

  /**
   * Unchecked, so it passes up through callers that declare no throws clause.
   */
  public ExecutionFailedException(String message) {
    super(message);
  }
}
