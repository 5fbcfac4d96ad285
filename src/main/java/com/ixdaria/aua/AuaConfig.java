/*
 * Reads the agent's XML settings file into three holder objects, for the installed product, the
 * update engine's folders and the update server. The constructor points at
 * APP_HOME/aua/config.xml, setConfigFile may replace that path, and load must run before the
 * getters, which return null until then. Missing sections are replaced by empty elements, so each
 * attribute falls back to its default. Relative folders are resolved against appHome and
 * normalized, and the chosen OS is copied into the network settings.
 */
package com.ixdaria.aua;

import java.io.File;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * The agent's settings, read from APP_HOME/aua/config.xml:
 * <pre>
 * &lt;aua os="linux"&gt;                         (os: optional, the running OS by default)
 *   &lt;installation directory="." product="obm" arch="x64"/&gt;
 *   &lt;update work-dir="aua/update" data-dir="aua/data" index-path="/update" index-file="index.xml"
 *           auto-download="true" auto-install="true"/&gt;
 *   &lt;network protocol="http" host="127.0.0.1:8080" username="" password=""&gt;
 *     &lt;proxy type="http" host="" port="" username="" password=""/&gt;   (optional)
 *   &lt;/network&gt;
 * &lt;/aua&gt;
 * </pre>
 * Relative folders are taken from APP_HOME.
 */
public class AuaConfig {

  /**
   * Base for relative folders and for the default config path; it never changes after
   * construction.
   */
  private final File appHome;
  /**
   * Read by load on each call, so a path set after load takes effect only on the next load.
   */
  private File configFile;
  /**
   * Taken from the root's "os" attribute, else from defaultOs; null until load.
   */
  private String os;
  private Installation installation;
  private UpdateSettings update;
  private NetworkSettings network;

  public AuaConfig(File appHome) {
    this.appHome = appHome;
    this.configFile = new File(new File(appHome, "aua"), "config.xml");
  }

  public File getAppHome() {
    return appHome;
  }

  /**
   * A relative path is resolved against the process's working folder, not appHome.
   */
  public void setConfigFile(String path) {
    this.configFile = new File(path);
  }

  public File getConfigFile() {
    return configFile;
  }

  /**
   * Each call rebuilds all three settings objects. A missing or unreadable file fails with the
   * parser's IOException, and a malformed one with an IOException naming the file.
   */
  public void load() throws IOException {
    Element root;
    try {
      SAXBuilder builder = new SAXBuilder();
      // Turns off external entities so the config cannot pull in other files or URLs.
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      root = builder.build(configFile).getRootElement();
    } catch (JDOMException e) {
      throw new IOException("Xml parse error in " + configFile + ": " + e.getMessage());
    }
    os = attr(root, "os", defaultOs());

    // child gives an empty element when "installation" is absent, so every attr call below returns
    // its default.
    Element inst = child(root, "installation");
    // The default arch is the JVM's os.arch value, for example "amd64". The default directory "."
    // resolves to appHome itself after normalizing.
    installation = new Installation(dir(attr(inst, "directory", ".")), attr(inst, "product", "obm"),
            attr(inst, "arch", System.getProperty("os.arch")));

    Element upd = child(root, "update");
    // The update settings reuse the installation folder as installDir. With the default empty
    // index-path, getIndexFileUrl gives "" + "/" + "index.xml" = "/index.xml".
    // Boolean.parseBoolean treats anything other than "true", in any case, as false, so "yes"
    // disables the option.
    update = new UpdateSettings(installation.getDirectory(), dir(attr(upd, "work-dir", "aua/update")),
            dir(attr(upd, "data-dir", "aua/data")), attr(upd, "index-path", ""), attr(upd, "index-file", "index.xml"),
            Boolean.parseBoolean(attr(upd, "auto-download", "true")),
            Boolean.parseBoolean(attr(upd, "auto-install", "true")));

    Element net = child(root, "network");
    // getChild is used here instead of child, so a missing proxy stays null. That makes
    // proxyEnabled false, and attr turns each proxy value into "".
    Element proxy = net.getChild("proxy");
    // The default host carries no port, so the connection uses the protocol's default port.
    network = new NetworkSettings(os, attr(net, "protocol", "http"), attr(net, "host", "127.0.0.1"),
            attr(net, "username", ""), attr(net, "password", ""), proxy != null,
            attr(proxy, "type", ""), attr(proxy, "host", ""), attr(proxy, "port", ""),
            attr(proxy, "username", ""), attr(proxy, "password", ""));
  }

  public boolean isWindows() {
    // Case-insensitive prefix test, so "Windows" and "win" both count. It is false before load,
    // while os is null.
    return os != null && os.toLowerCase().startsWith("win");
  }

  public String getOs() {
    return os;
  }

  public Installation getInstallation() {
    return installation;
  }

  public UpdateSettings getUpdateSettings() {
    return update;
  }

