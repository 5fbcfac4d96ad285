package com.ixdaria.autoupdate;

import java.io.File;

import org.jdom.Element;

/**
 * The &lt;agent&gt; part of the auto-update settings: the product's folder (holding version.txt and
 * home.txt), the work folder, where the update server keeps its index, and what the agent does on
 * its own:
 * &lt;agent directory="/opt/obm" work-dir="/opt/obm/aua/update" index-path="/update"
 * index-file="index.xml" auto-download="true" auto-install="true"/&gt;
 */
public class AgentDetail {
  private File directory;
  private File workDir;
  private String indexFilePath;
  private String indexFileName;
  private boolean autoDownload;
  private boolean autoInstall;

  public File getDirectory() {
    return directory;
  }

  public File getWorkDir() {
    return workDir;
  }

  public String getIndexFilePath() {
    return indexFilePath;
  }

  public String getIndexFileName() {
    return indexFileName;
  }

  public boolean isAutoDownload() {
    return autoDownload;
  }

  public boolean isAutoInstall() {
    return autoInstall;
  }

  /**
   * Every attribute has a default, so an empty element loads.
   */
  public void load(Element e) {
    directory = new File(e.getAttributeValue("directory", "."));
    // The default work folder is "update" under the product's folder, for example /opt/obm/update.
    workDir = new File(e.getAttributeValue("work-dir", new File(directory, "update").getPath()));
    indexFilePath = e.getAttributeValue("index-path", "");
    indexFileName = e.getAttributeValue("index-file", "index.xml");
    // parseBoolean takes only "true", in any case; "yes" or "1" turn the action off.
    autoDownload = Boolean.parseBoolean(e.getAttributeValue("auto-download", "true"));
    autoInstall = Boolean.parseBoolean(e.getAttributeValue("auto-install", "true"));
  }

  public Element toElement() {
    Element e = new Element("agent");
    e.setAttribute("directory", directory.getPath());
    e.setAttribute("work-dir", workDir.getPath());
    e.setAttribute("index-path", indexFilePath);
    e.setAttribute("index-file", indexFileName);
    e.setAttribute("auto-download", String.valueOf(autoDownload));
    e.setAttribute("auto-install", String.valueOf(autoInstall));
    return e;
  }
}
