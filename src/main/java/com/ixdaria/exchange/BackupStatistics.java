/*
 * Accumulates per-category item counts and byte sizes for a backup run and, on each tick, turns
 * them into percent, transfer-rate, time-left, ratio and totals events for the listener,
 * optionally copying them into a shared progress record that is sent to the server. Callers grow
 * the expected total through updateStatistics, updateCount and addTransferred, count processed
 * items through countItem, and record sent data through recordSentBytes. All of these and onTick
 * lock this object. An eight-slot ring of per-tick speed samples feeds the rate average. The
 * progress record is looked up in the session by destination ID, and after construction each read
 * or write of it here is synchronized on the record itself.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.PeriodicTask;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.Arrays;

/**
 * <b>Collects backup statistics and reports the backup progress.</b>
 */
public class BackupStatistics extends PeriodicTask
{
	private static final String[] FILE_EXTENSIONS = {
			"aac", "aif", "aifc", "aiff", "avi", "asf", "asx", "au", "cda", "emf",
			"divx", "gif", "ivf", "jfif", "jpeg", "jpg", "m4v", "mid", "midi", "mov", "mp3", "mpg", "m1v", "mp2", "mp2v", "mpa", "mpe", "mpeg",
			"mpv2", "qt", "rmi", "png", "ra", "ram", "rjs", "rm", "r.mm", "rsml", "rv", "smi", "smil", "snd", "ssm", "wav", "wax", "wm", "wma",
			"wmd", "wmf", "wmp", "wms", "wmv", "wmx", "wmz", "wvx", "iso", "vmdk", "gz", "zip", "bz2", "rar" };

	static
	{
		Arrays.sort( FILE_EXTENSIONS );
	}

	/**
	 * Ring buffers indexed by slotIndex. A value of -1 marks a slot that has not been written yet;
	 * onTick does not clear such a slot and getSlotAverage skips it.
	 */
	protected int[] slotBytes = new int[8];
	protected int[] slotCounts = new int[8];
	protected int[] slotSpeed = new int[8];
	/**
	 * Current ring slot; onTick advances it and wraps it from 7 back to 0.
	 */
	protected int slotIndex = 0;

	protected BackupListener event;
	protected BackupSession session;
	protected ProgressInfo progress;

	/**
	 * fileCount, dirCount and the link counters without New go up and down in updateStatistics.
	 * The New counters only grow, in countItem. sentBytes and sentBytesUncompressed only grow, in
	 * recordSentBytes.
	 */
	private int fileCount = 0;
	private long fileBytes = 0;
	private int newFileCount = 0;
	private long sentBytes = 0;
	private long sentBytesUncompressed = 0;
	private int dirCount = 0;
	private int dirNewCount = 0;
	private int linkFileCount = 0;
	private int linkFileNewCount = 0;
	private int linkDirCount = 0;
	private int linkDirNewCount = 0;

	private int updatedCount = 0;
	private long updatedBytes = 0;
	private int deletedCount = 0;
	private long deletedCompressedBytes = 0;
	private long deletedBytes = 0;
	private int dirUpdatedCount = 0;
	private int dirDeletedCount = 0;
	private int linkFileUpdatedCount = 0;
	private int linkFileDeletedCount = 0;
	private int linkDirUpdatedCount = 0;
	private int linkDirDeletedCount = 0;

	/**
	 * Changed for the update category by updateStatistics and addTransferred; emptyBytes is one of
	 * the two terms of getTotalBytes.
	 */
	private int emptyCount = 0;
	private long emptyBytes = 0;

	private int ignoredCount = 0;
	private long sentBytesC = 0;
	private long sentBytesCUncompressed = 0;

	private int metaCount = 0;
	private long metaBytes = 0;
	private int otherCount = 0;
	private long otherBytes = 0;

	private int permCount = 0;
	private long permBytes = 0;

	private int rCount = 0;
	private long rBytesCompressed = 0;
	private long rBytes = 0;
	private int uCount = 0;
	private long uBytes = 0;
	private int wCount = 0;
	private long wBytesCompressed = 0;
	private long wBytes = 0;

