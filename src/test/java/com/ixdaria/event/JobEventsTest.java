/*
 * Drives a BackupJob only through events fired on a BackupSetEventSource, then checks the status,
 * status key, error, statistics and log files that follow. newJob builds a job whose backup,
 * statistics store and retention steps do nothing, so every change comes from the events the test
 * fires. Status rises from completed through warning and error to an interruption. A final
 * interruption keeps its own key and error against later events.
 */
package com.ixdaria.event;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.ixdaria.obx.cxp.cloud.BackupSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JobEventsTest
{
	@TempDir
	Path dir;

	BackupJob newJob(BackupSetEventSource source, String settingsText) throws Exception
	{
		File settings = dir.resolve("job.settings").toFile();
		// The debug log path is appended after whatever settings the test passes, so each settings
		// text has to end with a newline or be empty.
		Files.writeString(settings.toPath(), settingsText + "log.debug=" + dir.resolve("debug.log") + "\n");
		BackupSet set = new BackupSet();
		set.setID("1");
		set.setName("BackupSet-1");
		set.setWorkingDir(dir.toString());
		return new BackupJob(new JobSettings(settings), set, null, "BackupSet-1", "Dest-1", source, dir.resolve("job.log").toString()) {
			@Override
			protected void runBackup(String source) {}

			@Override
			protected StatisticsStore getStatisticsStore() { return null; }

			@Override
			protected void runRetentionPolicy() {}
		};
	}

	@Test
	void eventsOfARunReachTheHandlerAndTheStatusFollows() throws Exception
	{
		BackupSetEventSource source = new BackupSetEventSource();
		BackupJob job = newJob(source, "log.enabled=true\n");
		boolean[] cancelled = { false };
		// A task that records its cancellation, so the user interruption below can be seen to
		// cancel it.
		job.task = () -> cancelled[0] = true;

		source.fireLogInfoEvent("Start backup", false);
		source.fireLogBackupEvent(new ProgressInfo("+", 1, "/data/a.txt", "", ""));
		// The uploaded size becomes the statistics size, checked as 42 below.
		source.fireSetUploadedInfoEvent(Long.valueOf(42));
		assertEquals(JobStatus.COMPLETED, job.getStatus());

		source.fireLogWarnEvent("File changed during backup");
		assertEquals(JobStatus.COMPLETED_WITH_WARNING, job.getStatus());

		source.fireLogErrorEvent(new Exception("Cannot read /data/b.txt"));
		source.fireLogErrorEvent("second error");
		assertEquals(JobStatus.COMPLETED_WITH_ERROR, job.getStatus());
		// The first error sets the message, prefixed with the destination in brackets and the set
		// name; the second error does not replace it.
		assertEquals("[Dest-1] BackupSet-1 Cannot read /data/b.txt", job.getErrorMessage());

		source.fireInterruptedByUserEvent("stop");
		// A user interruption cancels the task and stops the monitor, as well as setting the
		// status.
		assertEquals(JobStatus.INTERRUPTED, job.getStatus());
		assertEquals("BS_STOP_BY_USER", job.getStatusKey());
		assertTrue(cancelled[0]);
		assertTrue(job.monitor.isStopped());

		assertEquals(List.of("/data/a.txt"), job.getStatistics().getProcessedFiles());
		assertEquals(42, job.getStatistics().getSize());
		String log = Files.readString(dir.resolve("job.log"));
		assertTrue(log.contains("info\t[Dest-1] BackupSet-1 Start backup"), log);
		assertTrue(log.contains("warn\t[Dest-1] BackupSet-1 File changed during backup"), log);
		assertTrue(Files.readString(dir.resolve("debug.log")).contains("[INFO] [Dest-1] BackupSet-1 Start backup"));
	}

	@Test
	void aFinalStatusKeepsItsOwnError() throws Exception
	{
		BackupSetEventSource source = new BackupSetEventSource();
		BackupJob job = newJob(source, "");

		// A quota interruption is final: the later error and warning leave its key and error
		// unchanged.
		source.fireInterruptedByQuotaEvent("Quota exceeded");
		assertEquals(JobStatus.INTERRUPTED_WITH_ERROR, job.getStatus());
		assertEquals("BS_STOP_BY_QUOTA_EXCEEDED", job.getStatusKey());

		source.fireInterruptedByErrorEvent("later error");
		source.fireLogWarnEvent("later warning");
		assertEquals("BS_STOP_BY_QUOTA_EXCEEDED", job.getStatusKey());
		assertEquals("Quota exceeded", job.getResult().getError());
	}

	@Test
	void aWarningDoesNotLowerAnErrorAndSkippedStopsTheJob() throws Exception
	{
		BackupSetEventSource source = new BackupSetEventSource();
		BackupJob job = newJob(source, "");

		// An all-destination event names no single destination, so its messages carry [-] in that
		// place.
		source.fireLogAllDestinationErrorEvent("all destinations failed");
		source.fireLogAllDestinationWarnEvent("one destination slow");
		assertEquals(JobStatus.COMPLETED_WITH_ERROR, job.getStatus());
		// The warning does not lower the error status, but its text still becomes the job result's
		// key.
		assertEquals("[-] BackupSet-1 one destination slow", job.getResult().getJobResult().key);

		// A job-interrupted stop replaces the error status with a plain interruption keyed as
		// skipped, and its message is kept.
		source.fireStopByJobInterruptedEvent("already ran today");
		assertEquals(JobStatus.INTERRUPTED, job.getStatus());
		assertEquals("BACKUP_SKIPPED", job.getStatusKey());
		assertTrue(job.getResult().getMessages().contains("already ran today"));
	}

	@Test
	void repeatedInfoIsPassedOnOnlyEvery128thTime()
	{
		BackupSetEventSource source = new BackupSetEventSource();
		int[] infos = { 0 };
		source.addListener(new JobEventListener() {
			@Override
			public void onLogInfo(JobEvent e) { infos[0]++; }
		});
		// At a period of 128, 200 identical info lines reach the listener only twice. The later
		// call with true still gets through, raising the count to 3.
		for (int i = 0; i < 200; i++)
			source.fireInfoEvent("same line");
		assertEquals(2, infos[0]);
		source.fireLogInfoEvent("same line", true);
		assertEquals(3, infos[0]);
	}

	@Test
	void withLoggingOffNothingIsWrittenToTheJobLog() throws Exception
	{
		BackupSetEventSource source = new BackupSetEventSource();
		BackupJob job = newJob(source, "log.enabled=false\n");
		// With logging off, the status logic still works, but no job log is written and no
		// processed file is recorded.
		source.fireLogErrorEvent("disk full");
		source.fireLogBackupEvent(new ProgressInfo("+", 3, "/data/c.txt", "", ""));
		assertEquals(JobStatus.COMPLETED_WITH_ERROR, job.getStatus());
		assertFalse(Files.exists(dir.resolve("job.log")));
		assertTrue(job.getStatistics().getProcessedFiles().isEmpty());
	}

	@Test
	void aCopiedSourceDeliversToTheSameListeners() throws Exception
	{
		BackupSetEventSource source = new BackupSetEventSource();
		BackupJob job = newJob(source, "");
		// The clone fires to the original's listeners, which include the job registered on it.
		BackupSetEventSource copy = source.clone();
		copy.fireInterruptedBySchedulerEvent("window closed");
		assertEquals("BS_STOP_BY_SCHEDULER", job.getStatusKey());
	}
}
