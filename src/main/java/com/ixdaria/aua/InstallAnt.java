package com.ixdaria.aua;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;

/**
 * Runs aua-core-install.xml: installs version TO over version FROM, keeping the files it replaces in
 * WORK/FROM/downgrade.
 */
public class InstallAnt extends AntRunner {

  public InstallAnt(Logger logger) {
    super(logger);
  }

  public void run(String fromVersion, String toVersion, Map properties) {
    // The caller's map is copied and left unchanged; these two keys override any the caller set.
    HashMap p = new HashMap(properties);
    p.put("version.from", fromVersion);
    p.put("version.to", toVersion);
    execute("install", p);
  }

  /**
   * Every build failure of the install surfaces as FileEngagedException.
   */
  protected RuntimeException failure(BuildException e) {
    return new FileEngagedException(e.getMessage());
  }
}
