/*
 * Cleans up one job's folder on one or more storages, with one cleaner per job name shared through
 * a map by the b factory. deleteJobFolder walks the folder on each storage, deletes index and
 * block-list files, keeps protected files and digit-named subfolders, and removes the folder only
 * when no size was recorded through recordSize and no unrecognised file was seen. Built with
 * decryptInfo, it also holds a pushback iterator over the job's block-file entries; deferFile can
 * hold one back for a later sub index, and removeMissingFromDest drains it once, removing
 * removable entries from the index and counting them in BackupStats. The static skipRemoval flag
 * suppresses file, subfolder and folder deletion, though not those index removals.
 */
package com.ixdaria.restore;

import com.ixdaria.obx.core.backup.file.BackupFileNames;
import com.ixdaria.obx.core.backup.file.CloudIndex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

class JobFolderCleaner
{
		// Files that are never deleted
		private static final Pattern protectedPatterns[] = new Pattern[] {IndexFiles.reservedFilePattern};

		// Sub-folders matching these are not deleted
		private static final Pattern keepPatterns[] = new Pattern[] {IntegrityCheck.digitsPattern};
		/**
		 * A file matching none of these and no protected pattern marks the folder as holding
		 * foreign files.
		 */
		private static final Pattern deletablePatterns[] = new Pattern[] 
				{
						IndexFiles.indexFilePattern, IndexFiles.indexBackupPattern, IndexFiles.indexTempPattern,
						IndexFiles.indexLockPattern, IndexFiles.indexLogPattern, BackupFileNames.blockListPattern,
						BackupFileNames.blockListTempPattern
				};

		/**
		 * A storage is added only once, however often b is called for the job.
		 */
		private ArrayList storages = new ArrayList(1);

		private String folderName;
		String      jobName;
		private long fileCount = 0L;

		private long totalSize = 0L;
		private boolean done = false;
		private boolean ignoreErrors = false;
		private boolean hasForeignFiles = false;
		private boolean cancelled = false;

		private CheckLog log = null;
		private PushbackIterator pendingIterator = null;

		private JobFolderCleaner(CloudManager storage, String folderName, String jobName, boolean decryptInfo,
		                         CloudIndex cloudIndex, CloudBFS cloudBFS,
		                         IndexConfig ic,
		                         CheckLog log)
		{
			this.storages.add(storage);
			this.folderName = folderName;
			this.jobName = jobName;
			this.log = log;
			try
			{
				this.jobName = jobName;

				if (decryptInfo)
				{
					TableIterator it = IntegrityCheck.listBlockFiles(jobName, cloudIndex, cloudBFS, ic);
					// On failure the iterator stays null, which makes removeMissingFromDest and
					// deferFile do nothing.
					pendingIterator = new PushbackIterator(this, it);
				}
			}
			catch(Throwable t)
			{
				log.write("Failed to get backup job info, job = " + jobName + ", Reason = " + t.getMessage());
			}
		}

		static JobFolderCleaner b(CloudManager storage, String folderName, String jobName, boolean decryptInfo,
		                                 CloudIndex cloudIndex, CloudBFS cloudBFS, IndexConfig ic, 
		                                 CheckLog log,
		                                 Map map)
		{
			// The first call for a job name fixes folderName, decryptInfo and the iterator; later
			// calls only add a new storage and ignore their other arguments.
			JobFolderCleaner cleaner = (JobFolderCleaner) map.get(jobName);
			if (cleaner == null)
			{
				cleaner = new JobFolderCleaner(storage, folderName, jobName, decryptInfo, cloudIndex, cloudBFS, ic, log);
				map.put(jobName, cleaner);
			}
			else if (!cleaner.storages.contains(storage))
			{
				cleaner.storages.add(storage);
			}

			return cleaner;
		}

		private boolean isEmpty()
		{
			// totalSize grows only through recordSize, so a job with no recorded sizes, or only
			// zero sizes, counts as empty.
			return totalSize <= 0;
		}

		final String getJobName()
		{
			return jobName;
		}

		final void recordSize(long size)
		{
			fileCount++;
			totalSize += size;
		}

		final void markDone()
		{
			done = true;
		}

		final void cancel()
		{
			cancelled = true;
		}

		public boolean isCancelled()
		{
			return cancelled;
		}

		final long deleteJobFolder()
				throws CloudException2
		{
			long deletedSize = 0L;
			for (Iterator it = storages.iterator(); it.hasNext(); )
			{
				CloudManager storage = (CloudManager) it.next();

				// A storage without the folder skips index deletion but still reaches the
				// empty-folder branch below.
				if (storage.getInfo(folderName) != null)
				{
					deletedSize += deleteIndexFiles(storage, folderName);
				}

				if (isEmpty())
				{
					// hasForeignFiles is never reset, so a foreign file found on one storage also
					// blocks folder deletion on every later storage in the list.
					if (hasForeignFiles)
					{
						log.write("Cannot delete empty job folder \"" + folderName + "\" since it is not empty");
					}
					else
					{
						log.write("Delete empty job folder \"" + folderName + "\"");
						if(!IntegrityCheck.skipRemoval) {
						deletedSize += storage.deleteDir(folderName);
						}
					}
				}
			}
			return deletedSize;
		}

