package com.ixdaria.aua;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Readies an application home for the agent: the agent's folder and its library folder.
 */
public class InstallHelper {

  public static void prepare(File appHome) throws IOException {
    // A missing home fails before any folder is created inside it.
    if (!appHome.isDirectory()) {
      throw new FileNotFoundException("Application home " + appHome + " not found");
    }
    File lib = new File(new File(appHome, "aua"), "lib");
    // An existing lib folder is accepted; mkdirs also creates a missing aua folder.
    if (!lib.isDirectory() && !lib.mkdirs()) {
      throw new IOException("Unable to create " + lib);
    }
  }
}
