package com.ixdaria.obx.core.backup.file;

import com.ixdaria.outlook.CloudPath;
import com.ixdaria.outlook.Settings;
import com.ixdaria.outlook.TokenStore;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * A task of a cloud-source job: backs up everything at and under its path (a full backup), each
 * item through the job's item stream to the job's target; an item whose error passes when tried
 * again is tried again (the settings' retries, a longer pause each time). Each item done is told
 * to the reporter and the item source, and kept in the token store (when there is one).
 */
public class AbstractBackupTask implements Runnable
{
	protected final FileBackupJob job;
	protected final CloudPath path;
	protected final TokenStore tokenStore;
	protected final Settings settings;
	protected final TaskListener reporter;
	protected final ItemSource itemSource;
	protected final JobLog logger;
	protected final BackupSet backupSet;
	protected volatile boolean cancelled;
	protected CloudPath currentItem;
	protected String currentItemId;

	public AbstractBackupTask(FileBackupJob job, CloudPath path, TokenStore tokenStore, Settings settings, TaskListener reporter)
	{
		this.job = job;
		this.path = path;
		this.tokenStore = tokenStore;
		this.settings = settings;
		this.reporter = reporter;
		// The job's item source must be an ItemSource, or construction throws ClassCastException.
		this.itemSource = (ItemSource) job.itemSource;
		this.logger = job.log;
		this.backupSet = job.backupSet;
	}

	public void cancel()
	{
		cancelled = true;
	}

	protected boolean isStopped()
	{
		// A task stops when it is cancelled itself or when the whole item source is cancelled.
		return cancelled || itemSource.isCancelled();
	}

	public void run()
	{
		try
		{
			backupTree(path);
		}
		catch (InterruptedException e)
		{
			// An interrupt ends the task as cancelled; nothing is logged or recorded as failed.
			cancelled = true;
		}
		catch (Exception e)
		{
			logger.error("Failed to back up \"" + path.getPath() + "\", error = " + e.getMessage());
			// Any other error, such as a folder listing that still fails after its retries, fails
			// the task's whole path, recorded by the path's ID.
			logger.recordFailure(path.getPathId());
		}
	}

	/** Backs up the item, or what the folder holds at any depth, as far as isChanged says. */
	protected void backupTree(CloudPath folder) throws Exception
	{
		if (!folder.isFolder())
		{
			visited(folder);
			if (isChanged(folder)) backupItem(folder);
			return;
		}
		// Stopping is checked only between items. The item in progress finishes, and the folder's
		// remaining items are not tried.
		for (Iterator it = listItems(folder).iterator(); it.hasNext() && !isStopped();)
		{
			backupTree((CloudPath) it.next());
		}
	}

	/** What the folder holds, read again after an error that passes when tried again. */
	protected java.util.List listItems(CloudPath folder) throws Exception
	{
		for (int attempt = 0;; attempt++)
		{
			try
			{
				return itemSource.listItems(folder);
			}
			catch (Exception e)
			{
				// With N retries the listing is tried at most N + 1 times. The last error, one
				// that is not retryable, or a stop is rethrown at once.
				if (attempt >= settings.getRetries() || !job.isRetryableError(e) || isStopped()) throw e;
				logger.info("Retry to list \"" + folder.getPath() + "\", error = " + e.getMessage());
				// The pause doubles from 500 ms and stops growing at shift 6: 500, 1000, 2000 and
				// so on, up to 32000 ms from the seventh retry on.
				Thread.sleep(500L << Math.min(attempt, 6));
			}
		}
	}

	/** Hears of each item met under the path. */
	protected void visited(CloudPath item)
	{
	}

	/** Whether the item is to be backed up: in a full backup, every item. */
	protected boolean isChanged(CloudPath item)
	{
		return true;
	}

	protected void backupItem(CloudPath item) throws InterruptedException
	{
		// These are set before the first attempt, so the retry and failure messages can name the
		// item.
		currentItem = item;
		currentItemId = item.getPathId();
		for (int attempt = 0;; attempt++)
		{
			try
			{
				StagedStream staged = job.buildItemStream(item);
				CountingStream in = new CountingStream(staged.getStream());
				try
				{
					backupStream(item, in);
				}
				finally
				{
					// The stream is closed even when storing throws, and before its count is
					// checked.
					in.close();
				}
				// The count is checked only with verify-all on and a known length (a negative
				// length is unknown). For example, 1000 bytes read of 1024 throws, and that error
				// then goes through the retry rules below.
				if (job.isVerifyAll() && staged.getLength() >= 0 && in.count != staged.getLength())
				{
					throw new IOException("Read " + in.count + " bytes of " + staged.getLength());
				}
				// The token store, the reporter and the item source hear of the item only after it
				// is stored and, when asked, verified.
				if (tokenStore != null) tokenStore.update(item);
				reporter.report(item, true);
				itemSource.processItem(item);
				return;
			}
			catch (InterruptedException e)
			{
				// An interrupt skips both the retries and the failure record; run ends the task as
				// cancelled.
				throw e;
			}
			catch (Exception e)
			{
				if (attempt < settings.getRetries() && job.isRetryableError(e) && !isStopped())
				{
					logger.info("Retry to back up item '" + item.getName() + "' (" + currentItemId + "), error = " + e.getMessage());
					Thread.sleep(500L << Math.min(attempt, 6));
					continue;
				}
				logger.error("Failed to back up item '" + item.getName() + "' (" + currentItemId + "), error = " + e.getMessage());
				// A final failure is recorded by the item's ID and reported as false. The walk
				// then goes on with the next item.
				logger.recordFailure(currentItemId);
				reporter.report(item, false);
				return;
			}
		}
	}

	/** Stores the item's content at the job's target. */
	protected void backupStream(CloudPath item, InputStream in) throws Exception
	{
		job.store(item, in);
	}

	private static class CountingStream extends FilterInputStream
	{
		long count;

		CountingStream(InputStream in)
		{
			super(in);
		}

		@Override
		public int read() throws IOException
		{
			int b = in.read();
			// Only bytes actually returned are counted; the -1 at the end adds nothing. skip is
			// not overridden, so skipped bytes are not counted.
			if (b >= 0) count++;
			return b;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException
		{
			int n = in.read(b, off, len);
			if (n > 0) count += n;
			return n;
		}
	}
}
