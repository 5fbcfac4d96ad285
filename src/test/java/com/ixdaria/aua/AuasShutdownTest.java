/*
 * Starts an agent in its own JVM on the fixture's config and waits until its running marker file
 * appears. It then calls auas with "shutdown" until the agent process ends. The agent is always
 * killed at the end so a failed test leaves no process behind.
 */
package com.ixdaria.aua;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.auas;

/** `auas CONFIG shutdown` stops the agent service running for the installation. */
class AuasShutdownTest {

  @TempDir
  File tmp;

  @Test
  void shutdownStopsTheRunningAgent() throws Exception {
    try (AuaFixture f = new AuaFixture(tmp)) {
      // An empty index gives the agent nothing to install.
      f.index();
      // The child JVM shares this test's classpath, runs in the aua folder and writes all output
      // to agent.log.
      Process agent = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
              System.getProperty("java.class.path"), "com.ixdaria.support.AutoUpdateAgent", f.config.getPath(), "update")
              .directory(f.file("aua")).redirectErrorStream(true).redirectOutput(new File(tmp, "agent.log")).start();
      try {
        File running = f.file("aua/data/ipc/xmlchannel/running");
        // Polls every 100 ms, up to 300 times (about 30 s), for the marker file.
        for (int i = 0; i < 300 && !running.exists(); i++) {
          Thread.sleep(100);
        }
        assertTrue(running.exists(), "agent did not start");

        // the agent answers once its service is up, shortly after the running file appears
        for (int i = 0; i < 15 && agent.isAlive(); i++) {
          // Each attempt waits up to 2 s, and there are at most 15 attempts.
          auas.main(new String[] {f.config.getPath(), "shutdown"});
          agent.waitFor(2, TimeUnit.SECONDS);
        }
        assertTrue(agent.waitFor(10, TimeUnit.SECONDS), "agent still running");
      } finally {
        // Runs even after success, in which case the process has already ended.
        agent.destroyForcibly();
      }
    }
  }
}
