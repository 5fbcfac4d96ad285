package com.ixdaria.aua;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * What the update engine knows of the installation it updates: the agent's settings, the product,
 * and the installed version as the product's version file (version.txt) tells it.
 */
public class UpdateContext {

  private final AuaConfig config;
  private final Product product;
  /**
   * Default name until loadVersionFile succeeds with another; reloadVersion rereads the last one
   * loaded.
   */
  private String versionFileName = "version.txt";
  private String currentVersion;
  private VersionFile versionFile;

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
    // The name is resolved against the install folder, not the application folder.
    File f = new File(getSettings().getInstallDir(), name);
    if (!f.exists()) {
      throw new FileNotFoundException(f.getAbsolutePath());
    }
    BufferedReader r = new BufferedReader(new FileReader(f));
    try {
      String line = r.readLine();
      // Only the first line counts; a blank first line is an error even when later lines hold a
      // version.
      if (line == null || line.trim().length() == 0) {
        throw new IOException("No version in " + f.getAbsolutePath());
      }
      currentVersion = line.trim();
      // Remembered only after a successful read, so a failed load keeps the previous name.
      versionFileName = name;
    } finally {
      r.close();
    }
  }

  public void reloadVersion() throws IOException {
    loadVersionFile(versionFileName);
    // Does nothing without a version.xml; only a version that differs from its current one adds a
    // record.
    if (versionFile != null && !new VersionNumber(currentVersion).equals(versionFile.getCurrent())) {
      // The record holds the old version, the new one and the local time in yyyy-MM-dd HH:mm:ss.
      versionFile.addRecord(new VersionRecord(versionFile.getCurrent().getVersionString(), currentVersion,
              new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
      // Moved after the record is added, so the record's old version is the one just replaced.
      versionFile.setCurrent(currentVersion);
      versionFile.save();
    }
  }

  /** The installation's version.xml, where reloadVersion records each new version. */
  public void setVersionFile(VersionFile versionFile) {
    this.versionFile = versionFile;
  }

  public AuaConfig.NetworkSettings getNetwork() {
    return getNetworkSettings();
  }

  /** The user the installation backs up for, as the update server knows it. */
  public String getUserName() {
    return getNetworkSettings().getUsername();
  }

  /** The installed version. */
  public String getVersion() {
    return currentVersion;
  }

  public void reload() throws IOException {
    reloadVersion();
  }

  public boolean isObm() {
    // Tests the product's class, so subclasses of ObmImage count as OBM too.
    return product instanceof ObmImage;
  }

  public boolean isAcb() {
    return product instanceof AcbImage;
  }

  /** The folder of the Network File System service in the application folder. */
  public String getNfsDirName() {
    return "nfs";
  }

  /** Whether the installation holds the Network File System service. */
  public boolean isNfsEnabled() {
    // Only the presence of the folder counts, not what it holds.
    return new File(getSettings().getAppDir(), getNfsDirName()).isDirectory();
  }

  public String getNfsProductName() {
    return product.getName() + "-nfs";
  }

  /** The Network File System service's program in its bin folder. */
  public String getNfsExeName() {
    return config.isWindows() ? "NfsService.exe" : "NfsService";
  }

  /** The installed version of the Network File System service (its version.txt); "" when unknown. */
  public String getNfsVersion() {
    File f = new File(new File(getSettings().getAppDir(), getNfsDirName()), "version.txt");
    try {
      // Decoded as UTF-8 and trimmed; a read error gives "" just like a missing file.
      return f.isFile() ? new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8").trim() : "";
    } catch (IOException e) {
      return "";
    }
  }

  /** The scheduler's program in the application's bin folder. */
  public String getSchedulerExeName() {
    // A product named "obm" gives "SchedulerOBM.exe" on Windows and "SchedulerOBM" elsewhere.
    return "Scheduler" + product.getName().toUpperCase() + (config.isWindows() ? ".exe" : "");
  }

  /** The scheduler's Windows service name; null for a product without one. */
  public String getSchedulerService() {
    // OBM is tested before ACB; every other product gives null.
    return isObm() ? "OnlineBackupScheduler" : isAcb() ? "AClickBackupScheduler" : null;
  }
}
