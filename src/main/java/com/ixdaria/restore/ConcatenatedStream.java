/*
 * Exposes a backup's segments as one continuous InputStream. A background SegmentIterateTask walks
 * the segment iterator, loads each segment's bytes through a cloud sender or the fetcher, and
 * hands each segment over through the SynchronousQueue held by StreamOptions2. The reading thread
 * polls that queue in loadSegmentDataFromQueue, decrypts or copies the data into segmentBytes,
 * checks its length and checksum, and serves reads from that buffer until it is drained.
 * segmentBytes, readOffset and segmentLength are the state shared by the read methods, and a
 * negative segmentLength marks end of stream. A failed segment either aborts the read or, when
 * checksum checking is on, is zero-filled and reported to the listeners.
 */
package com.ixdaria.restore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import com.ixdaria.afc.io.BufferPool;
import com.ixdaria.afc.io.DecryptContext;
import com.ixdaria.afc.util.DisposableIterator;

/**
 * <b>[Description]</b> <br>
 * This class provides an InputStream interface for the extraction of concatenated files from segments in the destination <br>
 * <br>
 */
public class ConcatenatedStream extends InputStream implements ConcatenatedSource
{
	/**
	 * Turns on console tracing of queue hand-offs when the system property named here is "true",
	 * ignoring case; it is read once at class load.
	 */
	public static final boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.ConcatenatedStream.debug"));
	
	protected int segmentCount;
	
	/**
	 * Matches segment file names of six hex digits with an optional underscore and six-hex-digit
	 * delta suffix, such as 004000.bak or 004000_000005.bak.
	 */
	protected static final Pattern BAK_FILE_PATTERN = Pattern.compile("([0-9A-Fa-f]{6})(_([0-9A-Fa-f]{6}))?\\.bak");
	
	/**
	 * Cause types that loadSegmentFromCloud treats as a missing file, which moves the lookup on to
	 * the next sender.
	 */
	protected static final Class[] FILE_NOT_FOUND_TYPES = new Class[]{
		FileNotFoundException.class
	};
	
	private static byte[] buffer = new byte[1024 * 1024];
	private static int bufferLimit = 200 * 1024 * 1024;
	
	/**
	 * How long, in milliseconds, each queue offer or poll waits before giving up; 5 * 60 * 1000 is
	 * five minutes. Because it is public and static, a change affects every stream.
	 */
	public static int queueTimeoutMillis = (5 * 60) * 1000;

	protected String name;
	protected SegmentDecryptor decryptor;

	protected SegmentFetcher fetcher;

	private Iterator iterator;

	protected StreamOptions2 options;

	protected SegmentCache segmentCache;

	protected List buffers;

	private SegmentIterateTask iterateTask;

	/**
	 * Holds the current segment's plain bytes. readOffset is the next byte to hand out and
	 * segmentLength the valid length: it is 0 when a new segment must be loaded and -1 once the
	 * stream has ended.
	 */
	protected byte[] segmentBytes;
	protected int readOffset = 0;
	protected int segmentLength = 0;

	protected byte[] singleByte = new byte[1];

	protected SegmentSource source;
	private ListenerDispatcher listeners = new ListenerDispatcher();

	private static volatile int instanceCount = 0;
	
	public ConcatenatedStream()
	{
	}

	/**
	 * Builds the options and queue, takes a pooled buffer of the maximum block size, and presizes
	 * buffers with one null slot per sender so getOrCreateBuffer can set by index. It starts the
	 * loader thread when an iterator is given. The cache's temp table comes from sender 0.
	 */
	public ConcatenatedStream(SegmentSource source, String name, SegmentDecryptor decryptor, SegmentFetcher fetcher, Iterator iterator, int blockSize, int totalCount,
					  boolean useRawChecksum, boolean checkChecksum, boolean decrypt, boolean encrypted, boolean verifyOnLoad, String keyword)
	{
		
		this.source = source;
		this.name = name;
		this.decryptor = decryptor;
		this.fetcher = fetcher;
		this.iterator = iterator;
		
		options = new StreamOptions2(listeners, useRawChecksum, checkChecksum, decrypt, encrypted, verifyOnLoad, name, blockSize, keyword);
		
		segmentBytes = BufferPool.SHARED.allocate(options.getMaxBlockSize());
		
		this.segmentCache = new SegmentCache(source.getSegmentSender(0).getTempTable());
		buffers = new ArrayList(source.getSegmentCount());
		for (int i = 0; i < source.getSegmentCount(); i++) buffers.add(null);
		
		if (iterator != null) {
			iterateTask = new SegmentIterateTask(this, iterator, source, buffers, options, segmentCache, fetcher);
			iterateTask.start();
		}
		this.segmentCount = totalCount;
	}
	
