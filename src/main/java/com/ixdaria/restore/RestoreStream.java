/*
 * Streams a file's restored bytes by walking its chunk ranges. Each read finds the range covering
 * the current position, requests that chunk through the cache manager, polls one item from the
 * request queue and turns it into a range buffer that later reads drain. The file needs at least
 * one chunked version and may have at most one full or merged version, which then serves chunks
 * that are not grouped. Corrupt or failed chunks become zero ranges once the user confirms, and
 * listeners hear about each gap or zero fill.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.io.AttributeFlags;
import com.ixdaria.afc.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

public abstract class RestoreStream extends InputStream
{
	private RestoreCacheManager cacheManager;

	private KeyRequestHandler cursor;

	private RestoreOption restoreSet;

	protected FileEntry file;

	protected BackupSetInfo backupSet;

	protected String streamName;

	private CacheEventBroadcaster listener = null;

	private FileEntry v2FullFile = null;

	/**
	 * Absolute offset of the next byte to return; reads stop once it reaches the file size.
	 */
	protected long position = 0;

	private boolean closed = false;

	private ChunkOfferQueue requester;

	/**
	 * The range last fetched; reads are served from it until the position leaves its window.
	 */
	private RangeBuffer currentRange = null;

	/**
	 * Set after the first confirmed zero fill, so the user is asked at most once per stream.
	 */
	private boolean corruptionConfirmed = false;

	private boolean needsVerify;
	
	private boolean fillCorruptWithZero;
	
	private byte[] oneByte = null;

	private AttributeFlags rangeChecker = null;
	
	private boolean skipRequests;
	
	/**
	 * dataBytes adds the length of each buffered chunk, verifiedBytes the size of every item that
	 * was polled.
	 */
	private long dataBytes = 0;
	
	private long verifiedBytes = 0;

	protected RestoreStream(RestoreCacheManager rcm,
							RestoreOption ros,
							FileEntry fe,
							boolean reverse,
							boolean ignoreCorrupted) throws RestoreConfigException, IOException
	{
		cacheManager = rcm;
		
		restoreSet = ros;
		
		file = fe;

		BackupSetInfo rbdb = ros.restoreSet.getStore();

		if (rbdb == null)
		{
			throw new CacheRuntimeException("[RestoreStream] RemoteBDB is NULL");
		}

		backupSet = rbdb;

		streamName = ros.restoreSet.getBackupSet().getName(); 

		List versions = rbdb.listVersions(fe);
		
		boolean retainV2 = false;
		
		// A second full or merged version is refused because only one can serve the v2 chunks.
		for (Iterator j = versions.iterator(); j.hasNext();)
		{
			FileEntry v = (FileEntry)j.next();
			
			if (v.isChunked())
			{
				retainV2 = true;
			}
			else if (v.isFullFile() || v.isMergedFile())
			{
				if (v2FullFile != null)
				{
					throw new CacheRuntimeException("[RestoreStream] More than 1 v2 full file is found");
				}
				else
				{
					v2FullFile = v;
				}
			}
		}
		
		// Throws when no version is chunked, so only files with chunked data reach this stream.
		if (!retainV2)
		{
			throw new RestoreConfigException("This is a pure v2 file");
		}
		
		LogPrefix alp;
		
		if (v2FullFile != null)
		{
			alp = new LogPrefix(this, getStreamName(), "MixV2ChunkRestore");
		}
		else
		{
			alp = new LogPrefix(this, getStreamName(), "ChunkRestore");
		}
		
		cacheManager.getLogger().logObject(fe.getPath() + " (" + fe.getModifiedTime() + ")", alp);
		
		cursor = new KeyRequestHandler(ros);
		
		requester = new ChunkOfferQueue(cacheManager.getLogger());

		skipRequests = cacheManager.isLogEnabled();
		
		// CRC checks run only when reverse is requested and neither manager flag is set.
		needsVerify = reverse && !skipRequests && !cacheManager.isStrictMode();
		
		fillCorruptWithZero = ignoreCorrupted;
	}

	public void addListener(CacheEventListener cel)
	{
		// Listeners added after close are ignored, because close nulls the requester.
		if (requester == null)
		{
			return;
		}

		if (listener == null)
		{
			listener = new CacheEventBroadcaster();
		}

		listener.addListener(cel);
	}

	@Override
	public void close()
	{
		// Drops queued buffers and listeners; every later read returns -1.
		closed = true;

		if (requester != null)
		{
			requester.clearBuffer();

			requester = null;
		}

		oneByte = null;

		if (listener != null)
		{
			listener.dispose();

			listener = null;
		}
	}

	@Override
	public int read()
	{
		if (closed)
		{
			return -1;
		}
		else if (oneByte == null)
		{
			oneByte = new byte[1];
		}

		if (read(oneByte, 0, 1) <= 0)
		{
			return -1;
		}

		// Masks to 0-255 so a byte of 0xFF is not mistaken for end of stream.
		return oneByte[0] & 0xFF;
	}

	@Override
	public int read(byte cb[], int off, int len)
	{
		if (!closed && position < file.getSize())
		{
			try
			{
				while (true)
				{
					// A zero result means the position has left the current range, so it is
					// dropped and the range at the position is fetched.
					if (currentRange != null)
					{
						int r = currentRange.readInto(position, cb, off, len);
						
						if (r > 0)
						{
							position += r;
							return r;
						}
					}
					
					currentRange = null;
	
					RestoreFileChunkInfo e = findRange(position);
	
					// No range at the position ends the stream early with -1.
					if (e == null)
					{
						return -1;
					}

					try
					{
						if (position >= e.getPosition() && position < e.getPosition() + e.getLength())
						{
							ChunkInfo c = e.toChunkInfo();

							String cid = c.getId();
							
							requestChunk(c, isRangeSparse(e.getCrypto(), c.getChunkId()), requester);

							DataChunk bci = requester.pollChunk();
					
							if (bci != null)
							{
								// The polled item has to be the requested chunk with the expected
								// size.
								if (!StringUtil.isEqual(bci.getName(), cid))
								{
									throw new RestoreConfigException("Un-expected chunk returned, id = '" + bci.getName() + "' (" + cid + ")");
								}
								
								if (bci.getSize() != c.getSize())
								{
									throw new RestoreConfigException("Un-expected chunk returned, size = '" + bci.getSize() + "' (" + c.getSize() + ")");
								}

								verifiedBytes += bci.getSize();
							}
							
							if (bci instanceof BufferedChunkItem)
							{
								BufferedChunkItem d = (BufferedChunkItem)bci;

								if (d.getSize() != c.getSize())
								{
									throw new RestoreConfigException("Un-expected chunk size, size = '" + d.getSize() + "' (" + c.getSize() + ")");
								}
	
								// A checksum is applied only when verification is on and the range
								// carries one; a mismatch goes through the zero-fill confirmation.
								RawChecksum crc = needsVerify ? e.getRawChecksum() : null;
								
								if (crc != null)
								{
									try
									{
										CrcUtil.verifyCrc(d.getData(), 0, c.getSize(), crc);
									 
										currentRange = new ByteArrayRangeBuffer(d.getData(), c.getOffset(), c.getSize());
									}
									catch (Throwable t)
									{
										currentRange = zeroFillCorrupt(c, t); 
									}
								}
								else
								{
									currentRange = new ByteArrayRangeBuffer(d.getData(), c.getOffset(), c.getSize());
								}
								
								dataBytes += d.getLength();
							}
							else if (bci instanceof ChunkItem)
							{
								// A ChunkItem, as queued for zero chunks, holds no bytes: it
								// becomes a zero range when corruption is ignored, otherwise
								// listeners hear of the gap and the position skips it, e.g. a
								// range at 4096 with size 1024 moves the position to 5120.
								if (fillCorruptWithZero)
								{
									currentRange = new ZeroRangeBuffer(c.getOffset(), c.getSize());
								}
								else
								{
									if (listener != null)
									{
										listener.broadcast(new CacheErrorException((int)e.getDestId(), e.getPosition(), c.getSize()));
									}
			
									position = e.getPosition() + c.getSize();
								}
							}
							else if (bci instanceof FailedChunkItem)
							{
								Throwable t = ((FailedChunkItem)bci).getCause();
								
								// Only RestoreCauseException failures may be zero-filled after
								// confirmation; other causes propagate.
								if (t instanceof RestoreCauseException)
								{
									currentRange = zeroFillCorrupt(c, t);
								}
								else
								{
									throw t;
								}
							}
							else
							{
								throw new RestoreConfigException("Fail to pool data chunk '" + cid + "'");
							}
						}
						else
						{
							throw new RestoreConfigException("Un-expected chunk, position = '" + e.getPosition() + "', size = '" + e.getLength() + "' (" + position + ")");
						}
					}
					catch (Throwable t)
					{
						throw new StreamReadException(e, t);
					}
				}
			}
			catch (Throwable t)
			{
				// Runtime exceptions pass through unchanged; checked ones are wrapped because this
				// override declares none.
				if (t instanceof RuntimeException)
				{
					throw (RuntimeException)t;
				}
				else
				{
					throw new CacheRuntimeException("Fail to read chunk data", t);
				}
			}
		}

		return -1;
	}
	
	public long getDataBytes()
	{
		return dataBytes;
	}

	protected abstract String getStreamName();

	protected abstract RestoreFileChunkInfo findRange(long p);

	protected Iterator openChunkIterator() throws DatabaseException
	{
		return backupSet.listBlocks(file);
	}

	/**
	 * Leaves an item on bufferBox for the caller to poll: an initialised buffer in skip mode, a
	 * ChunkItem for zero chunks, a buffer read straight from the v3 source for sparse or direct
	 * grouped chunks, or whatever the cache manager supplies. Failures are queued as a
	 * FailedChunkItem instead of thrown.
	 */
	protected void requestChunk(ChunkInfo chunk, boolean sparse, ChunkOfferQueue bufferBox)
	{
		bufferBox.logRequest(file.getPath(), chunk);
		
		try
		{
			if (skipRequests)
			{
				bufferBox.getBuffer().init(chunk.getId(), chunk.getSize(), chunk.getSize());
				
				bufferBox.offerBuffer("Stream - SkipRequest");
				
				return;
			}
			
			if (chunk.isZeroChunk())
			{
				bufferBox.offerChunk(new ChunkItem(chunk.getId(), chunk.getSize()), "Stream - Zero");
				
				return;
			}
			
			RestoreStreamTask task = null;
		
			if (chunk.isGrouped())
			{
				V3BakSourceManager toolkit = cacheManager.getV3BakSource();

				if (sparse || RestoreCacheFlags.streamReadDirect)
				{
					// Read the chunk straight from the v3 backup source
					GroupStream stream = toolkit.openStream(backupSet, cursor, chunk);
		
					BufferedChunkItem d = bufferBox.getBuffer();
					
					int sz = chunk.getSize();
					
					d.init(chunk.getId(), sz, chunk.getSize());
		
					int l = stream.read(chunk.getOwner(), d.getData(), 0);
					
					// The direct read must fill the whole chunk, or the chunk fails.
					if (l != sz)
					{
						throw new RestoreConfigException("Un-expected v3 chunk plain data, position = '" + chunk.getOffset() + "', size = '" + sz + "' (" + l + ")");
					}
					
					bufferBox.offerBuffer("Stream - DirectData");
					
					return;
				}
				
				task = new GroupedRestoreTask(chunk, backupSet, cursor, toolkit);
			}
			else if (v2FullFile != null)
			{
				task = new DirectRestoreTask(chunk, backupSet, cursor, v2FullFile, cacheManager.getV2FileSource());
			}
			else
			{
				throw new RestoreConfigException("Un-expected v2 chunk, position = '" + chunk.getOffset() + "', size = '" + chunk.getSize() + "' (" + position + ")");
			}
			
			// Retries while the manager reports too many or busy tasks, waiting in the exception's
			// await each time.
			while (true)
			{
				try
				{
					cacheManager.requestData(task, bufferBox);
					
					break;
				}
				catch (AbortableException t)
				{
					if (RestoreCacheFlags.streamDebug)
					{
						cacheManager.getLogger().logObject("Too many chunk request '" + chunk.getId() + "' (" + t.getMessage() + ")", null);
					}
					
					t.await();
				}
			}
		}
		catch (Throwable t)
		{
			bufferBox.offerChunk(new FailedChunkItem(chunk.getId(), chunk.getSize(), t), "Stream - requestData");
		}
	}
	
	protected boolean isRangeSparse(long r, long l)
	{
		if (rangeChecker == null)
		{
			rangeChecker = new AttributeFlags();
		}
		
		rangeChecker.setValue(r);

		// A range counts as sparse only when both flags of its crypto value are set and the block
		// map entry for the chunk id is a SparseBlock.
		if (rangeChecker.isFirstSet() && rangeChecker.isSecondSet())
		{
			return backupSet.getBlockMap().lookup(l) instanceof SparseBlock;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Asks the user once per stream whether to ignore corrupted data; a refusal rethrows the
	 * original fault, or a generic one when none is given, otherwise listeners are told and a zero
	 * range replaces the chunk.
	 */
	private ZeroRangeBuffer zeroFillCorrupt(ChunkInfo ci, Throwable re)
	{
		try
		{
			if (!corruptionConfirmed)
			{
				String fns = MessageBundle.messages.getMessage("RESTORE_IGNORE_CORRUPTED_DATA_CONFIRM", restoreSet.getProgressFactory().getLocale(), new Object[] {file.getPath()});
		
				if (re != null)
				{
					fns += " (" + ExceptionText.formatThrowable(re) + ")";
				}
		
				if (!restoreSet.isUserConfirmed("ignoreFileDataCorruption", 3, new String[] {fns}))
				{
					throw (re != null ? re : new CacheRuntimeException("Undefined corrupt fault"));
				}
			}
			
			corruptionConfirmed = true;
			
			if (listener != null)
			{
				listener.broadcast(new CacheFailureException2((int)ci.getDestId(), ci.getOffset(), ci.getSize(), re));
			}
			
			return new ZeroRangeBuffer(ci.getOffset(), ci.getSize());
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
	{
		throw (T)t;
	}
}
