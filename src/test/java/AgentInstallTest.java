/*
 * Drives the agent's self-update from outside the running agent. Most tests build an agent folder
 * whose lib/aua.jar reads "old" and add version-numbered patch zips under update/aua. They then
 * run AuaI in this JVM, or auaspawn as a child JVM, and check which jar text and version.txt end
 * up in the folder. The spawn tests judge the child by its exit value and by the merged output it
 * writes to spawn.out, beside the agent folder.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.support.AgentFixture;
import com.ixdaria.support.XmlServiceAdapter;

/**
 * The agent's own update, installed from outside it: `AuaI PROCESS AGENT_DIR` and
 * `auaspawn PROCESS [PORT]` (run in the agent's folder) with patches the engine left in
 * WORK/aua/VERSION.
 */
class AgentInstallTest {

  @TempDir
  File tmp;

  /**
   * Lays out tmp/app/aua with a config.xml and an installed jar reading "old". Each test compares
   * against that text to tell whether a patch was applied.
   */
  private File agentDir() throws IOException {
    File dir = new File(tmp, "app/aua");
    dir.mkdirs();
    write(new File(dir, "config.xml"), "<aua os=\"linux\"><installation directory=\".\" product=\"obm\"/>"
            + "<update work-dir=\"aua/update\" data-dir=\"aua/data\"/><network protocol=\"http\" host=\"127.0.0.1:9\"/></aua>");
    write(new File(dir, "lib/aua.jar"), "old");
    return dir;
  }

  private static void write(File f, String s) throws IOException {
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
  }

  private static String read(File f) throws IOException {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
  }

  /** A patch of the agent as the engine downloads it: WORK/aua/VERSION/NAME.zip. */
  private static void patch(File agentDir, String version, String entry, String content) throws IOException {
    // Each version gets its own folder, so several patches can sit side by side and the installer
    // has to choose among them by version.
    File zip = new File(agentDir, "update/aua/" + version + "/aua-" + version + ".zip");
    zip.getParentFile().mkdirs();
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      out.putNextEntry(new ZipEntry(entry));
      out.write(content.getBytes(StandardCharsets.UTF_8));
      out.closeEntry();
    }
  }

  @Test
  void auaiInstallsTheNewestDownloadedAgentVersion() throws Exception {
    File dir = agentDir();
    patch(dir, "10.3.7.0", "lib/aua.jar", "seven");
    patch(dir, "10.4.0.0", "lib/aua.jar", "four");
    patch(dir, "10.2.0.0", "lib/aua.jar", "older");

    AuaI.main(new String[] {"no.such.Agent", dir.getPath()});

    assertEquals("four", read(new File(dir, "lib/aua.jar")));
    assertEquals("10.4.0.0", read(new File(dir, "version.txt")));
  }

  @Test
  void nothingIsInstalledWithoutNewerPatchOrWhileTheProgramRunsOrFromAnEscapingZip() throws Exception {
    File dir = agentDir();
    // This patch's version equals the installed agent's, so it must not replace the jar.
    patch(dir, "10.3.6.14", "lib/aua.jar", "same");
    AuaI.main(new String[] {"no.such.Agent", dir.getPath()});
    assertEquals("old", read(new File(dir, "lib/aua.jar")), "the installed version is no update");

    // The patch is newer, but its only entry climbs out of the agent folder. No file may appear
    // outside the folder, and version.txt stays absent, so the patch counts as not installed.
    patch(dir, "10.4.0.0", "../../evil.txt", "x");
    AuaI.main(new String[] {"no.such.Agent", dir.getPath()});
    assertFalse(new File(tmp, "app/evil.txt").exists());
    assertFalse(new File(dir, "version.txt").exists());

    // A valid, newest patch now exists. The process name passed below matches the sleep this test
    // really starts, so the installer has to hold back while it runs.
    patch(dir, "10.5.0.0", "lib/aua.jar", "five");
    Process running = new ProcessBuilder("sleep", "47").start();
    // The property is cleared and the sleep is killed in finally, so neither outlives this test
    // even if AuaI throws.
    System.setProperty("aua.installer.wait", "1");
    try {
      AuaI.main(new String[] {"sleep 47", dir.getPath()});
    } finally {
      System.clearProperty("aua.installer.wait");
      running.destroyForcibly();
    }
    assertEquals("old", read(new File(dir, "lib/aua.jar")), "the program still runs");
  }

  private static Process auaspawn(File dir, String... args) throws IOException {
    // Four fixed slots come first: java from the running JRE, -cp, this JVM's class path, and the
    // main class auaspawn. The caller's arguments follow, so two arguments make an array of six.
    String[] cmd = new String[4 + args.length];
    cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
    cmd[1] = "-cp";
    cmd[2] = System.getProperty("java.class.path");
    cmd[3] = "auaspawn";
    System.arraycopy(args, 0, cmd, 4, args.length);
    // The child runs inside the agent folder and merges stderr into spawn.out one level up,
    // outside the folder being updated.
    return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
            .redirectOutput(new File(dir.getParentFile(), "spawn.out")).start();
  }

  @Test
  void auaspawnWithPortInstallsTheUpdateAndStartsTheAgentAgain() throws Exception {
    File dir = agentDir();
    patch(dir, "10.4.0.0", "lib/aua.jar", "four");

    Process p = auaspawn(dir, "no.such.Agent", "10.3.6.14");
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));

    assertEquals(0, p.exitValue(), read(new File(dir.getParentFile(), "spawn.out")));
    assertEquals("four", read(new File(dir, "lib/aua.jar")));
    assertTrue(new File(dir, "auas.out").exists(), "the agent was started again");
  }

  @Test
  void auaspawnWithoutPortRestartsTheRunningAgent() throws Exception {
    try (AgentFixture f = new AgentFixture(tmp)) {
      Process old = f.startAgent();
      File srv = new File(f.ipcDir, AgentFixture.SERVICE + ".srv");

      // The client is built before the try, so the finally block can always ask the new agent to
      // stop.
      Process p = auaspawn(f.agentDir, "com.ixdaria.support.AutoUpdateAgent");
      XmlServiceAdapter client = new XmlServiceAdapter("X" + AgentFixture.SERVICE, f.ipcDir);
      try {
        assertTrue(p.waitFor(90, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue(), read(new File(tmp, "app/spawn.out")));
        assertTrue(old.waitFor(10, TimeUnit.SECONDS), "the old agent stopped");
        // Polls up to 300 times at 100 ms each, about 30 seconds, for the new agent's registration
        // file.
        for (int i = 0; i < 300 && !srv.exists(); i++) {
          Thread.sleep(100);
        }
        assertTrue(srv.exists(), "a new agent serves again");
      } finally {
        // the new agent runs on its own: stop it
        client.start();
        try {
          client.pollShutdown(AgentFixture.SERVICE);
        } catch (Exception e) {
          // not running
        } finally {
          client.shutdown();
        }
        // the new agent drops its registration when it ends: wait, so the folder can be removed
        for (int i = 0; i < 150 && srv.exists(); i++) {
          Thread.sleep(100);
        }
        Thread.sleep(500);
      }
    }
  }

  @Test
  void auaspawnOutsideAnAgentFolderExitsMinusOne() throws Exception {
    File dir = new File(tmp, "empty");
    dir.mkdirs();
    Process p = auaspawn(dir, "no.such.Agent");
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    // The program ends with -1, and the parent sees only the low eight bits of the exit status,
    // which is 255.
    assertEquals(255, p.exitValue());
  }
}
