package com.ixdaria.restore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.ixdaria.afc.util.FileOps;

/**
 * Chunked output stream whose chunk is shared by several files.
 * Data of each file is appended to the same chunk and checked before the chunk is sent.
 */
public class SharedBlockOutputStream extends ChunkedOutputStream
{

	/**
	 * Kept in the same order as the block infos; flushBuffer() pairs the two lists by index and
	 * fails if their sizes differ.
	 */
	private final List alPendingFilesForStats =
			Collections.synchronizedList( new ArrayList( 256 ) );
	// pending files stored in the shared block

	private final List alSharedBlockInfosForStats =
			Collections.synchronizedList( new ArrayList( 256 ) );
	// block info of each pending file

	private volatile int iPendingWritten = 0;

	/**
	 * Shared-chunk offset where the next file's data starts; close() derives each file's block
	 * start from it.
	 */
	private volatile int iTotalWritten = 0;
	// total bytes written through this stream

	private long iSharedBlockStart = 0;
	// start of the shared block

	public SharedBlockOutputStream( BackupContext2 context, BackupJob job, BackupFile file,
			int chunkSize )
		throws BackupException
	{
		super( context, job, file, chunkSize );
	}

	/**
	 * Append bytes to the shared chunk. Throws if they do not fit into the rest of the chunk.
	 *
	 * @param bBuf
	 *            - byte array to write
	 * @param iStart
	 *            - start offset
	 * @param iCount
	 *            - no of byte to write
	 */
	@Override
	public void write( byte bBuf[], int iStart, int iCount )
		throws IOException
	{
		// A file must fit wholly in the rest of the chunk, since a shared block cannot span
		// chunks.
		int iRemain = this.bufferLimit - this.bufferPos;

		if( iRemain < iCount )
		{
			throw new IOException( "[SharedBlockOutputStream.write] File cannot use SharedBlockOutputStream, chunk wrote size = " + bufferPos + ", chunk remain = " + iRemain + ", current offset = " + iStart + ", length = " + iCount );
		}
		else
		{
			super.write( bBuf, iStart, iCount );
			// Both counters grow only after the parent write returns, so a failed write leaves
			// them unchanged.
			iTotalWritten += iCount;
			iPendingWritten += iCount;
		}

	}

	/**
	 * Create shared block info for the current file; the block infos are checked in flushBuffer().
	 * If the stream is already closed, the pending bytes are rewound instead.
	 *
	 * @throws IOException
	 */
	@Override
	public void close()
		throws IOException
	{
		if( isClosed() )
		{
			// After the stream is closed, the current file's bytes are taken back out of the
			// buffer and the total, as if never written.
			iTotalWritten -= iPendingWritten;
			rewindBuffer( iPendingWritten );
			iPendingWritten = 0;
			return;
		}

		// Block start is the total before this file's bytes; with 10 bytes written earlier and 4
		// pending it is 10 - 4 = 6.
		int iBlockStart = iTotalWritten - iPendingWritten;
		BlockInfo oBlockInfo = new BlockInfo( iBlockStart );
		alSharedBlockInfosForStats.add( oBlockInfo ); // add pending block info into array for later checking

		// The one-byte write adds to both counters, so an empty file still takes one byte of the
		// chunk.
		if( iPendingWritten == 0 ) // if last file is empty, write a byte to shared block to signal
		{
			byte bEmpty[] =
			{ 0 };
			write( bEmpty, 0, bEmpty.length ); // to prevent from actual block store to return null when reading an empty shared block
		}

		// Reset so the next file's block start counts from this point.
		iPendingWritten = 0;
	}

	/**
	 * Always throws IOException. Please call flushBuffer() to flush all data instead.
	 *
	 * @throws IOException
	 */
	@Override
	public void flush()
		throws IOException
	{
		throw new IOException( "[SharedBlockOutputStream.flush] Please call send() to flush all data" );
	}

	public void flushBuffer()
		throws IOException
	{
		// Each pending file needs exactly one block info; a mismatch means close() and
		// addPendingFile() calls did not pair up.
		if( alPendingFilesForStats.size() != alSharedBlockInfosForStats.size() )
			throw new IOException( "[SharedBlockOutputStream.send] Unmatched pending backup files and shared block infos array size" );

		// check that the blocks follow each other without gaps
		int iNextBlockStart = 0;
		// The synchronized list requires a manual lock on itself for iteration; the info list is
		// read under the same lock.
		synchronized( alPendingFilesForStats )
		{
			for( int i = 0; i < alPendingFilesForStats.size(); i++ )
			{
				BlockInfo oBlockInfo = (BlockInfo)alSharedBlockInfosForStats.get( i );
				int iSharedBlockStart = oBlockInfo.getStart();
				if( iNextBlockStart != iSharedBlockStart )
					throw new IOException( "[SharedBlockOutputStream.send] (iNextBlockStart != iSharedBlockStart) Shared block start in shard blocks must start from previous block offset" );
				// Shared block always start at previous block offset

				PendingBackupFile oPendingFailFile = (PendingBackupFile)alPendingFilesForStats.get( i );
				BackupFile oFileToCheck = oPendingFailFile.getFile();
				// BlockInfo block start == PendingBackupFile start offset
				if( iNextBlockStart != oFileToCheck.getStartOffset() )
					throw new IOException( "[SharedBlockOutputStream.send] (iNextBlockStart != iThisBlockStart) Next backup file block start in shard blocks must start from previous block offset" );

				int iBlockCount = oFileToCheck.getBlockCount();
				// An empty file still takes one byte (see close()), so it advances the expected
				// start by one.
				if( iBlockCount == 0 )
					iBlockCount = 1;
				iNextBlockStart += iBlockCount;
			}
		}

		// now check to see if last shared block committed in array equals to the total written
		if( iTotalWritten != iNextBlockStart )
			throw new IOException( "[SharedBlockOutputStream.send] (iTotalWritten!=iNextBlockStart) The last shared block must have saved all its data in shared block" );

		// Closes the underlying chunk only after every check has passed.
		super.close();
	}

