/*
 * Starts the auto-updater from the command line: args[0] is the config file, args[1] the
 * application home, and an optional third argument "UI" shows a progress window. It prepares the
 * install, loads the updater jars, and reads the config and version file. It then runs an Updater
 * with a listener tied to the window.
 */
package unnamed;

import com.ixdaria.aua.VersionException;
import com.ixdaria.aua.Updater;
import com.ixdaria.aua.AuaConfig;
import com.ixdaria.aua.VersionFile;
import com.ixdaria.aua.Product;
import com.ixdaria.aua.ProductLoader;
import com.ixdaria.aua.Libraries;
import com.ixdaria.aua.InstallHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;
import java.util.List;

public class AuaI extends LibraryLoader {
  public static void main(String[] args) {
    String configPath = args[0];
    String appHome = args[1];
    boolean useUI = args.length > 2 && "UI".equals(args[2]);

    File appDir = new File(appHome);
    // Any failure of the install preparation is ignored, so the update still proceeds.
    try {
      InstallHelper.prepare(appDir);
    } catch (Throwable t) {

    }

    File auaDir = new File(appDir, "aua");
    File auaLibDir = new File(auaDir, "lib");
    List initLibs = new LinkedList();
    initLibs.add("aua.jar");

    // Jars are taken from the aua/lib folder under the application home: the default set plus
    // aua.jar.
    loadLibraries(auaLibDir, Libraries.DEFAULT_JARS, initLibs, false);

    initialize();

    UpdateWindow ui = null;
    try {
      AuaConfig config = new AuaConfig(new File(appHome));
      config.setConfigFile(configPath);
      config.load();

      final String systemVersion = config.isWindows() ? "10.3.6.14" :
              "10.3.6.14";
      VersionFile verFile = null;
      try {
        // load() may throw these without declaring them
        if (false) {
          throw (FileNotFoundException) null;
        }
        if (false) {
          throw (VersionException) null;
        }
        verFile = new VersionFile(systemVersion, config.getInstallation().getDirectory().getAbsolutePath());
        verFile.load();
      } catch (FileNotFoundException | VersionException e) {

        // A missing or unreadable version file is recreated in the installation directory with
        // only the system version, then read again. verFile is already assigned here, because the
        // constructor ran before load threw.
        VersionFile.createAndSave(systemVersion,
                config.getInstallation().getDirectory().getAbsolutePath());
        verFile.load();
      }
      new ProductLoader(appHome);
      Product img = ProductLoader.getProduct();
      if (useUI) {
        ui = new UpdateWindow(img.getDisplayName(), img.getIconName());
      }
      UpdateListener listener = new UpdateListener(Updater.getContext(config), ui);

      new Updater(config, verFile, null, listener).start();
    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      if (ui != null) {
        ui.close();
      }
    }
  }
}