	/**
	 * Factory for a plain stream with raw checksums on, no checksum checks, no decryption and no
	 * fetcher.
	 */
	public static ConcatenatedStream create(SegmentSource source, String name, SegmentDecryptor decryptor, Iterator iterator, int blockSize, int totalCount)
	{
		return new ConcatenatedStream(source, name, decryptor, null, iterator, blockSize, totalCount, true, false, false, false, false, null);
		
	}

	@Override
	public int read() throws IOException
	{
		// Reads one byte through the bulk path and widens it to 0..255, so a 0xFF byte is not
		// confused with the -1 end marker.
		byte[] buffer = new byte[1];
		if (read(buffer, 0, 1) == -1) {
			return -1;
		} else {
			return buffer[0] & 0xFF;
		}
	}
	
	@Override
	public int read(byte[] dst) throws IOException 
	{
		return read(dst, 0, dst.length);
	}

	@Override
	public int read(byte[] data, int off, int len) throws IOException
	{
		return readSegment(data, off, len, 0);
	}
	
	/**
	 * Fills data from off for len bytes out of the current segment and, when that segment runs
	 * out, loads the next one and recurses. total counts the bytes already delivered by this call
	 * chain and is passed to the loader. Example: with a 100-byte segment, a 64-byte read returns
	 * 64 and leaves readOffset at 64; the next 64-byte read copies 36, resets both counters to 0,
	 * then recurses for the remaining 28 with total 36. Any failure, interruption included, leaves
	 * wrapped in a CloudException2.
	 */
	public int readSegment(byte[] data, int off, int len, int total) throws CloudException2
	{
		try {
			if (isInterrupted()) {
				throw new CloudInterruptedException("[ConcatenatedStream.read] has been interrupted");
			}
			
			int iReadLen = 0;
			
			if (segmentLength > 0) {
				int underflow = segmentLength - readOffset;
				
				int readLen = Math.min(underflow, len - iReadLen);
				System.arraycopy(segmentBytes, readOffset, data, off, readLen);
				if (readLen > 0) {
					readOffset += readLen;
					iReadLen += readLen;
				}
				
				// Resetting to 0 marks the buffer as empty, so the next call loads a new segment
				// instead of rereading stale bytes.
				if (readOffset >= segmentLength) {
					readOffset = segmentLength = 0;
				}
	
				if (iReadLen >= len)
					return iReadLen;
				
				// A negative result from the recursion means end of stream; it is not added, so
				// the bytes copied so far are still returned.
				readLen = readSegment(data, off + iReadLen, len - iReadLen, total + iReadLen);
				if (readLen > 0) {
					iReadLen += readLen;
				}
				
				return iReadLen;
			}
			else if (segmentLength < 0) {
				return -1;
			}
			
			// false means the end or an interruption was seen; calling read again re-enters from
			// the top, so the state left by the loader decides the result.
			if (!loadSegmentDataFromQueue(total + iReadLen))
				return read(data, off, len);
			
			// true means the loader is done with this step; recursing serves the new bytes, loads
			// again when segmentLength is still 0, or ends at -1.
			return readSegment(data, off, len, total + iReadLen);
		}
		catch (Throwable t) {
			throw new CloudException2("[ConcatenatedStream.read] Failed to get segment data from destination. Error stacktrace: " + 
					ThrowableUtil.getStackTrace(t, true), t);
		}
	}
	
