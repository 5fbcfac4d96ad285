package com.ixdaria.aua;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Runs aua-core-check-update.xml: fetches the update server's index into the work folder.
 */
public class CheckUpdateAnt extends AntRunner {

  public CheckUpdateAnt(Logger logger) {
    super(logger);
  }

  public void checkUpdate(String product, String currentVersion, String keyData, String keyDataName) {
    HashMap p = new HashMap();
    p.put("product.name", product);
    p.put("version.current", currentVersion);
    // Key data goes under the property name the caller gives, e.g. ConfigKeys.KEY_DATA.
    p.put(keyDataName, keyData);
    execute("check-update", p);
  }
}
