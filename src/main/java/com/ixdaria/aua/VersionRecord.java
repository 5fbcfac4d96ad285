/*
 * Holds one version change as three strings, filled by the constructor or by readFrom from an
 * element, and written back as a record element by toElement.
 */
package com.ixdaria.aua;

import org.jdom.Element;

/**
 * One &lt;record&gt; of version.xml: a change from one version to another and when it happened.
 */
public class VersionRecord {

  private String from;
  private String to;
  private String date;

  public VersionRecord() {
  }

  public VersionRecord(String from, String to, String date) {
    this.from = from;
    this.to = to;
    this.date = date;
  }

  public String getFrom() {
    return from;
  }

  public String getTo() {
    return to;
  }

  public String getDate() {
    return date;
  }

  /**
   * An attribute the element lacks leaves its field null, since no default is given.
   */
  public void readFrom(Element e) {
    this.from = e.getAttributeValue("from");
    this.to = e.getAttributeValue("to");
    this.date = e.getAttributeValue("date");
  }

  /**
   * Null fields are skipped, so a record read without a date writes back without one.
   */
  public Element toElement() {
    Element e = new Element("record");
    if (from != null) {
      e.setAttribute("from", from);
    }
    if (to != null) {
      e.setAttribute("to", to);
    }
    if (date != null) {
      e.setAttribute("date", date);
    }
    return e;
  }
}
