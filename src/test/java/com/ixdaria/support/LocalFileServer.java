package com.ixdaria.support;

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
 * A plain HTTP file server on 127.0.0.1 (the update server in tests): answers GET path with the
 * file at that path below the served folder, or 404.
 */
public final class LocalFileServer implements AutoCloseable {

  private final HttpServer server;
  private final File served;
  public final int port;

  public LocalFileServer(File served) throws IOException {
    this.served = served;
    // Port 0 lets the system pick a free port; the real one is read back after start, so port
    // holds the bound port once the constructor returns.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      // The request path is joined to the served folder, so GET /a/b.zip answers served/a/b.zip.
      File f = new File(served, exchange.getRequestURI().getPath());
      if (f.isFile()) {
        // This server writes "Content-length", which the product's client (http.HttpClient) does
        // not take for a length; closing the connection ends the body for it.
        exchange.getResponseHeaders().add("Connection", "close");
        exchange.sendResponseHeaders(200, f.length());
        try (OutputStream os = exchange.getResponseBody()) {
          Files.copy(f.toPath(), os);
        }
      } else {
        // -1 sends the 404 with no body at all.
        exchange.sendResponseHeaders(404, -1);
      }
      exchange.close();
    });
    server.start();
    port = server.getAddress().getPort();
  }

  /** A zip served at path, holding name/content pairs. */
  public void zip(String path, String... files) throws IOException {
    File f = new File(served, path);
    // Creates the folders the path names, so a nested path needs no preparing.
    f.getParentFile().mkdirs();
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
      // files alternates name and content, so ("x.txt", "hi", "y/z.txt", "yo") makes two entries.
      // Its length must be even.
      for (int i = 0; i < files.length; i += 2) {
        zip.putNextEntry(new ZipEntry(files[i]));
        zip.write(files[i + 1].getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
      }
    }
  }

  @Override
  public void close() {
    // 0 stops at once, without waiting for open exchanges.
    server.stop(0);
  }
}
