package com.ixdaria.aua;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * What the update engine knows of the installation it updates: the agent's settings, the product,
 * and the installed version as the product's version file (version.txt) tells it.
 */
public class UpdateContext {

  private final AuaConfig config;
  private final Product product;
  private String versionFileName = "version.txt";
  private String currentVersion;

  public UpdateContext(AuaConfig config, Product product) {
    this.config = config;
    this.product = product;
  }

  public AuaConfig getConfig() {
    return config;
  }

  public AuaConfig.UpdateSettings getSettings() {
    return config.getUpdateSettings();
  }

  public AuaConfig.NetworkSettings getNetworkSettings() {
    return config.getNetworkSettings();
  }

  public Product getProduct() {
    return product;
  }

  public String getArch() {
    return config.getInstallation().getArch();
  }

  public String getCurrentVersion() {
    return currentVersion;
  }

  /** Reads the installed version from the named file in the install folder. */
  public void loadVersionFile(String name) throws IOException {
    File f = new File(getSettings().getInstallDir(), name);
    if (!f.exists()) {
      throw new FileNotFoundException(f.getAbsolutePath());
    }
    BufferedReader r = new BufferedReader(new FileReader(f));
    try {
      String line = r.readLine();
      if (line == null || line.trim().length() == 0) {
        throw new IOException("No version in " + f.getAbsolutePath());
      }
      currentVersion = line.trim();
      versionFileName = name;
    } finally {
      r.close();
    }
  }

  public void reloadVersion() throws IOException {
    loadVersionFile(versionFileName);
  }
}