	/**
	 * 
	 * @return true indicating successful and segment data is ready to be consumable, false indicating not all segments loaded
	 */
	private boolean loadSegmentDataFromQueue(int total) 
	{
		try {
			while (true) {
				// hasError never returns true; it rethrows the loader thread's failure, so an
				// error there ends the read.
				if (iterateTask.hasError())
					break;
				
				if (iterateTask.isInterrupted())
					break;
				
				if (isInterrupted()) {
					return false;
				}
				
			    byte[] arrDstData = null;
	
				SegmentInfo segment = options.pollSegment("[ConcatenatedStream.loadSegmentDataFromQueue]");
				
				if (DEBUG && segment != null) System.out.println("[ConcatenatedStream.loadSegmentDataFromQueue] pollSegment: " + segment.describe());
				
				// A null poll is a timeout, and while the loader has not yet queued its end marker
				// the wait simply repeats.
				if (segment == null) {
					if (options.isOpenState())
						continue;
					
					// The loader has finished and nothing came, so the stream ends.
					segmentLength = -1;
					
					if (iterator.hasNext()) {
						return false;
					}
					break;
				}
				else {
					// DefaultSegmentInfo is the end marker offered by offerEndMarker.
					if (segment instanceof DefaultSegmentInfo) {
						segmentLength = -1;
						return false;
					}
					
					if (!options.isDone(segment)) {
						SegmentData dstSegmentData = segment.getSegmentData();

						if (dstSegmentData == null)
							throw new RuntimeException("No data for segment:" + segment.describe());

						arrDstData = dstSegmentData.getData();

						// Decryption applies only to V3 segments when the encrypted flag is set
						// and the decryptor accepts the backup size; other V3 data is copied as
						// is.
						boolean bIsDecrypt = options.isEncrypted() && decryptor.canDecrypt(segment.getBackupSize());

						try {
							if (dstSegmentData.getError() != null) {
								throw dstSegmentData.getError();
							}
							
							if (segment.isIfdV3()) {
								if (bIsDecrypt) {
									try {
										DecryptContext decryptContext = new DecryptContext();
										decryptContext.setSize(Long.toString(segment.getBackupSize()));
										segmentLength = decryptor.decrypt(decryptContext, arrDstData, 0, dstSegmentData.getOffset(), segmentBytes, 0, false);
									}
									catch (IOException e) {
										throw new CloudException2("Failed to decrypt segment data. Error=" + e.getMessage(), e);
									}
								}
								else {
									// getOffset is used as the count of valid bytes in the loaded
									// array.
									segmentLength = dstSegmentData.getOffset();
									System.arraycopy(arrDstData, 0, segmentBytes, 0, segmentLength);
								}
							}
							else {
								// Non-V3 segments are copied without decryption but are still
								// compared with the actual length, as if they had been decrypted.
								bIsDecrypt = true;
								segmentLength = dstSegmentData.getOffset();
								System.arraycopy(arrDstData, 0, segmentBytes, 0, segmentLength);
							}
							
							// use different length depending on decryption status
							int iSegmentLength = options.isEncrypted() && bIsDecrypt ? segment.getActualLength() : segment.getLength();

							// Example: with the encrypted flag set and bIsDecrypt true, a segment
							// whose actual length is 4000 must yield exactly 4000 bytes; any other
							// count is a mismatch handled below.
							if (segmentLength != iSegmentLength)
								throw new IOException("Segment size mismatch. bIsDecrypt=" + bIsDecrypt + ", Expected=" + iSegmentLength + ", Actual=" + segmentLength);
							
							options.verifyChecksum(segment, segmentBytes, 0, segmentLength, options.isEncrypted());
						}
						catch (Throwable t) {
							// An interruption is not treated as a data error; false sends the
							// caller back through read.
							if (isInterrupted() || t instanceof CloudInterruptedException)
								return false;
							
							// With checksum checking off, the first bad segment stops the loader
							// thread and fails the read. With it on, the segment is zero-filled
							// and reported, so the restore continues.
							if (!options.isCheckChecksum()) {
								iterateTask.interrupt();
								throw new IOException("Failed to load segment data. Error=" + t.getMessage(), t);
							}
							else
								segmentLength = options.fillFailedSegment(segment, segmentBytes, 0, bIsDecrypt, t);
						}
						finally {
							// The array came from BufferPool in loadSegmentFromCloud, so the
							// reader owns it once it has been taken from the queue. Releasing it
							// here returns it to the pool even when decoding failed.
							if (arrDstData != null) {
								BufferPool.SHARED.release(arrDstData);
								arrDstData = null;
							}
						}
						
						readOffset = 0;
						
						// A copy is cached because segmentBytes is reused for the next segment;
						// the cache key is the delta block number.
						if (!options.isRawChecksum())
							segmentCache.put(new CachedSegment(segment.getDeltaBlockNumber(), (byte[])segmentBytes.clone()));
						
						return true;
					}
					else {
						// A done raw-type segment is served as zeros when isOpen is set. Otherwise
						// false is returned when this read chain has already delivered bytes, and
						// the listeners get a remove event when it has not.
						if (segment.isRawType()) {
							if (!options.isOpen() && total > 0) {
								return false;
							}
							
							if (options.isOpen()) {
								segmentLength = options.fillFailedSegment(segment, segmentBytes, 0, true, null);
								readOffset = 0;
								
								return true;
							}
							else {
								if (listeners != null) {
									listeners.dispatchRemove(segment);
								}
								break;
							}
						}
					}
				}
			}
			
			return true;
		}
		catch (Throwable t) {
			// Rethrows the original throwable unchanged, checked ones included; readSegment wraps
			// it.
			throw ConcatenatedStream.<RuntimeException>sneakyThrow(t);
		}
	}
	
