package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps the entries added, removed and kept within a backup session
 * and tallies them into backup statistics.
 */
public class BackupSummary extends BackupStats
{
	/**
	 * Files added within this backup session.
	 */
	private ArrayList addedFiles = new ArrayList(64);

	/**
	 * Files removed within this backup session.
	 */
	private ArrayList removedFiles = new ArrayList(64);

	/**
	 * Files kept within this backup session.
	 */
	private ArrayList keptFiles = new ArrayList(64);

	/**
	 * Entries subtracted from the kept totals.
	 */
	private ArrayList droppedFiles = new ArrayList(64);

	/**
	 * Source and target paths.
	 */
	private String sourcePath = "", targetPath = "";

	/**
	 * Further entry list, not used in the summary.
	 */
	private ArrayList pendingFiles = new ArrayList(64);

	/**
	 * Further entry list, not used in the summary.
	 */
	private ArrayList pendingFolders = new ArrayList(64);

	//============================================ Behaviors ============================================//
	/**
	 * Tally the number of entries, their sizes and compressed sizes into new statistics.
	 * @return A new BackupStats object encapsulating total amounts of file and folder statistics.
	 */
	public BackupStats summarize()
	{
		//======================= 1. Add all added files and folders =======================//
		BackupStats ti = new BackupStats();
		// Added entries raise fileCount and totalCount; only kept entries in step 3 feed
		// keptCount, so an entry in both lists is counted twice in totalCount.
		Iterator li = addedFiles.listIterator();
		while(li.hasNext())
		{
			FileEntry fe = (FileEntry)li.next();
			ti.fileCount++;
			ti.totalCount++;
			// Directories and links carry no size of their own; each one is charged a fixed 1536
			// bytes instead.
			if (!(fe.isDirectory() || fe.isLink()))
			{
				ti.fileSize += fe.getSize();
				ti.compressedSize += fe.getCompressedSize();
				ti.totalSize += fe.getSize();
				// An entry whose backup job equals this fixed timestamp string is left out of the
				// dated tallies.
				if (!"1970-01-01-00-00-00".equals(fe.getBackupJob()))
				{
					ti.datedCount++;
					ti.datedSize += fe.getSize();
				}
			}
			else
			{
				// Fixed charge for a directory or link, e.g. three folders add 4608 bytes to
				// fileSize, compressedSize and totalSize.
				ti.fileSize += 1536;
				ti.compressedSize += 1536;
				ti.totalSize += 1536;
				if (!"1970-01-01-00-00-00".equals(fe.getBackupJob()))
				{
					ti.datedCount++;
					ti.datedSize += 1536;
				}
			}
		}

		//======================= 2. Remove all removed files and folders =======================//
		li = removedFiles.listIterator();
		// Removals are subtracted after additions, so fileCount and fileSize can go negative when
		// more is removed than added.
		while(li.hasNext())
		{
			FileEntry fe = (FileEntry)li.next();
			ti.fileCount--;
			ti.totalCount--;
			if (!(fe.isDirectory() || fe.isLink()))
			{
				ti.fileSize -= fe.getSize();
				ti.compressedSize -= fe.getCompressedSize();
				ti.totalSize -= fe.getSize();
				if (!"1970-01-01-00-00-00".equals(fe.getBackupJob()))
				{
					// A removed entry that is still in keptFiles keeps its dated count, since step
					// 3 adds it back anyway.
					if(!keptFiles.contains(fe))
					{
						ti.datedCount--;
						ti.datedSize -= fe.getSize();
					}
				}
			}
			else
			{
				ti.fileSize -= 1536;
				ti.compressedSize -= 1536;
				ti.totalSize -= 1536;
				if (!"1970-01-01-00-00-00".equals(fe.getBackupJob()))
				{
					if(!keptFiles.contains(fe))
					{
						ti.datedCount--;
						ti.datedSize -= 1536;
					}
				}
			}
		}

		//======================= 3. Add all kept files =======================//
		li = keptFiles.listIterator();
		// Kept entries go into the kept totals and totalSize but never into fileSize or
		// compressedSize.
		while(li.hasNext())
		{
			FileEntry fe = (FileEntry)li.next();
			ti.keptCount++;
			ti.totalCount++;
			if (!(fe.isDirectory() || fe.isLink()))
			{
				ti.keptSize += fe.getSize();
				ti.keptCompressedSize += fe.getCompressedSize();
				ti.totalSize += fe.getSize();
				if (!"1970-01-01-00-00-00".equals(fe.getBackupJob()))
				{
					ti.datedCount++;
					// Dated size for a kept file grows by the file size, as in step 1.
					ti.datedSize += fe.getSize();
				}
			}
			else
			{
				ti.keptSize += 1536;
				ti.keptCompressedSize += 1536;
				ti.totalSize += 1536;
				if (!"1970-01-01-00-00-00".equals(fe.getBackupJob()))
				{
					ti.datedCount++;
					ti.datedSize += 1536;
				}
			}
		}

		//======================= 4. Subtract all dropped files =======================//
		li = droppedFiles.listIterator();
		// Dropped entries only reduce the kept totals; totalCount, totalSize and the dated tallies
		// stay as they are.
		while(li.hasNext())
		{
			FileEntry fe = (FileEntry)li.next();
			ti.keptCount--;
			if (!(fe.isDirectory() || fe.isLink()))
			{
				ti.keptSize -= fe.getSize();
				ti.keptCompressedSize -= fe.getCompressedSize();
			}
			else
			{
				ti.keptSize -= 1536;
				ti.keptCompressedSize -= 1536;
			}
		}

		// The result is a new object; this summary's own inherited fields are not changed.
		return ti;
	}

	/**
	 * Get the source path of this backup set.
	 * @return Source path of this backup set.
	 */
	public String getSourcePath()
	{
		return sourcePath;
	}

	/**
	 * Set the value for the source path.
	 */
	public void setSourcePath(String path)
	{
		this.sourcePath = path;
	}

	/**
	 * Get the target path of this backup set.
	 * @return Target path of this backup set.
	 */
	public String getTargetPath()
	{
		return targetPath;
	}

	/**
	 * Set the value for the target path.
	 */
	public void setTargetPath(String path)
	{
		this.targetPath = path;
	}
}
