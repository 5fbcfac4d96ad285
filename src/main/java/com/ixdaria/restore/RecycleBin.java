/*
 * Keeps a database-backed recycle bin for one destination and later deletes its entries from cloud
 * storage. recycleEntry adds a record stamped with baseTime and adds its size to running counters;
 * purge lists records up to a computed cutoff, deletes each from the store, removes it from the
 * bin and subtracts it again. The take methods read and reset those counters. Recycling, lookup
 * and purge are synchronized on the instance, and each returns false or an empty result when the
 * bin is disabled.
 */
package com.ixdaria.restore;

import java.util.concurrent.atomic.AtomicLong;

public abstract class RecycleBin
{
	/**
	 * Read once at class load; only the text true, in any case, turns it on, and it makes a
	 * non-forced purge remove every entry when deleteDelayWhenDisabled is off.
	 */
	public static final boolean cleanUpWhenDisabled = "true".equalsIgnoreCase( System.getProperty( "com.ixdaria.afc.bfs.cloud.RecycleBin.cleanUpWhenDisabled" ) );
	private final CloudManager store;
	private final BackupRunContext logger;
	private final long baseTime;
	private final long destinationId;
	private final boolean deleteDelayWhenDisabled;
	private final int retentionDays;
	private final int disabledRetentionDays;
	/**
	 * Net bytes and file count recycled since the last take; purge subtracts what it deletes.
	 */
	private AtomicLong deletedBytes = new AtomicLong();
	private AtomicLong deletedCount = new AtomicLong();

	public RecycleBin( CloudManager store, BackupRunContext logger, long baseTime, long destinationId, boolean deleteDelayWhenDisabled, int retentionDays, int disabledRetentionDays )
	{
		this.store = store;
		this.logger = logger;
		this.baseTime = baseTime;
		this.destinationId = destinationId;
		this.deleteDelayWhenDisabled = deleteDelayWhenDisabled;
		this.retentionDays = retentionDays;
		this.disabledRetentionDays = disabledRetentionDays;
	}

	protected abstract CloudFileSystem getDatabase();

	public boolean recycle( String sParentPath, String sName, FileEntry2 entry )
	{
		int iObjectType = entry.getType().ordinal();
		return recycleEntry( sParentPath, sName, iObjectType, entry.getSize() );
	}

	public synchronized boolean recycleEntry( String sParentPath, String sName, int iObjectType, long lFileSize )
	{
		if( !getDatabase().isRecycleBinEnabled() )
		{
			return false;
		}
		if( shouldSkip( deleteDelayWhenDisabled, store.isDeleteDisabled(), retentionDays, disabledRetentionDays ) )
		{
			return false;
		}
		// Only files carry a size: a directory of 4096 bytes, or a file reporting -1, is recorded
		// with size 0.
		boolean bFile = (iObjectType == FileSystemObjectType.FILE.ordinal());
		if( !bFile || lFileSize < 0 )
		{
			lFileSize = 0;
		}
		// baseTime becomes the record's deletedByJobTime, and disabledRetentionDays its delete
		// delay.
		RecycleBinRecord record = new RecycleBinRecord( destinationId, sParentPath, sName, iObjectType, baseTime, lFileSize, disabledRetentionDays );
		if( getDatabase().addToRecycleBin( record ) )
		{
			logger.logInfo( "Recycled: " + record );
			deletedBytes.addAndGet( lFileSize );
			if( bFile )
			{
				deletedCount.incrementAndGet();
			}
		}
		else
		{
			logger.logInfo( "Already recycled before: " + record );
		}
		// True whether the record was new or already present; false only when the bin is disabled
		// or shouldSkip says so.
		return true;
	}

	public static boolean shouldSkip( boolean deleteDelayWhenDisabled, boolean isDeleteDisabled, int retentionDays, int disabledRetentionDays )
	{
		if( isDeleteDisabled )
		{
			return false;
		}
		return false;
	}

	public boolean contains( String sParentPath, String sName, FileEntry2 entry ) throws DatabaseException
	{
		int iObjectType = entry.getType().ordinal();
		return contains( sParentPath, sName, iObjectType );
	}

	public synchronized boolean contains( String sParentPath, String sName, int iObjectType ) throws DatabaseException
	{
		if( !getDatabase().isRecycleBinEnabled() )
		{
			return false;
		}
		return getDatabase().findInRecycleBin( destinationId, sParentPath, sName, iObjectType ) != null;
	}

	public synchronized PurgeResult purge( boolean forceAll ) throws DatabaseException
	{
		if( !getDatabase().isRecycleBinEnabled() )
		{
			return new PurgeResult( 0, 0 );
		}
		// The cutoff defaults to baseTime; for example retentionDays 30 moves it back by
		// 2,592,000,000 ms, while the far-future value adds about 1.86e17 ms, which still fits in
		// a long.
		long puringTime = baseTime;
		if( !forceAll )
		{
			if( this.deleteDelayWhenDisabled )
			{
				// keep the entries of the last retentionDays
				puringTime = baseTime - (retentionDays * (24 * 60 * 60 * 1000L));
			}
			else if( cleanUpWhenDisabled )
			{
				// far future, so that every entry is purged
				puringTime = baseTime + (Integer.MAX_VALUE * (24 * 60 * 60 * 1000L));
			}
		}
		else
		{
			puringTime = baseTime + (Integer.MAX_VALUE * (24 * 60 * 60 * 1000L));
		}

		// Snapshots taken before deleting, so the result is exactly what this purge subtracted.
		long purgedBytes1 = deletedBytes.get();
		long purgedCount1 = deletedCount.get();
		RecycleBinRecordIterator iterator = getDatabase().listRecycleBinRecords( destinationId, puringTime );
		try
		{
			while( iterator.hasNext() )
			{
				RecycleBinRecord record = iterator.takeNext();
				String derPath = record.getParentPath();
				String dname = record.getName();
				int diObjectType = record.getObjectType();
				long lFileSize = record.getFileSize();

				FileSystemObjectType objType = FileSystemObjectType.fromOrdinal( diObjectType );
				// The store delete runs before the bin row is removed, so if it throws the record
				// stays listed for a later purge.
				store.delete( true, derPath, dname, objType );
				String message = "Deleted from recycle bin: " + record;
				LogEntry entry = new LogEntry();
				entry.message = message;
				entry.tag = "";
				entry.level = -1;
				this.logger.addLogEntry( entry );

				logger.logDetail( message );
				getDatabase().removeFromRecycleBin( destinationId, derPath, dname, diObjectType );

				deletedBytes.addAndGet( -lFileSize );
				if( objType.isFile() )
				{
					deletedCount.decrementAndGet();
				}
			}
		}
		finally
		{
			iterator.close();
		}
		return new PurgeResult( purgedBytes1 - deletedBytes.get(), purgedCount1 - deletedCount.get() );
	}

	public long takeRecycledBytes()
	{
		return deletedBytes.getAndSet( 0 );
	}

	public long takeRecycledCount()
	{
		return deletedCount.getAndSet( 0 );
	}
}
