/*
 * Tests the hand-written HttpClient against a small HTTP/1.1 server built here on a ServerSocket
 * bound to loopback. serve() starts an accept loop that counts connections and gives each socket
 * its own handler thread. Each handler reads request heads with readHead and records them in
 * requests. It answers either with a Content-Length body or with a two-chunk chunked body, and in
 * close mode it ends the connection after one reply. Each test calls serve once with a mode,
 * drives the client, then checks requests and connections. stop() closes the server after every
 * test, which ends the accept loop.
 */
package com.ixdaria.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** GET and POST of the hand-written client against a plain HTTP/1.1 server on 127.0.0.1. */
class HttpClientTest {

  /** Answers every request on a connection in turn; records request heads and connections. */
  private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
  /**
   * Incremented under the test instance's lock once per accepted socket. Tests compare it with the
   * number of requests to tell whether the client reused a connection.
   */
  private int connections = 0;
  private ServerSocket server;

  private void serve(final boolean chunked, final String status, final boolean close) throws IOException {
    // Port 0 asks the system for a free port, which port() reads back. The backlog is 10.
    server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
    Thread t = new Thread(() -> {
      try {
        // The loop ends only when accept throws, which happens once stop() closes the server.
        while (true) {
          final Socket s = server.accept();
          synchronized (this) {
            connections++;
          }
          // Each connection gets its own thread, so a kept-alive socket waiting for its next
          // request does not block accepting new sockets.
          new Thread(() -> handle(s, chunked, status, close)).start();
        }
      } catch (IOException end) {
        // server closed
      }
    });
    // Daemon, so a leftover accept thread cannot keep the JVM running.
    t.setDaemon(true);
    t.start();
  }

  private void handle(Socket s, boolean chunked, String status, boolean close) {
    try (Socket sock = s) {
      InputStream in = sock.getInputStream();
      OutputStream out = sock.getOutputStream();
      // Serves requests one after another on the same socket. It stops when the peer closes
      // (readHead returns null) or, in close mode, after the first reply.
      while (true) {
        String head = readHead(in);
        if (head == null) {
          return;
        }
        requests.add(head);
        int len = 0;
        // Header names are matched case-insensitively because the POST test expects the client to
        // send "Content-length".
        for (String line : head.split("\r\n")) {
          if (line.toLowerCase().startsWith("content-length:")) {
            // substring(15) drops the 15 characters of "content-length:". A head without this
            // header leaves len at 0, so readNBytes reads nothing, as for a GET.
            len = Integer.parseInt(line.substring(15).trim());
          }
        }
        byte[] body = in.readNBytes(len);
        // A POST gets its body echoed after "echo:". Any other method gets "hello".
        String reply = head.startsWith("POST") ? "echo:" + new String(body, StandardCharsets.UTF_8) : "hello";
        byte[] b = reply.getBytes(StandardCharsets.UTF_8);
        StringBuilder resp = new StringBuilder(status).append("\r\n");
        if (close) {
          resp.append("Connection: close\r\n");
        }
        if (chunked) {
          resp.append("Transfer-Encoding: chunked\r\n\r\n");
          // Example: "echo:a=1&b=2" is 12 bytes, so half is 6. The chunks are announced as hex "6"
          // and "6", followed by the zero-length last chunk.
          int half = b.length / 2;
          resp.append(Integer.toHexString(half)).append("\r\n").append(reply, 0, half).append("\r\n");
          resp.append(Integer.toHexString(b.length - half)).append("\r\n").append(reply.substring(half)).append("\r\n0\r\n\r\n");
          out.write(resp.toString().getBytes(StandardCharsets.UTF_8));
        } else {
          // Without chunking, Content-Length is what lets the client find the end of the body on a
          // connection that stays open.
          resp.append("Content-Length: ").append(b.length).append("\r\n\r\n");
          out.write(resp.toString().getBytes(StandardCharsets.UTF_8));
          out.write(b);
        }
        out.flush();
        if (close) {
          return;
        }
      }
    } catch (IOException e) {
      // connection ended
    }
  }

