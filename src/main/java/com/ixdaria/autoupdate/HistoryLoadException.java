package com.ixdaria.autoupdate;

/**
 * A settings or history file, or a history in memory, that lacks a part it must have.
 */
public class HistoryLoadException extends RuntimeException {

  /**
   * Unchecked, so a missing part stops loading without being declared.
   */
  public HistoryLoadException(String message) {
    super(message);
  }
}
