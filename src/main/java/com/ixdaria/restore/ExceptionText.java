/*
 * Formats a throwable as text by delegating to ExceptionFormatter.format.
 */
package com.ixdaria.restore;

public class ExceptionText {
  public static String formatThrowable(Throwable t) {
    return ExceptionFormatter.format(t);
  }
}