  /**
   * Reads one byte at a time so nothing after the blank line is consumed, leaving the body in the
   * stream for readNBytes. Returns the head including its closing CRLFCRLF, or null if the stream
   * ends first. ISO-8859-1 maps each byte to exactly one char.
   */
  private static String readHead(InputStream in) throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    int c;
    while ((c = in.read()) != -1) {
      buf.write(c);
      String s = buf.toString(StandardCharsets.ISO_8859_1);
      if (s.endsWith("\r\n\r\n")) {
        return s;
      }
    }
    return null;
  }

  /**
   * Closing the server makes accept throw, which ends the accept thread.
   */
  @AfterEach
  void stop() throws IOException {
    if (server != null) {
      server.close();
    }
  }

  private String port() {
    return String.valueOf(server.getLocalPort());
  }

  /**
   * Reads a response body to its end as UTF-8 and closes the stream the client returned.
   */
  private static String readAll(InputStream in) throws IOException {
    try (InputStream i = in) {
      return new String(i.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  void getSendsQueryAndBasicAuthAndReusesTheKeptAliveSocket() throws Exception {
    // Keep-alive mode: Content-Length replies and no Connection: close, so one socket can carry
    // both requests.
    serve(false, "HTTP/1.1 200 OK", false);
    HttpClient client = new HttpClient("user", "secret");
    HashMap<String, String> query = new HashMap<String, String>();
    // The space in the value is expected as "+" in the encoded query.
    query.put("v", "10.3 beta");

    assertEquals("hello", readAll(client.doGet("127.0.0.1", port(), "/update/index.xml", query)));
    assertEquals("hello", readAll(client.doGet("127.0.0.1", port(), "/update/index.xml", null)));

    // The client is expected to put an absolute URI, with the encoded query, in the request line.
    assertTrue(requests.get(0).startsWith("GET http://127.0.0.1:" + port() + "/update/index.xml?v=10.3+beta HTTP/1.1"),
            requests.get(0));
    // The credentials given to the constructor are expected as a Basic Authorization header.
    assertTrue(requests.get(0).contains("Authorization: Basic dXNlcjpzZWNyZXQ="), requests.get(0));
    // Both requests went over a single accepted socket.
    assertEquals(1, connections, "the second request must reuse the pooled connection");
  }

  @Test
  void postBodyWithChunkedReplyAndConnectionClose() throws Exception {
    // Chunked replies, each followed by Connection: close, so every request needs a fresh
    // connection.
    serve(true, "HTTP/1.1 200 OK", true);
    HttpClient client = new HttpClient();
    // Declares a 7-byte length that matches what write sends. The test expects that length in the
    // Content-length header.
    BodyWriter body = new BodyWriter() {
      public int getLength() {
        return 7;
      }

      public void write(OutputStream out) throws IOException {
        out.write("a=1&b=2".getBytes(StandardCharsets.UTF_8));
      }
    };

    // The last argument is expected to appear as the Cookie header of the first request.
    assertEquals("echo:a=1&b=2", readAll(client.doPostBody("127.0.0.1", port(), "/post", body, "sid=42")));
    assertEquals("echo:a=1&b=2", readAll(client.doPostBody("127.0.0.1", port(), "/post", body, null)));

    assertTrue(requests.get(0).contains("Content-length: 7") && requests.get(0).contains("Cookie: sid=42"), requests.get(0));
    // Two requests, two connections, because the server closed after each reply.
    assertEquals(2, connections, "a closed connection is not reused");
  }

  @Test
  void anythingButOkFailsAndUnknownHostFailsAtOnce() throws Exception {
    // The server answers every request with a 404 status line.
    serve(false, "HTTP/1.1 404 Not Found", false);
    HttpClient client = new HttpClient();

    // Any status other than 200 is expected as an HttpHeaderException whose message carries the
    // status line.
    HttpHeaderException e = assertThrows(HttpHeaderException.class,
            () -> client.doGet("127.0.0.1", port(), "/missing", null));
    assertTrue(e.getMessage().contains("HTTP/1.1 404 Not Found"), e.getMessage());
    // Names under the .invalid top-level domain never resolve, so the call fails with an
    // IOException before any connection is made.
    assertThrows(IOException.class, () -> client.doGet("no-such-host.invalid", port(), "/", null));
  }
}
