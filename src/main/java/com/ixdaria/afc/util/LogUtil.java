package com.ixdaria.afc.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers for debug log lines.
 */
public class LogUtil {

  /**
   * The prefix of a debug line: the time and the current thread's name.
   */
  public static String getLogPrefix() {
    // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
    // default time zone applies.
    return "[" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").format(new Date()) + "][" + Thread.currentThread().getName() + "]";
  }

  /**
   * The time of a debug line.
   */
  public static String getTimestamp() {
    return "[" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").format(new Date()) + "]";
  }
}
