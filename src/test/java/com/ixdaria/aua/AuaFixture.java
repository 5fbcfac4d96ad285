package com.ixdaria.aua;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpServer;

/**
 * An application home with the agent's config, and the update server: a plain HTTP file server on
 * 127.0.0.1 serving the files the test puts in its folder.
 */
class AuaFixture implements AutoCloseable {

  final File appHome;
  final File config;
  final File served;
  private final HttpServer server;

  AuaFixture(File tmp) throws IOException {
    appHome = new File(tmp, "app");
    served = new File(tmp, "srv");
    new File(appHome, "aua").mkdirs();
    served.mkdirs();
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      File f = new File(served, exchange.getRequestURI().getPath());
      if (f.isFile()) {
        exchange.sendResponseHeaders(200, f.length());
        try (OutputStream os = exchange.getResponseBody()) {
          Files.copy(f.toPath(), os);
        }
      } else {
        exchange.sendResponseHeaders(404, -1);
      }
      exchange.close();
    });
    server.start();
    config = new File(appHome, "aua/config.xml");
    write(config, "<aua os=\"linux\">\n"
            + "  <installation directory=\".\" product=\"obm\" arch=\"x64\"/>\n"
            + "  <update work-dir=\"aua/update\" index-path=\"/update\" index-file=\"index.xml\"/>\n"
            + "  <network protocol=\"http\" host=\"127.0.0.1:" + server.getAddress().getPort() + "\"/>\n"
            + "</aua>\n");
  }

  /** An index offering the given AutoUpdate entries. */
  void index(String... entries) throws IOException {
    write(new File(served, "update/index.xml"), "<index>\n" + String.join("\n", entries) + "\n</index>\n");
  }

  static String entry(String product, String version, String from, String url) {
    return "<AutoUpdate product=\"" + product + "\" version=\"" + version + "\" from=\"" + from
            + "\" os=\"linux\" arch=\"*\"><download><url>" + url + "</url></download></AutoUpdate>";
  }

  /** A patch zip served at path, holding name/content pairs. */
  void patch(String path, String... files) throws IOException {
    File f = new File(served, path);
    f.getParentFile().mkdirs();
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
      for (int i = 0; i < files.length; i += 2) {
        zip.putNextEntry(new ZipEntry(files[i]));
        zip.write(files[i + 1].getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
      }
    }
  }

  File file(String path) {
    return new File(appHome, path);
  }

  String read(String path) throws IOException {
    return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8).trim();
  }

  static void write(File f, String text) throws IOException {
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  /** The loaded config, the version file and an engine ready to run, as auas sets them up. */
  UpdateManager engine() throws Exception {
    AuaConfig cfg = new AuaConfig(appHome);
    cfg.setConfigFile(config.getPath());
    cfg.load();
    VersionFile vf = new VersionFile("10.3.6.14", appHome.getPath());
    if (!new File(appHome, "version.xml").exists()) {
      VersionFile.createAndSave("10.3.6.14", appHome.getPath());
    }
    vf.load();
    return new Updater(cfg, vf, null).createManager();
  }

  public void close() {
    server.stop(0);
  }
}