	/**
	 * Summed by addTotalTime and addBlockedTime, which take no lock; onTick reports their ratio
	 * only while totalTime is positive.
	 */
	private long totalTime = 0;
	private long blockedTime = 0;

	/**
	 * Set once at construction; getSpeed averages over all the time elapsed since then.
	 */
	private long startTime;

	/**
	 * Throws RuntimeException when event or backupSet is null. session is not checked, but it is
	 * dereferenced at once.
	 */
	public BackupStatistics(BackupSession session, BackupListener event, BackupSet backupSet, String jobId)
	{
		super( 500 );

		if( event == null )
		{
			throw new RuntimeException( "[BackupStatistics.<init>] Backup Set Event cannot be null." );
		}
		this.event = event;

		if( backupSet == null )
		{
			throw new RuntimeException( "[BackupStatistics.<init>] Backup Set cannot be null." );
		}
		this.session = session;

		String destId = event.getDestinationId();

		progress = session.getProgress( destId );
		// A stored record from a different job is replaced rather than reused, so this job reports
		// from a fresh ProgressInfo.
		if( progress == null || !progress.getJobId().equals( jobId ) )
		{
			progress = new ProgressInfo( backupSet.getID(), destId, jobId );
			session.setProgress( destId, progress );
		}

		startTime = System.currentTimeMillis();

		// Every slot starts at -1. The first addSlotSpeed(100) on a slot leaves it at 99, and from
		// then on getSlotAverage counts that slot.
		for( int i = 0; i < slotBytes.length; i++ )
		{
			slotBytes[i] = -1;
			slotCounts[i] = -1;
			slotSpeed[i] = -1;
		}
	}

	/**
	 * Adds to the planned total from getTotalBytes: new-category bytes go to fileBytes and
	 * update-category bytes to emptyBytes. Any other category changes nothing.
	 */
	public synchronized void addTransferred( final FileCategory category, final long bytes )
	{
		if( category.isNew() )
		{
			fileBytes += bytes;
		}
		else if( category.isUpdate() )
		{
			emptyBytes += bytes;
		}
	}

	/**
	 * With size 0, a removal takes a part's whole part size off fileBytes.
	 */
	public synchronized void updateCount( final BackupFileAttribute res, final boolean added )
	{
		updateCountWithSize( res, added, 0L );
	}

	/**
	 * Passes existingSize 0, so an update-category removal adds size to emptyBytes.
	 */
	public synchronized void updateCountWithSize( final BackupFileAttribute res, final boolean added, final long size )
	{
		updateStatistics( res, added, 0, size );
	}
	
