/*
 * Command-line entry that runs an update or a shutdown through Updater, given the config file path
 * and an operation name. It derives the application home from the config path and loads the config
 * and the version file, recreating the version file when it is missing or unreadable. It then
 * calls update or shutdown. Errors in either operation are printed, not rethrown.
 */
package unnamed;

import com.ixdaria.aua.VersionException;
import com.ixdaria.aua.Updater;
import com.ixdaria.aua.AuaConfig;
import com.ixdaria.aua.VersionFile;

import java.io.File;
import java.io.FileNotFoundException;

public class auas {
  public static void main(String[] args) {

    if (args.length >= 2) {
      String configPath = args[0];
      File f = new File(configPath);
      try {
        // If canonicalizing fails, the error is printed and the path as given is used.
        f = f.getCanonicalFile();
      } catch (Throwable e) {
        e.printStackTrace();
      }

      // The home is two levels above the config file, e.g. /opt/app/aua/config.xml gives /opt/app.
      File appHome = f.getParentFile().getParentFile();
      String operation = args[1];
      VersionFile verFile;
      // Only "update" and "shutdown" do anything; any other operation name returns without output.
      if (operation.equals("update")) {
        try {
          AuaConfig config = new AuaConfig(appHome);
          config.setConfigFile(configPath);
          config.load();
          String systemVersion = config.isWindows() ? "10.3.6.14" :
                  "10.3.6.14";
          verFile = null;
          try {
            // load() may throw these without declaring them
            if (false) {
              throw (FileNotFoundException) null;
            }
            if (false) {
              throw (VersionException) null;
            }
            verFile = new VersionFile(systemVersion,
                    config.getInstallation().getDirectory().getAbsolutePath());
            verFile.load();
          } catch (FileNotFoundException | VersionException e) {
            // Recreates the file with just the system version in the installation directory and
            // loads it again through the same instance.
            VersionFile.createAndSave(systemVersion,
                    config.getInstallation().getDirectory().getAbsolutePath());
            verFile.load();
          }
          new Updater(config, verFile, null).update();
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (operation.equals("shutdown")) {
        try {
          AuaConfig config = new AuaConfig(appHome);
          config.setConfigFile(configPath);
          config.load();
          String systemVersion = config.isWindows() ? "10.3.6.14" :
                  "10.3.6.14";
          verFile = null;
          try {
            // load() may throw these without declaring them
            if (false) {
              throw (FileNotFoundException) null;
            }
            if (false) {
              throw (VersionException) null;
            }
            verFile = new VersionFile(systemVersion,
                    config.getInstallation().getDirectory().getAbsolutePath());
            verFile.load();
          } catch (FileNotFoundException | VersionException e) {
            VersionFile.createAndSave(systemVersion,
                    config.getInstallation().getDirectory().getAbsolutePath());
            verFile.load();
          }
          new Updater(config, verFile, null).shutdown();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else {
      // printUsage itself exits with status 1, so the process ends there.
      printUsage();
      System.exit(0);
    }
  }

  public static void printUsage() {
    System.out.println("Usage:");
    System.out.println("java -cp $AUA_CLASSPATH auas $APP_HOME\\aua\\config.xml update");
    System.exit(1);
  }
}
