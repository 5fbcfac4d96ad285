/*
 * Keeps the versions of a running install in restore.xml. setState followed by save writes them,
 * and getState reads them back and caches them. clear forgets both the cached state and the file.
 * A state must be set or loaded before save is called. A state held in memory is returned without
 * looking at the file.
 */
package com.ixdaria.aua;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The restore point of an install, kept as restore.xml in the work folder while the install runs:
 * &lt;restore&gt;&lt;version from="..." to="..."/&gt;&lt;/restore&gt;.
 */
public class RestoreFile {

  private final File file;
  private RestoreState state;

  public RestoreFile(File workDir) {
    this.file = new File(workDir, "restore.xml");
  }

  public void setState(RestoreState state) {
    this.state = state;
  }

  /** The saved state, or null when there is no restore point. */
  public RestoreState getState() throws IOException {
    // The file is parsed only when nothing is cached, so a state set through setState wins over
    // the file. A root with no version child leaves the result null.
    if (state == null && file.exists()) {
      try {
        Element v = new SAXBuilder().build(file).getRootElement().getChild("version");
        if (v != null) {
          state = new RestoreState();
          state.setFromVersion(v.getAttributeValue("from"));
          state.setToVersion(v.getAttributeValue("to"));
        }
      } catch (JDOMException e) {
        // Parse errors become an IOException carrying only the message, so callers handle one
        // checked type.
        throw new IOException("Xml parse error in " + file + ": " + e.getMessage());
      }
    }
    return state;
  }

  public void save() throws IOException {
    // The work folder is created if needed, so a restore point can be saved before anything else
    // exists there.
    file.getParentFile().mkdirs();
    Element v = new Element("version");
    v.setAttribute("from", state.getFromVersion());
    v.setAttribute("to", state.getToVersion());
    Element root = new Element("restore");
    root.addContent(v);
    OutputStream os = new FileOutputStream(file);
    try {
      new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), os);
    } finally {
      os.close();
    }
  }

  public void clear() {
    // The cache is cleared too; otherwise getState would still return the old state after the file
    // is gone.
    state = null;
    file.delete();
  }
}
