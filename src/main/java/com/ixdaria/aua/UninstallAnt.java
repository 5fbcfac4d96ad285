package com.ixdaria.aua;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;

/**
 * Runs aua-core-uninstall.xml: puts back version TO from the files kept in WORK/TO/downgrade,
 * keeping the files it replaces in WORK/FROM/upgrade.
 */
public class UninstallAnt extends AntRunner {

  public UninstallAnt(Logger logger) {
    super(logger);
  }

  public void run(String fromVersion, String toVersion, Map properties) {
    // The caller's map is copied and left unchanged; these two keys override any the caller set.
    HashMap p = new HashMap(properties);
    p.put("version.from", fromVersion);
    p.put("version.to", toVersion);
    execute("uninstall", p);
  }

  protected RuntimeException failure(BuildException e) {
    // Every build failure of the uninstall surfaces as FileEngagedException.
    return new FileEngagedException(e.getMessage());
  }
}
