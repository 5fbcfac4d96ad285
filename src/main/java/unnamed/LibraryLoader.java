package unnamed;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the agent's starts: collects the jars of the agent's library folder and makes them the
 * class loader the agent's code and its Ant scripts load from.
 */
public class LibraryLoader {

  /**
   * Shared by every loadLibraries call and kept in the order added; initialize searches these jars
   * in that order, so an earlier jar wins for a class found in several.
   */
  private static final List urls = new ArrayList();

  /**
   * Adds the named jars of a folder. A missing jar is skipped, or is an error when required.
   */
  protected static void loadLibraries(File dir, String[] jars, List moreJars, boolean required) {
    // The fixed names are looked up before moreJars. moreJars must not be null, because addAll
    // would throw.
    List names = new ArrayList();
    for (int i = 0; i < jars.length; i++) {
      names.add(jars[i]);
    }
    names.addAll(moreJars);
    for (Iterator it = names.iterator(); it.hasNext(); ) {
      File jar = new File(dir, (String) it.next());
      // A directory of that name counts as missing.
      if (!jar.isFile()) {
        if (required) {
          throw new IllegalStateException("Library " + jar + " not found");
        }
        continue;
      }
      try {
        urls.add(jar.toURI().toURL());
      } catch (MalformedURLException e) {
        throw new IllegalStateException(e.getMessage());
      }
    }
  }

  /**
   * Makes the loaded jars the current thread's class loader, and installs the security provider
   * the agent's connections use.
   */
  protected static void initialize() {
    // A class this loader's parent already sees is taken from the parent first, as URLClassLoader
    // delegates.
    ClassLoader parent = LibraryLoader.class.getClassLoader();
    Thread.currentThread().setContextClassLoader(new URLClassLoader((URL[]) urls.toArray(new URL[0]), parent));
    BouncyCastleSetup.install();
  }
}
