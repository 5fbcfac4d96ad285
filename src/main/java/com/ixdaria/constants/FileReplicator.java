/*
 * Copies one source file into a destination stream for a replication session and runs as a task.
 * run calls replicate, which loops while a retry is wanted, the task is not cancelled and the
 * session is running. Each pass copies path, srcDir and srcName under the object's lock, which
 * setPath also takes. It then opens the input either from an explicit path through the session or
 * from the ReplicationSource, opens the output for an RPS or other destination, and copies 64 KiB
 * buffers while adding to the session byte counter. Retryable failures undo the counted bytes and
 * sleep through a RetrySleeper before the next pass; other failures undo the counts and propagate
 * to run, which logs them and reports them to the error callback.
 */
package com.ixdaria.constants;

import com.ixdaria.afc.io.AbortableOutputStream;
import com.ixdaria.afc.io.buffer.BufferPool;
import com.ixdaria.afc.util.ByteSizeUtil;
import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.RetrySleeper;
import com.ixdaria.afc.util.RunnableTask;
import com.ixdaria.afc.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

class FileReplicator implements RunnableTask, Cancellable
{
	// Suffixes of files that may be written again; such files are flagged when stored to RPS
	private static final String[] tempSuffixes = new String[]{".log", ".bdb", ".b2b", ".db"};

	// Destination folder of replicated file
	private String parentDir;
	// Replicated file name
	private String fileName;

	// Folder of replication source file
	private String srcDir;
	// Name of replication source file
	private String srcName;
	// Full path of the source file; when set, the file is read from this path directly
	private String path = null;

	/**
	 * Supplies validation, file info, input streams and the logger used for every message.
	 */
	private ReplicationSource source;
	/**
	 * Decides whether passes continue, opens inputs for explicit paths, resolves display paths and
	 * holds the byte counters.
	 */
	private ReplicationSession session;
	// Can be an {@link RpsDestination}
	private ReplicationSettings destination;
	/**
	 * Optional; receives the throwable once replicate fails for good.
	 */
	private ErrorCallback errorCallback;
	// Whether the source file is read from the snapshot view
	private boolean snapshotView;
	/**
	 * When false, the first RetryableException ends replication instead of sleeping and retrying.
	 */
	private boolean retryOnFail;

	/**
	 * Set by cancel and checked before and between passes and after each read.
	 */
	private boolean cancelled = false;
	private boolean enabled = true;

	/**
	 * Sets only the destination; replicate uses source and session, so run needs the full
	 * constructor.
	 */
	FileReplicator(String dir, String name)
	{
		parentDir = dir;
		fileName = name;
	}

	FileReplicator(String dir, String name, String srcDir, String srcName,
				   ReplicationSource desc, ReplicationSession session, ReplicationSettings dest,
				   ErrorCallback errorHandler, boolean snapshotView, boolean retryOnFail)
	{
		this(dir, name);
		this.srcDir = srcDir;
		this.srcName = srcName;
		this.source = desc;
		this.session = session;
		this.destination = dest;
		this.errorCallback = errorHandler;
		this.snapshotView = snapshotView;
		this.retryOnFail = retryOnFail;
	}

	/**
	 * Synchronized so that a pass, which copies these three fields under the same lock, never
	 * pairs a path with another file's parent or name. A non-null path makes later passes read
	 * through the session instead of validating through the source.
	 */
	synchronized void setPath(String path)
	{
		this.path = path;
		this.srcDir = FileUtil.getParent(this.path);
		this.srcName = FileUtil.getName(this.path);
	}

	/**
	 * Catches every Throwable from replicate, including an exhausted retry, and rethrows nothing.
	 */
	@Override
	public void run()
	{
		try {
			replicate();
		} catch (Throwable t) {
			if(DebugConfig.DEBUG) {
				t.printStackTrace();
			}

			String sErrMsg = "Failed to replicate file '" + parentDir + "/" + fileName + "', Error: " + t.getMessage();

			source.getLogger().logFatal(sErrMsg);

			if (errorCallback != null)
			{
				errorCallback.onError(t);
			}
		}
	}