	public List getBlockInfos()
	{
		return alSharedBlockInfosForStats;
	}

	public int getPendingBytes()
	{
		return iPendingWritten;
	}

	public int getTotalWritten()
	{
		return iTotalWritten;
	}

	public void addPendingFile( String sLoggingKey, BackupFile oFile )
	{
		alPendingFilesForStats.add( new PendingBackupFile( sLoggingKey, oFile ) );
	}

	public List getPendingFiles()
	{
		return alPendingFilesForStats;
	}

	public BackupFile getCurrentFile()
	{
		return file;
	}

	public void setCurrentFile( BackupFile oFile )
	{
		file = oFile;
		// The new file records this stream's chunk list so its data points into the shared chunk.
		file.setChunks( chunkOutput ); // the new file shares this chunk
	}

	public int getChunkSize()
	{
		return CHUNK_SIZE;
	}

	public void addOffset( long lOffset )
	{
		writtenOffset += lOffset;
	}

	/**
	 * Log each pending file into the given stats
	 *
	 * @throws BackupException
	 *             -
	 */
	@Override
	protected void recordEntry( BackupStats2 oBackupStats )
		throws BackupException
	{
		if( alPendingFilesForStats.isEmpty() )
			return;

		synchronized( alPendingFilesForStats )
		{
			for( Iterator iter = alPendingFilesForStats.iterator(); iter.hasNext(); )
			{
				PendingBackupFile oFileToLog = (PendingBackupFile)iter.next();
				session.logFile( oFileToLog.getFile(), oBackupStats );
			}
		}
	}

	/**
	 * @return the number of pending files
	 */
	@Override
	protected int isIdle()
	{
		// Returns a count, not a flag; zero means no files wait in the shared block.
		return alPendingFilesForStats.size();
	}

	/**
	 * Log the pending files into the given stats through the inherited recordEntry().
	 *
	 * @param oNewBackupStats
	 * @throws BackupException
	 */
	public void flushStats( BackupStats2 oNewBackupStats )
		throws BackupException
	{
		// Calls the parent recordEntry() instead of the override that logs each pending file.
		super.recordEntry( oNewBackupStats );
	}

	/**
	 * Rewind chunk write buffer and move the current stream back to the buffer position.
	 *
	 * @param iDataLeft
	 * @throws IOException
	 */
	@Override
	protected void rewindBuffer( int iDataLeft )
		throws IOException
	{
		// Zero or negative counts leave the buffer and stream untouched.
		if( iDataLeft <= 0 )
			return;
		super.rewindBuffer( iDataLeft );
		if( currentStream != null )
		{
			if( !( currentStream instanceof BlockStorage ) )
			{ // other streams cannot be put back, so the file is reopened at the buffer position
				CloudManager cm = pool.getManager( 0L );
				String sExactFolder = FileOps.getFolder( currentDestPath );
				String sExact = FileOps.getFileName( currentDestPath );
				currentStream.close();
				// Reopens the destination at bufferPos so the next read starts where the rewound
				// buffer ends.
				currentStream = ( (EncryptedCloudManager)cm ).openInputStream( sExactFolder, sExact, bufferPos );
			}
			else
				( (BlockStorage)currentStream ).putBack( bufferPos );
		}
	}

	/**
	 * Does nothing for a shared block.
	 */
	@Override
	public void finish( BackupStats2 oBackupStats )
	{
	}

	/**
	 * Does nothing for a shared block.
	 */
	@Override
	protected void onClosed()
	{
	}

	@Override
	protected boolean isBuffered()
	{
		return true;
	}

	public long getSharedOffset()
	{
		return this.iSharedBlockStart;
	}

	public void setSharedOffset( long lBlockStart )
	{
		this.iSharedBlockStart = lBlockStart;
	}

	/**
	 * The total is tracked by write(), so outside values are ignored.
	 */
	@Override
	public void setTotalWritten( long lBytes )
	{
		// ignored; the total is tracked by write()
	}

}
