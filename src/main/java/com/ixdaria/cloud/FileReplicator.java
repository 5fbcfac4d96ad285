/*
 * Copies one source file to a destination as a runnable Task, retrying failed copies. run calls
 * replicate, which loops: it reads the source fields under the object lock, then opens the source.
 * With a source path set, the session opens it; otherwise the FileSystem opens it, optionally in
 * snapshot view. It opens the destination output and streams 64 KiB chunks, crediting the session
 * counters and logging progress. A CacheException leads to a timed retry when retryOnFailure is
 * set, and every failure takes back the bytes credited in that pass. cancel stops the loop and
 * aborts the destination; errors reaching run are logged and handed to the error handler.
 */
package com.ixdaria.cloud;

import com.ixdaria.afc.io.AbortableOutputStream;
import com.ixdaria.afc.io.BufferPool;
import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.RetryTimer;
import com.ixdaria.afc.util.SizeUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.afc.util.Task;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public class FileReplicator implements Task, Cancellable
{
	/**
	 * A destination name ending in one of these opens RpsManager output with its database-file
	 * flag set.
	 */
	private static final String[] dbExtensions = new String[] {".log", ".bdb", ".b2b", ".db"};

	/**
	 * Stays null unless setSourcePath is called; when set, replicate reads the file by path
	 * through the session instead of through the FileSystem.
	 */
	private String srcPath = null;
	private String srcParent;
	private String srcName;
	private String destParent;
	private String destName;
	private FileSystem fileSystem;
	private ReplicationSession session;
	private PathUtil destination;
	private ErrorHandler errorHandler;
	private boolean snapshotView;
	private boolean retryOnFailure;
	/**
	 * Checked before the loop, on each pass, after each chunk read and in retry handling, so a
	 * cancel ends the copy at the next check.
	 */
	private boolean cancelled = false;
	private boolean enabled = true;

	/**
	 * Sets only the destination parent and name, the two fields equals compares.
	 */
	FileReplicator(String destParent, String destName)
	{
		this.destParent = destParent;
		this.destName = destName;
	}

	public FileReplicator(String destParent, String destName, String srcParent, String srcName, FileSystem fileSystem,
		ReplicationSession session, PathUtil destination, ErrorHandler errorHandler, boolean snapshotView,
		boolean retryOnFailure)
	{
		this(destParent, destName);
		this.srcParent = srcParent;
		this.srcName = srcName;
		this.fileSystem = fileSystem;
		this.session = session;
		this.destination = destination;
		this.errorHandler = errorHandler;
		this.snapshotView = snapshotView;
		this.retryOnFailure = retryOnFailure;
	}

	/**
	 * Synchronized with the block in replicate that reads these three fields, so a pass never
	 * mixes a new path with an old parent or name; each retry pass picks up the latest path.
	 */
	public synchronized void setSourcePath(String srcPath)
	{
		this.srcPath = srcPath;
		this.srcParent = FileUtil.getParent(this.srcPath);
		this.srcName = FileUtil.getName(this.srcPath);
	}

	@Override
	public void run()
	{
		try
		{
			replicate();
		}
		catch(Throwable t)
		{
			if(debug)
				t.printStackTrace();

			String sMsg = "Failed to replicate file '" + destParent + "/" + destName + "'" + ", Error: " + t.getMessage();
			fileSystem.getLogger().error(sMsg);
			if(errorHandler != null)
				errorHandler.handle(t);
		}
	}

	private void replicate() throws IOException
	{
		if(cancelled)
			return;

		// bDoRetry stays true until a full copy finishes or the source gives no stream, so any
		// other exit from the loop without a CacheException or ShutdownException is a break, a
		// cancel or an inactive session.
		boolean bDoRetry = true;
		boolean bSnapshotView = snapshotView;
		RetryTimer acRetry = null;
		// The loop also ends when the file is missing or cannot be prepared (break), with no error
		// raised.
		while(bDoRetry && !cancelled && session.isActive())
		{
			String sRepPath;
			String sParent;
			String sName;
			String sRepFullPath = "";
			long lSizeWrited = 0;

			InputStream is = null;
			OutputStream os = null;
			synchronized(this)
			{
				sRepPath = srcPath;
				sParent = srcParent;
				sName = srcName;
			}
			try
			{
				is = null;
				long lFileSize = 0;
				long lTimestamp = 0;
				if(sRepPath != null)
				{
					if(debug)
						System.out.println(Thread.currentThread().getName() + " [FileReplicator.run]"
							+ "[Login = " + session.getLogin() + ", BSetID = " + session.getBSetId() + ", DestID = " + session.getDestId() + "] "
							+ DateUtil.getCurrentTime(Locale.US) + " Replicating " + sRepPath + " to " + destParent + File.separator + destName);

					File file = new File(sRepPath);
					// A missing source file ends replication quietly; the finally block below
					// still releases the session's hold on it.
					if(!FileUtil.exists(file))
						break;
					sRepFullPath = sRepPath;
					lFileSize = file.length();
					lTimestamp = file.lastModified();

					if(debug)
						System.out.println(Thread.currentThread().getName() + " [FileReplicator.run]"
							+ "[Login = " + session.getLogin() + ", BSetID = " + session.getBSetId() + ", DestID = " + session.getDestId() + "] "
							+ DateUtil.getCurrentTime(Locale.US) + " sRepPath = " + sRepFullPath + " lFileSize = " + lFileSize + " lTimestamp = " + lTimestamp);

					is = session.openStream(sParent, sName, -1, -1, sRepPath);
				}
				else
				{
					if(debug)
						System.out.println(Thread.currentThread().getName() + " [FileReplicator.run]"
							+ "[Login = " + session.getLogin() + ", BSetID = " + session.getBSetId() + ", DestID = " + session.getDestId() + "] "
							+ DateUtil.getCurrentTime(Locale.US) + " Replicating " + sParent + File.separator + sName + " to " + destParent + File.separator + destName);

					// bSnapshotView ends true only when a snapshot was requested and prepare
					// succeeded with it. If prepare fails with a snapshot requested, it is tried
					// once more without one. If prepare fails with no snapshot requested, or the
					// second try fails, the loop ends.
					bSnapshotView = fileSystem.prepare(sParent, sName, snapshotView);
					if(bSnapshotView == false)
					{
						if(!snapshotView || fileSystem.prepare(sParent, sName, bSnapshotView) == false)
							break;
					}
					else if(!snapshotView)
					{
						bSnapshotView = snapshotView;
					}
					// The resolved path, with "/" turned into the platform separator, is used only
					// in log and progress messages.
					sRepFullPath = session.getPathResolver().resolve(sParent, sName);
					sRepFullPath = sRepFullPath.replace("/", File.separator);
					FileMetadata metadata;
					// Without metadata, size and timestamp stay 0, so openOutput gets size 0 and
					// progress reports 100%.
					if((metadata = fileSystem.getMetadata(sParent, sName)) != null)
					{
						lFileSize = metadata.getSize();
						lTimestamp = metadata.getLastModified();

						if(debug)
							System.out.println(Thread.currentThread().getName() + " [FileReplicator.run]"
								+ "[Login = " + session.getLogin() + ", BSetID = " + session.getBSetId() + ", DestID = " + session.getDestId() + "] "
								+ DateUtil.getCurrentTime(Locale.US) + " lFileSize = " + lFileSize + " lTimestamp = " + lTimestamp);
					}
					is = fileSystem.openInput(sParent, sName, bSnapshotView);
				}

				try
				{
					boolean compress = false; // compression is always off here

					if(destination instanceof RpsManager)
					{
						final boolean dbFile = hasDbExtension(destName);
						FileMetadata metadata = fileSystem.getMetadata(sParent, sName);
						// Shutdown is checked before opening output, so no destination is created
						// once the RpsManager is shut down.
						if(((RpsManager)destination).isShutdown())
						{
							throw new ShutdownException("RpsManager has been shutdown.");
						}
						// The RpsManager output gets the source timestamp; without metadata, the
						// timestamp read above is passed.
						os = ((RpsManager)destination).openOutput(destParent, destName, 0, dbFile, metadata != null ? metadata.getLastModified() : lTimestamp);
					}
					else
					{
						os = destination.openOutput(destParent, destName, lFileSize);

						if(debug)
							System.out.println(Thread.currentThread().getName() + " [FileReplicator.run]"
								+ "[Login = " + session.getLogin() + ", BSetID = " + session.getBSetId() + ", DestID = " + session.getDestId() + "] "
								+ DateUtil.getCurrentTime(Locale.US) + " sParent = " + destParent + " sName = " + destName + " lFileSize = " + lFileSize + hashCode());

						if(compress)
							os = new GZIPOutputStream(os);
					}
				}
				catch(CacheException e)
				{
					throw e;
				}
				catch(Exception e)
				{
					throw new CacheException(e.getMessage(), e);
				}

				if(is != null)
				{
					try
					{
						int count = 0;
						// The pooled buffer is released in the finally below, even when a write
						// throws.
						byte[] data = BufferPool.INSTANCE.allocate(65536);
						try
						{
							int iByteRead;
							// read returns -1 at end of stream; a 0-byte read just loops again.
							while((iByteRead = is.read(data, 0, data.length)) >= 0)
							{
								if(cancelled)
									break;

								// Progress is logged on the first read and every 16384th read
								// after it; with full 64 KiB reads that is every 16384 × 65536 = 1
								// GiB.
								if((count & 0x3FFF) == 0)
									reportProgress(sRepFullPath, lFileSize, lSizeWrited, lTimestamp);

								count++;
								try
								{
									os.write(data, 0, iByteRead);
								}
								catch(IOException e)
								{
									// Write failures become CacheException so they are retried,
									// unlike read failures, which reach the IOException handler
									// and are not.
									throw new CacheException(e.getMessage(), e);
								}
								lSizeWrited += iByteRead;

								// The session is credited in whichever mode it tracks, with the
								// bytes just written; the failure handlers subtract the running
								// total lSizeWrited so a retried pass is not counted twice.
								if(session.isTrackedByCount())
									session.addCount(iByteRead);
								else if(session.isTrackedByBytes())
									session.addBytes(iByteRead);
							}
							// Reached both on end of stream and on a cancel break, so either one
							// ends the loop.
							bDoRetry = false;
						}
						finally
						{
							BufferPool.INSTANCE.release(data);
						}
					}
					finally
					{
						// Logs the final progress even when the copy failed partway.
						reportProgress(sRepFullPath, lFileSize, lSizeWrited, lTimestamp);
						if(os != null)
						{
							// abort the destination so a cancelled copy is not kept
							if(cancelled && os instanceof AbortableOutputStream)
							{
								AbortableOutputStream aos = (AbortableOutputStream)os;
								aos.setAborted(true);
								aos.getOutputStream().close();
							}
							try
							{
								os.close();
							}
							catch(IOException e)
							{
								throw new CacheException(e.getMessage(), e);
							}
						}
					}
				}
				else
				{
					if(debug)
						System.out.println(Thread.currentThread().getName() + " [FileReplicator.run] Inputstream null, sParent = " + destParent + ", sName = " + destName
							+ ", sSrcParent = " + sParent + ", sSrcName = " + sName + ", bSnapshotView = " + snapshotView + ", bTmpSnapshotView = " + bSnapshotView);
					// With no source stream there is nothing to copy, so the loop ends without
					// retrying.
					bDoRetry = false;
					if(os != null)
						os.close();
				}
			}
			catch(ShutdownException e)
			{
				fileSystem.getLogger().warn("Failed to replicate '" + sRepFullPath + "'. Error=" + e.getMessage());
				if(debug)
				{
					System.out.println(Thread.currentThread().getName() + " [FileReplicator.run]"
						+ "[Login = " + session.getLogin() + ", BSetID = " + session.getBSetId() + ", DestID = " + session.getDestId() + "] "
						+ DateUtil.getCurrentTime(Locale.US));
					e.printStackTrace();
				}
				if(session.isTrackedByCount())
					session.addCount(-lSizeWrited);
				else if(session.isTrackedByBytes())
					session.addBytes(-lSizeWrited);
				throw e;
			}
			catch(CacheException e)
			{
				// Created lazily on the first failure and kept across passes, so the retry count
				// builds up over the whole replication. The interval is given in milliseconds, for
				// example 5 minutes × 60 × 1000 = 300000.
				if(acRetry == null)
					acRetry = new RetryTimer(RetryTimer.DEFAULT_MODE, 2, PathUtil.MAX_RETRY_COUNT, PathUtil.RETRY_INTERVAL_MINUTES * 60 * 1000);
				int iRetryCount = acRetry.getRetryCount();
				long lSleep = acRetry.getSleepTime();

				if(!cancelled && session.isActive())
				{
					String sMessage = "Failed to replicate '" + sRepFullPath + "'. Error=" + e.getMessage();
					// The log shows the attempt about to be made, for example retry count 0 prints
					// "(1/MAX_RETRY_COUNT)".
					if(retryOnFailure && !acRetry.isMaxReached())
					{
						fileSystem.getLogger().info(sMessage + ". Will retry " + (lSleep / 1000) + " second later" + " (" + (iRetryCount + 1) + "/" + PathUtil.MAX_RETRY_COUNT + ").");
					}
					else
					{
						if(acRetry.isMaxReached())
							sMessage += ". Max Sleep reached." + " (" + (iRetryCount + 1) + "/" + PathUtil.MAX_RETRY_COUNT + ").";
						fileSystem.getLogger().warn(sMessage);
					}
				}

				if(debug)
				{
					System.out.println(Thread.currentThread().getName() + " [FileReplicator.run]"
						+ "[Login = " + session.getLogin() + ", BSetID = " + session.getBSetId() + ", DestID = " + session.getDestId() + "] "
						+ DateUtil.getCurrentTime(Locale.US));
					e.printStackTrace();
				}
				if(session.isTrackedByCount())
					session.addCount(-lSizeWrited);
				else if(session.isTrackedByBytes())
					session.addBytes(-lSizeWrited);

				// A retry needs retryOnFailure, an active session and retries left; otherwise the
				// CacheException goes up to run. An interrupted sleep just lets the loop re-check
				// its conditions.
				if(retryOnFailure && session.isActive() && !acRetry.isMaxReached())
				{
					bDoRetry = true;
					try
					{
						acRetry.sleep(this);
					}
					catch(InterruptedException ignored)
					{
					}
				}
				else
				{
					throw e;
				}
			}
			catch(IOException e)
			{
				if(session.isTrackedByCount())
					session.addCount(-lSizeWrited);
				else if(session.isTrackedByBytes())
					session.addBytes(-lSizeWrited);
				throw e;
			}
			finally
			{
				// The nested finally releases the source through the session on every pass,
				// including breaks, even if closing the input throws.
				try
				{
					if(is != null)
					{
						is.close();
					}
				}
				finally
				{
					session.release(sParent, sName, sRepPath);
				}
			}
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof FileReplicator && StringUtil.isEqual(destParent, ((FileReplicator)obj).destParent)
			&& StringUtil.isEqual(destName, ((FileReplicator)obj).destName));
	}

	@Override
	public void cancel()
	{
		if(cancelled)
			return;
		cancelled = true;
	}

	/**
	 * Suffix match is case-sensitive: "journal.log" matches, "JOURNAL.LOG" does not.
	 */
	private static boolean hasDbExtension(String sName)
	{
		for(String item : dbExtensions)
		{
			if(sName.endsWith(item))
				return true;
		}
		return false;
	}

	private void reportProgress(String sPath, long lFileSize, long lSizeWrite, long lTimestamp)
	{
		String sRepMsg = "Replicating '" + sPath + "'...";
		// Percentage uses integer division, for example 50 of 200 bytes gives 25; a size of 0
		// reports 100.
		long lRatio = lFileSize != 0 ? (lSizeWrite * 100) / lFileSize : 100;
		sRepMsg += " (" + SizeUtil.toReadableSize(lSizeWrite) + "/" + SizeUtil.toReadableSize(lFileSize) + ", " + DateUtil.format(new Date(lTimestamp), "yyyy-MM-dd HH:mm") + ", " + lRatio + "% complete)";
		fileSystem.getLogger().info(sRepMsg);
		if(verbose)
			System.out.println(sRepMsg);
	}
}
