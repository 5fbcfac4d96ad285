package com.ixdaria.aua;

/**
 * A rollback that could not put the installation back; it may be left half-updated.
 */
public class RollbackFailedException extends RuntimeException {

  public RollbackFailedException(String message) {
    super(message);
  }
}
