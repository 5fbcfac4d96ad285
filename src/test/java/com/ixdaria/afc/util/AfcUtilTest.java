/*
 * Each test builds its input in the temp folder or in memory and checks a visible effect: call
 * counts and messages for retries, file contents after roll forward and unzip, and thread names
 * from the pool.
 */
package com.ixdaria.afc.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The afc.util helpers: retry control, timed folders, unzip, the named thread pool. */
class AfcUtilTest
{
	@TempDir
	Path dir;

	/** A call that fails twice with RetryException succeeds on the third attempt. */
	@Test
	void retryControllerRetriesUntilTheCallSucceeds() throws Exception
	{
		Callback task = new Callback()
		{
			// Counts invocations. Calls one and two throw RetryException and call three returns,
			// so two retries are recorded.
			int calls;

			@Override
			public Object call() throws UtilException
			{
				if (++calls < 3) throw new RetryException("busy line", new java.io.IOException("reset"));
				return "done";
			}
		};
		// A limit of 5 leaves room for the three calls needed.
		assertEquals("done", new RetryController().executeWithRetry("op", task, 5, 1L));
		assertEquals(2, task.getRetryCount());
	}

	/** Plain RetryExceptions use up the retry budget, then the controller gives up with the cause; other errors pass at once. */
	@Test
	void retryControllerGivesUpAfterTheRetryCount() throws Exception
	{
		int[] calls = new int[1];
		Callback failing = new Callback()
		{
			@Override
			public Object call() throws UtilException
			{
				calls[0]++;
				throw new RetryException("retry", new java.io.IOException("disk gone"));
			}
		};
		// A count of 3 gives exactly three calls, so the count means total attempts, not extra
		// retries. The GiveUpException message carries the cause's text.
		GiveUpException e = assertThrows(GiveUpException.class, () -> new RetryController().executeWithRetry("op", failing, 3, 1L));
		assertEquals(3, calls[0]);
		assertTrue(e.getMessage().contains("disk gone"), e.getMessage());

		Callback broken = new Callback()
		{
			@Override
			public Object call() throws UtilException
			{
				throw new UtilException("fatal");
			}
		};
		// A plain UtilException is not retried; it comes out of execute with its own message.
		assertEquals("fatal", assertThrows(UtilException.class, () -> new RetryController().execute("op", broken)).getMessage());
	}

	/** An ADD entry replaces its base file on roll forward, a DEL entry removes it; later entries stay out of view. */
	@Test
	void timedFolderRollsEntriesForward() throws Exception
	{
		TimedFolder folder = new TimedFolder();
		File a = dir.resolve("a.txt").toFile();
		File b = dir.resolve("b.txt").toFile();
		Files.writeString(a.toPath(), "old");
		Files.writeString(b.toPath(), "gone soon");
		// Any fixed epoch millisecond serves as the reference time. The later entry sits 60,000
		// ms, one minute, past it.
		long t = 1_700_000_000_000L;
		File add = new File(folder.buildFileName(a.getPath(), t));
		Files.writeString(add.toPath(), "new");
		folder.createDeleteFile(b.getPath(), t);
		File later = new File(folder.buildFileName(dir.resolve("c.txt").toString(), t + 60_000));
		Files.writeString(later.toPath(), "future");

		TimedFile parsed = folder.parseEntry(add.getPath());
		assertEquals("ADD", parsed.getOperation());
		assertEquals(a.getPath(), parsed.getBaseName());
		assertEquals(t, parsed.getReferenceTime());

		Collection listed = folder.listFiles(dir.toFile(), t);
		assertEquals(1, listed.size(), "a.txt's ADD entry replaces a.txt, b.txt is deleted, c.txt is later");

		// Rolling forward to t writes the ADD content over a.txt and removes that entry file. It
		// also deletes b.txt and leaves the entry dated after t in place.
		folder.rollForward(dir.toFile(), t, false);
		assertEquals("new", Files.readString(a.toPath()));
		assertFalse(add.exists());
		assertFalse(b.exists());
		assertTrue(later.exists());
	}

	/** Unzip writes the entries below the target and skips one that would land outside it. */
	@Test
	void unzipKeepsEntriesInsideTheTarget() throws Exception
	{
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip))
		{
			out.putNextEntry(new ZipEntry("app/conf.txt"));
			out.write("x=1".getBytes());
			out.putNextEntry(new ZipEntry("skip/other.txt"));
			out.write("no".getBytes());
			out.putNextEntry(new ZipEntry("app/../../evil.txt"));
			out.write("bad".getBytes());
		}
		File target = dir.resolve("out").toFile();
		// Only entries under app are extracted. From dir/out, app/../../evil.txt resolves to
		// dir/evil.txt, above the target, so it must not be written.
		Unzip.unzip(new ByteArrayInputStream(zip.toByteArray()), target, true, Collections.singleton("app"), null);
		assertEquals("x=1", Files.readString(target.toPath().resolve("app/conf.txt")));
		assertFalse(target.toPath().resolve("skip").toFile().exists());
		assertFalse(dir.resolve("evil.txt").toFile().exists());
	}

	@Test
	void namedThreadPoolRunsTasksOnNamedThreads() throws Exception
	{
		NamedThreadPool pool = new NamedThreadPool("h-worker", 1, 2);
		try
		{
			Future<String> f = pool.submit(() -> Thread.currentThread().getName());
			// Each pool thread's name starts with the given prefix and a dash.
			assertTrue(f.get().startsWith("h-worker-"), f.get());
		}
		finally
		{
			// Shutting down in finally stops the pool's threads even when an assertion fails.
			pool.shutdown();
		}
	}
}
