package com.ixdaria.aua;

import org.jdom.Element;

/**
 * The versions of an install in progress: where it comes from and where it goes.
 */
public class RestoreState {

  private String fromVersion;
  private String toVersion;

  public String getFromVersion() {
    return fromVersion;
  }

  public void setFromVersion(String fromVersion) {
    this.fromVersion = fromVersion;
  }

  public String getToVersion() {
    return toVersion;
  }

  public void setToVersion(String toVersion) {
    this.toVersion = toVersion;
  }

  /** Reads &lt;version from="..." to="..."/&gt;; no element leaves both versions unset. */
  public void load(Element e) {
    // A null element keeps whatever versions were set before.
    if (e != null) {
      fromVersion = e.getAttributeValue("from");
      toVersion = e.getAttributeValue("to");
    }
  }

  /**
   * The same shape as the version element that RestoreFile reads and writes.
   */
  public Element toElement() {
    Element v = new Element("version");
    v.setAttribute("from", fromVersion);
    v.setAttribute("to", toVersion);
    return v;
  }
}
