/*
 * Names three separators for joining message lines, an HTML line break, a newline or a single
 * space, each returned by getNewLineSeparator.
 */
package com.ixdaria.obs.core.dbs;

/*******************************
 * Reusable elements
 *******************************/
public enum DbsException$NewLineSeparator {
  BR("<br>"), NEW_LINE("\n"), SPACE(" ");

  private String sSeparator;

  DbsException$NewLineSeparator(String sSeparator) {
    this.sSeparator = sSeparator;
  }

  public String getNewLineSeparator() {
    return sSeparator;
  }
}
