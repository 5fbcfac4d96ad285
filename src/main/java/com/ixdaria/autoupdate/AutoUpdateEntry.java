package com.ixdaria.autoupdate;

import org.jdom.Element;

/**
 * An &lt;AutoUpdate&gt; entry of the update server's index: an update entry with the installations
 * it applies to, as attributes "from" (installed version), "channel" and "platform"; "*" stands
 * for any text, a missing one for anything.
 */
public class AutoUpdateEntry extends UpdateEntry {

  public AutoUpdateEntry(String product, String version) {
    super(product, version);
  }

  /**
   * super.load must run first: the criteria take the product it has just read.
   */
  public void load(Element e) {
    super.load(e);
    // A missing attribute reaches Criteria as null.
    setCriteria(new Criteria(getProduct(), e.getAttributeValue("from"), e.getAttributeValue("channel"),
            e.getAttributeValue("platform")));
  }
}
