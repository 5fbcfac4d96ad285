package com.ixdaria.support;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * An installation (APP_HOME with readme.txt "old", version 10.3.6.14, auto download and install
 * off) and its update server on 127.0.0.1 offering 10.4.0.0 (readme.txt "new"); startAgent runs
 * the agent service as its usage text says, in its folder.
 */
public class AgentFixture implements AutoCloseable {

  /**
   * The name the agent registers on the file channel, and startAgent waits for its .srv file.
   */
  public static final String SERVICE = "aua10.3.6.14";

  public final File appHome;
  public final File agentDir;
  public final File config;
  public final File ipcDir;
  private final File tmp;
  private final LocalFileServer server;
  private Process agent;

  /**
   * Parent folders are created first so that nested paths such as update/index.xml can be written.
   */
  public static void write(File f, String s) throws IOException {
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
  }

  public static String read(File f) throws IOException {
    // The content is trimmed, so a trailing newline does not affect comparisons with "new" or
    // "old".
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
  }

  public AgentFixture(File tmp) throws IOException {
    this.tmp = tmp;
    final File served = new File(tmp, "srv");
    server = new LocalFileServer(served);
    write(new File(served, "update/index.xml"), "<index><AutoUpdate product=\"obm\" version=\"10.4.0.0\" from=\"10.3.*\""
            + " os=\"linux\" arch=\"*\"><download><url>/patches/obm-10.4.zip</url></download></AutoUpdate></index>");
    server.zip("patches/obm-10.4.zip", "readme.txt", "new");
    appHome = new File(tmp, "app");
    agentDir = new File(appHome, "aua");
    ipcDir = new File(agentDir, "data/ipc/xmlchannel");
    config = new File(agentDir, "config.xml");
    write(new File(appHome, "readme.txt"), "old");
    // The host carries the server's port, which the server picks at random when it starts.
    write(config, "<aua os=\"linux\"><installation directory=\".\" product=\"obm\" arch=\"x64\"/>"
            + "<update work-dir=\"aua/update\" data-dir=\"aua/data\" index-path=\"/update\" index-file=\"index.xml\""
            + " auto-download=\"false\" auto-install=\"false\"/>"
            + "<network protocol=\"http\" host=\"127.0.0.1:" + server.port + "\"/></aua>");
  }

  public Process startAgent() throws Exception {
    // Output and errors of the agent go to agent.out in the temp folder.
    agent = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
            System.getProperty("java.class.path"), "com.ixdaria.support.AutoUpdateAgent", config.getPath(), "update")
            .directory(agentDir).redirectErrorStream(true).redirectOutput(new File(tmp, "agent.out")).start();
    File srv = new File(ipcDir, SERVICE + ".srv");
    // The wait lasts at most 300 × 100 ms, that is 30 s, before the assertion reports a failed
    // start.
    for (int i = 0; i < 300 && !srv.exists(); i++) {
      Thread.sleep(100);
    }
    assertTrue(srv.exists(), "agent did not start");
    return agent;
  }

  public void close() {
    // agent is null when startAgent never ran, and in that case only the server is stopped.
    if (agent != null) {
      agent.destroyForcibly();
    }
    server.close();
  }
}
