/*
 * Reads and writes the product element's name and platform; an attribute missing on load becomes
 * an empty string.
 */
package com.ixdaria.autoupdate;

import org.jdom.Element;

/**
 * The &lt;product name="obm" platform="linux"/&gt; part of the auto-update settings.
 */
public class ProductDetail {
  private String name;
  private String platform;

  public String getName() {
    return name;
  }

  public String getPlatform() {
    return platform;
  }

  /**
   * Both fields stay null until this runs.
   */
  public void load(Element e) {
    name = e.getAttributeValue("name", "");
    platform = e.getAttributeValue("platform", "");
  }

  public Element toElement() {
    Element e = new Element("product");
    e.setAttribute("name", name);
    e.setAttribute("platform", platform);
    return e;
  }
}
