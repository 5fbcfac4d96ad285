/*
 * Quota error with either a bare tag as its message or a caller's message and cause for chaining.
 */
package com.ixdaria.obs.core.dbs;

public class UserQuotaExceededException extends DbsException {

  public UserQuotaExceededException() {
    super("[DbsException.UserQuotaExceededException] ");
  }

  public UserQuotaExceededException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
