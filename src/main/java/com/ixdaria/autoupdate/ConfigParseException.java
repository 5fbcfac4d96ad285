package com.ixdaria.autoupdate;

/**
 * An auto-update settings, history, index or restore file that cannot be read or parsed.
 */
public class ConfigParseException extends RuntimeException {

  public ConfigParseException(String message) {
    super(message);
  }
}
