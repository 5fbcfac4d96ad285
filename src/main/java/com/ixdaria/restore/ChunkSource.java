/*
 * Reads chunks from a backup source through one pooled 64 MiB buffer that holds a window of the
 * input, from bufferStart to bufferStart + bufferLength. extractChunkData calls loadBlock, which
 * reuses the window, slides its tail forward and tops it up, or skips the lazily opened input to
 * the chunk and refills. The chunk's bytes are then decoded by the subclass's wrapStream into the
 * caller's DataBuffer. Chunks must arrive at non-decreasing offsets, since the window only moves
 * forward.
 */
package com.ixdaria.restore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.ixdaria.afc.io.BufferPool;
import com.ixdaria.afc.io.StreamDecoder;

import lombok.SneakyThrows;

public abstract class ChunkSource
{
	protected SourceProgressListener owner;
	protected BackupSetInfo context;
	protected PositionedInput input = null;

	private byte[] buffer = null;
	/**
	 * File offset of buffer[0]; together with bufferLength it marks which bytes of the input the
	 * buffer now holds.
	 */
	protected long bufferStart = 0;
	protected int bufferLength = 0;
	protected boolean closed = false;
	
	public ChunkSource(SourceProgressListener owner, BackupSetInfo context)
	{
		this.owner = owner;
		this.context = context;
	}

	protected byte[] buffer()
	{
		// The buffer is pooled and allocated lazily; close returns it even if closing the input
		// fails.
		if (buffer == null) this.buffer = BufferPool.INSTANCE.allocate(67108864);
		return buffer;
	}

	public abstract String describe();
	
	public abstract long getSize();
	
	public abstract boolean accepts(boolean includeCompressed);
	
	protected boolean isSeekable() { return true; }
	
	public void close()
		throws java.io.IOException
	{
		try {
			// The closed flag keeps the input from being closed a second time.
			if (!closed) {
				if (input != null) {
					input.close();
					input = null;
				}
				closed = true;
			}
		}
		finally {
			if (buffer != null) {
				BufferPool.INSTANCE.release(buffer);
				buffer = null;
			}
		}
	}
	
	protected abstract PositionedInput openInput(ChunkInfo chunk, String key)
		throws java.io.IOException, InterruptedException;

	protected abstract InputStream wrapStream(InputStream in, ChunkInfo chunk, String key)
		throws java.io.IOException, InterruptedException;

	@SneakyThrows
	public int extractChunkData(ChunkInfo chunk, KeyRequestHandler handler, DataBuffer buff)
	{
		if (closed) throw new RuntimeException("[AbstractSource.extractChunkData] Source is closed already");
		
		final long curpos = chunk.getOffset();
		final int length = chunk.getLength();
		// A chunk that starts before the window cannot be served, since the buffer never moves
		// back.
		if (curpos < bufferStart) throw
			new Exception("Un-expected data block start. Expected=" + curpos + " (" + length +
					"), Current=" + bufferStart + " (" + bufferLength + "), " + describe());
		
		EncryptionKey key = handler.getKey();
		// Retry loop: a decode failure the handler can describe gets a new key and runs again. On
		// the retry, loadBlock finds the chunk already inside the window, so the input is not read
		// again.
		for (;;) { 
			loadBlock(chunk, key.getValue());
			
			if (owner.hasFailed()) { 
				// Runs only while owner.hasFailed() is true, and is computed over the raw stored
				// bytes in the buffer before wrapStream decodes them.
				if (!chunk.getChecksum().equals(
						ChecksumCalculator.calculate(buffer(), (int)(curpos - bufferStart), length,
								ChecksumType.fromCode(chunk.getChecksumType()))))
					throw new Exception("Checksum incorrect for chunk id = " + chunk.getId());
			}

			if (curpos > bufferStart + bufferLength || curpos + length > bufferStart + bufferLength) {
				throw new Exception("Un-expected data block range. Expected=" + curpos + 
					" (" + length + "), Current=" + bufferStart + " (" + bufferLength + "), " + describe());
			}

			try {
				InputStream data = wrapStream(new ByteArrayInputStream(buffer(), (int)(curpos - bufferStart), length), chunk, key.getValue());
				int offset = buff.getBase();
				try {
					int remain = buff.getSize() - offset;
					int read = -1;
					while (remain > 0 && (read = data.read(buff.getBuffer(), offset, remain)) != -1) {
						offset += read;
						remain -= read;
					}
					buff.markDirty();
					// Returns the end index in buff, which is base plus the decoded bytes, not the
					// count alone. Decoding stops early once buff is full.
					return offset;
				}
				finally {
					if (data != null) data.close();
				}
			}
			catch (Throwable t) {
				String msg = handler.describeKeyError(t, null);
				// A null or empty description ends the retries and rethrows the original failure.
				if (msg == null || "".equals(msg)) throw t;
				key = handler.getKey(msg, key);
			}
		}
	}
	