	@Override
	public long skip(long iLen) throws IOException
	{
		long iSkipped = 0;
		int iBufferSize = 64 * 1024;
		byte[] buffer = new byte[iBufferSize];
		while (iSkipped < iLen) {
			int iReadLen = read(buffer, 0, iLen - iSkipped > buffer.length ? buffer.length : (int)(iLen - iSkipped));
			if (iReadLen < 0)
				break;
			
			iSkipped += iReadLen;
		}
		
		return iSkipped;
	}
	
	@Override
	public int available()
	{
		return -1;
	}
	
	@Override
	public void close()
	{
		// Releases, in order, the iterator, the per-sender buffers, the listeners, the cache, the
		// loader thread, the queue contents, the fetcher and the pooled read buffer. Each field is
		// nulled after release so a second close skips it, and close failures of buffers and cache
		// are ignored so the rest still runs.
		if (this.iterator instanceof DisposableIterator) {
			((DisposableIterator)this.iterator).dispose();
			this.iterator = null;
		}
		
		if (buffers != null) {
			for (Iterator iter = buffers.iterator(); iter.hasNext(); ) {
				SegmentBuffer segmentBuffer = (SegmentBuffer)iter.next();
				try {
					segmentBuffer.close();
				}
				catch (Exception e) {
				}
			}
			buffers.clear();
			buffers = null;
		}

		if (listeners != null) {
			listeners.dispose();
			listeners = null;
		}

		if (segmentCache != null) {
			try {
				segmentCache.close();
			}
			catch (Exception e) {
			}
			segmentCache = null;
		}
		
		if (iterateTask != null) {
			// Interrupting wakes the loader if it is blocked offering to the queue, so it stops
			// instead of waiting out the timeout.
			iterateTask.interrupt();
			iterateTask = null;
		}

		if (options != null) {
			options.clearBuffers();
		}

		if (fetcher != null) {
			fetcher.close();
			fetcher = null;
		}
		
		if (segmentBytes != null) {
			BufferPool.SHARED.release(segmentBytes);
			segmentBytes = null;
		}
	}

	/**
	 * Returns false here. Every interruption check in this class, including those in the loader's
	 * load calls, goes through it, so a subclass can override it to stop loading and reading.
	 */
	public boolean isInterrupted() 
	{
		return false;
	}

	public void addListener(SegmentListener listener)
	{
		if (listeners != null)
			listeners.dispatchAdd(listener);
	}

	/**
	 * Builds name/blockSeq/fileName. Example: name "job", deltaBlockNumber 0, subChunkSeq 0x4000
	 * and bNewStructure false give blockSeq 0x4000 >> 13 = 2 and the path "job/2/004000.bak".
	 */
	public static String getSegmentPath(String name, int deltaBlockNumber, int subChunkSeq, boolean bNewStructure)
	{
		StringBuffer sb = new StringBuffer(256);
		sb.append(name).append("/");
		
		sb.append(getBlockSeq(subChunkSeq, deltaBlockNumber, bNewStructure)).append("/");
		
		sb.append(getSegmentFileName(deltaBlockNumber, subChunkSeq));
		
		return sb.toString();
	}