	/**
	 * 
	 * @param added Update statistics for newly added/removed file
	 * @param existingSize Update statistics for overwritten file update statistics size changed
	 * @param newSize Size of newly added/removed file
	 */
	public synchronized void updateStatistics( final BackupFileAttribute backupFileAttribute, final boolean added, final long existingSize, final long newSize )
	{
		final FileCategory category = backupFileAttribute.getCategory();
		final String type = backupFileAttribute.getType();
		// In each category the added flag picks +1 or -1. For new and delete items, type "LD",
		// "LF" and "D" are tested before falling through to the plain-file branch.
		if( category.isNew() )
		{
			if( "LD".equals( type ) )
			{
				if( added )
					linkDirCount++;
				else
					linkDirCount--;
			}
			else if( "LF".equals( type ) )
			{
				if( added )
					linkFileCount++;
				else
					linkFileCount--;
			}
			else if( "D".equals( type ) )
			{
				if( added )
					dirCount++;
				else
					dirCount--;
			}
			else
			{
				if( added )
				{
					// A part adds only its part size and leaves fileCount alone, so a file split
					// into parts is counted once.
					if( backupFileAttribute.isPart() )
						fileBytes += backupFileAttribute.getPartSize();
					else
					{
						fileCount++;
						fileBytes += backupFileAttribute.getSize();
					}
				}
				else
				{
					// Removing a part swaps its part size for newSize. For example, part size 400
					// and newSize 150 change fileBytes by -250.
					if( backupFileAttribute.isPart() )
						fileBytes += newSize - backupFileAttribute.getPartSize();
					else
					{
						fileCount--;
						fileBytes -= backupFileAttribute.getSize();
					}
				}
			}
		}
		else if( category.isUpdate() )
		{
			if( added )
			{
				emptyCount++;
				emptyBytes += backupFileAttribute.getSize();
			}
			else
			{
				// The count drops only when newSize is 0. The bytes move by the size difference:
				// existingSize 1000 and newSize 600 lower emptyBytes by 400 and keep the count.
				if( newSize == 0L )
					emptyCount--;
				emptyBytes += newSize - existingSize;
			}
		}
		else if( category.isDelete() )
		{
			// Delete-category items change the Updated counters; the Deleted counters are changed
			// only in countItem.
			if( "LD".equals( type ) )
			{
				if( added )
					linkDirUpdatedCount++;
				else
					linkDirUpdatedCount--;
			}
			else if( "LF".equals( type ) )
			{
				if( added )
					linkFileUpdatedCount++;
				else
					linkFileUpdatedCount--;
			}
			else if( "D".equals( type ) )
			{
				if( added )
					dirUpdatedCount++;
				else
					dirUpdatedCount--;
			}
			else
			{
				if( added )
				{
					updatedCount++;
					updatedBytes += backupFileAttribute.getSize();
				}
				else
				{
					updatedCount--;
					updatedBytes -= backupFileAttribute.getSize();
				}
			}
		}
		else if( category.isOther() )
		{
			if( added )
			{
				metaCount++;
				metaBytes += backupFileAttribute.getSize();
			}
			else
			{
				metaCount--;
				metaBytes -= backupFileAttribute.getSize();
			}
		}
		else if( category.isMove() )
		{
			if( added )
			{
				uCount++;
				uBytes += backupFileAttribute.getSize();
			}
			else
			{
				uCount--;
				uBytes -= backupFileAttribute.getSize();
			}
		}
		else if( category.isChangeAttribute() )
		{
			if( added )
			{
				permCount++;
				permBytes += backupFileAttribute.getSize();
			}
			else
			{
				permCount--;
				permBytes -= backupFileAttribute.getSize();
			}
		}
	}

	/**
	 * Adds to the current slot only. onTick moves to the next slot and zeroes it, so each slot
	 * sums the speeds reported during one tick.
	 */
	public synchronized void addSlotSpeed( final int speed )
	{
		slotSpeed[slotIndex] += speed;
	}

	/**
	 * Only transferred, non-resent items of the new or update category count; a resent item adds
	 * nothing. New items feed the sentBytes pair and update items the sentBytesC pair, and both
	 * add to the current slot.
	 */
	public synchronized void recordSentBytes( final BackupFileAttribute backupFileAttribute, final long compressedBytes, final long uncompressedBytes )
	{
		final FileCategory category = backupFileAttribute.getCategory();
		if( category.isNew() )
		{
			if( backupFileAttribute.isTransferred() && !backupFileAttribute.isResent() )
			{
				sentBytes += compressedBytes;
				sentBytesUncompressed += uncompressedBytes;
				slotBytes[slotIndex] += uncompressedBytes;
				slotCounts[slotIndex] += compressedBytes;
			}
		}
		else if( category.isUpdate() )
		{
			if( backupFileAttribute.isTransferred() && !backupFileAttribute.isResent() )
			{
				sentBytesC += compressedBytes;
				sentBytesCUncompressed += uncompressedBytes;
				slotBytes[slotIndex] += uncompressedBytes;
				slotCounts[slotIndex] += compressedBytes;
			}
		}
	}

