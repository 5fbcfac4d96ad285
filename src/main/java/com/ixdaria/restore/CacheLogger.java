package com.ixdaria.restore;

/**
 * Logging callbacks that take a prefix or text, optionally with a throwable or object; logValue
 * also returns a long.
 */
public interface CacheLogger {
  void logInfo(String prefix);
  void logText(String prefix, String text);
  void logObject(String text, Object o);
  void logError(String prefix, Throwable text, Object object);
  long logValue(String prefix, long v, Object object);
}
