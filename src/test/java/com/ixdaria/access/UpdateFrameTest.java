package com.ixdaria.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.support.AgentFixture;

/**
 * The manual-update window against a running agent service: connect, find the update, download and
 * install it, showing each stage. Needs a display (run under Xvfb); skipped without one.
 */
class UpdateFrameTest {

  @TempDir
  File tmp;

  @Test
  void manualUpdateThroughTheWindow() throws Exception {
    // A headless JVM skips this test instead of failing it, so it only runs where a display
    // exists.
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
    try (AgentFixture f = new AgentFixture(tmp)) {
      f.startAgent();
      UpdateAgent agent = new UpdateAgent(f.config.getPath());
      // the agent has run its first check before the user opens the window
      for (int i = 0; i < 300 && !agent.checkForUpdate(); i++) {
        Thread.sleep(100);
      }
      // The one-element array lets the lambda set the frame, since a captured local must be
      // effectively final.
      UpdateFrame[] frame = new UpdateFrame[1];
      // invokeAndWait builds and shows the window on the event thread and returns only after that,
      // so frame[0] is set before the task runs.
      SwingUtilities.invokeAndWait(() -> {
        frame[0] = new UpdateFrame(agent);
        frame[0].showManualUpdate();
      });
      try {
        // The task is run directly on this thread rather than started.
        new UpdateTask(frame[0]).run();

        assertEquals("10.4.0.0", frame[0].versionValue.getText());
        assertEquals("10.3.6.14", frame[0].compatibleValue.getText());
        assertEquals(1, frame[0].downloadBar.getValue());
        assertEquals(1, frame[0].installBar.getValue());
        assertEquals("Current Version is 10.4.0.0", frame[0].statusField.getText());
        assertEquals("OK", frame[0].cancelButton.getText());
        assertEquals("new", AgentFixture.read(new File(f.appHome, "readme.txt")));

        // without the agent, the same window reports the failed connection
        agent.close();
        // pollShutdown must report the agent's service gone before the second run, so the failure
        // below comes from the closed agent.
        assertTrue(new com.ixdaria.support.XmlServiceAdapter("X" + AgentFixture.SERVICE, f.ipcDir) {
          { start(); }
        }.pollShutdown(AgentFixture.SERVICE));
        Thread.sleep(2000);
        new UpdateTask(frame[0]).run();
        assertEquals("Failed to connect to [AutoUpdateAgent System]", frame[0].statusField.getText());
        assertTrue(frame[0].updateButton.isEnabled());
      } finally {
        // On the success path close is called a second time here, so it has to tolerate a repeat.
        agent.close();
        // The window is disposed on the event thread like it was built.
        SwingUtilities.invokeAndWait(() -> frame[0].dispose());
      }
    }
  }
}
