package com.ixdaria.aua;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;

/**
 * Runs aua-core-shutdown.xml: stops the product before an install. A product that cannot be
 * stopped is not clean for the install.
 */
public class ShutdownAnt extends AntRunner {

  private boolean force;

  public ShutdownAnt(Logger logger) {
    super(logger);
  }

  /** Drops the settings of the last shutdown before a new one is set up. */
  public void stop() {
    // Drops all of the runner's properties, not only the force flag.
    clearProperties();
    force = false;
  }

  public void setForce(boolean force) {
    this.force = force;
  }

  public void run() {
    HashMap p = new HashMap();
    // Passed as the text "true" or "false".
    p.put("shutdown.force", String.valueOf(force));
    execute("shutdown", p);
  }

  protected RuntimeException failure(BuildException e) {
    // A failed shutdown surfaces as VersionFileException.
    return new VersionFileException("Unable to shutdown: " + e.getMessage());
  }
}
