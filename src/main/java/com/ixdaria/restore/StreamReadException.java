/*
 * Unchecked stream-read failure with a fixed message; getMessage appends the toString of the chunk
 * details, giving "Fail to read stream (Details=...)".
 */
package com.ixdaria.restore;

public class StreamReadException extends CacheRuntimeException {

  private RestoreFileChunkInfo details;

  public StreamReadException(RestoreFileChunkInfo details, Throwable cause) {
    super("Fail to read stream", cause);
    this.details = details;
  }

  @Override
  public String getMessage() {
    return super.getMessage() + " (Details=" + details.toString() + ")";
  }
}