	/**
	 * Counts an item as it is processed. New and update parts are skipped so that a split file
	 * counts once. Delete, move, change-attribute and other items also sum their sizes.
	 */
	public synchronized void countItem( final BackupFileAttribute backupFileAttribute )
	{
		final FileCategory category = backupFileAttribute.getCategory();
		final String type = backupFileAttribute.getType();

		if( category.isNew() )
		{
			if( "LD".equals( type ) )
				linkDirNewCount++;
			else if( "LF".equals( type ) )
				linkFileNewCount++;
			else if( "D".equals( type ) )
				dirNewCount++;
			else
			{
				if( !backupFileAttribute.isPart() )
					newFileCount++;
			}
		}
		else if( category.isUpdate() )
		{
			if( !backupFileAttribute.isPart() )
				ignoredCount++;
		}
		else if( category.isDelete() )
		{
			if( "LD".equals( type ) )
				linkDirDeletedCount++;
			else if( "LF".equals( type ) )
				linkFileDeletedCount++;
			else if( "D".equals( type ) )
				dirDeletedCount++;
			else
			{
				deletedCount++;
				deletedBytes += backupFileAttribute.getSize();
				deletedCompressedBytes += backupFileAttribute.getCompressedSize();
			}
		}
		else if( category.isOther() )
		{
			otherCount++;
			otherBytes += backupFileAttribute.getSize();
		}
		else if( category.isMove() )
		{
			wCount++;
			wBytes += backupFileAttribute.getSize();
			wBytesCompressed += backupFileAttribute.getCompressedSize();
		}
		else if( category.isChangeAttribute() )
		{
			rCount++;
			rBytes += backupFileAttribute.getSize();
			rBytesCompressed += backupFileAttribute.getCompressedSize();
		}
	}

	@Override
	protected synchronized void onTick()
	{
		// The slot entered holds the oldest sample. It is zeroed only when positive, so a slot
		// still at -1 stays out of the average.
		slotIndex++;
		if( slotIndex == slotBytes.length )
		{
			slotIndex = 0;
		}
		if( slotSpeed[slotIndex] > 0 )
		{
			slotSpeed[slotIndex] = 0;
		}
		if( slotBytes[slotIndex] > 0 )
		{
			slotBytes[slotIndex] = 0;
		}
		if( slotCounts[slotIndex] > 0 )
		{
			slotCounts[slotIndex] = 0;
		}

		long totalBytes = getTotalBytes();
		long processedBytes = getBytes( false );
		long sizeLeft = totalBytes - processedBytes;
		// For example, 250 processed of 1000 total gives 25. A zero total reports 0 instead of
		// dividing by zero.
		int overallPercent = ( totalBytes == 0 ) ? 0 : (int)( 100 * processedBytes / totalBytes );
		long transferRate = getSlotAverage( true );
		long transferRateByByte = getSlotAverage( false );
		// Shifting right by 3 divides by 8. A slot average of 100 yields a rate of 1600, 1600 >> 3
		// = 200, and 10000 bytes left give 50. Any nonzero rate from getSlotAverage is a multiple
		// of 16, so the divisor is never zero.
		long estimatedTimeLeft = ( ( transferRateByByte == 0 ) ? 0 : ( sizeLeft / ( transferRateByByte >> 3 ) ) );

		SpeedRecord s = new SpeedRecord();
		s.sizeLeft = sizeLeft;
		s.estimatedTimeLeft = estimatedTimeLeft;

		sendPercent( overallPercent );
		event.onTransferRate( new Long( transferRate ) );
		event.onTimeLeft( s );
		sendTotals( getFileCount(), processedBytes, getDirCount(), getErrorCount() );

		if( totalTime > 0 )
		{
			// The division is integer division done before the float conversion: blockedTime 3 and
			// totalTime 8 give 37.
			float ratio = ( 100 * blockedTime / totalTime );
			Float f = new Float( ratio );
			event.onRatio( f.intValue() );
		}

		if( session.isReportProgress() )
		{
			fillProgress( overallPercent, estimatedTimeLeft, sizeLeft, processedBytes, transferRate );

			// The record is cloned under its lock, and the server call then runs on the clone
			// without holding that lock.
			ProgressInfo tmpProgress;
			synchronized( progress )
			{
				tmpProgress = progress.clone();
			}

			long currentTime = System.currentTimeMillis();
			// send the progress to the server at most every 10 seconds
			if( ( currentTime - tmpProgress.getLastUpdateTime() ) >= 10000L )
			{
				reportProgress( tmpProgress );
				// The timestamp goes on the shared record, not on the clone, so the next tick's
				// 10-second check sees it.
				synchronized( progress )
				{
					progress.setLastUpdateTime( currentTime );
				}
			}
		}
	}

