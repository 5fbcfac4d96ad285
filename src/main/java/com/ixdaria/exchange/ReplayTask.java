/*
 * Replays a change log onto a destination DiskManager and copies folders and user logs from the
 * job's target onto it. run walks the log store in passes, applying New, Delete, Rename and Mkdirs
 * entries, recording the last applied sequence and saving progress periodically, then prunes old
 * replay files. replicateDirectory and replicateLogDir copy whole trees through FileReplicator.
 * cancel may come from another thread: it sets a volatile flag, cancels the replicator held in
 * currentTask and wakes the idle wait, and each loop re-checks the flag.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.CancellableTask;
import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.Idle;
import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class ReplayTask implements CancellableTask
{
	private ReplayJob context;
	private DiskManager disk;
	private ReplayLogStore logStore;
	/**
	 * Sleeper for the five-minute back-off after a CloudException; cancel wakes it so a cancelled
	 * task does not wait out the delay.
	 */
	private Idle idle = new Idle();
	private volatile boolean cancelled = false;
	/**
	 * Replicator now running, if any, so cancel can stop it; cleared in finally blocks once
	 * replicate returns.
	 */
	private FileReplicator currentTask;
	
	public ReplayTask(ReplayJob context, DiskManager disk)
	{
		this.context = context;
		this.logStore = context.getLogStore();
		cancelled = false;
		this.disk = disk;
	}

	@Override
	public void cancel() 
	{
		cancelled = true;
		if (currentTask != null) currentTask.cancel();
		idle.wakeUp();
	}

	@Override
	public void run() 
	{
        String prefix = Thread.currentThread().getName() + " [ReplayTask.run]";
        // Prefix carrying the login, backup set and destination ids, used only in debug output.
        String font = prefix + "[Login = " + context.getLogin() + ", BSetID = " + context.getBackupSetId() + ", DestID = " + context.getDestId() + "]"; 

        if (ReplayLogRecord.debug)
        {
            System.out.println(font + DateUtil.getTimestamp(Locale.US) + " Start replay task");
        }
        
		try
		{
			ReplayTarget t = context.getTarget();
			boolean isEmpty = false;
			context.setStartTime(System.currentTimeMillis());
			// Passes repeat until one finds no entries at all; any entry, even one skipped below,
			// marks the pass non-empty.
			while (!isEmpty && !cancelled)
			{
				logStore.reset();
				isEmpty = true;
				for (Iterator iter = logStore.entries(Long.MAX_VALUE, true); iter.hasNext() && !cancelled && ! context.isCancelled(); )
				{
					isEmpty = false;
					ReplayLogEntry entry = (ReplayLogEntry) iter.next();
		            if (ReplayLogRecord.debug)
		            {
		                System.out.println(font + DateUtil.getTimestamp(Locale.US) + " repCfg replay Log sequence" + context.getLastSequence() + ", ReplayLogEntry = " + entry.getSequence() +
		                        ", Name = " + (entry.getName() == null ? "null" : entry.getName()) + ", Parent = " + (entry.getParent() == null ? "null" : entry.getParent()) +
		                        ", Last modified = " + entry.getLastModified() + ", Type = " + entry.getType().name());
		            }

					// Entries at or below the last applied sequence have already been replayed;
					// while lastSequence is 0, no entry is skipped on sequence.
					if (context.getLastSequence() > 0 && entry.getSequence() <= context.getLastSequence()) continue;
					
					String parent = ReplayJob.relativePath(entry.getParent());
					// Entries in a skip folder under db, or below it, are dropped: with skip dir
					// 'tmp', 'db/tmp' and 'db/tmp/x' are skipped, but 'db/tmpx' is not.
					if (parent.startsWith("db")) 
					{
						boolean skip = false;
						for (String s : (ArrayList<String>) context.getSkipDirs()) 
						{
							if (parent.equals("db" + "/" + s) || parent.startsWith("db" + "/" + s + "/"))
							{
								skip = true;
								break;
							}
						}
						if (skip) continue;
					}
					
					boolean retry = true;
					// An entry is retried until it succeeds or the task or job is cancelled;
					// markStarted is called on every attempt.
					while (retry && !cancelled && ! context.isCancelled())
					{
						t.getLogStore().markStarted(entry.getParent() + File.separator + entry.getName());
						try
						{
							retry = false;
							boolean deleteLocalFile = false;
							switch(entry.getType())
							{
								case New:
									String parentDir = entry.getParent();
									String name = entry.getName();
									
									// If the target file is missing or its date differs from the
									// logged one, resolveConflict picks the destination path, and
									// its folder is created on the destination disk when it
									// differs from the logged parent.
									if (! t.exists(entry.getParent(), entry.getName()) || t.getLastModified(entry.getParent(), entry.getName()) != entry.getLastModified())
									{
										if (ReplayLogRecord.debug)
										{
											System.out.println(font + DateUtil.getTimestamp(Locale.US) + " [New] Rep last modified = " + t.getLastModified(entry.getParent(), entry.getName()) + 
													" log last modified = " + entry.getLastModified());
										}
										String newPath = t.resolveConflict(entry.getParent(), entry.getName(), entry.getLastModified());
										parentDir = FileUtil.getParent(newPath);
										name = FileUtil.getName(newPath);
										if (! parentDir.equals(entry.getParent())) disk.makeDirs(ReplayJob.jobPath(context, parentDir));
									}
									
									try
									{
										// The replicator pairs the job path of the logged entry
										// with the possibly renamed parentDir and name; a plain
										// IOException is wrapped into CloudIOException so it
										// aborts the run instead of being retried.
										currentTask = t.createReplicator(ReplayJob.jobPath(context, entry.getParent()), entry.getName(), 
												parentDir, name, context, disk, false);
										try
										{
											currentTask.replicate();
										}
										finally
										{
											currentTask = null;
										}
									}
									catch (CloudException ce)
									{
										throw ce;
									}
									catch (IOException ioe)
									{
										throw new CloudIOException("Failed to read file " + t.pathOf(parentDir, name));
									}
									
									break;
								// For Delete and Rename, a false result throws CloudIOException,
								// which ends the whole run rather than retrying.
								case Delete:
									if (! disk.createFile(ReplayJob.jobPath(context, entry.getParent()), entry.getName()))
									{
										throw new CloudIOException("[ReplayTask] Failed to delete file " + entry.getParent() + disk.getSeparator() + entry.getName());
									}
									
									break;
								case Rename:
									if (! disk.rename(ReplayJob.jobPath(context, entry.getParent()), entry.getName(), ReplayJob.jobPath(context, entry.getTargetParent()), entry.getTargetName()))
									{
										throw new CloudIOException("[ReplayTask] Failed to rename file " + entry.getParent() + disk.getSeparator() + entry.getName());
									}
									
									break;
								case Mkdirs:
									// The folder path is the job path of the parent joined to the
									// name with the disk's separator.
									disk.makeDirs(ReplayJob.jobPath(context, entry.getParent()) + disk.getSeparator() + entry.getName());
									
									break;
								default:
							}
							
							// A New entry interrupted by cancel leaves lastSequence unchanged, so
							// it is replayed on the next run.
							if (cancelled && entry.getType() == ChangeType.New)
							{
								deleteLocalFile = true;
							}
							
							if (! deleteLocalFile) context.setLastSequence(entry.getSequence());
							// Progress is saved when the low four bits of the sequence are zero,
							// i.e. at multiples of 16 such as 16, 32 or 48.
							if ((entry.getSequence() & 15) == 0) context.saveProgress();
						}
						catch (CloudIOException ioe)
						{
							// A CloudIOException marks the entry finished and propagates, ending
							// run through its Throwable handler.
							t.getLogStore().markFinished(entry.getParent() + File.separator + entry.getName());
							throw ioe;
						}
						catch (CloudException ce)
						{
							System.out.println("Cloud exception: '" + ce.getMessage() + "' when handling file '" + entry.getParent() + File.separator + entry.getName() + "'");
							ce.printStackTrace();
							t.getLogStore().markFinished(entry.getParent() + File.separator + entry.getName());
							// Any other CloudException retries the same entry after a 300000 ms
							// (five minute) idle wait, and the idle object is reset before the
							// next attempt.
							retry = true;
									
				            idle.sleep(5 * 60 * 1000);
				            idle.reset();
						}
					}
				}
				
				// Old replay files are pruned after each full pass unless the task or job was
				// cancelled.
				if (! cancelled && ! context.isCancelled()) removeOldReplayFiles();
			}
			
			if (! cancelled && ! context.isCancelled()) 
			{
				context.setState(ReplayState.SLEEP);
				
				// Completed is set only when the processed and total counts match.
				if (context.getProcessedCount() == context.getTotalCount()) context.setCompleted(true); 
			}
            	
            if (ReplayLogRecord.debug)
            {
                System.out.println(font + DateUtil.getTimestamp(Locale.US) + " Finish replay");
            }
		} 
		catch (Throwable t) 
		{
			// Errors raised after cancellation, or once the job is no longer active, are dropped
			// silently; others are logged to the target's log store and flag the job as errored.
			if (cancelled || ! context.isActive()) return;
			t.printStackTrace();
            context.getTarget().getLogStore().logError("[Replay] Top dir:" + context.getDiskContext().getParentDisk().getPath() + ", backup set: " + context.getBackupSetId() + ", " + t.getMessage());
			context.setErrored(true);
		}		
	}
	
	private void removeOldReplayFiles()
	{
		// Files whose numeric suffix after the last dot is below lastSequence are deleted: with
		// sequence 40, 'r.12' is removed and 'r.40' stays. A name without an integer suffix makes
		// parseInt throw NumberFormatException.
		int seq = context.getLastSequence();
		if (seq > 0)
		{
			if (context.getReplayDir() != null)
			{
				String[] replayFiles = new File(context.getReplayDir()).list();
				if (replayFiles == null) return;
				
				for (String replayFile : replayFiles)
				{
					if (Integer.parseInt(replayFile.substring(replayFile.lastIndexOf(".") + 1)) < seq) 
						FileUtil.delete(new File(context.getReplayDir(), replayFile));
				}
			}
			else 
				context.getTarget().getLogStore().logInfo("Skip removing replay files as replay files directory does not exist");
		}
	}
	
	/**
	 * Recursively copies one target folder, returning at once, and again between entries, when the
	 * job is inactive or the task is cancelled.
	 */
	public void replicateDirectory(String sourceDir) throws IOException
	{
		if (! context.isActive() || cancelled) return;
		
		if (! disk.exists(sourceDir)) 
			disk.makeDirs(ReplayJob.jobPath(context, sourceDir));

		FolderIterator fdir = context.getTarget().listFolder(sourceDir);
		if (fdir != null)
		{
			try
			{
				while (fdir.hasNext())
				{
					if (! context.isActive() || cancelled) return;
					
					FileAttribute file = (FileAttribute) fdir.next();
					if (context.getTarget().isDirectory(sourceDir, file.getName2()))
					{
						// Subfolders named in skipDirs or named 'rps' are skipped, 'UserLog' is
						// synced by replicateLogDir, and any other folder is recursed into with a
						// '/'-joined path.
						if (context.getSkipDirs().contains(file.getName2()) || file.getName2().equals("rps")) continue;
						
						if (file.getName2().equals("UserLog"))
						{
							replicateLogDir(sourceDir + "/" + file.getName2());
							continue;
						}	
						replicateDirectory(sourceDir + "/" + file.getName2());
						continue;
					}
					
					String path = context.getTarget().pathOf(sourceDir, file.getName2());
					// Paths matching the numbered .bdb or .bdb.lck patterns are logged and not
					// copied.
					boolean bdbFile = (path.matches(".*\\d+.bdb$") || path.matches(".*\\d+.bdb.lck$"));
					if (bdbFile)
					{
						context.getTarget().getLogStore().logInfo("Skip replicating backup job BDB file '" + path + "'");
						continue;
					}
					
					FileAttribute localFile = context.getDiskContext().getAttribute(sourceDir, file.getName2());					
					if (localFile != null)
					{
						// The byte count comes from the disk context's attribute and is added only
						// when that attribute exists.
						context.addBytes(localFile.getSize());
					}
					String destPath = ReplayJob.jobPath(context, sourceDir);
					// When an existing destination copy was deleted, createFile is called on the
					// same path before the replicator writes the file.
					if (disk.deleteFile(destPath, file.getName2()))
					{
						disk.createFile(destPath, file.getName2());
					}
					
					currentTask = new FileReplicator(
							destPath, file.getName2(), 
							sourceDir, file.getName2(), context.getTarget(), context, disk, false, true);
					try
					{
						currentTask.replicate();
					}
					finally
					{
						currentTask = null;
					}
				}
				
			}
			finally
			{
				// The listing is closed even on the early returns inside the loop.
				fdir.close();
			}
		}
	}
	
	/**
	 * Mirrors one log folder from the disk context onto the destination by merging two sorted
	 * listings one name at a time. Each name is copied, deleted or compared; failures are logged
	 * as warnings and the merge moves on.
	 */
	private void replicateLogDir(String relPath) 
	{
		String dest = ReplayJob.jobPath(context, relPath);
		try
		{
			// A failure to create the folder only logs a warning; the listings and merge still
			// run.
			disk.makeDirs(dest);
		}
		catch (Exception me)
		{
			context.getTarget().getLogStore().logWarn("Failed to create log directory '" + dest + "', " + me.getMessage());
		}
		
		FolderListTask localList = null;
		FolderListTask repList = null;
		try
		{
			try
			{
				try
				{
					localList = new FolderListTask(context.getDiskContext(), relPath, "logSrc", false, false, true);
					// The target's log store is pointed at the local folder before it is listed.
					context.getTarget().getLogStore().setLogDir(context.getDiskContext().resolvePath(relPath, ""));
					localList.run();
				}
				catch (CloudException ce)
				{
					context.getTarget().getLogStore().logWarn("Failed to list local log file in '" + relPath + "', " + ce.getMessage());
				}
				
				try
				{
					repList = new FolderListTask(disk, dest, "logDest", false, false, true);
					repList.run();
				}
				catch (CloudException ce)
				{
					context.getTarget().getLogStore().logWarn("Failed to list remote log file in '" + relPath + "', " + ce.getMessage());
				}

				// walk both sorted listings together
				String nextLocalLog = LogFileCursor.nextName(localList);
				String nextRepLog = LogFileCursor.nextName(repList);
				// Example: local [a,b,d] against destination [b,c] gives copy a, compare b, delete
				// c, copy d; the lower name is acted on and advanced, and equal names advance
				// both.
				while (nextLocalLog != null || nextRepLog != null)
				{
					if (cancelled || context.isCancelled()) return;
					
					boolean copy = false;
					boolean delete = false;
					boolean same = false;
					
					if (nextRepLog == null)
					{
						if (nextLocalLog != null) copy = true;
					}
					else if (nextLocalLog == null)
					{
						delete = true;
					}
					else if (nextLocalLog.compareTo(nextRepLog) < 0)
					{
						copy = true;
					}
					else if (nextLocalLog.compareTo(nextRepLog) > 0)
					{
						delete = true;
					}
					else 
					{
						same = true;
						try
						{
							FileAttribute srcAtt = context.getDiskContext().getAttribute(relPath, nextLocalLog);
							// For equal names, if the local deleteDirectory call returns true the
							// entry is copied down the folder path; otherwise a size mismatch
							// clears the destination copy with createFile and triggers a copy,
							// while equal sizes leave both sides unchanged.
							if (context.getDiskContext().deleteDirectory(relPath, nextLocalLog))
							{
								copy = true;
							}
							else
							{
								FileAttribute destAtt = disk.getAttribute(dest, nextRepLog);
								if (srcAtt.getSize() != destAtt.getSize())
								{
									disk.createFile(dest, nextRepLog);
									copy = true;
								}
							}
						}
						catch (Exception me)
						{
							context.getTarget().getLogStore().logWarn("Failed to compare log file '" + relPath + "/" + nextLocalLog + "', " + me.getMessage());
						}
					}
					
					if (copy)
					{
						try
						{
							try
							{
								// A true result from deleteDirectory sends the entry into a
								// recursive replicateLogDir; otherwise the file is copied if its
								// attribute can be read.
								if (context.getDiskContext().deleteDirectory(relPath, nextLocalLog))
								{
									replicateLogDir(relPath + "/" + nextLocalLog);
								}
								else
								{
									FileAttribute att = context.getDiskContext().getAttribute(relPath, nextLocalLog);
									if (att != null)
									{
										context.addBytes(att.getSize());
										currentTask = new FileReplicator(dest, nextLocalLog, 
												relPath, nextLocalLog, context.getTarget(), context, disk, false, true);
										currentTask.replicate();
									}
								}
							}
							catch (IOException ce)
							{
								context.getTarget().getLogStore().logWarn("Failed to replicate log file '" + relPath + "/" + nextLocalLog + "', " + ce.getMessage());
							}
						}
						finally
						{
							currentTask = null;
							// After a copy only the local cursor moves, unless the names were
							// equal, in which case both cursors move.
							if (same)
							{
								nextLocalLog = LogFileCursor.nextName(localList);
								nextRepLog = LogFileCursor.nextName(repList);
							}
							else nextLocalLog = LogFileCursor.nextName(localList);
						}
					}
					else if (delete)
					{
						try
						{
							// Extra destination entries are removed with deleteEntry on the folder
							// branch and with createFile otherwise; the destination cursor
							// advances even if this fails.
							if (context.getDiskContext().deleteDirectory(relPath, nextLocalLog))
							{
								disk.deleteEntry(dest, nextRepLog);
							}
							else
							{
								disk.createFile(dest, nextRepLog);
							}
						}
						catch (CloudException ce)
						{
							context.getTarget().getLogStore().logWarn("Failed to delete log file '" + dest + "/" + nextRepLog + "', " + ce.getMessage());
						}
						finally
						{
							nextRepLog = LogFileCursor.nextName(repList);
						}
					}
					else
					{
						// Equal names that needed no copy, or whose comparison failed, advance
						// both cursors.
						nextLocalLog = LogFileCursor.nextName(localList);
						nextRepLog = LogFileCursor.nextName(repList);
					}
				}
			}
			finally
			{
				// Both listings are closed, the destination one first, even when a cancel returns
				// early.
				if (repList != null) repList.close();
			}
		}
		finally
		{
			if (localList != null) localList.close();
		}
	}
}
