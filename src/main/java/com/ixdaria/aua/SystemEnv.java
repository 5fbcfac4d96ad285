package com.ixdaria.aua;

import java.io.File;

/**
 * The system the agent runs on.
 */
public class SystemEnv {

  private static final SystemEnv INSTANCE = new SystemEnv();

  public static SystemEnv getInstance() {
    return INSTANCE;
  }

  /** The operating system's name and version, e.g. "Linux 6.1.0". */
  public String getOSVersion() {
    // Missing properties give empty parts, so the result is never null.
    return System.getProperty("os.name", "") + " " + System.getProperty("os.version", "");
  }

  /**
   * The folder that holds the installation's home.txt (the list of the users' home folders) and
   * its ipc folder: the application folder itself.
   */
  public static File getHomeDir(File appDir) {
    // Returns the same File it was given, with no copy and no check.
    return appDir;
  }
}
