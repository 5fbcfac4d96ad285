package com.ixdaria.autoupdate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;

import com.ixdaria.aua.AutoUpdateInfo;
import com.ixdaria.aua.DownloadInfo;

/**
 * An &lt;Update&gt; entry of the update server's index: a version of a product, the text shown for
 * it, and its patch files:
 * &lt;Update product="obm" version="10.4.0.0" title="..." message="..." description="..."&gt;
 * &lt;download force-shutdown="false"&gt;&lt;url&gt;/patches/obm-10.4.0.0.zip&lt;/url&gt;&lt;/download&gt;
 * &lt;/Update&gt;
 */
public class UpdateEntry extends AutoUpdateInfo {
  private String title;
  private String message;
  private String description;

  public UpdateEntry(String product, String version) {
    super(product, version);
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getDescription() {
    return description;
  }

  /** The product, the version in its four-part form and the description, for the history. */
  public Properties getVersionInfo() {
    // The version is stored in its four-part form, so it keys the same history entry as
    // HistoryEntry's full key.
    Properties p = new Properties();
    p.setProperty("product", getProduct());
    p.setProperty("version", getVersion(true));
    p.setProperty("description", description == null ? "" : description);
    return p;
  }

  public void load(Element e) {
    // Every field is overwritten; a missing attribute becomes an empty string, not the value given
    // to the constructor.
    product = e.getAttributeValue("product", "");
    version = e.getAttributeValue("version", "");
    title = e.getAttributeValue("title", "");
    message = e.getAttributeValue("message", "");
    description = e.getAttributeValue("description", "");
    ArrayList downloads = new ArrayList();
    // One DownloadInfo per <download>, in document order, with its URLs in document order.
    for (Iterator it = e.getChildren("download").iterator(); it.hasNext();) {
      Element d = (Element) it.next();
      List urls = d.getChildren("url");
      String[] paths = new String[urls.size()];
      for (int i = 0; i < paths.length; i++) {
        paths[i] = ((Element) urls.get(i)).getTextTrim();
      }
      // force-shutdown is false unless the attribute says "true".
      downloads.add(new DownloadInfo(paths, Boolean.parseBoolean(d.getAttributeValue("force-shutdown"))));
    }
    setDownloadInfoList(downloads);
  }
}
