package com.ixdaria.aua;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Runs aua-core-update.xml: fetches a new version of the agent itself into WORK/aua/VERSION and
 * installs it into the agent's folder.
 */
public class UpdateAnt extends AntRunner {

  public UpdateAnt(Logger logger) {
    super(logger);
  }

  public void download(String version, String url, Map properties, String product, String keyData,
                       String keyDataName) {
    HashMap p = new HashMap(properties);
    p.put("version.to", version);
    p.put("download.url", url);
    // The part after the last slash: "/patches/a.zip" gives "a.zip"; a URL with no slash is kept
    // whole.
    p.put("download.file", url.substring(url.lastIndexOf('/') + 1));
    p.put("product.name", product);
    // The key data goes under the property name the caller chooses.
    p.put(keyDataName, keyData);
    execute("download", p);
  }

  public void run(String version) {
    HashMap p = new HashMap();
    p.put("version.to", version);
    execute("update", p);
  }
}