  public NetworkSettings getNetworkSettings() {
    return network;
  }

  /**
   * Absolute paths are kept and relative ones are placed under appHome. Normalizing drops "." and
   * "..": with appHome /opt/app, "aua/../data" gives /opt/app/data.
   */
  private File dir(String path) {
    File f = new File(path);
    if (!f.isAbsolute()) {
      f = new File(appHome, path);
    }
    return f.getAbsoluteFile().toPath().normalize().toFile();
  }

  private static Element child(Element root, String name) {
    Element e = root.getChild(name);
    return e != null ? e : new Element(name);
  }

  /**
   * A null element is allowed, for the absent proxy. An attribute present but empty returns "" and
   * not the default.
   */
  private static String attr(Element e, String name, String def) {
    String v = e == null ? null : e.getAttributeValue(name);
    return v != null ? v : def;
  }

  /**
   * For example "Mac OS X" gives "mac". Any name starting with neither "win" nor "mac" gives
   * "linux".
   */
  private static String defaultOs() {
    String name = System.getProperty("os.name").toLowerCase();
    if (name.startsWith("win")) {
      return "windows";
    }
    return name.startsWith("mac") ? "mac" : "linux";
  }

  /** The installed product: its folder, name and architecture. */
  public static class Installation {
    private final File directory;
    private final String product;
    private final String arch;

    Installation(File directory, String product, String arch) {
      this.directory = directory;
      this.product = product;
      this.arch = arch;
    }

    public File getDirectory() {
      return directory;
    }

    public String getProduct() {
      return product;
    }

    public String getArch() {
      return arch;
    }
  }

  /** Where the update engine works and what it does on its own. */
  public static class UpdateSettings {
    private final File installDir;
    private final File workDir;
    private final File dataDir;
    private final String indexFilepath;
    private final String indexFilename;
    private final boolean autoDownload;
    private final boolean autoInstall;

    UpdateSettings(File installDir, File workDir, File dataDir, String indexFilepath, String indexFilename,
                   boolean autoDownload, boolean autoInstall) {
      this.installDir = installDir;
      this.workDir = workDir;
      this.dataDir = dataDir;
      this.indexFilepath = indexFilepath;
      this.indexFilename = indexFilename;
      this.autoDownload = autoDownload;
      this.autoInstall = autoInstall;
    }

    public File getInstallDir() {
      return installDir;
    }

    public File getWorkDir() {
      return workDir;
    }

    public File getDataDir() {
      return dataDir;
    }

    public String getIndexFilepath() {
      return indexFilepath;
    }

    public String getIndexFilename() {
      return indexFilename;
    }

    public boolean isAutoDownload() {
      return autoDownload;
    }

    public boolean isAutoInstall() {
      return autoInstall;
    }

    /** The installed application's folder (the install folder). */
    public File getAppDir() {
      return installDir;
    }

    public String getIndexFileName() {
      return indexFilename;
    }

    /** The index's path on the update server, e.g. "/update/index.xml". */
    public String getIndexFileUrl() {
      // Joins with a single "/": index-path "/update" and index-file "index.xml" give
      // "/update/index.xml".
      return indexFilepath + "/" + indexFilename;
    }
  }

  /** The update server and the proxy to reach it. */
  public static class NetworkSettings {
    private final String os;
    private final String protocol;
    private final String host;
    private final String username;
    private final String password;
    private final boolean proxyEnabled;
    private final String proxyType;
    private final String proxyHost;
    private final String proxyPort;
    private final String proxyUsername;
    private final String proxyPassword;

    NetworkSettings(String os, String protocol, String host, String username, String password, boolean proxyEnabled,
                    String proxyType, String proxyHost, String proxyPort, String proxyUsername, String proxyPassword) {
      this.os = os;
      this.protocol = protocol;
      this.host = host;
      this.username = username;
      this.password = password;
      this.proxyEnabled = proxyEnabled;
      this.proxyType = proxyType;
      this.proxyHost = proxyHost;
      this.proxyPort = proxyPort;
      this.proxyUsername = proxyUsername;
      this.proxyPassword = proxyPassword;
    }

    public String getOs() {
      return os;
    }

    public String getProtocol() {
      return protocol;
    }

    public String getHost() {
      return host;
    }

    /** The update server's host name, without its port. */
    public String getHostName() {
      int at = host.lastIndexOf(':');
      return at > 0 && host.indexOf(']', at) < 0 ? host.substring(0, at) : host;
    }

    public String getUsername() {
      return username;
    }

    public String getPassword() {
      return password;
    }

    public boolean isProxyEnabled() {
      return proxyEnabled;
    }

    public String getProxyType() {
      return proxyType;
    }

    public String getProxyHost() {
      return proxyHost;
    }

    public String getProxyPort() {
      return proxyPort;
    }

    public String getProxyUsername() {
      return proxyUsername;
    }

    public String getProxyPassword() {
      return proxyPassword;
    }
  }
}
