package com.ixdaria.autoupdate;

import java.util.Properties;
import java.util.StringTokenizer;

import org.jdom.Element;

import com.ixdaria.afc.util.TimeUtil;

/**
 * One version in the update history, keyed by its version number and linked to the versions
 * installed before and after it; stored as &lt;vVERSION previous="..." next="..." description="..."
 * date="..."/&gt; (an XML name cannot start with a digit, hence the leading "v").
 */
public class HistoryEntry {
  private String appName;
  private String version;
  private String previous = "";
  private String next = "";
  private String description = "";
  private String date = "";

  public HistoryEntry(String appName, String version) {
    this.appName = appName;
    this.version = version;
  }

  /** An entry for the version an update entry of the index brings. */
  public HistoryEntry(Properties info) {
    this(info.getProperty("product"), info.getProperty("version"));
    load(info);
  }

  public String getVersion(boolean full) {
    if (!full) {
      return version;
    }
    StringBuilder sb = new StringBuilder(version);
    for (int n = new StringTokenizer(version, ".").countTokens(); n < 4; n++) {
      sb.append(".0");
    }
    return sb.toString();
  }

  public String generateKey(boolean full) {
    return getVersion(full);
  }

  public String getPrevious() {
    return previous;
  }

  public void setPrevious(String previous) {
    this.previous = previous;
  }

  public String getNext() {
    return next;
  }

  public void setNext(String next) {
    this.next = next;
  }

  public String getPreviousVersion() {
    return previous;
  }

  public String getNextVersion() {
    return next;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDate(String date) {
    this.date = date;
  }

  /**
   * Missing attributes become empty strings, as the fields start out, so toElement never gets a
   * null.
   */
  public void load(Element e) {
    previous = e.getAttributeValue("previous", "");
    next = e.getAttributeValue("next", "");
    description = e.getAttributeValue("description", "");
    date = e.getAttributeValue("date", "");
  }

  /** Takes the description and the date of a version's info; the date is now when it has none. */
  public void load(Properties info) {
    description = info.getProperty("description", "");
    // A version without a date gets the time it was loaded.
    date = info.getProperty("date", TimeUtil.now());
  }

  public Element toElement() {
    Element e = new Element("v" + generateKey(true));
    e.setAttribute("previous", previous);
    e.setAttribute("next", next);
    e.setAttribute("description", description);
    e.setAttribute("date", date);
    return e;
  }
}
