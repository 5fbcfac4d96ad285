/*
 * Restores one block record from a backup by reading its chunks in order from a single source
 * stream and decoding each chunk into a chunk writer. extractChunkData checks each chunk against
 * the head of a queue of expected segments. It then reads the raw bytes through readChunkData,
 * which opens the stream lazily with openStream and skips forward to the chunk's offset. The
 * segment is removed only after decoding succeeds. On failure the source is drained and dropped so
 * the next attempt reopens it, and a final failure is kept in lastError so later calls rethrow it.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.io.BufferPool;
import com.ixdaria.afc.io.IOConstants;
import com.ixdaria.afc.util.RetryCounter;
import com.ixdaria.afc.util.ThrowableUtil;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class BakFileSource extends BlockRestoreTask
{
	/**
	 * Read once when the class loads; when true, openStream wraps archive streams in a
	 * DebugInputStream.
	 */
	public static final boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obx.core.restore.file.cdc.BakFileSourceV2.debug"));
	
	/**
	 * A throwable of one of these types makes isRetryable true, which in extractChunkData sets
	 * noTry and so ends the call without a delayed retry.
	 */
	protected static final Class[] RETRY_EXCEPTIONS = {FileNotFoundException.class, StorageAccessException.class, StorageConnectionException.class};
	
	/**
	 * Status codes that RetryConfig.matchStatusCode checks in isRetryable, with the same effect as
	 * the exception types above.
	 */
	protected static final Integer[] RETRY_STATUS_CODES =
	{
		401,
		403,
		409
	};
	
	// Stream mode used when opening archive streams
	private int mode;
	/**
	 * Segments still to be extracted, in order; the head holds the offset the next chunk must
	 * have, and getSegmentInfo and removeSegment throw while this is null.
	 */
	private LinkedList segments = null;
	/**
	 * Once set, every later extractChunkData call rethrows it before reading anything.
	 */
	private Exception lastError = null;
	
	public BakFileSource(RestoreJob rj, BackupIndex ri, BlockRecord tr, ArrayList alSegment, RestoreSourceProvider src)
	{
		super(rj, ri, tr, src);
		// The mode is passed to openArchiveStream when the archive branch of openStream is taken.
		mode = tr.isMerged() ? MergedStream.MODE : ArchiveStream.MODE;
		// Copied, so polling segments never changes the caller's list.
		segments = alSegment != null ? new LinkedList(alSegment) : null;
	}

	@Override
	public boolean isSkippable(boolean blnQuickMode)
	{
		return false;
	}
	
	@Override
	protected boolean isReusable()
	{
		return false;
	}
	
	/**
	 * Drains whatever source is still open before the base execution runs; an IOException from it
	 * is not propagated and is logged only in debug mode.
	 */
	@Override
	public void execute()
	{
		// Drain the current source first..
		drain(source);
		
		try
		{
			// Proceed with execution as usual..
			super.execute();
		}
		catch(IOException e)
		{
			if(monitor.isDebugEnabled())
			{
				monitor.logError(e);
			}
		}
	}

	/**
	 * Reads the source to its end into a pooled buffer and discards the data; any error is only
	 * logged in debug mode.
	 */
	private void drain(RestoreSource os)
	{
		if(os == null)
		{
			return;
		}

		byte[] dummy = BufferPool.INSTANCE.allocate(IOConstants.BUFFER_SIZE);

		try
		{
			while(os.read(dummy, 0, IOConstants.BUFFER_SIZE) >= 0)
			{
			}
		}
		catch(Throwable e)
		{
			if(monitor.isDebugEnabled())
			{
				monitor.logError(e);
			}
		}
		finally
		{
			// The buffer goes back to the pool on every path, including failures.
			BufferPool.INSTANCE.release(dummy);
			dummy = null;
		}
	}
	
	/**
	 * Picks the source by priority: test mode gives a counting stream of the record size, a
	 * random-access index with randomAccessInfo gives a file source, an archive index with a
	 * decompressible chunk gives an archive stream, and anything else gives a plain input stream.
	 */
	@Override
	protected RestoreSource openStream(RestoreChunk c, String strKey) throws Exception
	{
		if(FileSetRestorer.testSkipRead)
		{
			return new BakFileStream(blockRecord.getSize());
		}
		
		// Use random access source where supported.
		if(backupIndex instanceof RandomAccessIndex && randomAccessInfo != null)
		{
			String sFile = backupIndex.getFilePath("", blockRecord.getPath());
			return new RandomAccessSource(sFile, backupIndex.getSettings());
		}
		
		// Use decompress stream where possible -
		if(backupIndex instanceof ArchiveIndex && c.isDecompressible())
		{
			// getSegmentInfo throws unless the queue head matches this chunk's offset, so the seek
			// record always starts at the next expected segment and covers all the remaining ones.
			try
			{
				// Open stream with just seek record..
				byte[] ab = SegmentInfo.toSeekRecord(getSegmentInfo(c.getOffset()));
				ByteArrayInputStream bais = new ByteArrayInputStream(ab);
				
				// Open with target archive stream..
				InputStream is = ((ArchiveIndex) backupIndex).openArchiveStream(bais, blockRecord.getPath(), mode, false, false, new TreeMap());
							
				// The total size passed here is the sum over the segments not yet removed.
				if(debug)
				{
					is = new DebugInputStream(this, is, blockRecord.getPath(), this.totalSegmentSize(), this.backupIndex.getSettings());
				}
				
				return new ArchiveSource(is, backupIndex.getSettings());
			}
			catch(Exception e)
			{
				// Exceptions pass through unchanged; other throwables are wrapped so they fit the
				// declared Exception type.
				throw e;
			}
			catch(Throwable e)
			{
				throw new Exception(e);
			}
		}
		
		return new SourceStream(backupIndex.getInputStream(blockRecord.getPath()));
	}
	
	/**
	 * Returns the writer's end position after decoding. An outer loop retries reading with delays,
	 * and an inner loop retries decoding the same raw bytes with replacement keys.
	 */
	@Override
	public int extractChunkData(RestoreChunk c, EncryptionKeyProvider ocp, ChunkWriter cw) throws Exception
	{
		if(closed)
		{
			throw new RuntimeException("[BakFileSourceV2.extractChunkData] Source is closed already");
		}

		if(this.lastError != null)
		{
			throw this.lastError;
		}
		
		SegmentInfo segment = (SegmentInfo) segments.peek();
		
		// For example, a head at 4096 and a chunk at 8192 fail here, and lastError then blocks
		// every later call.
		if(segment == null || c.getOffset() != segment.getOffset())
		{
			this.lastError = new Exception("[BakFileSourceV2.extractChunkData] chunk mismatch. expected=" + c + " actual=" + segments.peek());
			
			throw this.lastError;
		}
		
		int retryCount = RetryConfig.RETRY_COUNT;
		
		// Limits delayed retries to RETRY_COUNT and supplies the wait before each one.
		RetryCounter exRetry = new RetryCounter(RetryCounter.DEFAULT_POLICY, 1, retryCount);
		
		// Read chunk data..
		int chunkLength = c.getLength();
		// A fresh zeroed buffer; if the stream ends early, readChunkData leaves the tail zero.
		byte[] chunkBuffer = new byte[chunkLength];
		
		try
		{
			// Set once an error must not lead to a delayed retry.
			boolean noTry = false;
			
			while(true)
			{
				if(monitor.isInterrupted())
				{
					throw new InterruptedException();
				}
				
				try
				{
					// Read, verifies chunk..
					readChunkData(c, chunkBuffer, null);
					
					// The checksum is verified only when debug logging is enabled.
					if(monitor.isDebugEnabled())
					{
						// Checksumming..
						String strCheckSum = Checksum.compute(chunkBuffer, 0, chunkLength, ChecksumType.fromCode(c.getChecksumType()));
	
						if(!c.getChecksum().equals(strCheckSum))
						{
							lastError = new Exception("Checksum incorrect for chunk id = " + c.getId());
	
							throw this.lastError;
						}
					}
					
					EncryptionKey key = ocp.getKey();

					while(true)
					{
						if(monitor.isInterrupted())
						{
							throw new InterruptedException();
						}
					
						try
						{
							// Decoding reads from the in-memory buffer, so retrying with another
							// key never reads the source again.
							InputStream is = decodeStream(new ByteArrayInputStream(chunkBuffer, 0, chunkLength), c, key.getValue());

							// Read decoded data into the writer buffer..
							int targetPos = cw.getPosition();
							// Fills the writer from its position up to its limit or until decoded
							// data ends; for example, position 0, limit 65536 and 40000 decoded
							// bytes return 40000.
							int remaining = cw.getLimit() - targetPos;
	
							try
							{
								while(remaining > 0)
								{
									int len = is.read(cw.getBuffer(), targetPos, remaining);
	
									if(len == -1)
									{
										break;
									}
	
									targetPos += len;
									remaining -= len;
								}
	
								cw.complete();
								// The segment is removed only after the writer completes, so a
								// failed attempt still finds the same head on retry.
								removeSegment(c.getOffset());
								
								// Logged only when the chunk succeeded after at least one retry.
								if(exRetry.getRetryCount() > 0)
								{
									String msg = "Successfully extract chunk data from " + blockRecord.getPath() + 
												" (offset=" + c.getOffset() + ", length=" + c.getLength() + ")" + 
												exRetry.getRetryCount() + ".";
	
									monitor.logMessage(msg);
								}
	
								return targetPos;
							}
							finally
							{
								if(is != null)
								{
									is.close();
								}
							}
						}
						catch(IOException e1)
						{
							// A throwable that isRetryable matches skips key replacement and ends
							// the call through the outer catch without a retry.
							if(isRetryable(e1))
							{
								noTry = true;
								
								throw e1;
							}
							
							// Ask the key provider to describe the error
							String msg = ocp.describeKeyError(e1, null);
							
							// A non-empty description marks the failure as a key problem; a new
							// key is requested only if a one-byte probe read shows the source has
							// more data, and that probe advances the source.
							if(msg != null && !"".equals(msg))
							{
								// Only when more data is available from the source
								if(source.read(new byte[1], 0, 1) >= 0)
								{
									try
									{
										// The new key replaces the current one and the loop
										// decodes the same buffer again.
										key = ocp.requestKey(msg, key);
	
										String msg2 = "Failed to extract chunk data from " + blockRecord.getPath() + 
													" (offset=" + c.getOffset() + ", length=" + c.getLength() + "). " + 
													"Error=" + msg + ". Testing with another encrypt key of length " + key.getValue().length();
										
										monitor.logMessage(msg2);
									}
									catch(Exception e2)
									{
										// key request failed..
										noTry = true;

										// A failed key request ends the call without a delayed
										// retry.
										throw e2;
									}
									
									continue;
								}
							}
							
							// Rethrow io exception caught..
							throw e1;
						}
					}
				}
				catch(InterruptedException e)
				{
					// Interruption propagates without setting lastError.
					throw e;
				}
				catch(Throwable e)
				{
					String strMsg = "Failed to extract chunk data from " + blockRecord.getPath() + 
							" (offset=" + c.getOffset() + ", length=" + c.getLength() + ").";
					
					if(isRetryable(e))
					{
						noTry = true;
					}
					
					// Retry path: the source is drained, closed and set to null so the next
					// readChunkData reopens it through openStream at the chunk's offset.
					if(!noTry && !exRetry.isExhausted())
					{
						// Close existing connection..
						if(source != null)
						{
							drain(source);
							
							try
							{
								source.close();
							}
							catch(Throwable e2)
							{
								;
							}
							
							source = null;
						}
	
						long lNextDelay = exRetry.getNextDelay();
						// For example, a 5000 ms delay is logged as 5 seconds, and the attempt
						// number is the count so far plus one.
						String strAdditionalMsg = "Will retry after " + lNextDelay / 1000 + " seconds " +
								"(# of retry: " + (exRetry.getRetryCount() + 1) + "/" + retryCount + ")";
						String msg = strMsg + " " + strAdditionalMsg + " Error=" + DebugLog.describe(e, true);
	
						monitor.logMessage(msg);
						
						// Output to log file for debugging purpose..
						monitor.logToFile(msg, "");
						
						try
						{
							exRetry.waitForRetry(this);
							
							continue;
						}
						catch(InterruptedException e2)
						{
							// An interrupted wait still loops; the isInterrupted check at the
							// loop's top then decides whether to stop.
							continue;
						}
					}
					
					if(!noTry)
					{
						strMsg += " TotalRetry = " + exRetry.getRetryCount() + ".";
					}
					else
					{
						strMsg += " TotalRetry = disabled.";
					}
	
					strMsg += " Error=" + DebugLog.describe(e, true);
					
					// The cause is kept, and this error makes every later call fail at once.
					lastError = new Exception(strMsg, e);
					
					throw lastError;
				}
			}
		}
		finally
		{
			chunkBuffer = null;
		}
	}

	/**
	 * Opens the source on first use, then skips from its current position to the chunk offset; for
	 * example, a position of 1000 and an offset of 5000 skip 4000, and any other skip result
	 * throws.
	 */
	protected void readChunkData(RestoreChunk c, byte[] chunkBuffer, String strKey) throws Exception
	{
		// Start reading here - Compute first byte for the required block..
		long lTargetPos = c.getOffset();
		int remaining = c.getLength();
		
		if(source == null)
		{
			// Open stream using chunk only on first read..
			source = openStream(c, strKey);
		}
		
		// Link file to requested chunk..
		long diff = lTargetPos - source.getPosition();
		if(source.skip(diff) != diff)
		{
			throw new Exception("Fail to seek target position. " + 
								"Expected=" + lTargetPos + ", " +
								"Current=" + source.getPosition() + ", " +
								getSourceInfo());
		}
		
		// Read the chunk into the buffer..
		int targetPos = 0;
		
		// Stops at the end of the stream, so a short read is not reported to the caller.
		while(remaining > 0)
		{
			int len = source.read(chunkBuffer, targetPos, remaining);

			if(len == -1)
			{
				break;
			}

			targetPos += len;
			remaining -= len;
		}
	}
	
	/**
	 * Checks that the queue exists, is not empty and starts at chunkOffset, then returns the live
	 * queue itself; it is synchronized with removeSegment.
	 */
	private synchronized List getSegmentInfo(long chunkOffset)
	{
		if(this.segments == null)
		{
			throw new RuntimeException("[BakFileSourceV2.getSegmentInfo] Segments list is not initialied for BAK file " + blockRecord.getPath());
		}
		
		if(this.segments.isEmpty())
		{
			throw new RuntimeException("[BakFileSourceV2.getSegmentInfo] No segments to get from BAK file " + blockRecord.getPath());
		}
		
		if((((SegmentInfo) this.segments.peek()).getOffset() != chunkOffset))
		{
			throw new RuntimeException("[BakFileSourceV2.getSegmentInfo] Invalid chunk offset " + chunkOffset + " to open BAK stream of " + blockRecord.getPath());
		}
		
		return segments;
	}
	
	/**
	 * Applies the same three checks as getSegmentInfo before polling the head.
	 */
	private synchronized SegmentInfo removeSegment(long chunkOffset)
	{
		if(this.segments == null)
		{
			throw new RuntimeException("[BakFileSourceV2.removeSegment] Segments list is not initialied for BAK file " + blockRecord.getPath());
		}
		
		if(this.segments.isEmpty())
		{
			throw new RuntimeException("[BakFileSourceV2.removeSegment] No segments to be removed from  segment " + 
					"list of BAK file " + blockRecord.getPath());
		}
		
		if((((SegmentInfo) this.segments.peek()).getOffset() != chunkOffset))
		{
			throw new RuntimeException("[BakFileSourceV2.removeSegment] Invalid chunk offset " + chunkOffset + 
					" to be removed from segment list of BAK file " + blockRecord.getPath());
		}
		
		return (SegmentInfo) this.segments.poll();
	}
	
	/**
	 * Sums only the segments still queued, so the total shrinks as chunks are extracted.
	 */
	private long totalSegmentSize()
	{
		long total = 0;
		
		for(SegmentInfo seg: (LinkedList<SegmentInfo>) this.segments)
		{
			total += seg.getSize();
		}
		
		return total;
	}
	
	public Exception getError()
	{
		return this.lastError;
	}

	/**
	 * Replaces the queue with a copy; any offset check after this uses the new head.
	 */
	public void setSegments(Collection segments)
	{
		this.segments = new LinkedList(segments);
	}
	
    protected boolean isRetryable(Throwable t)
    {
    	// True when the throwable matches one of RETRY_EXCEPTIONS or RetryConfig finds one of
    	// RETRY_STATUS_CODES in it.
    	return ThrowableUtil.isInstanceOf(t, RETRY_EXCEPTIONS) || RetryConfig.matchStatusCode(t, RETRY_STATUS_CODES) != null;
    }
}