	/**
	 * Method for replicating file content
	 */
	private void replicate() throws IOException
	{	
		// A replicator cancelled before it starts never enters the loop, so onFileDone is not
		// called.
		if (cancelled)
		{
			return;
		}
		
		// retry starts true so at least one pass runs. It becomes false after a finished copy or a
		// null input, and a RetryableException sets it back to true.
		boolean retry = true;
		boolean useTmpSnapshotView = snapshotView;
		// Created on the first retryable failure and kept across passes, so its sleep count grows
		// until isMaxReached.
		RetrySleeper sleeper = null;
		
		while (retry && !cancelled && session.isRunning())
		{
			String path;
			String srcDir;
			String srcName;
			long lRead;
			InputStream in;
			String sDestFilePath;

			// A concurrent setPath takes effect only at the next pass; lRead restarts at zero for
			// each pass.
			synchronized (this)
			{
				path = this.path;
				srcDir = this.srcDir;
				srcName = this.srcName;
				lRead = 0;
				in = null;
				sDestFilePath = "";
			}

			try
			{
				try
				{
					OutputStream out = null;

					long lFileSize = 0, lTimestamp = 0;
					boolean zip = false;

					// An explicit path skips source validation. A missing file ends replication
					// quietly, though the finally blocks still call onFileDone.
					if (path != null)
					{
						if(DEBUG) {
							String sMsgTitle = Thread.currentThread().getName() + " [FileReplicator.run]";
							String sMsgHeader = sMsgTitle + "[Login = " + session.getLoginName() + ", BSetID = " + session.getBackupSetId() + ", DestID = " + session.getDestinationId() + "] ";
							System.out.println(sMsgHeader + DateUtil.getTimestamp(Locale.US) + " Replicating " + path + " to " + parentDir + File.separator + fileName);
						}

						File fullFile = new File(path);
						if (!FileUtil.exists(fullFile))
						{
							return;
						}

						sDestFilePath = path;
						lFileSize = fullFile.length();
						lTimestamp = fullFile.lastModified();

						if(DEBUG) {
							String sMsgTitle = Thread.currentThread().getName() + " [FileReplicator.run]";
							String sMsgHeader = sMsgTitle + "[Login = " + session.getLoginName() + ", BSetID = " + session.getBackupSetId() + ", DestID = " + session.getDestinationId() + "] ";
							System.out.println(sMsgHeader + DateUtil.getTimestamp(Locale.US) +
									" sRepPath = " + sDestFilePath + " lFileSize = " + lFileSize + " lTimestamp = " + lTimestamp);
						}

						in = session.openInputStream(srcDir, srcName, -1L, -1L, path);
					}
					else
					{
						if(DEBUG) {
							String sMsgTitle = Thread.currentThread().getName() + " [FileReplicator.run]";
							String sMsgHeader = sMsgTitle + "[Login = " + session.getLoginName() + ", BSetID = " + session.getBackupSetId() + ", DestID = " + session.getDestinationId() + "] ";
							System.out.println(sMsgHeader + DateUtil.getTimestamp(Locale.US) + " Replicating " + srcDir + File.separator + srcName + " to " + parentDir + File.separator + fileName);
						}

						// Validates first with the configured view. Example: snapshotView true and
						// the check fails, so useTmpSnapshotView becomes false; if the check then
						// passes without the view, the file is read without it. With snapshotView
						// false, a failed check returns at once.
						boolean valid = source.validate(srcDir, srcName, snapshotView);
						useTmpSnapshotView = valid && snapshotView;

						// If validation with the snapshot view fails, retry without it
						if (!valid && (!snapshotView || !source.validate(srcDir, srcName, useTmpSnapshotView)))
						{
							return;
						}

						// Used only in progress and error messages, with forward slashes turned
						// into the platform separator.
						sDestFilePath = session.getPathResolver().resolve(srcDir, srcName).replace("/", File.separator);

						// Without file info, size and timestamp stay zero, so progress reports 100
						// percent.
						FileInfo fi = source.getFileInfo(srcDir, srcName);
						if (fi != null)
						{
							lFileSize = fi.getSize();
							lTimestamp = fi.getLastModified();

							if(DEBUG) {
								String sMsgTitle = Thread.currentThread().getName() + " [FileReplicator.run]";
								String sMsgHeader = sMsgTitle + "[Login = " + session.getLoginName() + ", BSetID = " + session.getBackupSetId() + ", DestID = " + session.getDestinationId() + "] ";
								System.out.println(sMsgHeader + DateUtil.getTimestamp(Locale.US) +
										" lFileSize = " + lFileSize + " lTimestamp = " + lTimestamp);
							}
						}

						in = source.openInputStream(srcDir, srcName, useTmpSnapshotView);
					}

					// Any failure while opening the output, unless it is already retryable, is
					// rewrapped as a RetryableException so the outer handler can retry it.
					try
					{
						// Open the destination output stream, based on the destination type
						if (destination instanceof RpsDestination)
						{
							// Names ending in a tempSuffixes entry are opened as temporary on the
							// RPS side, e.g. "a.log" but not "a.logx".
							boolean isTemp = isTempFile(fileName);

							// Passes the source's modification time, falling back to lTimestamp
							// when the source has no info, as can happen with an explicit path.
							FileInfo fi = source.getFileInfo(srcDir, srcName);

							if (((RpsDestination)destination).isShutdown())
							{
								RpsHost host = ((RpsDestination)destination).getRpsHost();

								throw new ShutdownException("RpsManager has been shutdown. Hostname: " + host.getHostname() + ", Port: " + host.getPort());
							}

							// Pass last modification time of source file
							out = ((RpsDestination) destination).openOutputStream(parentDir, fileName, 0L, isTemp, fi != null ? fi.getLastModified() : lTimestamp);
						}
						else
						{
							// Other destinations receive the expected size up front.
							out = destination.openOutputStream(parentDir, fileName, lFileSize);
							
							if(DEBUG) {
								String sMsgTitle = Thread.currentThread().getName() + " [FileReplicator.run]";
								String sMsgHeader = sMsgTitle + "[Login = " + session.getLoginName() + ", BSetID = " + session.getBackupSetId() + ", DestID = " + session.getDestinationId() + "] ";
								System.out.println(sMsgHeader + DateUtil.getTimestamp(Locale.US) + " sParent = " + parentDir + " sName = " + fileName + " lFileSize = " + lFileSize + hashCode());
							}
							
							if (zip)
							{
								out = new GZIPOutputStream(out);
							}
						}
					}
					catch (RetryableException re)
					{
						throw re;
					}
					catch (Exception ex)
					{
						throw new RetryableException(ex.getMessage(), ex);
					}

					// A null input counts as a finished pass: retry is cleared and the output is
					// closed with no data.
					if (in != null)
					{
						// Counts reads, not bytes, and only spaces out progress reports.
						int nBytes = 0;
						String sFullPath = sDestFilePath;
						// Start to read file content and send to destination
						byte[] data = BufferPool.acquire(65536);

						try
						{
							int count = 0;

							while ((count = in.read(data, 0, data.length)) >= 0 && !cancelled)
							{
								// The check runs before the increment, so the first read also
								// reports. With full 64 KiB reads, 16384 reads make one report per
								// 1 GiB.
								if ((nBytes & 0x3FFF) == 0)
								{ // Report progress every 16384 reads
									reportProgress(sFullPath, lFileSize, lRead, lTimestamp);
								}

								nBytes++;

								// Write failures are retryable; a failing read is not wrapped
								// here.
								try
								{
									out.write(data, 0, count);
								}
								catch (IOException ex)
								{
									throw new RetryableException(ex.getMessage(), ex);
								}

								lRead += count;

								// Bytes go to the main counter if it is enabled, else to the
								// alternate one; the catch blocks subtract lRead from the same
								// counter.
								if(session.isByteCounterEnabled())
								{
									session.addToByteCounter(count);
								}
								else if (session.isAltByteCounterEnabled())
								{
									session.addToAltByteCounter(count);
								}
							}

							// Also reached after cancellation, so a cancelled copy is not retried.
							retry = false;
						}
						finally
						{
							// Runs on success and on failure: it returns the buffer, reports final
							// progress and closes the output.
							BufferPool.release(data);
							reportProgress(sFullPath, lFileSize, lRead, lTimestamp);

							if (out != null)
							{
								// Only an abortable stream can be flagged; other streams are just
								// closed even when cancelled.
								if (cancelled && out instanceof AbortableOutputStream)
								{
									((AbortableOutputStream)out).setAborted(true);
									((AbortableOutputStream)out).getTargetStream().close();
								}

								// Because this runs in a finally block, a close failure replaces
								// any exception already propagating.
								try
								{
									out.close();
								}
								catch (IOException ex)
								{
									throw new RetryableException(ex.getMessage(), ex);
								}
							}
						}
					}
					else
					{
						if(DEBUG) {
							String sMsgTitle = Thread.currentThread().getName() + " [FileReplicator.run]";
							System.out.println(sMsgTitle + " Inputstream null, sParent = " + parentDir + ", sName = " + fileName +
									", sSrcParent = " + srcDir + ", sSrcName = " + srcName +
									", bSnapshotView = " + snapshotView + ", bTmpSnapshotView = " + useTmpSnapshotView);
						}

						retry = false;

						if (out != null)
						{
							out.close();
						}
					}
				}
				catch (ShutdownException e)
				{
					// Shutdown is not retried: the error is logged, the pass's bytes are removed
					// from the counter and the exception goes to run.
					String sErrMsg = "Failed to replicate '" + sDestFilePath + "'. Error=" + e.getMessage();
					source.getLogger().logError(sErrMsg);

					if(DEBUG) {
						String sMsgTitle = Thread.currentThread().getName() + " [FileReplicator.run]";
						String sMsgHeader = sMsgTitle + "[Login = " + session.getLoginName() + ", BSetID = " + session.getBackupSetId() + ", DestID = " + session.getDestinationId() + "] ";
						
						System.out.println(sMsgHeader + DateUtil.getTimestamp(Locale.US));
						e.printStackTrace();
					}

					if(session.isByteCounterEnabled())
					{
						session.addToByteCounter(-lRead);
					}
					else if (session.isAltByteCounterEnabled())
					{
						session.addToAltByteCounter(-lRead);
					}

					throw e;
				}
				catch (RetryableException re)
				{
					if (sleeper == null)
					{
						// The retry window is converted from minutes to milliseconds, e.g. 30
						// minutes gives 1,800,000 ms.
						sleeper = new RetrySleeper(RetrySleeper.DEFAULT_MODE,
								2,
								ReplicationSettings.maxRetryCount, 	// max. re-try count
								ReplicationSettings.maxRetryMinutes * 60 * 1000); // max. duration in ms
					}

					// Read before sleeping, so the logged attempt is iSleepCount+1; the first
					// failure with maxRetryCount 5 logs "(1/5)".
					int iSleepCount = sleeper.getSleepCount();
					long lSleepTime = sleeper.getSleepTime();

					// Only when the session is still in-progress shall we log re-try message
					if (!cancelled && session.isRunning())
					{
						// Logged only while the session runs and the task is not cancelled: as an
						// error when no retry follows, otherwise as info with the wait in seconds.
						String sErrMsg = "Failed to replicate '" + sDestFilePath + "'. Error=" + re.getMessage();

						if (!retryOnFail || sleeper.isMaxReached())
						{
							if (sleeper.isMaxReached())
							{
								sErrMsg += ". Max Sleep reached. (" + (iSleepCount + 1) + "/" + ReplicationSettings.maxRetryCount + ").";
							}

							source.getLogger().logError(sErrMsg);
						}
						else
						{
							source.getLogger().logInfo(sErrMsg + ". Will retry " + (lSleepTime / 1000) + " second later (" + (iSleepCount + 1) + "/" + ReplicationSettings.maxRetryCount + ").");
						}
					}
					
					if(DEBUG) {
						String sMsgTitle = Thread.currentThread().getName() + " [FileReplicator.run]";
						String sMsgHeader = sMsgTitle + "[Login = " + session.getLoginName() + ", BSetID = " + session.getBackupSetId() + ", DestID = " + session.getDestinationId() + "] ";
						
						System.out.println(sMsgHeader + DateUtil.getTimestamp(Locale.US));
						re.printStackTrace();
					}

					if(session.isByteCounterEnabled())
					{
						session.addToByteCounter(-lRead);
					}
					else if (session.isAltByteCounterEnabled())
					{
						session.addToAltByteCounter(-lRead);
					}

					// Gives up when retries are off, the session has stopped or the limit is
					// reached. Otherwise it sleeps, and the while condition decides whether
					// another pass runs.
					if(!retryOnFail || !session.isRunning() || sleeper.isMaxReached())
					{
						throw re;
					}

					retry = true;
					try
					{
						sleeper.sleep(this);
					}
					catch (InterruptedException ignore)
					{
						// Interrupted sleep: retry immediately
					}
				}
				catch (IOException e)
				{
					// IOExceptions that were not wrapped as retryable end replication after their
					// counted bytes are undone.
					if(session.isByteCounterEnabled())
					{
						session.addToByteCounter(-lRead);
					}
					else if (session.isAltByteCounterEnabled())
					{
						session.addToAltByteCounter(-lRead);
					}

					throw e;
				}
				finally
				{
					// Closes the input on every outcome; a close failure replaces any pending
					// exception.
					if (in != null) in.close();
				}
			}
			finally
			{
				// Runs after every pass, including early returns and retried failures, so one file
				// can report done more than once.
				session.onFileDone(srcDir, srcName, path);
			}
		}
	}