	/**
	 * Sends the shared record whatever time has passed and holds its lock during the server call,
	 * which restarts the 10-second window in onTick.
	 */
	public void flushProgress()
	{
		synchronized( progress )
		{
			reportProgress( progress );
			progress.setLastUpdateTime( System.currentTimeMillis() );
		}
	}

	/**
	 * ObsAccessException is dropped silently. Any other Throwable is logged with a localized
	 * message. Neither propagates, so a failed report does not end the tick.
	 */
	private void reportProgress( final ProgressInfo tmpProgress )
	{
		final String tag = "[BackupStatistics.internalUpdateProgress]";
		try
		{
			session.getServer().updateProgress( tmpProgress );
		}
		catch( final ObsAccessException e )
		{
		}
		catch( final Throwable e )
		{
			final StringBuilder message = new StringBuilder();
			message.append( MessageBundle.DEFAULT.getMessage( "FAILED_TO_UPDATE_PROGRESS_TO_SERVER", session.getLocale() ) );
			message.append( " " ).append( e.getMessage() );
			session.getLogger().error( tag, "Backup", message.toString() );
		}
	}

	public void fillProgress( final int overallPercent, final long estimatedTimeLeft, final long sizeLeft, final long processedBytes, final long transferRate )
	{
		synchronized( progress )
		{
			progress.setOperation( "backup" );
			// The percent is capped at 100, and the time and size left are floored at 0. The
			// links-completed field takes getErrorCount, the sum of the four New and Deleted link
			// counters.
			progress.setOverallPercent( Math.min( overallPercent, 100 ) );
			progress.setEstimatedTimeLeft( Math.max( estimatedTimeLeft, 0 ) );
			progress.setSizeLeft( Math.max( sizeLeft, 0 ) );
			progress.setTotalCompletedSize( processedBytes );
			progress.setTotalDirsCompleted( getDirCount() );
			progress.setTotalFilesCompleted( getFileCount() );
			progress.setTotalLinksCompleted( getErrorCount() );
			progress.setTransferRate( transferRate );

			progress.setNewFileCompressedSize( getSentBytes( true ) );
			progress.setNewFileUncompressedSize( getSentBytes( false ) );
			progress.setNumOfNewFiles( newFileCount );
			progress.setNumOfNewDirectories( dirNewCount );
			progress.setNumOfNewLinkFiles( linkFileNewCount );
			progress.setNumOfNewLinkDirectories( linkDirNewCount );

			progress.setUpdateFileCompressedSize( getSentBytesC( true ) );
			progress.setUpdateFileUncompressedSize( getSentBytesC( false ) );
			progress.setNumOfUpdateFiles( ignoredCount );

			progress.setDeleteFileCompressedSize( getDeletedBytes( true ) );
			progress.setDeleteFileUncompressedSize( getDeletedBytes( false ) );
			progress.setNumOfDeleteFiles( deletedCount );
			progress.setNumOfDeleteDirectories( dirDeletedCount );
			progress.setNumOfDeleteLinkFiles( linkFileDeletedCount );
			progress.setNumOfDeleteLinkDirectories( linkDirDeletedCount );

			progress.setMoveFileCompressedSize( getWBytes( true ) );
			progress.setMoveFileUncompressedSize( getWBytes( false ) );
			progress.setNumOfMoveFiles( wCount );

			progress.setChangeAttributeCompressedSize( getRBytes( true ) );
			progress.setChangeAttributeUncompressedSize( getRBytes( false ) );
			progress.setNumOfChangeAttribute( rCount );
		}
	}

	/**
	 * These setters only change the shared record, which goes out with the next report from
	 * onTick, flushProgress or updateTotals.
	 */
	public void setSourceInfo( final String status, final String lastMessage, final long warnCount, final long errorCount )
	{
		synchronized( progress )
		{
			progress.setStatus( status );
			progress.setLastMessage( lastMessage );
			progress.setWarnStatusCount( warnCount );
			progress.setErrorStatusCount( errorCount );
		}
	}

