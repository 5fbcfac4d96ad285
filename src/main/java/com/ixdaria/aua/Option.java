package com.ixdaria.aua;

/**
 * A choice a product offers (a file type, an authentication mode): its value and its label.
 */
public class Option {

  private final String value;
  private final String label;

  public Option(String value) {
    // With one argument, the value also serves as its own label.
    this(value, value);
  }

  public Option(String value, String label) {
    this.value = value;
    this.label = label;
  }

  public String getValue() {
    return value;
  }

  public String getLabel() {
    return label;
  }
}
