/*
 * Copies one source file into an archive folder. The source is read from a path set through
 * setPath() or setLocalPath(), or else from a parent and name resolved by the ReplayTarget. The
 * copy is gzip-compressed when the archive is a CompressingReplicaTarget and the name is
 * compressible. replicate() streams 8192-byte blocks, keeps the job's full or incremental offset
 * at the committed offset plus bytes written, and restores the committed value on failure. On
 * target suspension it waits on this object's monitor until setPath() or cancel() calls
 * notifyAll(), then copies the file again from its start.
 */
package com.ixdaria.exchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public class FileReplicator
{
	/**
	 * Read at the start of replicate(), between blocks and by the retry loop; cancel() sets it and
	 * nothing shown clears it.
	 */
	boolean cancelled = false;
	private String replicaParent;
	private String name;
	private String srcParent;
	private String srcName;
	private ReplayTarget target;
	private ReplayJob job;
	private ArchiveFolder archive;
	private boolean snapshotView;
	/**
	 * When non-null, replicate() reads this path directly; when null it goes through the target
	 * with srcParent, srcName and snapshotView.
	 */
	private String srcPath;
	private boolean retry;
	
	private ReplicaSession session;
	
	public FileReplicator(String sParent, String sName, String sSrcParent, String sSrcName, ReplayTarget target, ReplayJob job, ArchiveFolder archive,
							boolean bSnapshotView, boolean bRetry)
	{
		this.replicaParent = sParent;
		this.name = sName;
		this.srcParent = sSrcParent;
		this.srcName = sSrcName;
		this.target = target;
		this.job = job;
		this.archive = archive;
		this.snapshotView = bSnapshotView;
		this.retry = bRetry;
		
		session = archive.getSession();

	}
	

	/**
	 * Splits the normalized path at its last "/", so "docs/a.txt" gives parent "docs" and name
	 * "a.txt"; with no slash, or one at index 0, FileUtil does the split. Because srcPath becomes
	 * non-null, the next pass of replicate() reads this path directly. Being synchronized, this
	 * can only run while replicate() is inside wait() or not running.
	 */
	public synchronized void setPath(String sPath)
	{
		srcPath = sPath;
		String sNormalizedPath = target.getValidPath(sPath);
		
		int index = sNormalizedPath.lastIndexOf("/");
		if (index > 0)
		{
			//getValidPath() should use "/" separator
			srcParent = sNormalizedPath.substring(0, index);
			srcName = sNormalizedPath.substring(index + 1);
		}
		else
		{
			srcParent = com.ixdaria.afc.util.FileUtil.getParentPath(sNormalizedPath);
			srcName = com.ixdaria.afc.util.FileUtil.getFileName(sNormalizedPath);
		}
		notifyAll();
	}
	
	/**
	 * Unlike setPath(), this neither normalizes through the target nor wakes a waiting
	 * replicate().
	 */
	public synchronized void setLocalPath(String sName)
	{		
		srcPath = sName;
		srcParent = com.ixdaria.afc.util.FileUtil.getParentPath(srcPath);
		srcName = com.ixdaria.afc.util.FileUtil.getFileName(srcPath);

	}
	
	
	/**
	 * Holds the monitor for the whole copy and releases it only inside wait(). A CloudIOException
	 * or plain IOException is rethrown at once. Any other CloudException is retried only when
	 * retry is set and replication is still enabled.
	 */
	public synchronized void replicate() throws IOException
	{
		if(cancelled)
		{
			return;
		}

		// Starts true so the loop runs at least once; cleared only after a full read with no
		// suspension or cancel, or when no input stream comes back.
		boolean isInterrupted = true;
		
		// Get the committed offset (restored if the transfer fails)
		long lCommittedOffset = 0;
		if(job.isFullMode())
		{
			lCommittedOffset = job.getFullModeOffset();
		}
		else if(job.isIncrementalMode())
		{
			lCommittedOffset = job.getIncrementalModeOffset();
		}

		// Loop for retry
		while (isInterrupted && !cancelled && job.isEnableReplication())
		{
			boolean isPaused = false;
	
			// Cleared again in the outer finally, so the early return for a missing source also
			// resets it.
			target.setCurrentFile(srcParent, name);
	
			try
			{
				String sRepPath = "";
	
				InputStream is = null;
				long lFileSize = 0;
				long lTimestamp = 0;
	
				try
				{
					if(srcPath != null)
					{
						if (CloudConstants.DEBUG)
						{
							String sThreadName = Thread.currentThread().getName() + " [FileReplicator.run]";
							String sWho = sThreadName + "[Login = " + job.getLogin() + ", BSetID = " + job.getBackupSetID() + ", DestID = " + job.getDestinationID() + "] ";
							System.out.println(sWho + com.ixdaria.afc.util.DateUtil.getTimestamp(Locale.US) + " Replicating " + srcPath + " to " + replicaParent + File.separator + name);
						}
	
						if (com.ixdaria.afc.util.FileUtil.exists(new File(srcPath)) == false)
						{
							return;
						}
						sRepPath = srcPath;
						
						lFileSize = new File(srcPath).length();
						lTimestamp = com.ixdaria.afc.util.FileUtil.getLastModified(new File(srcPath));
						
						if (CloudConstants.DEBUG)
						{
							String sThreadName = Thread.currentThread().getName() + " [FileReplicator.run]";
							String sWho = sThreadName + "[Login = " + job.getLogin() + ", BSetID = " + job.getBackupSetID() + ", DestID = " + job.getDestinationID() + "] ";
							System.out.println(sWho + com.ixdaria.afc.util.DateUtil.getTimestamp(Locale.US) + " sRepPath = " + sRepPath + " lFileSize = " + lFileSize + " lTimestamp = " + lTimestamp);
						}
	
						is = target.openInputStream(srcPath);
					}
					else
					{
						if (CloudConstants.DEBUG)
						{
							String sThreadName = Thread.currentThread().getName() + " [FileReplicator.run]";
							String sWho = sThreadName + "[Login = " + job.getLogin() + ", BSetID = " + job.getBackupSetID() + ", DestID = " + job.getDestinationID() + "] ";
							System.out.println(sWho + com.ixdaria.afc.util.DateUtil.getTimestamp(Locale.US) + " Replicating " + srcParent + File.separator + srcName + " to " + replicaParent + File.separator + name);
						}
	
						if (target.exists(srcParent, srcName, snapshotView) == false)
						{
							return;
						}
						sRepPath = job.getBackupSet().getFullPath(srcParent, srcName).replace("/", File.separator);


						FileAttribute att = target.getFileAttribute(srcParent, srcName);
						if(att != null)
						{
							lFileSize = att.getSize();
							lTimestamp = att.getModifiedTime();
						
							if (CloudConstants.DEBUG)
							{
								String sThreadName = Thread.currentThread().getName() + " [FileReplicator.run]";
								String sWho = sThreadName + "[Login = " + job.getLogin() + ", BSetID = " + job.getBackupSetID() + ", DestID = " + job.getDestinationID() + "] ";
								System.out.println(sWho + com.ixdaria.afc.util.DateUtil.getTimestamp(Locale.US) + " lFileSize = " + lFileSize + " lTimestamp = " + lTimestamp);
							}
						}
						
						is = target.getInputStream(srcParent, srcName, snapshotView);
					}
	
					OutputStream os = null;
					try
					{
						boolean compress = false;
						// The compressing archive is opened with size 0 and wrapped in
						// GZIPOutputStream only when isCompressible() agrees. Other archives get
						// the source size, which stays 0 if no FileAttribute came back.
						if (archive instanceof CompressingReplicaTarget)
						{
							compress = ReplayTarget.isCompressible(name);
							os = ((CompressingReplicaTarget)archive).openOutputStream(replicaParent, name, 0, compress);
						}
						else
						{
							os = archive.getOutputStream(replicaParent, name, lFileSize);
							if (CloudConstants.DEBUG)
							{
								String sThreadName = Thread.currentThread().getName() + " [FileReplicator.run]";
								String sWho = sThreadName + "[Login = " + job.getLogin() + ", BSetID = " + job.getBackupSetID() + ", DestID = " + job.getDestinationID() + "] ";
								System.out.println(sWho + com.ixdaria.afc.util.DateUtil.getTimestamp(Locale.US) + " sParent = " + replicaParent + " sName = " + name + " lFileSize = " + lFileSize + hashCode());
							}		
						}

						
						if (compress)
						{
							os = new GZIPOutputStream(os);
						}
					}
					catch (Exception ex)
					{
						// Every opening failure, a CloudIOException included, becomes a plain
						// CloudException carrying only the message, so it takes the retry path.
						throw new CloudException(ex.getMessage());
					}

					// A null input stream counts as done: the output already opened is closed with
					// nothing written, and no retry follows.
					if (is != null)
					{
						try
						{
							byte[] buf = new byte[8192];
							int iCount = 0;
							long lProgress = 0;
		
							// Also stops at end of stream, where read() returns -1, or on cancel;
							// after a cancel the while condition ends replicate().
							for (int iLen = 0; (iLen = is.read(buf, 0, buf.length)) >= 0 && !cancelled;)
							{
								// Suspension abandons this pass. After the wait the file is copied
								// again from its first byte, with offsets rebuilt from the
								// committed value.
								if (target.isSuspended())
								{
									isPaused = true;
									isInterrupted = true;
									break;
								}
								// Report progress once every 0x4000 blocks
								if ((iCount & 0x3fff) == 0)
								{
									// With 8192-byte blocks this fires at blocks 0, 16384, 32768
									// and so on, i.e. every 128 MiB written; the block-0 message
									// has no figures.
									String sMsg = "Replicating '" + sRepPath + "'...";
									if (iCount > 0)
									{
										// Divides by lFileSize unless it stayed 0 because no
										// FileAttribute was returned; progress 1,000 of 4,000
										// bytes gives "25".
										String sProgress = (lFileSize > 0 ? (lProgress * 100) / lFileSize : 0) + "";
										sMsg = sMsg + " (" + com.ixdaria.afc.util.SizeUtil.formatSize(lProgress) + "/" + com.ixdaria.afc.util.SizeUtil.formatSize(lFileSize) + ", "
											+ com.ixdaria.afc.util.DateUtil.format(new Date(lTimestamp), "yyyy-MM-dd HH:mm") + ", " + sProgress + "% complete";
									}
									target.getLogger().logProgress(sMsg);
								}
								iCount++;
	
								try
								{
									// Write failures become CloudExceptions and can be retried;
									// read failures leave as IOException and are not.
									os.write(buf, 0, iLen);
								}
								catch (IOException e)
								{
									throw new CloudException(e);
								}
	
								lProgress += iLen;
								// Offsets advance per block; for example, committed 1,000,000 plus
								// two blocks (16,384 bytes) records 1,016,384.
								if(job.isFullMode())
								{
									job.setFullModeOffset(lCommittedOffset + lProgress);
								}
								else if(job.isIncrementalMode())
								{
									job.setIncrementalModeOffset(lCommittedOffset + lProgress);
								}
							}
							if (!target.isSuspended() && !cancelled)
							{
								isInterrupted = false;
							}
						}
						finally
						{
							if (os != null)
							{
								os.close();
							}
						}
					}
					else
					{
						if (CloudConstants.DEBUG)
						{
							System.out.println("[] Inputstream null, sParent = " + replicaParent + ", sName = " + name + ", sSrcParent = " + srcParent + ", sSrcName = " + srcName + ", bSnapshotView = " + snapshotView);
						}
						isInterrupted = false;
						if (os != null)
						{
							os.close();
						}
					}
				}
				catch (CloudIOException e)
				{
					// Logged even after cancel; the offset is rolled back and the exception ends
					// replicate() with no retry.
					target.getLogger().logError("Failed to replicate '" + sRepPath + "'. Error=" + e.getMessage());
					if (CloudConstants.DEBUG)
					{
						String sThreadName = Thread.currentThread().getName() + " [FileReplicator.run]";
						String sWho = sThreadName + "[Login = " + job.getLogin() + ", BSetID = " + job.getBackupSetID() + ", DestID = " + job.getDestinationID() + "] ";
						System.out.println(sWho + com.ixdaria.afc.util.DateUtil.getTimestamp(Locale.US));
						e.printStackTrace();
					}

					if(job.isFullMode())
					{
						job.setFullModeOffset(lCommittedOffset);
					}
					else if(job.isIncrementalMode())
					{
						job.setIncrementalModeOffset(lCommittedOffset);
					}
					
					throw e;
				}
				catch (CloudException e)
				{
					if(cancelled || !job.isEnableReplication())
					{
						// skip reporting, do nothing
					}
					else
					{
						target.getLogger().logError("Failed to replicate '" + sRepPath + "'. Error=" + e.getMessage());
					}
					if (CloudConstants.DEBUG)
					{
						String sThreadName = Thread.currentThread().getName() + " [FileReplicator.run]";
						String sWho = sThreadName + "[Login = " + job.getLogin() + ", BSetID = " + job.getBackupSetID() + ", DestID = " + job.getDestinationID() + "] ";
						System.out.println(sWho + com.ixdaria.afc.util.DateUtil.getTimestamp(Locale.US));
						e.printStackTrace();
					}

					if(job.isFullMode())
					{
						job.setFullModeOffset(lCommittedOffset);
					}
					else if(job.isIncrementalMode())
					{
						job.setIncrementalModeOffset(lCommittedOffset);
					}
					
					// Waits 10 seconds before the next attempt; an interrupt only cuts the sleep
					// short and does not stop the retry.
					if(retry && job.isEnableReplication())
					{
						isInterrupted = true;
						try
						{
							Thread.sleep(10000);
						}
						catch (InterruptedException exx){}
					}
					else //No retry
					{
						throw e;
					}
				}
				catch (IOException e)
				{
					if(job.isFullMode())
					{
						job.setFullModeOffset(lCommittedOffset);
					}
					else if(job.isIncrementalMode())
					{
						job.setIncrementalModeOffset(lCommittedOffset);
					}
					
					throw e;
				}
				finally
				{
					if (is != null)
					{
						is.close();
					}
				}
			}
			finally
			{
				target.setCurrentFile(null, null);
			}
	
			long startTime = System.currentTimeMillis();
			// wait() releases the monitor so setPath() or cancel() can run; an interrupt is
			// swallowed and the loop re-checks cancel and replication.
			if (isPaused)
			{
				// Wait until notified by setPath() or cancel()
				if (CloudConstants.DEBUG)
				{
					System.out.println("Transfer Interrupted, wait on Replicable Manager = " + hashCode());
				}
				try
				{
					wait();
				}
				catch (InterruptedException e)
				{
				}
				if (CloudConstants.DEBUG)
				{
					System.out.println("Transfer Interrupted, waited " + (System.currentTimeMillis() - startTime) + " on Replicable Manager = " + hashCode());
				}
			}
		}
	}

	/**
	 * Sets the flag before taking the monitor, which replicate() holds for its whole copy. The
	 * notifyAll() can only run once replicate() waits or returns, and it wakes a paused
	 * replicate() so its loop ends.
	 */
	public void cancel()
	{
		if(cancelled)
		{
			return;
		}
		
		cancelled = true;
		synchronized(this)
		{
			notifyAll();
		}
	}

}
