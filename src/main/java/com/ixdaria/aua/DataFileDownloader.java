/*
 * Fetches one file from the update server by HTTP GET and streams the response body into a local
 * file. The URL is built from the network settings' protocol and host plus the given path,
 * followed by a query of the non-blank identifying values. The request goes direct or through the
 * configured proxy. A 404 raises RemoteDataMissingException and any other non-200 status an
 * IOException; if copying fails part-way, the partial file is deleted.
 */
package com.ixdaria.aua;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches a file from the update server the network settings name (protocol, host, proxy),
 * telling it the user, the product, the installed version and the Java version.
 */
public class DataFileDownloader {

  /**
   * The settings are read on every download call, for the protocol, host, user and proxy.
   */
  private final AuaConfig.NetworkSettings network;
  private final String productName;
  private final String workName;
  private final String platform;
  private final String javaVersion;
  private final UpdateLogger logger;

  /**
   * @param workName the installed version
   * @param platform the product the file is for
   */
  public DataFileDownloader(AuaConfig.NetworkSettings network, String productName, String workName, String platform,
                            String javaVersion, UpdateLogger logger) {
    this.network = network;
    this.productName = productName;
    this.workName = workName;
    this.platform = platform;
    this.javaVersion = javaVersion;
    this.logger = logger;
  }

  /**
   * Downloads the server's file at path (e.g. "/update/index.xml") into dest.
   *
   * @throws RemoteDataMissingException when the server has no such file
   */
  public void download(String path, File dest) throws IOException {
    // A null or empty protocol falls back to "http".
    String protocol = network.getProtocol() == null || network.getProtocol().length() == 0 ? "http" : network.getProtocol();
    URL url = new URL(protocol + "://" + network.getHost() + (path.startsWith("/") ? "" : "/") + path + "?" + query());
    logger.info("Download file from: " + url + " to: " + dest.getAbsolutePath());
    // The request is only sent when getResponseCode is called below.
    HttpURLConnection con = (HttpURLConnection) url.openConnection(proxy());
    try {
      int status = con.getResponseCode();
      if (status == HttpURLConnection.HTTP_NOT_FOUND) {
        throw new RemoteDataMissingException(path + " not found on " + network.getHost());
      }
      if (status != HttpURLConnection.HTTP_OK) {
        throw new IOException("Download of " + url + " failed: HTTP " + status);
      }
      // The mkdirs result is not checked, so a folder that cannot be made shows up as a
      // FileOutputStream error.
      File parent = dest.getAbsoluteFile().getParentFile();
      if (parent != null) {
        parent.mkdirs();
      }
      // done becomes true only after the whole body is copied, so the finally block deletes dest
      // whenever the copy throws. The exception still propagates.
      boolean done = false;
      InputStream in = con.getInputStream();
      try {
        OutputStream out = new FileOutputStream(dest);
        try {
          in.transferTo(out);
          done = true;
        } finally {
          out.close();
          if (!done) {
            dest.delete();
          }
        }
      } finally {
        in.close();
      }
    } finally {
      // Runs on every path, including the status exceptions thrown above.
      con.disconnect();
    }
  }

  /**
   * Parameters keep this fixed order, and null or blank values are left out. Values are trimmed
   * and URL-encoded as UTF-8, so user " a b " becomes "u=a+b". "&" goes only between parameters.
   */
  private String query() throws UnsupportedEncodingException {
    StringBuilder sb = new StringBuilder();
    String[][] params = {{"u", network.getUsername()}, {"prod", productName}, {"prodver", workName},
            {"prodid", platform}, {"javaver", javaVersion}};
    for (String[] p : params) {
      if (p[1] != null && p[1].trim().length() > 0) {
        sb.append(sb.length() == 0 ? "" : "&").append(p[0]).append('=').append(URLEncoder.encode(p[1].trim(), "UTF-8"));
      }
    }
    return sb.toString();
  }

  private Proxy proxy() {
    if (!network.isProxyEnabled()) {
      return Proxy.NO_PROXY;
    }
    // A type starting with "sock" selects SOCKS, otherwise HTTP; the test is case-sensitive, so
    // "SOCKS" gives HTTP. An empty or non-numeric port throws NumberFormatException on each
    // download.
    return new Proxy(network.getProxyType() != null && network.getProxyType().startsWith("sock") ? Proxy.Type.SOCKS : Proxy.Type.HTTP, new InetSocketAddress(network.getProxyHost(), Integer.parseInt(network.getProxyPort())));
  }
}
