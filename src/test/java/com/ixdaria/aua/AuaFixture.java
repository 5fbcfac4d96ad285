package com.ixdaria.aua;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.ixdaria.support.LocalFileServer;

/**
 * An application home with the agent's config, and the update server: a plain HTTP file server on
 * 127.0.0.1 serving the files the test puts in its folder.
 */
class AuaFixture implements AutoCloseable {

  final File appHome;
  final File config;
  final File served;
  private final LocalFileServer server;

  AuaFixture(File tmp) throws IOException {
    // The server must exist before the config is written, since the config embeds server.port.
    appHome = new File(tmp, "app");
    served = new File(tmp, "srv");
    new File(appHome, "aua").mkdirs();
    served.mkdirs();
    server = new LocalFileServer(served);
    config = new File(appHome, "aua/config.xml");
    write(config, "<aua os=\"linux\">\n"
            + "  <installation directory=\".\" product=\"obm\" arch=\"x64\"/>\n"
            + "  <update work-dir=\"aua/update\" index-path=\"/update\" index-file=\"index.xml\"/>\n"
            + "  <network protocol=\"http\" host=\"127.0.0.1:" + server.port + "\"/>\n"
            + "</aua>\n");
  }

  /** An index offering the given AutoUpdate entries. */
  void index(String... entries) throws IOException {
    write(new File(served, "update/index.xml"), "<index>\n" + String.join("\n", entries) + "\n</index>\n");
  }

  /**
   * The installation's readme.txt "old"; the server offers obm 10.4.0.0 for 10.3.* in
   * /patches/obm-10.4.zip holding readme.txt "new" and the given more name/content pairs.
   */
  void offerUpdate(String... more) throws IOException {
    write(file("readme.txt"), "old");
    // readme.txt/new comes first, then the extra pairs; offerUpdate("lib/extra.jar", "x") gives 4
    // entries.
    String[] files = new String[2 + more.length];
    files[0] = "readme.txt";
    files[1] = "new";
    System.arraycopy(more, 0, files, 2, more.length);
    patch("/patches/obm-10.4.zip", files);
    index(entry("obm", "10.4.0.0", "10.3.*", "/patches/obm-10.4.zip"));
  }

  static String entry(String product, String version, String from, String url) {
    // os "linux" matches the config; arch "*" takes any arch; from is a version pattern such as
    // "10.3.*" or "*".
    return "<AutoUpdate product=\"" + product + "\" version=\"" + version + "\" from=\"" + from
            + "\" os=\"linux\" arch=\"*\"><download><url>" + url + "</url></download></AutoUpdate>";
  }

  /** A patch zip served at path, holding name/content pairs. */
  void patch(String path, String... files) throws IOException {
    server.zip(path, files);
  }

  File file(String path) {
    return new File(appHome, path);
  }

  String read(String path) throws IOException {
    // Trimmed, so comparisons ignore a trailing newline.
    return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8).trim();
  }

  static void write(File f, String text) throws IOException {
    // Parents are created so nested paths such as aua/update/builds/... can be written directly.
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  /** The loaded config, the version file and an engine ready to run, as auas sets them up. */
  UpdateManager engine() throws Exception {
    AuaConfig cfg = new AuaConfig(appHome);
    cfg.setConfigFile(config.getPath());
    cfg.load();
    VersionFile vf = new VersionFile("10.3.6.14", appHome.getPath());
    // version.xml is created only when absent, so a version recorded by an earlier run survives a
    // later engine() call.
    if (!new File(appHome, "version.xml").exists()) {
      VersionFile.createAndSave("10.3.6.14", appHome.getPath());
    }
    vf.load();
    return new Updater(cfg, vf, null).createManager();
  }

  public void close() {
    // Stops the server; every test holds the fixture in try-with-resources.
    server.close();
  }
}
