package com.ixdaria.aua;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import unnamed.UpdateListener;

/**
 * Runs the update engine (UpdateManager) for one installation: the agent's config, the
 * installation's version file (version.xml), and a listener for progress.
 */
public class Updater {

  /** The engine's Ant build scripts, shipped with the agent and copied into WORK/builds. */
  static final String[] BUILD_FILES = {"aua-core-check-update.xml", "aua-core-download.xml", "aua-core-install.xml",
          "aua-core-uninstall.xml", "aua-core-shutdown.xml", "aua-core-startup.xml", "aua-core-rollback.xml",
          "aua-core-update.xml"};

  private final AuaConfig config;
  private final VersionFile versionFile;
  private final Logger logger;
  private final UpdateListener listener;
  private UpdateContext context;

  public Updater(AuaConfig config, VersionFile versionFile, Logger logger) {
    this(config, versionFile, logger, null);
  }

  public Updater(AuaConfig config, VersionFile versionFile, Logger logger, UpdateListener listener) {
    this.config = config;
    this.versionFile = versionFile;
    if (logger == null) {
      // With no logger given, the class's own logger is used.
      logger = Logger.getLogger(Updater.class);
      // Only an unconfigured root gets console output; an application that already set up
      // appenders keeps its own setup.
      if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
        // a command-line run with no logging set up reports to the console
        BasicConfigurator.configure();
        // INFO hides the engine's debug output on the console.
        Logger.getRootLogger().setLevel(Level.INFO);
      }
    }
    this.logger = logger;
    this.listener = listener;
  }

  /** The engine's view of the installation the config describes. */
  public static UpdateContext getContext(AuaConfig config) {
    return new UpdateContext(config, ObcImage.create(config.getInstallation().getProduct()));
  }

  /**
   * An engine ready to run: the build scripts in WORK/builds (those already there are kept, since a
   * patch may bring newer ones), version.txt holding the version of version.xml, and the
   * installation recovered from an install that was cut off.
   */
  public UpdateManager createManager() throws IOException {
    context = getContext(config);
    context.setVersionFile(versionFile);
    // Build scripts already in WORK/builds are never overwritten, so a newer script brought by a
    // patch survives restarts.
    File builds = new File(context.getSettings().getWorkDir(), "builds");
    builds.mkdirs();
    for (int i = 0; i < BUILD_FILES.length; i++) {
      File f = new File(builds, BUILD_FILES[i]);
      if (!f.exists()) {
        copyResource("builds/" + BUILD_FILES[i], f);
      }
    }
    // version.txt is written before the context reloads its version, and it is rewritten on every
    // call, so it always follows version.xml.
    FileWriter w = new FileWriter(new File(context.getSettings().getInstallDir(), "version.txt"));
    try {
      w.write(versionFile.getCurrent().getVersionString());
    } finally {
      w.close();
    }
    context.reloadVersion();
    UpdateManager manager = new UpdateManager(context, logger);
    manager.initialize();
    // a restore point left behind means an install was cut off: put the old version back first
    RestoreState left = new RestoreFile(context.getSettings().getWorkDir()).getState();
    if (left != null) {
      logger.info("Recovering from the install of " + left.getToVersion() + " that was cut off");
      manager.recoverFromCorruption(new Version(left.getFromVersion()), new Version(left.getToVersion()));
    }
    return manager;
  }

  /**
   * One update cycle: fetch the index, install the first newer version it offers for this installation
   * (the engine records it in version.xml), then update the agent itself.
   *
   * @return true if a new version was installed
   */
  public boolean update() throws IOException {
    UpdateManager manager = createManager();
    // Taken before the pending update is applied, so an update applied from a previous cycle also
    // counts as updated.
    String fromVersion = context.getCurrentVersion();
    status("Checking for updates of " + context.getProduct().getDisplayName() + " " + fromVersion);
    manager.applyPendingUpdate();
    manager.checkForUpdate();
    if (manager.checkUpdateFound()) {
      status("Installing update");
      manager.performUpdate();
    }
    context.reloadVersion();
    boolean updated = !new VersionNumber(fromVersion).equals(new VersionNumber(context.getCurrentVersion()));
    status(updated ? "Updated to version " + context.getCurrentVersion() : "No update installed");
    // The agent checks for its own update even when the product got none.
    manager.checkAuaUpdate(agentVersion());
    return updated;
  }

  /** The agent's own version: aua/version.txt of the installation, else the built-in version. */
  private String agentVersion() throws IOException {
    File f = new File(new File(context.getSettings().getInstallDir(), "aua"), "version.txt");
    // An empty or blank file counts as missing and falls back to the built-in version.
    String v = f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8").trim() : "";
    return v.length() > 0 ? v : AppVersion.version;
  }

  /** Runs update() while the listener shows the progress. */
  public void start() throws IOException {
    boolean updated = false;
    try {
      // If update() throws, the listener still gets finished(false) before the exception goes on.
      updated = update();
    } finally {
      if (listener != null) {
        listener.finished(updated);
      }
    }
  }

  /** Stops the running agent service of this installation, over its file channel. */
  public void shutdown() throws IOException {
    new com.ixdaria.support.AutoUpdateAgent().requestShutdown(config.getConfigFile().getPath());
  }

  private void status(String message) {
    logger.info(message);
    if (listener != null) {
      listener.status(message);
    }
  }

  private static void copyResource(String name, File to) throws IOException {
    // A relative name, so it resolves against this class's package: com/ixdaria/aua/builds/ on the
    // class path.
    InputStream in = Updater.class.getResourceAsStream(name);
    if (in == null) {
      throw new IOException("Build file " + name + " missing from the agent");
    }
    try {
      OutputStream out = new FileOutputStream(to);
      try {
        in.transferTo(out);
      } finally {
        out.close();
      }
    } finally {
      in.close();
    }
  }
}