	public void setFileInfo( final String currentFile, final int currentFilePercent, final String fileType, final String currentFileOperation )
	{
		synchronized( progress )
		{
			progress.setCurrentFile( currentFile );
			progress.setCurrentFilePercent( currentFilePercent );
			progress.setCurrentFileType( fileType );
			progress.setCurrentFileOperation( currentFileOperation );
		}
	}

	public void setDestInfo( final String deltaFile, final int deltaFilePercent, final String fileType )
	{
		synchronized( progress )
		{
			progress.setDeltaFile( deltaFile );
			progress.setDeltaFilePercent( deltaFilePercent );
			progress.setDeltaFileType( fileType );
		}
	}

	public void setUpdateTime( final long updateTime )
	{
		synchronized( progress )
		{
			progress.setElapsedTime( updateTime );
		}
	}

	/**
	 * The area totals are set only on a clone, so the shared record never keeps them. The clone is
	 * sent at once, and the throttle timestamp is reset on the shared record.
	 */
	public void updateTotals( final long dataAreaCompressedSize, final long dataAreaUncompressedSize, final long dataAreaFileCount, final long retentionAreaCompressedSize, final long retentionAreaUncompressedSize, final long retentionAreaFileCount )
	{
		synchronized( progress )
		{
			final ProgressInfo tmpProgress = progress.clone();
			tmpProgress.setDataAreaCompressedSize( dataAreaCompressedSize );
			tmpProgress.setDataAreaUncompressedSize( dataAreaUncompressedSize );
			tmpProgress.setDataAreaFileCount( dataAreaFileCount );
			tmpProgress.setRetentionAreaCompressedSize( retentionAreaCompressedSize );
			tmpProgress.setRetentionAreaUncompressedSize( retentionAreaUncompressedSize );
			tmpProgress.setRetentionAreaFileCount( retentionAreaFileCount );

			reportProgress( tmpProgress );

			progress.setLastUpdateTime( System.currentTimeMillis() );
		}
	}

	public void reportStatus( final StatusReport currLogUpdate )
	{
		// A null report is ignored and nothing is sent.
		if( currLogUpdate == null )
		{
			return;
		}

		updateTotals( currLogUpdate.dataAreaCompressedSize, currLogUpdate.dataAreaUncompressedSize, currLogUpdate.dataAreaFileCount, currLogUpdate.retentionAreaCompressedSize, currLogUpdate.retentionAreaUncompressedSize, currLogUpdate.retentionAreaFileCount );
	}

	protected void sendTotals( final long fileCount, final long bytes, final long dirCount, final long linkCount )
	{
		final TransferTotals t = new TransferTotals();
		t.bytes = bytes;
		t.fileCount = fileCount;
		t.dirCount = dirCount;
		t.linkCount = linkCount;

		event.onTotals( t );
	}

	protected void sendPercent( final int percent )
	{
		event.onPercent( new Integer( percent ) );
	}

	/**
	 * Publishes the final state: 0 time left, 100 percent, ratio 100, and a rate from getSpeed
	 * over the whole run. It then sends through flushProgress, bypassing the 10-second throttle.
	 */
	@Override
	protected void resetProgress()
	{
		SpeedRecord s = new SpeedRecord();
		s.sizeLeft = 0;
		s.estimatedTimeLeft = 0;
		event.onTimeLeft( s );

		Integer i = new Integer( 100 );
		event.onPercent( i );
		event.onRatio( new Integer( 100 ) );

		final long transferRate = getSpeed();
		event.onTransferRate( new Long( transferRate ) );

		if( session.isReportProgress() )
		{
			fillProgress( i, s.estimatedTimeLeft, s.sizeLeft, getBytes( false ), transferRate );
			flushProgress();
		}
	}

	/**
	 * true sums the uncompressed amounts passed to recordSentBytes, and false sums the compressed
	 * amounts.
	 */
	public long getBytes( final boolean isSent )
	{
		if( isSent )
			return sentBytesUncompressed + sentBytesCUncompressed;

		return sentBytes + sentBytesC;
	}