	/**
	 * Groups sequence numbers into directories of 8192 (1 << 13), after masking values above 24
	 * bits to their low 24 bits. With the delta flag both numbers contribute; for example, 20000
	 * >> 13 = 2 plus 9000 >> 13 = 1 gives 3.
	 */
	public static int getBlockSeq(int subChunkSeq, int deltaBlockNumber, boolean bDeltaSegment)
	{
		if (subChunkSeq > 0xFFFFFF)
			subChunkSeq &= 0x00FFFFFF;
		if (bDeltaSegment) {
			return (subChunkSeq >> 13) + (deltaBlockNumber >> 13);
		}
		else
			return subChunkSeq >> 13;
	}

	/**
	 * The name is the sequence padded to six hex digits (eight above 0xFFFFFF), then "_" and a
	 * six-digit delta number when that number is positive, then ".bak". Example: (5, 0x4000) gives
	 * "004000_000005.bak". A negative sequence is rejected.
	 */
	public static String getSegmentFileName(int deltaBlockNumber, int subChunkSeq)
	{
		StringBuffer sb = new StringBuffer(256);

		if (subChunkSeq <= -1) {
			throw new IllegalArgumentException("iBlockSeq cannot be -1 or smaller");
		}
		
		String paddedBlock;
		if (subChunkSeq > 0xFFFFFF)
			paddedBlock = getPaddedNumberLong(subChunkSeq);
		else
			paddedBlock = getPaddedNumber(subChunkSeq);

		sb.append(paddedBlock);
		
		if (deltaBlockNumber > 0) {
			String paddedDeltaBlock = getPaddedNumber(deltaBlockNumber);
			sb.append("_").append(paddedDeltaBlock);
		}
		
		sb.append(".bak");

		return sb.toString();
	}

	/**
	 * Left-pads the lowercase hex form to six digits by checking how many leading digits are
	 * missing, and rejects values above 0xFFFFFF. Example: 0x4000 has four hex digits, so "00" is
	 * prepended to give "004000".
	 */
	private static String getPaddedNumber(int iChunkNo)
	{
		if (iChunkNo > 0xFFFFFF) {
			throw new IllegalArgumentException("[CloudFileSystem.getPaddedNumber] iChunkNo (" + iChunkNo + ") too large");
		}

		String sDelta;
		if (iChunkNo > 0xFFFFF) {
			sDelta = Integer.toHexString(iChunkNo);
		}
		else if (iChunkNo > 0xFFFF) {
			sDelta = "0" + Integer.toHexString(iChunkNo);
		}
		else if (iChunkNo > 0xFFF) {
			sDelta = "00" + Integer.toHexString(iChunkNo);
		}
		else if (iChunkNo > 0xFF) {
			sDelta = "000" + Integer.toHexString(iChunkNo);
		}
		else if (iChunkNo > 0xF) {
			sDelta = "0000" + Integer.toHexString(iChunkNo);
		}
		else {
			sDelta = "00000" + Integer.toHexString(iChunkNo);
		}

		return sDelta;
	}
	
	/**
	 * Pads the same way to eight digits; callers pass only values above 0xFFFFFF, so 0x1000000
	 * becomes "01000000".
	 */
	private static String getPaddedNumberLong(int iChunkNo)
	{

		String sDelta;
		if (iChunkNo > 0xFFFFFFF) {
			sDelta = Integer.toHexString(iChunkNo);
		}
		else if (iChunkNo > 0xFFFFFF) {
			sDelta = "0" + Integer.toHexString(iChunkNo);
		}
		else if (iChunkNo > 0xFFFFF) {
			sDelta = "00" + Integer.toHexString(iChunkNo);
		}
		else if (iChunkNo > 0xFFFF) {
			sDelta = "000" + Integer.toHexString(iChunkNo);
		}
		else if (iChunkNo > 0xFFF) {
			sDelta = "0000" + Integer.toHexString(iChunkNo);
		}
		else if (iChunkNo > 0xFF) {
			sDelta = "00000" + Integer.toHexString(iChunkNo);
		}
		else if	(iChunkNo > 0xF) {
			sDelta = "000000" + Integer.toHexString(iChunkNo);
		}
		else {
			sDelta = "0000000" + Integer.toHexString(iChunkNo);
		}

		return sDelta;
	}

