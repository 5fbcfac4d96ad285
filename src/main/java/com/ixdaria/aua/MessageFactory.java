package com.ixdaria.aua;

/**
 * Builds the lines the update engine leaves for the client: a level, a message key and its value.
 */
public class MessageFactory {

  public static String createErrorMessage(String key, String value) {
    // Nothing is quoted: key "K" and value "a b" give "ERROR K a b".
    return "ERROR " + key + " " + value;
  }

  public static String createInfoMessage(String key, String value) {
    return "INFO " + key + " " + value;
  }
}
