/*
 * Supplies one backup entry's chunks, picking an input by storage kind: a dummy stream when reads
 * are skipped, a block-index input for sequential storage with an index, and otherwise the bak
 * file opened through the context. wrapStream decodes each chunk with its compression and key, and
 * loadBlock runs the base block load inside a retry loop. The storage field decides acceptance,
 * seekability and which input is opened.
 */
package com.ixdaria.restore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import com.ixdaria.afc.util.RetryPolicy;
import com.ixdaria.ani.util.UserCancelledException;

import lombok.SneakyThrows;

public class EntryChunkSource extends ChunkSource
{
	protected CloudManager storage;
	protected BlockInfo entry;
	protected RandomAccessFileCache blockIndex;
	
	public EntryChunkSource(SourceProgressListener owner, BackupSetInfo context, BlockInfo blk,
			RandomAccessFileCache blockIndex)
	{
		super(owner, context);
		this.entry = blk;
		this.blockIndex = blockIndex;
	}
	

	/**
	 * After the owner has failed, the description gets a " (v3)" suffix.
	 */
	@Override
	public String describe() { return owner.hasFailed() ? (entry.getBakFilePath() + " (v3)") : entry.getBakFilePath(); }

	@Override
	public long getSize() { return entry.getLength(); }

	@Override
	public boolean accepts(boolean includeCompressed)
	{ 
		// Sequential storage is never accepted, whatever includeCompressed says.
		if (storage instanceof SequentialStorage) {
			return false;
		}
		else {
			// Stored and original lengths are equal only for uncompressed entries; an entry of
			// length 100 with original length 250 is accepted only when includeCompressed is true.
			return includeCompressed || entry.getLength() == entry.getOriginalLength(); 
		}
	}
	
	@Override
	protected boolean isSeekable() { return !(storage instanceof SequentialStorage); }
	
	@Override
	public ChunkIterator openIterator()
		throws DatabaseException
	{
		// The iterator spans the entry's recorded range: job, block sequence, first chunk, offset
		// and length, plus its crypto and shared-block flag.
		return context.createBlockChunkIterator(entry.getBackupByJob(), entry.getBlockSeq(), entry.getChunkNo(),
			entry.getOffset(), entry.getLength(), entry.getCrypto(), entry.isSharedBlock());
	}

	@Override
	protected PositionedInput openInput(ChunkInfo chunk, String key)
		throws java.io.IOException
	{
		if (AbstractRestoreFileSet.skipRead) {
			return new DummyInputStream(entry.getLength());
		}
		else if (storage instanceof SequentialStorage && blockIndex != null) {
			String virkey = ((SequentialStorage)storage).toVirtualKey("", entry.getBakFilePath());
			// The index is read under a virtual key made from an empty prefix and the bak path;
			// without an index, sequential storage falls through to the plain bak file.
			return new ChunkInputSource(blockIndex, virkey, ((SequentialStorage)storage).getTransferListener());
		}
		else {
			return new CountingInputStream2(context.openBak(entry.getBakFilePath()));
		}
	}
	
	@Override
	protected InputStream wrapStream(InputStream in, ChunkInfo chunk, String key)
		throws java.io.IOException, InterruptedException
	{
		// With reads skipped, the dummy stream has the chunk's original length, the size decoding
		// would yield.
		return AbstractRestoreFileSet.skipRead ? new DummyInputStream(chunk.getOriginalLength()) : wrapDecoder(in,
				chunk.getCompression(), key);
	}
	
	@Override
	@SneakyThrows
	protected void loadBlock(ChunkInfo chunk, String key)
	{
		// Created on the first failure only, so a single policy counts attempts across the whole
		// loop.
		RetryPolicy retry = null;
		for (;;) {			
			try {
				super.loadBlock(chunk, key);
				break;
			}
			catch (Exception ex) {
				// Only transient IOExceptions are retried. A missing file, a fatal storage error
				// or a cancellation fails at once.
				if (!(ex instanceof IOException)) throw ex;
				IOException e = (IOException) ex;
				if (e instanceof FileNotFoundException || e instanceof FatalStorageException ||
						CloudManager.hasCause(e, UserCancelledException.class)) throw e;
				// Retry policy arguments 2, 10 and 960000 are passed through as given to
				// RetryPolicy.
				if (retry == null) retry = new RetryPolicy(RetryPolicy.DEFAULT_MODE, 2, 10, 960000);
				// A stop request or an exhausted policy ends retrying, wrapping the IOException in
				// a plain Exception that SneakyThrows lets escape.
				if (owner.isStopped() || retry.isExhausted()) throw new Exception(e);
				
				// The window and input are reset so the retry reopens the input and seeks from
				// scratch.
				bufferStart = 0;
				bufferLength = 0;
				if (input != null) {
					input.close();
					input = null;
				}
				// The message shows the sleep time divided by 1000; a sleep time of 10000 shows as
				// 10.
				String msg = MessageBundle.INSTANCE.getMessage("BS_RETRY_BLOCK", retry.getSleepTime()/1000);
				owner.logPair(msg, describe());
				msg = msg + " (" + e.getMessage() + ")";
				owner.logInfo(msg);
				retry.sleep(this);
			}
		}
	}
}