	public int getTotalCount()
	{
		return getFileCount() + getDirCount() + getErrorCount();
	}

	/**
	 * Sums the completed-item counters that only countItem raises.
	 */
	public int getFileCount()
	{
		return newFileCount + deletedCount + ignoredCount + otherCount + rCount + wCount;
	}

	public int getDirCount()
	{
		return dirNewCount + dirDeletedCount;
	}

	public int getErrorCount()
	{
		return linkFileNewCount + linkDirNewCount + linkFileDeletedCount + linkDirDeletedCount;
	}

	/**
	 * The planned total built by updateStatistics and addTransferred; onTick measures progress
	 * against it.
	 */
	public long getTotalBytes()
	{
		return fileBytes + emptyBytes;
	}

	/**
	 * Averages the slots at or above 0 using int arithmetic, then shifts left by 1 and by 3, which
	 * multiplies by 16. Slots of 100 and 200 with six at -1 give 150, then 2400. With no usable
	 * slot the result is 0.
	 */
	protected long getSlotAverage( final boolean theOneAsBytes )
	{
		int count = 0;
		int total = 0;
		for( int i = 0; i < slotBytes.length; i++ )
		{
			if( slotSpeed[i] >= 0 )
			{
				count++;
				total += slotSpeed[i];
			}
		}

		return ( ( ( count == 0 ) ? 0 : ( total / count ) << 1 ) << 3 );
	}

	/**
	 * Uncompressed bytes per second since construction, shifted left 3 (times 8). 5000 bytes over
	 * 2000 ms gives 2500, then 20000. Zero elapsed time gives 0.
	 */
	protected long getSpeed()
	{
		long uncompBytes = getBytes( true );
		long elapsed = System.currentTimeMillis() - startTime;

		return ( ( ( elapsed == 0 ) ? 0 : ( uncompBytes * 1000 ) / elapsed ) << 3 );
	}

	public int getSkippedCount()
	{
		return fileCount;
	}

	public int getDeletedCount()
	{
		return dirCount;
	}

	public int getUpdatedCount()
	{
		return updatedCount;
	}

	public int getLinkCount()
	{
		return linkFileCount + linkDirCount;
	}

	public int getDirUpdatedCount()
	{
		return dirUpdatedCount;
	}

	public int getLinkDeletedCount()
	{
		return linkFileUpdatedCount + linkDirUpdatedCount;
	}

	public int getEmptyCount()
	{
		return emptyCount;
	}

	public int getPermCount()
	{
		return permCount;
	}

	public int getWCount()
	{
		return uCount;
	}

	/**
	 * Takes no lock, unlike the counters changed by the synchronized methods.
	 */
	public void addBlockedTime( final long time )
	{
		blockedTime += time;
	}

	public void addTotalTime( final long time )
	{
		totalTime += time;
	}

	/**
	 * true selects the uncompressed total from recordSentBytes and false the compressed one.
	 */
	public long getSentBytes( final boolean isCompressed )
	{
		if( isCompressed )
		{
			return sentBytesUncompressed;
		}
		else
		{
			return sentBytes;
		}
	}

	public long getSentBytesC( final boolean isCompressed )
	{
		if( isCompressed )
		{
			return sentBytesCUncompressed;
		}
		else
		{
			return sentBytesC;
		}
	}

	/**
	 * true returns the size total from countItem's plain-file delete branch, false the
	 * compressed-size total.
	 */
	public long getDeletedBytes( final boolean isCompressed )
	{
		if( isCompressed )
		{
			return deletedBytes;
		}
		else
		{
			return deletedCompressedBytes;
		}
	}

	public long getRBytes( final boolean isCompressed )
	{
		if( isCompressed )
		{
			return rBytes;
		}
		else
		{
			return rBytesCompressed;
		}
	}

	public long getWBytes( final boolean isCompressed )
	{
		if( isCompressed )
		{
			return wBytes;
		}
		else
		{
			return wBytesCompressed;
		}
	}

}
