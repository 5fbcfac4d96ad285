/*
 * Reads the downloaded index file and notes whether its bytes differ from the previous parse. It
 * builds one AutoUpdateInfo per AutoUpdate child of the root, with its criteria, release note,
 * display name and one DownloadInfo per download element. The new list replaces the old one only
 * when the whole file parses. Read and parse errors become IndexFileParseException. The previous
 * bytes and list persist across calls on the same instance.
 */
package com.ixdaria.aua;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads the update server's index:
 * <pre>
 * &lt;index&gt;
 *   &lt;AutoUpdate product="obm" version="10.4.0.0" from="10.3.*" os="linux" arch="*" release-note="/notes.txt"
 *       display-name="Online Backup Manager"&gt;
 *     &lt;download force-shutdown="false"&gt;&lt;url&gt;/patches/obm-10.4.0.0.zip&lt;/url&gt;&lt;/download&gt;
 *   &lt;/AutoUpdate&gt;
 * &lt;/index&gt;
 * </pre>
 */
public class IndexParser {

  /**
   * Empty until the first successful parse.
   */
  private ArrayList updateList = new ArrayList();
  private byte[] lastContent;
  private boolean modified;

  public void parse(String path) {
    File f = new File(path);
    try {
      byte[] content = Files.readAllBytes(f.toPath());
      // True on the first parse. The bytes are stored before the XML is parsed, so after a failed
      // parse, parsing the same bytes again reports no change.
      modified = lastContent == null || !Arrays.equals(content, lastContent);
      lastContent = content;

      SAXBuilder builder = new SAXBuilder();
      // External entities are turned off, so the index cannot pull in other files or URLs.
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      Document doc = builder.build(f);
      ArrayList list = new ArrayList();
      // Only direct children named exactly "AutoUpdate" are read; other elements are ignored.
      Iterator it = doc.getRootElement().getChildren("AutoUpdate").iterator();
      while (it.hasNext()) {
        Element e = (Element) it.next();
        AutoUpdateInfo info = new AutoUpdateInfo(e.getAttributeValue("product"), e.getAttributeValue("version"));
        // A missing from, os or arch attribute is null, which Criteria treats as matching
        // anything. A missing product never matches.
        info.setCriteria(new AutoUpdateInfo.Criteria(e.getAttributeValue("product"), e.getAttributeValue("from"),
                e.getAttributeValue("os"), e.getAttributeValue("arch")));
        info.setArch(e.getAttributeValue("arch"));
        info.setReleaseNote(e.getAttributeValue("release-note"));
        info.setDisplayName(e.getAttributeValue("display-name"));
        ArrayList downloads = new ArrayList();
        Iterator dit = e.getChildren("download").iterator();
        while (dit.hasNext()) {
          Element d = (Element) dit.next();
          List urls = d.getChildren("url");
          String[] paths = new String[urls.size()];
          for (int i = 0; i < paths.length; i++) {
            // Each URL's text is trimmed of surrounding whitespace.
            paths[i] = ((Element) urls.get(i)).getTextTrim();
          }
          // A missing force-shutdown attribute reads as false.
          downloads.add(new DownloadInfo(paths, Boolean.parseBoolean(d.getAttributeValue("force-shutdown"))));
        }
        info.setDownloadInfoList(downloads);
        list.add(info);
      }
      updateList = list;
    } catch (JDOMException e) {
      throw new IndexFileParseException("Index file " + path + " cannot be parsed: " + e.getMessage());
    } catch (IOException e) {
      throw new IndexFileParseException("Index file " + path + " cannot be read: " + e.getMessage());
    }
  }

  /** Whether the last parsed index differs from the one parsed before it. */
  public boolean isModified() {
    return modified;
  }

  public ArrayList getUpdateList() {
    return updateList;
  }
}