	public boolean isSameBlock(DataBuffer buff, BlockInfo blk)
	{
		return CrcUtil.matches(buff.getBuffer(), buff.getBase(), buff.getSize(), blk.getRawChecksum());
	}
	
	public abstract ChunkIterator openIterator()
		throws DatabaseException;

	@SneakyThrows
	protected void loadBlock(ChunkInfo chunk, String key)
	{
		byte[] buff = this.buffer();

		final long curpos = chunk.getOffset();
		final int length = chunk.getLength();
		// Example: a window at 1000 holds 500 bytes. A chunk at 1400 of 300 bytes starts inside
		// but ends at 1700, so bytes 400..499 move to the front and fillBuffer(1400, 100, 300)
		// reads 200 more. A chunk at 1100 of 200 bytes needs no read. A chunk at 1600 starts past
		// the window and takes the else branch.
		if (bufferLength != 0 && curpos <= bufferStart + bufferLength) {
			if (curpos + length > bufferStart + bufferLength) {
				// move the unread tail of the buffer to its start before refilling
				int offset = (int)(curpos - bufferStart);
				int remains = bufferLength - offset;
				// The tail may overlap the start of the buffer; arraycopy copies as if through a
				// temporary array, so a tail of any length is moved intact.
				System.arraycopy(buff, offset, buff, 0, remains);
					
				fillBuffer(curpos, remains, length);
			}
		}
		else {
			if (input == null) input = openInput(chunk, key);
			
			// Otherwise the input is skipped forward to the chunk. If skip makes no progress,
			// the loop stops and the seek is reported as failed.
			long skip = curpos - input.getPosition();
			if (skip > 0) {
				long skipped = 0;
				while (skipped != skip) {
					long n = input.skip(skip - skipped);
					if (n <= 0) break;
					skipped += n;
				}
				
				if (skipped != skip) {
					throw new Exception("Fail to seek target position. Expected=" + curpos + 
							", Current=" + input.getPosition() + ", " + describe());
				}
			}
			// A seekable source fills the whole buffer so later chunks are served from memory;
			// otherwise only this chunk's length is read.
			fillBuffer(curpos, 0, isSeekable() ? buff.length : length);
		}
	}

	private void fillBuffer(long bufferOffset, int bufferOffsetLength, int minimumLength)
		throws IOException, InterruptedException
	{
		byte[] buff = this.buffer();
		this.bufferStart = bufferOffset;
		this.bufferLength = bufferOffsetLength;
		// Reads until minimumLength bytes are held or the input ends, stopping with
		// InterruptedException if the owner stops. A short result is caught by the range check in
		// extractChunkData.
		while (bufferLength < minimumLength) {
			if (owner.isStopped()) throw new InterruptedException();
			int read = input.read(buff, bufferLength, minimumLength - bufferLength);
			if (read == -1) break;
			bufferLength += read;
			owner.onBytesRead(read);
		}
		
		if (owner.hasFailed()) {
			owner.logDebug("[" + this.hashCode() + "][AbstractSource.fillBuffer] " + describe() + 
			       ", [ox = " + bufferStart + ", len = " + bufferLength + "]");
		}
	}
	
	public BackupSetInfo getContext() { return this.context; }
	
	protected static InputStream wrapDecoder(InputStream in, String comp, String key)
		throws java.io.IOException, InterruptedException
	{
		// An empty compression name returns the input as is. Otherwise a StreamDecoder is built
		// with the method and with the key when one is given, and 65536 is passed to createStream.
		if ("".equalsIgnoreCase(comp)) return in;
		StreamDecoder inflater = new StreamDecoder();
		inflater.setCompressMethod(comp);
		if (key != null) inflater.setEncryptionKey(key);
		return inflater.createStream(in, 65536);
	}
}
