/*
 * Starts a PipeNotifier and checks what it writes to the file named after the settings file,
 * inside the pipe slot folder given by a system property. With that file present and
 * BackupJob.scheduled set, exactly one SCHEDULER line is written before shutdown. With no such
 * file, nothing is created.
 */
package com.ixdaria.event;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PipeNotifierTest
{
	@TempDir
	Path dir;

	@AfterEach
	void reset()
	{
		// The property and the static flag outlive a single test, so both are reset after each
		// one.
		System.clearProperty("com.ixdaria.afc.util.WindowsUtil.pipeSlotPath");
		BackupJob.scheduled = false;
	}

	@Test
	void pingsTheJobsPipeUntilShutDown() throws Exception
	{
		Path slots = Files.createDirectory(dir.resolve("slots"));
		System.setProperty("com.ixdaria.afc.util.WindowsUtil.pipeSlotPath", slots.toString());
		File settings = dir.resolve("backupset-1.settings").toFile();
		Path pipe = Files.createFile(slots.resolve("backupset-1.settings"));
		BackupJob.scheduled = true;

		PipeNotifier notifier = new PipeNotifier(new JobSettings(settings));
		notifier.start();
		long end = System.currentTimeMillis() + 5000;
		// Polls every 20 ms for up to 5 seconds until the notifier has written something.
		while (Files.size(pipe) == 0 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		notifier.shutdown();
		notifier.join(5000);

		assertFalse(notifier.isAlive());
		assertEquals("SCHEDULER\n", Files.readString(pipe));
	}

	@Test
	void noListeningPipeMeansNothingIsSent() throws Exception
	{
		System.setProperty("com.ixdaria.afc.util.WindowsUtil.pipeSlotPath", dir.toString());
		PipeNotifier notifier = new PipeNotifier(new JobSettings(dir.resolve("other.settings").toFile()));
		notifier.start();
		Thread.sleep(100);
		notifier.shutdown();
		notifier.join(5000);
		// Here the slot folder is the temporary folder itself, so this check also shows that the
		// notifier does not create a missing pipe.
		assertFalse(Files.exists(dir.resolve("other.settings")));
	}
}