		private long deleteIndexFiles(CloudManager storage, String path) throws CloudException2
		{
			long deletedSize = 0L;
			TableIterator ii = storage.listChildren(path);
			if (ii != null)
			{
				try
				{
					log.write("Deleting index files in folder \"" + path + "\"...");
					// loop through each bean
					while (ii.hasNext())
					{
						FileEntry fb = (FileEntry) ii.next();
						String fn = fb.getName();
						String childPath = path + "/" + fn;

						// A subfolder is entered only when removal is on and its name does not
						// match the digit pattern; its deleted sizes add into this total.
						if (storage.isDirectory(path, fn))
						{
							if(!IntegrityCheck.skipRemoval) {
							if (!matchesAny(fn, keepPatterns)) deletedSize += deleteIndexFiles(storage, childPath);
							}
						}
						else
						{
							deletedSize += deleteFile(storage, childPath, fb);
						}
					}
				}
				finally
				{
					// Closing in finally releases the listing even when a delete throws.
					ii.close();
				}
			}

			return deletedSize;
		}

		private long deleteFile(CloudManager storage, String path, FileEntry fb)
		{
			long deletedSize = 0L;

			if(IntegrityCheck.skipRemoval) return deletedSize;
			
			// Protected names are checked first, so a name matching both a protected and a
			// deletable pattern is kept.
			if (matchesAny(fb.getName(), protectedPatterns))
			{
				return deletedSize;
			}
			else if (!matchesAny(fb.getName(), deletablePatterns))
			{
				hasForeignFiles = true;
				return deletedSize;
			}

			storage.removeEntry(path);

			// The size counted comes from the listing entry, not from the delete call.
			deletedSize += fb.getSize();
			log.write("Delete file \"" + path + "\" in job folder \"" + folderName + "\"");

			return deletedSize;
		}

		private static boolean matchesAny(String name, Pattern[] patterns)
		{
			Pattern[] patternArray = patterns;
			int count = patternArray.length;

			for (int index = 0; index < count; index++)
			{
				Pattern pattern = patternArray[index];
				if (pattern.matcher(name).matches())
				{
					return true;
				}
			}

			return false;
		}

		public TableIterator getIterator()
		{
			return pendingIterator;
		}

		public void removeMissingFromDest(CloudConnector cloud, CheckLog log, BackupStats bs,
		                                  CloudBFS cloudBFS,
		                                  int subIndex)
		{
			if (pendingIterator == null)
			{
				return;
			}

			try
			{
				// One pass only: the finally block closes and clears the iterator, so a second
				// call returns at once.
				while (pendingIterator.hasNext())
				{
					BackupEntry de = pendingIterator.nextEntry();
					if (!BackupFile.isExcludedType(de.getType()) && !BackupFile.isIgnoredType(de.getType()))
					{
						// System paths are skipped only when their sub index is negative.
						if (BackupFile.isSystemPath(de.getPath()) && de.getSubIndex() < 0)
						{
							continue;
						}

						if (de.isRemovable())
						{
							cloudBFS.removeFile(de.getKey(), de.getPath(), BackupFile.formatValue(de.getValue()), jobName, de.getType());
							// subIndex is a local counter starting at the caller's value; called
							// with 0, a flush runs after the 1024th, 2048th and so on removal.
							subIndex++;

							// Flush after every 1024 removals
							if ((subIndex & 0x3ff) == 0)
							{
								cloudBFS.flush();
							}

							// Each removal adds the entry's size to the stats' compressed size and
							// one to its entry count.
							bs.setCompressedSize(bs.getCompressedSize() + de.getSize());
							bs.setEntryCount(bs.getEntryCount() + 1L);

							String msgError = Messages.instance.getMessage("INT_CHECK_REMOVE_FILE_NOT_IN_DEST",
									cloud.getLocale(), new Object[]{ 
									de.getPath(), BackupFile.getTypeName(de.getType()),
									BackupFile.formatValue(de.getValue()), jobName });
							// The sub index is appended right after the message, with no
							// separator.
							log.write(msgError + de.getSubIndex());
						}
					}
				}
			}
			finally
			{
				pendingIterator.close();
				pendingIterator = null;
			}
		}

	    /**
	     * Pushes the entry back for a later sub index when the current one is before the one it requires.
	     *
	     * @param subIndex current sub index
	     * @param bmi entry to check
	     * @return true if the entry was pushed back
	     */
		public boolean deferFile(int subIndex, BackupEntry bmi)
	    {
	        if (pendingIterator == null)
	        {
	            return false;
	        }

	        int subIndexKeyRequired = BackupContext2.toSubIndexSeq(bmi.getSubIndex(), 0, false);
	        int subIndexSeq = BackupContext2.toSubIndexSeq(subIndex, 0, false);

	        // For example required sequence 3 while at sequence 1: the entry is held back and the
	        // next nextEntry returns it again; the single slot means a second pushBack before
	        // reading replaces the first.
	        if (subIndexSeq < subIndexKeyRequired)
	        {
	            pendingIterator.pushBack(bmi);
	            return true;
	        }
	        else
	        {
	            return false;
	        }
	    }

	    public boolean isSameSubIndex(int subIndex, BackupEntry bmi)
	    {
	        int subIndexKeyRequired = BackupContext2.toSubIndexSeq(bmi.getSubIndex(), 0, false);
	        if (subIndexKeyRequired == -1)
	        {
	            // An entry whose required sequence is -1 matches every sub index.
	            return true;
	        }

	        int subIndexSeq = BackupContext2.toSubIndexSeq(subIndex, 0, false);
	        
	        return subIndexKeyRequired == subIndexSeq;
	    }		
	

}
