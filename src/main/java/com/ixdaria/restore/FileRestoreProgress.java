/*
 * Tracks one file's restore counters in a WriteState, sends percentages and a final status event
 * to the session's reporter, and keeps the session statistics in step. addRead and addWritten add
 * to the counters and report progress; setStreamSource copies the transferred byte count from the
 * input stream; finish corrects the statistics and reports completion.
 */
package com.ixdaria.restore;

import java.io.InputStream;

public class FileRestoreProgress
{
	private RestoreSession s;
	private String type;
	private String label;
	private long totalSize;
	private String path;
	public final WriteState stats;

	public FileRestoreProgress(RestoreSession s, BackupFile bfile, String label, long written, String path)
	{
		this(s, bfile.getType(), label, written, bfile.getLastModified(), path);
	}

	public FileRestoreProgress(RestoreSession s, String type, String label, long written, long totalSize, String path)
	{
		this(s, type, label, totalSize, path,
				new WriteState(System.currentTimeMillis(), written, 0L, 0L, 0L, 0L));
	}

	public FileRestoreProgress(RestoreSession s, String mf, String label, long totalSize, String path, WriteState st)
	{
		this.s = s;
		this.type = mf;
		this.label = label;
		this.totalSize = totalSize;
		this.path = path;
		stats = st;
	}

	public void reportIndeterminate()
	{
		s.reporter.updateProgress(path, label, -1);
	}

	private void reportCompletion()
	{
		// 100 is forced when no write total is known or fewer bytes were written than expected;
		// otherwise the last reported percentage is left as it is.
		if (stats.totalWriteSize == 0L || stats.writtenSize < stats.totalWriteSize)
		{
			s.reporter.updateProgress(path, label, 100);
		}

		FileRestoreStatus rs = new FileRestoreStatus(type != null ? type : "file", label, stats.transferredSize, stats.writtenSize,
				totalSize != 0L ? totalSize : System.currentTimeMillis(), stats.startTime,
				System.currentTimeMillis());
		s.reporter.fireEvent(new StatusEvent(rs, false, true));
	}

	/**
	 * Takes the byte count from a ByteCountInputStream directly. For a WrappedInputStream it uses
	 * the inner TransferInputStream's count, or the wrapper's bytes read unless the inner stream
	 * is a RawInputStream. Any other stream leaves the count unchanged.
	 */
	public void setStreamSource(InputStream in)
	{
		if (in instanceof ByteCountInputStream)
		{
			stats.transferredSize = ((ByteCountInputStream)in).getByteCount();
		}
		else if (in instanceof WrappedInputStream)
		{
			InputStream inner = ((WrappedInputStream)in).getInnerStream();

			if (inner instanceof TransferInputStream)
			{
				stats.transferredSize = ((TransferInputStream)inner).getBytesTransferred();
			}
			else if (!(inner instanceof RawInputStream))
			{
				stats.transferredSize = ((WrappedInputStream)in).getBytesRead();
			}
		}
	}

	protected void reportProgress()
	{
		long total = stats.totalReadSize + stats.totalWriteSize;
		// Read and write progress share one percentage: with read and write totals of 200 each,
		// 100 read and 50 written give 150 * 100 / 400 = 37; a zero total reports 1.
		long percent = total != 0L ? (stats.readSize + stats.writtenSize) * 100L / total : 1L;
		s.reporter.updateProgress(path, label, (int)percent);
	}

	public void addRead(long read, long backupRead)
	{
		// Reads are counted only when a read total is known.
		if (stats.totalReadSize > 0L)
		{
			if (read > 0L)
			{
				stats.readSize += read;
				reportProgress();
			}

			if (backupRead > 0L)
			{
				stats.transferredSize += backupRead;
			}
		}
	}

	public void addWritten(long written, long backupWritten)
	{
		if (written > 0L)
		{
			stats.writtenSize += written;
			s.statistics.addRestoredSize(OperationType.ADD, written);
			reportProgress();
		}

		if (backupWritten > 0L)
		{
			stats.transferredSize += backupWritten;
		}
	}

	/**
	 * When fta is true, success counts one restored file, and failure takes this file's written
	 * bytes, expected size and file count back out of the statistics; completion is reported
	 * either way.
	 */
	public void finish(boolean fta, Throwable error)
	{
		if (fta)
		{
			if (error == null)
			{
				s.statistics.addRestoredFiles(OperationType.ADD, 1L);
			}
			else
			{
				s.statistics.addRestoredSize(OperationType.REMOVE, stats.writtenSize);
				s.statistics.addTotalSize(OperationType.REMOVE, stats.totalWriteSize);
				s.statistics.addTotalFiles(OperationType.REMOVE, 1L);
			}
		}

		reportCompletion();
	}
}
