/*
 * Runs DiagnosticIpcThread and IpcThread on a temp home folder and checks the running, stop and
 * diagnostic files they keep under it. The threads act on their own schedule, so the test polls
 * with waitUntil instead of asserting at once. A BackupLogger subclass collects each logged line,
 * letting the tests look for diagnostic dumps and stop messages.
 */
package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The job IPC: the running file while a job runs, the stop file that ends it, the diagnostic file. */
class IpcThreadTest
{
	@TempDir
	File home;

	/**
	 * The IPC thread appends while the test thread reads, hence a list that is safe to read while
	 * another thread writes to it.
	 */
	private final List<String> lines = new CopyOnWriteArrayList<>();

	private final BackupLogger log = new BackupLogger()
	{
		@Override
		public void log(String text, boolean logToFile)
		{
			lines.add(text);
		}
	};

	/**
	 * Polls up to 100 times 100 ms, about ten seconds, then checks once more so a timeout fails
	 * the test.
	 */
	private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException
	{
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(done.getAsBoolean());
	}

	@Test
	void aJobRunsUntilItsStopFileAppearsAndDumpsOnTheDiagnosticFile() throws Exception
	{
		File ipc = new File(home, "ipc/BackupSet");
		// The tag built from set type, name, action and trigger is the content whose status
		// message is checked below.
		DiagnosticIpcThread t = new DiagnosticIpcThread(ipc, DiagnosticIpcThread.buildLogTagForRunner("FILE", "Set1", "BACKUP", "SCHEDULER"),
				Locale.ENGLISH, log);
		t.start();
		waitUntil(() -> t.getRunningFile().exists());
		assertTrue(t.isRunning2());
		assertEquals("Backup set \"Set1\" is being backed up by the scheduler", t.getRunningStatusMessage());

		File diagnostic = new File(ipc, "diagnostic");
		// Creating the diagnostic file requests a dump; the thread deletes the file once it has
		// handled it, which the next wait checks.
		assertTrue(diagnostic.createNewFile());
		waitUntil(() -> !diagnostic.exists());
		waitUntil(() -> lines.stream().anyMatch(l -> l.startsWith("[DIAGNOSTIC] Memory Usage - Max")));
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("[DIAGNOSTIC] Thread Dump - 1. ")));

		// Written from the test, the stop status ends the thread, which is expected to log the
		// reason and remove both files.
		t.writeStopStatus("stopped by user");
		t.join(10000);
		assertFalse(t.isAlive());
		assertTrue(lines.contains("Stop requested: stopped by user"));
		assertFalse(t.getRunningFile().exists());
		assertFalse(t.getStopFile().exists());
	}

	@Test
	void staleFilesAndALocalStopAndTheStatusTexts() throws Exception
	{
		IpcThread t = new IpcThread("job", home, "[ACTION=RESTORE][BSET_NAME=Set2]", Locale.ENGLISH, log);
		// a stop file left by an earlier run does not end this one
		t.writeStopStatus("old");
		t.start();
		// Waiting until the stale stop file is gone shows the thread has started without taking it
		// as a stop.
		waitUntil(() -> t.getRunningFile().exists() && !t.getStopFile().exists());
		assertTrue(t.isAlive());
		// A local stop ends the thread without logging anything, so lines stays empty.
		t.stopRunning2();
		t.join(10000);
		assertFalse(t.isAlive());
		assertFalse(t.getRunningFile().exists());
		assertTrue(lines.isEmpty());

		// a running file not refreshed for longer than the window no longer counts as running
		IpcThread idle = new IpcThread("job", home, "", Locale.ENGLISH, log);
		idle.writeRunningStatus("[ACTION=BACKUP]");
		assertTrue(idle.isRunning2());
		// Moving the time back 120000 ms, two minutes, puts the running file outside the window.
		assertTrue(idle.getRunningFile().setLastModified(System.currentTimeMillis() - 120000));
		assertFalse(idle.isRunning2());

		assertEquals("Backup set \"Set2\" is being restored", IpcThread.toStatusMessage(Locale.ENGLISH, "[ACTION=RESTORE][BSET_NAME=Set2]"));
		assertEquals("Unknown IPC action = MIGRATE", IpcThread.toStatusMessage(Locale.ENGLISH, "[ACTION=MIGRATE]"));
		// A null content gives this literal text rather than an exception.
		assertEquals("sIpcContent == NULL", IpcThread.toStatusMessage(Locale.ENGLISH, null));
	}
}