	/**
	 * Renders the bytes as an unsigned big-endian hex number left-padded with zeros to 32 digits;
	 * longer values are not cut. Leading zero bytes vanish in BigInteger and come back only
	 * through this padding.
	 */
	public static String toHexString(byte p_prmBuffer[])
	{
		BigInteger bigInt = new BigInteger(1, p_prmBuffer);
		StringBuilder sbResult = new StringBuilder(bigInt.toString(16));
		while (sbResult.length() < 32) {
			sbResult.insert(0, '0');
		}

		return sbResult.toString();
	}

	/**
	 * Creates a 4096-sized buffer for a sender slot on first use and stores it. The slot index
	 * must be below the list size, because set cannot grow the list.
	 */
	private SegmentBuffer getOrCreateBuffer(List buffers, int dstSegmentNumber, CloudManager dstSegmentSender)
	{
		SegmentBuffer buffer = buffers.size() > dstSegmentNumber ? (SegmentBuffer)buffers.get(dstSegmentNumber) : null;
		if (buffer == null) {
			buffer = SegmentBuffer.create(dstSegmentSender, 4096);
			buffers.set(dstSegmentNumber, buffer);
		}
		return buffer;
	}


	/**
	 * Runs on the loader thread. A V3 segment from a direct source is written by sender 0 into the
	 * shared slot-0 buffer, with no data array and -1 where the cloud path passes sequence, offset
	 * and length; the last-or-keep flag is passed along. Any other segment goes through
	 * loadSegmentFromCloud and the queue.
	 */
	protected void loadSegment(SegmentInfo segment, boolean bIsLastSegment, boolean isKeepStore) throws IOException, InterruptedException
	{
		if (segment == null)
			return;
		
		if (segment.isIfdV3() && source.isDirect()) {
			final byte[] data = null;
			
			CloudManager dstSegmentSender = source.getSegmentSender(0);
			SegmentBuffer segmentBuffer = getOrCreateBuffer(buffers, 0, dstSegmentSender);
			dstSegmentSender.transferSegment(segment, -1, -1, -1, bIsLastSegment || isKeepStore, data, 0, options, segmentBuffer);
		}
		else {
			loadSegmentFromCloud(segment, bIsLastSegment);
			return;
		}
	}
	
