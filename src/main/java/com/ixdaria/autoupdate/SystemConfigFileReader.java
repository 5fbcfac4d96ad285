package com.ixdaria.autoupdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a backup user's config/config.sys: key=value lines, among them the user's name
 * ("username") and the network settings.
 */
public class SystemConfigFileReader {
  private final File file;
  private final Properties values = new Properties();

  public SystemConfigFileReader(File file) {
    this.file = file;
  }

  /**
   * Properties.load reads ISO-8859-1 and adds to the keys already read; a missing file throws
   * FileNotFoundException.
   */
  public void read() throws IOException {
    InputStream in = new FileInputStream(file);
    try {
      values.load(in);
    } finally {
      in.close();
    }
  }

  public String getUsername() {
    return values.getProperty("username", "").trim();
  }

  public String getValue(String key, String defaultValue) {
    // The default is trimmed as well, and it must not be null.
    return values.getProperty(key, defaultValue).trim();
  }
}
