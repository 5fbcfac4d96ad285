package com.ixdaria.sharepoint;

import java.util.Map;

// keeps the curly braces of the original value around the new value
class BracedFieldRef extends XmlValueSpec {
  BracedFieldRef(XmlElementSpec parent, Map attrs) {
    super(parent, attrs);
  }
  @Override
  protected String wrapValue(String oldValue, String attrValue) {
    // Braces are copied on each side independently. For example, old "{x}" with new "y" gives
    // "{y}".
    if (oldValue.startsWith("{")) attrValue = "{" + attrValue;
    if (oldValue.endsWith("}")) attrValue += "}";
    return attrValue;
  }
}
