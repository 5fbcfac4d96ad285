/*
 * Drives the agent that AgentFixture starts through XmlServiceAdapter messages, where "poll" reads
 * a state value and "do" triggers an action. The first test goes from update available through
 * manual download and install to shutdown. It then checks the installed readme, the current
 * version and version.xml. The second test uses a channel under another name and checks what the
 * agent refuses or answers false.
 */
package com.ixdaria.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.aua.VersionFile;

/**
 * The agent service started as its usage text says (`AutoUpdateAgent CONFIG update`, in its
 * folder), polled and driven over its file channel.
 */
class AutoUpdateAgentTest {

  static final String SERVICE = AgentFixture.SERVICE;

  @TempDir
  File tmp;

  /**
   * Sends a poll for name and returns the agent's result string, for example "true" or a version.
   */
  private static String poll(XmlServiceAdapter client, String name) throws Exception {
    return client.send(SERVICE, new ServiceMessage("poll", name)).getResult();
  }

  /**
   * Polls up to 200 × 100 ms, about 20 s, then asserts once more so that a timeout names the
   * polled value.
   */
  private static void await(XmlServiceAdapter client, String name, String value) throws Exception {
    for (int i = 0; i < 200 && !value.equals(poll(client, name)); i++) {
      Thread.sleep(100);
    }
    assertEquals(value, poll(client, name), name);
  }

  @Test
  void manualDownloadAndInstallThroughTheChannelThenShutdown() throws Exception {
    try (AgentFixture f = new AgentFixture(tmp)) {
      Process agent = f.startAgent();
      // The client's channel is named "X" plus the service name, one of the names the refusal test
      // says may stop the agent.
      XmlServiceAdapter client = new XmlServiceAdapter("X" + SERVICE, f.ipcDir);
      client.start();
      try {
        await(client, "update-available", "true");
        assertEquals("true", poll(client, "download-required"));
        assertEquals("true", poll(client, "download-pending"), "auto-download is off");
        assertEquals("10.3.6.14", poll(client, "current-version"));

        assertEquals("true", client.send(SERVICE, new ServiceMessage("do", "manual-download")).getResult());
        // A download-progress of false means the download has ended, and its outcome is then read
        // from download-result.
        await(client, "download-progress", "false");
        assertEquals("true", poll(client, "download-result"));
        assertEquals("true", poll(client, "install-required"));

        assertEquals("true", client.send(SERVICE, new ServiceMessage("do", "manual-install")).getResult());
        await(client, "install-progress", "false");
        assertEquals("true", poll(client, "install-result"));
        assertEquals("10.4.0.0", poll(client, "current-version"));
        assertEquals("new", AgentFixture.read(new File(f.appHome, "readme.txt")));
        assertEquals("true", poll(client, "message-acknowledgement"));

        // After the agent accepts shutdown, its process must exit within 30 s and the "running"
        // file must be gone from the channel folder.
        assertTrue(client.pollShutdown(SERVICE));
        assertTrue(agent.waitFor(30, TimeUnit.SECONDS), "agent still running");
        assertFalse(new File(f.ipcDir, "running").exists(), "channel folder cleared");
        // the next start reads the installed version from version.xml
        VersionFile installed = new VersionFile(null, f.appHome.getPath());
        installed.load();
        assertEquals("10.4.0.0", installed.getCurrent().getVersionString());
      } finally {
        client.shutdown();
      }
    }
  }

  @Test
  void refusesStrangersAndUnknownRequests() throws Exception {
    try (AgentFixture f = new AgentFixture(tmp)) {
      f.startAgent();
      XmlServiceAdapter stranger = new XmlServiceAdapter("someone", f.ipcDir);
      stranger.start();
      try {
        // The channel named "someone" may not stop the agent, and an unknown poll is not handled.
        assertFalse(stranger.pollShutdown(SERVICE), "only the X and U channels of this version may stop it");
        assertFalse(stranger.send(SERVICE, new ServiceMessage("poll", "no-such-poll")).isHandled());
        assertEquals("false", stranger.send(SERVICE, new ServiceMessage("do", "manual-install")).getResult(),
                "nothing downloaded to install");
        // Only the configured product, obm, counts as registered.
        assertEquals("true", stranger.send(SERVICE, new ServiceMessage("poll", "product-registered", "obm")).getResult());
        assertEquals("false", stranger.send(SERVICE, new ServiceMessage("poll", "product-registered", "acb")).getResult());
        // No service is registered under aua9.9, so the send fails.
        assertThrows(ServiceUnavailableException.class, () -> stranger.send("aua9.9", new ServiceMessage("poll", "shutdown")));
        // A second adapter cannot register under the running agent's own name.
        assertThrows(ServiceAlreadyRegisteredException.class, () -> new XmlServiceAdapter(SERVICE, f.ipcDir).start());
      } finally {
        stranger.shutdown();
      }
    }
  }
}
