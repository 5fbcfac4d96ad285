/*
 * Runs a GET through HttpSocks5Client via a minimal SOCKS 5 proxy written here and a JDK
 * HttpServer, both on free loopback ports. The proxy's accept thread hands each connection to
 * socks5(). socks5() does the greeting and a username/password check, reads a CONNECT target given
 * as an IP address, and sends back a success reply. It then pipes bytes both ways with two relay()
 * threads. The test expects the echoed URI with the right login and an IOException with a wrong
 * password.
 */
package com.ixdaria.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** GET through a SOCKS 5 proxy on 127.0.0.1 that asks for a user and password. */
class HttpSocks5ClientTest {

  /**
   * Copies one direction on its own thread until in ends, then closes out so the far side sees end
   * of stream.
   */
  private static void relay(InputStream in, OutputStream out) {
    new Thread(() -> {
      try (OutputStream o = out) {
        in.transferTo(o);
      } catch (IOException end) {
        // connection ended
      }
    }).start();
  }

  /** Takes the login bob:pw only, then opens the asked connection and passes bytes both ways. */
  private static void socks5(Socket c) {
    try {
      DataInputStream in = new DataInputStream(c.getInputStream());
      OutputStream out = c.getOutputStream();
      // Greeting: a version byte, then a method count. The listed methods are skipped; if the
      // version is not 5, nothing more is skipped.
      in.readFully(new byte[in.read() == 5 ? in.read() : 0]);
      // Always selects method 2 (username/password), whatever the client offered.
      out.write(new byte[] {5, 2});
      // Skips the sub-negotiation version byte. The user and password follow, each prefixed by its
      // length.
      in.read();
      byte[] user = new byte[in.read()];
      in.readFully(user);
      byte[] pwd = new byte[in.read()];
      in.readFully(pwd);
      boolean ok = "bob:pw".equals(new String(user, StandardCharsets.UTF_8) + ":" + new String(pwd, StandardCharsets.UTF_8));
      // Replies status 0 for success and 1 for failure. On failure the socket is closed and
      // nothing is relayed.
      out.write(new byte[] {1, (byte) (ok ? 0 : 1)});
      if (!ok) {
        c.close();
        return;
      }
      // Skips the version, command and reserved bytes. Address type 1 means four IPv4 bytes; any
      // other type is read as sixteen bytes.
      in.readFully(new byte[3]);
      byte[] ip = new byte[in.read() == 1 ? 4 : 16];
      in.readFully(ip);
      // The port follows as an unsigned big-endian 16-bit value.
      Socket target = new Socket(InetAddress.getByAddress(ip), in.readUnsignedShort());
      // Success reply carrying an all-zero IPv4 bound address and port.
      out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
      relay(in, target.getOutputStream());
      relay(target.getInputStream(), out);
    } catch (IOException e) {
      // connection ended
    }
  }

  @Test
  void getsThroughTheProxyWithItsLoginAndFailsWithAWrongOne() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      byte[] b = ("got " + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8);
      // Connection: close makes the connection end after the body, which also ends both relay
      // threads.
      ex.getResponseHeaders().add("Connection", "close");
      // A known length, so the body is framed by Content-Length.
      ex.sendResponseHeaders(200, b.length);
      ex.getResponseBody().write(b);
      ex.close();
    });
    server.start();
    try (ServerSocket proxy = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
      Thread t = new Thread(() -> {
        try {
          while (true) {
            Socket c = proxy.accept();
            new Thread(() -> socks5(c)).start();
          }
        } catch (IOException end) {
          // proxy closed
        }
      });
      t.setDaemon(true);
      t.start();
      String proxyPort = String.valueOf(proxy.getLocalPort());
      String port = String.valueOf(server.getAddress().getPort());

      // The handler echoes the request URI. Getting the absolute form back shows the client sent
      // an absolute URI through the proxy.
      try (InputStream in = new HttpSocks5Client("127.0.0.1", proxyPort, "bob", "pw").doGet("127.0.0.1", port, "/update/index.xml", null)) {
        assertEquals("got http://127.0.0.1:" + port + "/update/index.xml", new String(in.readAllBytes(), StandardCharsets.UTF_8));
      }
      // With the wrong password the proxy replies status 1 and closes; the client is expected to
      // surface this as an IOException.
      assertThrows(IOException.class,
          () -> new HttpSocks5Client("127.0.0.1", proxyPort, "bob", "wrong").doGet("127.0.0.1", port, "/update/index.xml", null));
    } finally {
      // The proxy socket is closed by try-with-resources, which ends its accept thread. The
      // HttpServer is stopped here.
      server.stop(0);
    }
  }
}
