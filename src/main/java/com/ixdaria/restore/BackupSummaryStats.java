/*
 * Collects added, removed, modified and deleted BackupFile lists plus source and target paths, and
 * summarize turns the four change lists into a fresh BackupStats2. Added and modified entries
 * raise their counts and sizes, removed entries lower the added and overall figures, and deleted
 * entries lower only the modified figures. Directory entries and symlinks count as a fixed 1536
 * bytes instead of their size, and entries carrying the fixed backup job string tested in
 * summarize are left out of the job counts.
 */
package com.ixdaria.restore;

import java.util.ArrayList;
import java.util.Iterator;

public class BackupSummaryStats extends BackupStats2
{

	private ArrayList addedFiles = new ArrayList( 64 );
	private ArrayList removedFiles = new ArrayList( 64 );
	private ArrayList modifiedFiles = new ArrayList( 64 );
	private ArrayList deletedFiles = new ArrayList( 64 );
	private String sourcePath = "";
	private String targetPath = "";
	private ArrayList retainedFiles = new ArrayList( 64 );
	private ArrayList unusedFiles = new ArrayList( 64 );

	public BackupSummaryStats()
	{

	}

	/**
	 * Only writes to the new object s, so this instance's own counts are untouched. Example: one
	 * added directory entry with any other job gives addedFileCount 1, addedFileSize,
	 * addedCompSize and allFileSize 1536, jobFileCount 1 and jobFileSize 1536.
	 */
	public BackupStats2 summarize()
	{
		BackupStats2 s = new BackupStats2();

		Iterator lit = addedFiles.listIterator();
		while( lit.hasNext() )
		{
			BackupFile oBF = (BackupFile)lit.next();
			s.addedFileCount += 1;
			s.allFileCount += 1;
			if( !oBF.isDirectoryEntry() && !oBF.isSymlink() )
			{
				s.addedFileSize += oBF.getSize();
				s.addedCompSize += oBF.getCompressedSize();
				s.allFileSize += oBF.getSize();
				if( !"1970-01-01-00-00-00".equals( oBF.getBackupJob() ) )
				{
					s.jobFileCount += 1;
					s.jobFileSize += oBF.getSize();
				}
			}
			else
			{
				s.addedFileSize += 1536L;
				s.addedCompSize += 1536L;
				s.allFileSize += 1536L;
				if( !"1970-01-01-00-00-00".equals( oBF.getBackupJob() ) )
				{
					s.jobFileCount += 1;
					s.jobFileSize += 1536L;
				}
			}
		}

		lit = removedFiles.listIterator();
		while( lit.hasNext() )
		{
			BackupFile oBF = (BackupFile)lit.next();
			s.addedFileCount -= 1;
			s.allFileCount -= 1;
			if( !oBF.isDirectoryEntry() && !oBF.isSymlink() )
			{
				s.addedFileSize -= oBF.getSize();
				s.addedCompSize -= oBF.getCompressedSize();
				s.allFileSize -= oBF.getSize();
				// A removed file also found in modifiedFiles still lowers the added and overall
				// figures but not jobFileCount or jobFileSize.
				if( !"1970-01-01-00-00-00".equals( oBF.getBackupJob() )
						&& !modifiedFiles.contains( oBF ) )
				{
					s.jobFileCount -= 1;
					s.jobFileSize -= oBF.getSize();
				}
			}
			else
			{
				s.addedFileSize -= 1536L;
				s.addedCompSize -= 1536L;
				s.allFileSize -= 1536L;
				if( !"1970-01-01-00-00-00".equals( oBF.getBackupJob() )
						&& !modifiedFiles.contains( oBF ) )
				{
					s.jobFileCount -= 1;
					s.jobFileSize -= 1536L;
				}
			}
		}

		lit = modifiedFiles.listIterator();
		while( lit.hasNext() )
		{
			BackupFile oBF = (BackupFile)lit.next();
			s.modifiedFileCount += 1;
			s.allFileCount += 1;
			if( !oBF.isDirectoryEntry() && !oBF.isSymlink() )
			{
				s.modifiedFileSize += oBF.getSize();
				s.modifiedCompSize += oBF.getCompressedSize();
				s.allFileSize += oBF.getSize();
				if( !"1970-01-01-00-00-00".equals( oBF.getBackupJob() ) )
				{
					s.jobFileCount += 1;
					// Modified regular files add their real size to jobFileSize.
					s.jobFileSize += oBF.getSize();
				}
			}
			else
			{
				s.modifiedFileSize += 1536L;
				s.modifiedCompSize += 1536L;
				s.allFileSize += 1536L;
				if( !"1970-01-01-00-00-00".equals( oBF.getBackupJob() ) )
				{
					s.jobFileCount += 1;
					s.jobFileSize += 1536L;
				}
			}
		}

		// Deleted entries touch only the modified figures; allFileCount, allFileSize and the job
		// figures keep the values from the earlier passes.
		lit = deletedFiles.listIterator();
		while( lit.hasNext() )
		{
			BackupFile oBF = (BackupFile)lit.next();
			s.modifiedFileCount -= 1;
			if( !oBF.isDirectoryEntry() && !oBF.isSymlink() )
			{
				s.modifiedFileSize -= oBF.getSize();
				s.modifiedCompSize -= oBF.getCompressedSize();
			}
			else
			{
				s.modifiedFileSize -= 1536L;
				s.modifiedCompSize -= 1536L;
			}
		}


		return s;

	}

	/**
	 * Returns the sourcePath.
	 * @return String
	 */
	public String getSourcePath()
	{
		return sourcePath;
	}

	/**
	 * Returns the targetPath.
	 * @return String
	 */
	public String getTargetPath()
	{
		return targetPath;

	}

	/**
	 * Sets the sourcePath.
	 * @param sourcePath The sourcePath to set
	 */
	public void setSourcePath( String sourcePath )
	{
		this.sourcePath = sourcePath;
	}

	/**
	 * Sets the targetPath.
	 * @param targetPath The targetPath to set
	 */
	public void setTargetPath( String targetPath )
	{
		this.targetPath = targetPath;
	}

	/** The counts kept here (a summary is its own stats). */
	public BackupStats2 getStats()
	{
		return this;
	}
}
