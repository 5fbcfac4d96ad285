package com.ixdaria.aua;

import org.apache.log4j.Logger;

/**
 * Runs aua-core-startup.xml: starts the product again after an install.
 */
public class StartupAnt extends AntRunner {

  public StartupAnt(Logger logger) {
    super(logger);
  }

  public void run() {
    // Passes no properties of its own to the startup target.
    execute("startup", null);
  }
}
