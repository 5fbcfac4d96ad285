/*
 * Gives each kind of cached object a key prefix ending in an underscore, so FIELD.withPrefix("x")
 * yields "FD_x" and withPrefixIndex(2) yields "FD_2".
 */
package com.ixdaria.sharepoint;

enum ObjectKeyPrefix {
  FIELD("FD"),
  CONTENT_TYPE("CT"),
  VIEW("VW"),
  ITEM("IM"),
  ITEM_REF("IMF"),
  LIST_RURL("OU");

  private final String prefix;

  public static ObjectKeyPrefix[] copyValues() {
    return values().clone();
  }
  
  ObjectKeyPrefix(String key) {
    prefix = key + "_";
  }

  public String getPrefix() {
    return prefix;
  }

  public String withPrefix(String name) {
    return prefix + name;
  }

  public String withPrefixIndex(int index) {
    return prefix + index;
  }
  
}
