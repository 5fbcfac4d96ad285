/*
 * Serves the chunks of one backup file, opening its input according to the kind of storage in use.
 * Each chunk is read whole into its own array, not through the shared buffer window of
 * ChunkSource. The input is opened lazily by the first readChunk call and then reused, so chunks
 * must come at rising offsets. The bytes are then decoded through wrapStream into the caller's
 * DataBuffer, and the key handler is asked for another key when decoding raises an IOException.
 */
package com.ixdaria.restore;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.TreeMap;

import lombok.SneakyThrows;

/**
 * Reads chunk data from a backup file; the chunks of the file are listed in chunkList.
 */
public class BakFileSource extends EntryChunkSource
{
	private int mode;
	private ArrayList chunkList;
	
	public BakFileSource(SourceProgressListener owner, BackupSetInfo context, BlockInfo blk, ArrayList chunkList,
			RandomAccessFileCache blockIndex)
	{
		super(owner, context, blk, blockIndex);
		// Unit size handed to openPacked: compressedChunkSize when the block's stored length
		// differs from its original length, and maxChunkSize otherwise.
		mode = blk.getLength() != blk.getOriginalLength() ? ChunkStream.compressedChunkSize : CloudFileSystem.maxChunkSize;
		// Copied, so later changes to the caller's list do not alter the chunk list encoded for
		// openPacked.
		this.chunkList = new ArrayList(chunkList);
	}
	
	@Override
	public boolean accepts(boolean includeCompressed){ return false; }
	
	@Override
	protected boolean isSeekable() { return false; }
	
	@Override
	public void close()
	{
		try { 
			super.close(); 
		}
		catch (java.io.IOException e) {
			// An IOException from closing is not passed on; it is logged only while
			// owner.hasFailed() is true.
			if (owner.hasFailed()) owner.logError(e);
		}
	}
	
	@Override
	@SneakyThrows
	protected PositionedInput openInput(ChunkInfo chunk, String key)
	{
		// Branches are tried in order: skipRead gives a dummy stream of the entry's length,
		// sequential storage with a block index gives a virtual-key file source, packed storage
		// with a grouped chunk gives a packed stream, and anything else opens the backup file
		// through the context.
		if (AbstractRestoreFileSet.skipRead) {
			return new DummyInputStream(entry.getLength());
		}
		else if (storage instanceof SequentialStorage && blockIndex != null) {
			String virkey = ((SequentialStorage)storage).toVirtualKey("", entry.getBakFilePath());
			return new RandomAccessFileSource(virkey, ((SequentialStorage)storage).getTransferListener());
		}
		else if (storage instanceof PackedStorage && chunk.isGrouped()) {
			try {
				InputStream in = ((PackedStorage)storage).openPacked(
						new ByteArrayInputStream(ChunkListCodec.encode(chunkList)),
						entry.getBakFilePath(),
						mode,
						false,
						false,
						new TreeMap());
				return new CountingInputStream(in, ((PackedStorage)storage).getTransferListener());
			}
			catch (Throwable t) {
				throw new Exception(t);
			}
		}
		else {
			return new CountingInputStream2(context.openBak(entry.getBakFilePath()));
		}
	}


	@Override
	@SneakyThrows
	public int extractChunkData(ChunkInfo chunk, KeyRequestHandler handler, DataBuffer buff)
	{
		if (closed) throw new RuntimeException("[BakFileSourceV2.extractChunkData] Source is closed already");
		
		final int length = chunk.getLength();
		byte[] readBuffer = new byte[length];
		try {
			readChunk(chunk, readBuffer, null);
			
			if (owner.hasFailed()) {
				if (!chunk.getChecksum().equals(
						ChecksumCalculator.calculate(readBuffer, 0, length, ChecksumType.fromCode(chunk.getChecksumType()))))
					throw new Exception("Checksum incorrect for chunk id = " + chunk.getId());
			}
			
			EncryptionKey key = handler.getKey();
			// Loops until decoding succeeds. An IOException whose described key error is null or
			// empty is rethrown; any other gets a new key and retries on the bytes already read.
			for (;;) {
				try {
					InputStream data = null;
					try {
						data = wrapStream(new ByteArrayInputStream(readBuffer, 0, length), chunk, key.getValue());
						
						int remain = buff.getSize() - buff.getBase();
						int offset = buff.getBase();
						int read = -1;
						while (remain > 0 && (read = data.read(buff.getBuffer(), offset, remain)) != -1) {
							offset += read;
							remain -= read;
						}
						buff.markDirty();
						// Returns the end index in the buffer, which is base plus the bytes
						// written, not the count alone.
						return offset;
					}
					finally {
						if (data != null) data.close();
					}
				}
				catch (java.io.IOException e) {
					String msg = handler.describeKeyError(e, null);
					if (msg == null || "".equals(msg)) throw new Exception(e);
					key = handler.getKey(msg, key);
				}
			}
		}
		finally {
			readBuffer = null;
		}
	}
	
	@SneakyThrows
	protected void readChunk(ChunkInfo chunk, byte[] buff, String key)
	{
		final long curpos = chunk.getOffset();
		final int length = chunk.getLength();
		
		if (input == null) input = openInput(chunk, key);
		
		// One skip call must reach the chunk's offset exactly; a shorter skip aborts with the
		// expected and actual positions.
		long skip = curpos - input.getPosition();
		if (input.skip(skip) != skip) {
			throw new Exception("Fail to seek target position. Expected=" + curpos + 
									", Current=" + input.getPosition() + ", " + describe());
		}
		int remain = length;
		int offset = 0;
		int read = -1;
		
		while (remain > 0 && (read = input.read(buff, offset, remain)) != -1) {
			offset += read;
			remain -= read;
		}
	}	
}
