package com.ixdaria.aua;

/**
 * A file the index names is missing on the update server.
 */
public class RemoteDataMissingException extends RuntimeException {

  public RemoteDataMissingException(String message) {
    super(message);
  }
}
