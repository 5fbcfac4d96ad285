/*
 * Prepares and runs the "download" Ant target for one patch file. prepareDownload empties the
 * target version's cache folder, and download then passes the version, URL, file name, product and
 * key data as properties.
 */
package com.ixdaria.aua;

import java.io.File;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;

/**
 * Runs aua-core-download.xml: fetches a patch file of a version into WORK/VERSION/cache.
 */
public class DownloadAnt extends AntRunner {

  public DownloadAnt(Logger logger) {
    super(logger);
  }

  /** Empties the cache folder of the version to download. */
  public void prepareDownload(String toVersion) {
    // WORK/toVersion plus the dir.cache property. File.delete removes files and empty folders
    // only, and its results are ignored.
    File cache = new File(new File(getBaseDir(), toVersion), getProperty("dir.cache"));
    File[] old = cache.listFiles();
    for (int i = 0; old != null && i < old.length; i++) {
      old[i].delete();
    }
    cache.mkdirs();
  }

  public void download(String toVersion, String url, String product, String fromVersion, String keyData,
                       String keyDataName) {
    HashMap p = new HashMap();
    p.put("version.to", toVersion);
    p.put("version.from", fromVersion);
    p.put("download.url", url);
    // The text after the last '/': "/patches/obm-10.4.0.0.zip" gives "obm-10.4.0.0.zip", and a URL
    // without '/' is kept whole.
    p.put("download.file", url.substring(url.lastIndexOf('/') + 1));
    p.put("product.name", product);
    p.put(keyDataName, keyData);
    execute("download", p);
  }

  /**
   * An Ant build failure becomes RemoteDataMissingException carrying the build's message.
   */
  protected RuntimeException failure(BuildException e) {
    return new RemoteDataMissingException(e.getMessage());
  }
}
