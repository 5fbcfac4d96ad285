package com.ixdaria.restore;

/**
 * Keeps track of backup statistics about number of files and data sizes that were backed up, etc. 
 */

public class BackupStats2 extends BaseStats implements RestoreSetSource
{
	public long currentFileCount = 0;

	public long currentSize = 0;

	public long currentCompSize = 0;

	public long fileCount = 0;

	public long totalSize = 0;

	public long totalCompSize = 0;

	public long deltaSize = 0;

	public long deltaCompSize = 0;

	public long extraBytes = 0; // extra bytes after file

	// file count includes directory entries so actual number of files might be less
	private long iEntryFileCount = 0;

	private long iEntryDataSize = 0;

	private long lRD = 0; // entry

	private long lC = 0; // total

	private long lPD = 0; // placeholder

	private long lPDS = 0; // placeholder

	private long lRawDeltaSize = 0;

	private long lCompDeltaSize = 0;

	/**
	 * Add file as completed.  Files of the Current job update the
	 * current counts, other files the total counts.
	 * @param file the completed file
	 * @see BackupStats2#removeFile
	 */
	public void addFile( BackupFile file )
	{
		// Files of the "Current" job update the added and current counts; others update modified
		// and total counts.
		if( "Current".equals( file.getJob() ) )
		{
			if( file.isCounted() )
			{
				// Shared files are counted but their sizes are not added.
				if( !file.isShared() )
				{
					addedFileSize += file.getSize();
					addedCompSize += file.getCompressedSize();
				}
				addedFileCount += 1;

				if( !file.isShared() )
				{
					currentSize += file.getSize();
					currentCompSize += file.getCompressedSize();
				}
				currentFileCount++;
			}
		}
		else
		{
			if( file.isCounted() )
			{
				if( !file.isShared() )
				{
					modifiedFileSize += file.getSize();
					modifiedCompSize += file.getCompressedSize();
				}
				modifiedFileCount += 1;

				if( !file.isShared() )
				{
					totalSize += file.getSize();
					totalCompSize += file.getCompressedSize();
				}
				fileCount++;
			}
		}
		// Entry counters grow for every file, counted or not; directories add no size.
		if( !file.isDirectory() )
		{
			iEntryDataSize += file.getCompressedSize();
		}
		iEntryFileCount++;
	}

	/**
	 * @param file the failed/deleted file that was previously counted for backup
	 * @see BackupStats2#removeFileSkipDelta
	 */
	public void removeFile( BackupFile file )
	{
		applyFile( file, false );
	}

	/**
	 * Like removeFile, but without adding the file's delta sizes.
	 * @param file the failed/deleted file that was previously counted for backup
	 * @see BackupStats2#removeFile
	 */
	public void removeFileSkipDelta( BackupFile file )
	{
		applyFile( file, true );
	}

	private void applyFile( BackupFile file, boolean bSkipDelta )
	{
		if( "Current".equals( file.getJob() ) )
		{
			if( file.isCounted() )
			{
				if( !file.isShared() )
				{
					addedFileSize -= file.getSize();
					addedCompSize -= file.getCompressedSize();
				}
				addedFileCount--;

				if( !file.isShared() )
				{
					currentSize -= file.getSize();
					currentCompSize -= file.getCompressedSize();
				}
				currentFileCount--;
			}
		}
		else
		{
			if( file.isCounted() )
			{
				if( !file.isShared() )
				{
					modifiedFileSize -= file.getSize();
					modifiedCompSize -= file.getCompressedSize();
				}
				modifiedFileCount--;

				if( !file.isShared() )
				{
					totalSize -= file.getSize();
					totalCompSize -= file.getCompressedSize();
				}
				fileCount--;
			}
		}
		// A marker id of -2 sends the file to the placeholder totals instead of the entry totals.
		if( file.getMarkerId() == -2L )
		{
			if( !file.isDirectory() )
			{
				lPDS += file.getCompressedSize(); // failed place holder file
			}
			lPD++;
		}
		else
		{
			if( !file.isDirectory() )
			{
				lC += file.getCompressedSize();
				// Delta sizes are added only for counted, non-directory files when not skipped.
				if( !bSkipDelta )
				{
					if( file.isCounted() )
					{
						lRawDeltaSize += file.getDeltaRawSize();
						lCompDeltaSize += file.getDeltaCompSize();

						deltaSize += file.getDeltaRawSize();
						deltaCompSize += file.getDeltaCompSize();
					}
				}
			}
			lRD++;
		}
	}

	/**
	 * Take the sizes of a delta chunk back out of the added and current sizes
	 * @param oChunk
	 */
	public void subtractDelta( ChunkEntry oChunk )
	{
		// Null and non-delta chunks are ignored.
		if( oChunk != null && oChunk.isDelta() )
		{
			addedFileSize -= oChunk.getRawSize();
			addedCompSize -= oChunk.getCompressedSize();
			currentSize -= oChunk.getRawSize();
			currentCompSize -= oChunk.getCompressedSize();
		}
	}

	public void addExtraBytes( long iExtra )
	{
		extraBytes += iExtra;
	}

	public long getFileCount()
	{
		return iEntryFileCount;
	}

	public void setFileCount( long iNewCount )
	{
		iEntryFileCount = iNewCount;
	}

	public long getDataSize()
	{
		return iEntryDataSize;
	}

	public void setDataSize( long iNewSize )
	{
		iEntryDataSize = iNewSize;
	}

	public long getEntryCount()
	{
		return lRD;
	}

	public void setEntryCount( long lNewVal )
	{
		lRD = lNewVal;
	}

	public long getCompressedSize()
	{
		return lC;
	}

	public void setCompressedSize( long lNewVal )
	{
		lC = lNewVal;
	}

	public long getPlaceholderCount()
	{
		return lPD;
	}

	public void setPlaceholderCount( long lNewVal )
	{
		lPD = lNewVal;
	}

	public long getPlaceholderSize()
	{
		return lPDS;
	}

	public void setPlaceholderSize( long lNewVal )
	{
		lPDS = lNewVal;
	}

	public long getDeltaRawSize()
	{
		return lRawDeltaSize;
	}

	public long getDeltaCompSize()
	{
		return lCompDeltaSize;
	}

	/**
	 * Set the current, total and delta counts to zero. 
	 */
	public void resetCounts()
	{
		currentFileCount = 0;
		currentSize = 0;
		currentCompSize = 0;
		fileCount = 0;
		totalSize = 0;
		totalCompSize = 0;
		deltaSize = 0;
		deltaCompSize = 0;
	}
}