	/**
	 * 
	 * @param bIsLastSegment
	 * @return void. Only calls SegmentInfo setData or setError, then offers the segment to the queue
	 */
	private void loadSegmentFromCloud(SegmentInfo segment, boolean bIsLastSegment) throws CloudInterruptedException, InterruptedException
	{
		if (segment == null)
			return;
		
		// Failures below end up as the segment's error rather than a thrown exception. The finally
		// block offers the segment, so done segments, which return early without data, still reach
		// the reader.
		try {
			if (options.isDone(segment))
				return;

			boolean bIsDecrypt = false;
			int len = 0;
			SegmentInfo dstSegmentInfo = segment;
			
			int index = 0;
			
			// Pooled array of the maximum block size; ownership passes to the reader through
			// setData, and the reader releases it after copying.
			byte[] buffer = BufferPool.SHARED.allocate(options.getMaxBlockSize());;
			int blockOffset = 0;
			
			int length = 0;
			
			try {
				// substructure of segmentInfo object can be different for V2 vs V3 formats
				if (segment.isIfdV3()) {
					
					blockOffset = segment.getBlockOffset();
					length = segment.getLength();
					
					int seq = segment.getChunkNo();
					
					segmentLoop:
					while (true) {
						if (isInterrupted()) {
							throw new CloudInterruptedException("[ConcatenatedStream.loadSegmentDataFromCloud] has been interrupted");
						}

						String namePattern = options.getName() + "/" + segment.getFilePath(seq);

						int dstSegmentCount = source.getSegmentCount();
						
						// Starts at the sender chosen for the segment's total size. A source with
						// fewer senders throws IndexOutOfBounds, and the search restarts at sender
						// 0.
						int deltaSize = source.segmentCountFor(segment.getTotalSize());
						index = deltaSize;

						while (true) {
							CloudManager dstSegmentSender;
							try {
								dstSegmentSender = source.getSegmentSender(index);
							}
							catch (IndexOutOfBoundsException e) {
								if (index == 0)
									throw e;
								
								index = 0;
								deltaSize = 0;
								continue;
							}

							try {
								SegmentBuffer segmentBuffer = getOrCreateBuffer(buffers, index, dstSegmentSender);
								// Appends the next part at offset len in buffer, so len
								// accumulates across files.
								SegmentResult dstSegmentResult = dstSegmentSender.transferSegment(segment, seq, blockOffset, length, bIsLastSegment, buffer, len, options, segmentBuffer);
								dstSegmentInfo = dstSegmentResult.segment;
								len += dstSegmentResult.length;
							}
							catch (IOException e) {
								// on a missing file, try the next sender until all have been tried
								if (CloudManager.hasCauseOf(e, FILE_NOT_FOUND_TYPES)) {
									// Example: with 3 senders and a start of 1, a missing file
									// tries sender 2, then 0, and fails with the error when the
									// search comes back to 1.
									index = (index + 1) % dstSegmentCount;
									
									if (deltaSize != index)
										continue;
								}
								throw e;
							}

							// A segment may span files: if 6000 of 10000 bytes came back, file
							// seq+1 is read for the remaining 4000 from offset 0, and the sender
							// search starts over.
							if (len >= segment.getLength())
								break segmentLoop;
							
							seq++;
							length = segment.getLength() - len;
							blockOffset = 0;
							
							break;
						}
					}
				}
				else {
					// Older-format segments are read by the fetcher, starting at the segment's
					// data offset.
					fetcher.seek(segment.getDataOffset());
					len = fetcher.fetch(segment, buffer, options, segmentCache);
				}
			}
			catch (Throwable t) {
				// Without checksum checking, the failure becomes the segment's error. With it, the
				// buffer is zeroed for getLength bytes, since bIsDecrypt stays false here, and is
				// passed on as data.
				if (!options.isCheckChecksum()) {
					BufferPool.SHARED.release(buffer);
					throw new IOException("Failed to load segment data. Error=" + t.getMessage(), t);
				}
				else
				{
					dstSegmentInfo = segment != null ? segment : dstSegmentInfo;
					len = options.fillFailedSegment(dstSegmentInfo, buffer, 0, bIsDecrypt, t);
				}
			}
			
			segment.setData(buffer, len);
		}
		catch (Throwable t) {
			segment.setError(t);
		}
		finally {
			
			// Retries until the queue takes the segment. Each offer waits up to queueTimeoutMillis
			// for the reader, and only isInterrupted breaks out.
			for (;;) {
				if (options.offerSegment(segment, "[ConcatenatedStream.loadSegmentDataFromCloud]")) {
					break;
				}
				else {
					if (isInterrupted()) {
						throw new CloudInterruptedException("[ConcatenatedStream.loadSegmentDataFromCloud] has been interrupted, stopped data extraction for segment number " + segment.getDeltaBlockNumber() + "_" + segment.getSubChunkSeq());
					}
				}
			}
		}
	}

	/**
	 * Delegates to options.isOpen, a separate flag from the end-marker state read by isOpenState.
	 */
	public boolean isSegmentsDone()
	{
		return options.isOpen();
	}
	
	/**
	 * The loader calls this after each batch. For a direct source it asks sender 0 to validate
	 * what the shared slot-0 buffer holds; otherwise it does nothing.
	 */
	protected synchronized void flushSegment() throws CloudInterruptedException
	{
		if (!source.isDirect()) {
			return;
		}
		
		CloudManager dstSegmentSender = source.getSegmentSender(0);
		SegmentBuffer segmentBuffer = getOrCreateBuffer(buffers, 0, dstSegmentSender);
		dstSegmentSender.validateSegment(options, segmentBuffer, 1);
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		throw (T)t;
	}

}