	@Override
	public boolean equals(Object o)
	{
		// Compares only the destination folder and name, so replicators with different sources but
		// the same target are equal.
		return o instanceof FileReplicator &&
			   StringUtil.isEqual(this.parentDir, ((FileReplicator) o).parentDir) &&
			   StringUtil.isEqual(this.fileName, ((FileReplicator) o).fileName);
	}

	@Override
	public void cancel()
	{
		// Only sets the flag; a running pass sees it after its next read, and the loop stops
		// further passes.
		if (cancelled) return;
		cancelled = true;
	}

	/**
	 * To check if the file has a temporary suffix, that indicate the file is subject to write again
	 * and thus should be flagged when storing to RPS
	 * @param sFileName - file name to check if it is temporary
	 * @return true if it is found to be temporary
	 */
	private static boolean isTempFile(String sFileName)
	{
		for (String suffix : tempSuffixes)
		{
			if (sFileName.endsWith(suffix))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Convenient method for reporting replication progress
	 * @param sFilePath - Name/Path of file being replicated
	 * @param lFileSize - total size in bytes to replicate.
	 * @param lRead - size in bytes replicated so far.
	 * @param lTimestamp - last modified time of source file being replicated.
	 */
	private void reportProgress(String sFilePath, long lFileSize, long lRead, long lTimestamp)
	{
		String sMsg = "Replicating '" + sFilePath + "'...";
		// A zero size gives 100 and avoids dividing by zero; 32768 read of 65536 gives 50.
		long lPercent = lFileSize == 0 ? 100 : lRead * 100 / lFileSize;

		sMsg = sMsg +
			   " (" + ByteSizeUtil.format(lRead) + "/" + ByteSizeUtil.format(lFileSize) +
			   ", " + DateUtil.format(new Date(lTimestamp), "yyyy-MM-dd HH:mm") +
			   ", " + lPercent + "% complete)";

		source.getLogger().logInfo(sMsg);

		// With VERBOSE, the message is also printed to standard output.
		if (VERBOSE)
		{
			System.out.println(sMsg);
		}
	}
}
