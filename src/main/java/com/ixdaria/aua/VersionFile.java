/*
 * Reads and writes the version.xml file that holds the current version and a list of version
 * records. The constructor fixes the file location and the fallback version. load replaces the
 * current version and the records from the XML, save writes them back, and the no-argument forms
 * use the file chosen at construction. createAndSave builds a fresh file holding only a current
 * version.
 */
package com.ixdaria.aua;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import com.ixdaria.afc.util.FileUtil;

import lombok.SneakyThrows;

public class VersionFile {

  private final String defaultVersion;
  private VersionNumber currentVersion;
  private ArrayList records;
  private File versionFile;

  public VersionFile(String defVer, String scpath) {
    this.defaultVersion = defVer == null ? "10.3.6.14" : defVer;
    this.records = new ArrayList();
    if (scpath == null) {
      this.versionFile = new File("version.xml");
    }
    else {
      this.versionFile = new File(scpath, "version.xml");
    }

  }

  public void setCurrent(String cver) {
    this.currentVersion = new VersionNumber(cver);
  }

  public void addRecord(VersionRecord vr) {
    this.records.add(vr);
  }

  public VersionNumber getCurrent() {
    return this.currentVersion;
  }

  public void load() {
    load(this.versionFile.getAbsolutePath());
  }

  public void save() {
    save(this.versionFile.getAbsolutePath());
  }


  /**
   * A missing file raises FileNotFoundException, while parse, read and missing-root failures
   * become VersionException; SneakyThrows lets both leave without a throws clause.
   */
  @SneakyThrows
  public void load(String path) {
    File vf = new File(path);
    if (!vf.exists()) {
      throw new FileNotFoundException("Read in Version File Error: " + path + " not exist!");
    }
    try {
      SAXBuilder builder = new SAXBuilder();
      // external entities are never resolved
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      Element versionTag = builder.build(vf).getRootElement();
      String ctemp = versionTag.getAttributeValue("current");
      // A missing or empty current attribute falls back to the default version given at
      // construction.
      if (ctemp != null && !"".equals(ctemp)) {
        this.currentVersion = new VersionNumber(ctemp);
      }
      else {
        this.currentVersion = new VersionNumber(this.defaultVersion);
      }
      Iterator children = versionTag.getChildren("record").iterator();
      // Starting a new list drops records added earlier instead of merging them with those read
      // from the file.
      this.records = new ArrayList();
      while (children.hasNext()) {
        Element e = (Element) children.next();
        VersionRecord nr = new VersionRecord();
        nr.readFrom(e);
        this.records.add(nr);
      }
    }
    catch (JDOMException e) {
      throw new VersionException("Xml parse error:\n" + e.getLocalizedMessage());
    }
    catch (IOException ioe) {
      throw new VersionException("Unable to open " + vf.getAbsolutePath() + "\nPlease check again the setting file");
    }
    catch (IllegalStateException ise) {
      throw new VersionException("Root element has not been set in " + vf.getAbsolutePath() + "\nPlease check if root-tag is <version>");
    }

  }

  @SneakyThrows
  public void save(String path) {
    // A null path writes version.xml in the working directory.
    if (path == null) {
      path = "version.xml";
    }
    File vf = new File(path);
    // The stream is opened outside the try, so a failure to open it propagates unwrapped, and the
    // finally close runs only once the stream exists.
    FileOutputStream fos = new FileOutputStream(vf);
    try {
      if (FileUtil.isFlushRequired(vf)) {
        fos.flush();
      }
      Element ele = new Element("version");
      String cv;
      if (this.currentVersion == null) {
        cv = this.defaultVersion;
      }
      else {
        cv = this.currentVersion.getVersionString();
      }
      ele.setAttribute("current", cv);
      // Records are written in list order under a version root whose current attribute uses the
      // default version when none is set.
      for (int i = 0; i < this.records.size(); i++) {
        ele.addContent(((VersionRecord) this.records.get(i)).toElement());
      }

      Document doc = new Document(ele);

      Format format = Format.getPrettyFormat();
      format.setEncoding("ISO-8859-1");

      new XMLOutputter(format).output(doc, fos);
    }
    catch (IOException e) {
      throw new IOException("Unable to open " + vf.getAbsolutePath() + "\nPlease check again the setting file");
    }
    finally {
      fos.close();
    }
  }

  /**
   * The resulting file has only the current attribute and no records, because the new instance
   * starts with an empty list.
   */
  public static void createAndSave(String cv, String scPath) {
    VersionFile vf = new VersionFile(cv, scPath);
    vf.setCurrent(cv);
    vf.save();
  }

}
