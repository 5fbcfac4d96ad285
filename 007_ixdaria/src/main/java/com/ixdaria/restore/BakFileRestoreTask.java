/*
 * Restores the data of one backup source by walking its blocks, reading each chunk from a chunk
 * cache or from the source, and writing the bytes into the selected files that own it. run first
 * waits in awaitCacheReady. It then restores the single chunk held by seqState, or iterates the
 * source's blocks through processBlock, with writeFile and readChunk handling each record and
 * commitChunk storing each chunk. A stop request is checked in every loop and becomes an
 * InterruptedException, which is not reported as an error. On success the writer is committed; on
 * failure it is rolled back and seqState is deactivated; the source is closed in every case.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.CancellableTask;
import com.ixdaria.afc.util.Idle;

import java.io.IOException;
import java.sql.SQLException;

public class BakFileRestoreTask implements CancellableTask
{
	private RestoreContext2 context;
	private FileRestoreTask source;
	/**
	 * When non-null, run restores only seqState.chunk into seqState.file unless the writer is a
	 * NewCacheWriter, matchesFile defers to it, and every failure path deactivates it.
	 */
	private SequenceCacheState seqState;
	/**
	 * Set by cancel and read before each block, each record and each cache poll through
	 * isStopRequested.
	 */
	private boolean cancelled = false;
	/**
	 * May be null, in which case no chunk cache is opened and nothing is committed or rolled back;
	 * its subtype also decides how awaitCacheReady behaves.
	 */
	private CachedBlock writer;
	/**
	 * Holds BackupFileDetail values resolved by getBlock, keyed by buildCacheKey; null turns
	 * caching off.
	 */
	private BfInfoCache blockCache;
	/**
	 * Holds FileEntry values resolved by getFile under the same key format as blockCache; null
	 * turns caching off.
	 */
	private BfInfoCache fileCache;

	protected BakFileRestoreTask(RestoreContext2 context, FileRestoreTask source, SequenceCacheState seqState,
			CachedBlock writer, BfInfoCache blockCache, BfInfoCache fileCache)
	{
		this.context = context;
		this.source = source;
		this.seqState = seqState;
		this.writer = writer;
		this.blockCache = blockCache;
		this.fileCache = fileCache;
	}

	@Override
	public void cancel()
	{
		cancelled = true;
	}

	private boolean isStopRequested()
	{
		return cancelled || context.isAborted();
	}

	@Override
	public void run()
	{
		if (context.isDebug())
		{
			context.log("[" + hashCode() + "][BakFileRestoreTask.run] [src = " + source.getName() + "]");
		}

		try
		{
			// A false result means seqState is already inactive, so no chunk is processed, but the
			// writer below is still committed.
			if (awaitCacheReady())
			{
				// One ChunkWriter is reused for every block, and init is called with that block's
				// chunk and file sizes before each use.
				ChunkWriter chunk = new ChunkWriter();

				if (seqState != null && !(writer instanceof NewCacheWriter))
				{
					BlockRecord cr = seqState.chunk;
					BlockInfo blockInfo = cr.getBlockInfo();
					ChunkCache cw = openWriter(blockInfo);
					chunk.init(blockInfo.getChunkSize(), blockInfo.getFileSize());
					// matched is passed as true, so the chunk goes straight to seqState.file
					// without the selection checks that processBlock applies.
					writeFile(seqState.file, cr, blockInfo, chunk, true, cw);
					commitChunk(cw, chunk);
				}
				else
				{
					BlockData blocks = source.getBlocks();

					try
					{
						while (blocks.hasNext())
						{
							if (isStopRequested())
							{
								throw new InterruptedException();
							}

							BlockInfo blockInfo = blocks.nextBlock();
							ChunkCache cw = openWriter(blockInfo);
							chunk.init(blockInfo.getChunkSize(), blockInfo.getFileSize());
							processBlock(blockInfo, chunk, cw);
							commitChunk(cw, chunk);
						}
					}
					finally
					{
						// Closing in finally releases the block iterator even when a stop request
						// throws out of the loop.
						blocks.close();
					}
				}
			}

			if (writer != null)
			{
				writer.commit();
			}
		}
		catch (Throwable error)
		{
			// A rollback failure is only logged, so that seqState is still deactivated and the
			// original error still reported.
			try
			{
				if (writer != null)
				{
					writer.rollback();
				}
			}
			catch (Throwable rollbackError)
			{
				context.log(error.getMessage());
			}

			if (seqState != null)
			{
				seqState.deactivate();
			}

			// InterruptedException only signals cancellation or an aborted context, so it is
			// swallowed rather than reported.
			if (!(error instanceof InterruptedException))
			{
				context.reportError(error);
			}
		}
		finally
		{
			try
			{
				// The source is closed on success, failure and interruption alike; a close failure
				// is only logged.
				source.close();
			}
			catch (IOException closeError)
			{
				if (context.isDebug())
				{
					closeError.printStackTrace();
				}

				context.log(closeError.getMessage());
			}
		}
	}

	/**
	 * The cache key pairs the block's bak file with its chunk id cast to int; the result is null
	 * when there is no writer, and every caller accepts a null cache.
	 */
	private ChunkCache openWriter(BlockInfo blockInfo) throws SQLException
	{
		return writer != null ? writer.getChunkCache(new ChunkKey(blockInfo.getBakFile(), (int)blockInfo.getChunkId())) : null;
	}

	/**
	 * Stores the filled chunk, then passes the store result and the chunk length to the writer;
	 * nothing happens without a cache.
	 */
	private void commitChunk(ChunkCache cw, ChunkWriter chunk) throws IOException, SQLException
	{
		if (cw != null)
		{
			ChunkCacheResult r = cw.store(chunk);

			if (writer != null)
			{
				writer.update(r, chunk.getLength());
			}
		}

	}

	/**
	 * Iterates the records of one block. Each record is resolved through getBlock and skipped when
	 * unresolved or not selected. A record is passed to writeFile when it matches, or when the
	 * cache already holds its file; in that case the cache is acquired first.
	 */
	private void processBlock(BlockInfo blockInfo, ChunkWriter chunk, ChunkCache cw) throws IOException, InterruptedException, SQLException
	{
		if (context.isDebug())
		{
			context.log("[" + hashCode() + "][BakFileRestoreTask.process] [src = " + source.getName() + "], [cid = "
					+ blockInfo.getChunkId() + ", cox = " + blockInfo.getChunkOffset() + ", csz = " + blockInfo.getChunkSize() + "]");
		}

		BackupIndex job = source.getBackupIndex();
		BlockResult blocks = context.openBlockIterator(job, blockInfo);

		try
		{
			while (blocks.hasNext())
			{
				if (isStopRequested())
				{
					throw new InterruptedException();
				}

				BlockRecord block = blocks.nextRecord();
				BackupFileDetail file = getBlock(job, block);

				if (file == null || !context.isSelected(file))
				{
					continue;
				}

				boolean existed = cw != null && cw.contains(file);

				if (existed)
				{
					cw.acquire();
				}

				boolean matched = matchesFile(file, block);

				if (matched || existed)
				{
					FileEntry restoreFile = getFile(job, block);
					writeFile(restoreFile, block, blockInfo, chunk, matched, cw);
				}
			}
		}
		finally
		{
			blocks.close();
		}

	}

	/**
	 * Three cases decide the data source: matched with a readable cache loads from the cache;
	 * unmatched without a filling cache does nothing; anything else reads from the source. Only
	 * matched records reach the output file, after the chunk name check.
	 */
	private void writeFile(FileEntry file, BlockRecord block, BlockInfo blockInfo, ChunkWriter chunk,
			boolean matched, ChunkCache cw) throws IOException, SQLException
	{
		int chunkSize = blockInfo.getFileSize();

		if (context.isDebug())
		{
			context.log("[" + hashCode() + "][BakFileRestoreTask.process2] [src = " + source.getName() + "], [file = "
					+ file.getFullPath() + ", fox = " + block.getFileOffset() + ", fsz = " + chunkSize + "]");
		}

		// Data comes from the cache when it is readable, otherwise from the source file
		if (matched && cw instanceof ReadableChunkCache)
		{
			((ReadableChunkCache)cw).load(chunk);
		}
		else if (!matched && !(cw instanceof FillingChunkCache))
		{
			// Not matched and not filling, so this record adds nothing to the chunk or to any
			// file.
			return;
		}
		else
		{
			readChunk(blockInfo, block, chunk);
		}

		if (!matched)
		{
			// An unmatched record only gets here through a FillingChunkCache; the read above has
			// filled the chunk for commitChunk to store, but no file is written.
			return;
		}
		else
		{
			if (cw != null)
			{
				cw.release();
			}

			// A chunk that carries no file name is written to any file; one with a name is written
			// only when the context matches it to this file.
			if (!chunk.hasFileName() || context.matchesName(file, chunk.getFileName()))
			{
				StreamWriter out = context.openCache(file);

				if (out == null)
				{
					// No output for this file is treated as nothing to write, not as an error.
					return;
				}
				else
				{
					Throwable error = null;

					try
					{
						if (context.isDebug())
						{
							context.log("[" + hashCode() + "][BakFileRestoreTask.write], [src = " + source.getName() + "], [file = " + file.getFullPath()
									+ ", fox = " + block.getFileOffset() + ", len = " + chunk.getLength() + "]");
						}

						out.write(block.getFileOffset(), chunk);
					}
					catch (Throwable writeError)
					{
						if (seqState != null)
						{
							seqState.deactivate();
						}

						error = writeError;
						context.reportError(new Exception(MessageSource.messages.getMessage("RESTORE_MGR_ERROR", file.getFullPath(), writeError.getMessage())));
						context.log("Fail to write '" + file.getFullPath() + "'. Reason=" + DebugLog.getReason(writeError, context.isDebug()));
					}
					finally
					{
						// closeCache receives the write error, or null on success, so it can
						// finish the file according to the outcome.
						context.closeCache(file, blockInfo, out, error);
					}

				}
			}
		}
	}

	/**
	 * Fills the chunk from the source unless it is already loaded. Read, size and checksum
	 * failures are recorded on the chunk with setError, not thrown; only an unresolvable file
	 * throws.
	 */
	private void readChunk(BlockInfo blockInfo, BlockRecord block, ChunkWriter chunk)
	{
		if (chunk.isLoaded())
		{
			return;
		}

		EncryptionKeyProvider k = context.getKeyProvider();
		// The file is resolved only to insist that it exists and to name it in the error text.
		FileEntry restoreFile = getFile(source.getBackupIndex(), block);

		if (restoreFile == null)
		{
			throw new RuntimeException("[BakFileRestoreTask.read] Restore file cannot be null");
		}

		try
		{
			int size = source.read(blockInfo, k, chunk);

			// A short read is a failure: for example, 4096 bytes read into a chunk of length 8192
			// throws here, and the catch below records it on the chunk.
			if (size != chunk.getLength())
			{
				throw new Exception("Un-expected reading fault on '" + source.getName() + "'. Reason = 'ReadSize: " + size
						+ "', ExpectedSize: " + chunk.getLength() + "'");
			}

			if (context.isVerifyChecksum() && !source.verifyChecksum(chunk, block))
			{
				chunk.setError("Checksum not match on '" + source.getName() + "'. Chunk: " + block.toString());
			}
		}
		catch (Throwable readError)
		{
			if (context.isDebug())
			{
				readError.printStackTrace();
			}

			chunk.setError("Read chunk data failed on '" + source.getName() + "'. Chunk:" + block.toString() + " File:" + restoreFile.toString()
					+ " Reason=" + DebugLog.getReason(readError, true));
		}

	}

	/**
	 * Returns false only for an inactive seqState. A NewCacheWriter proceeds at once. A
	 * WaitingCacheWriter blocks until its cache record is cached. Any other writer, null included,
	 * proceeds without waiting.
	 */
	private boolean awaitCacheReady() throws Exception
	{
		if (seqState != null && !seqState.isActive())
		{
			return false;
		}
		else if (writer instanceof NewCacheWriter)
		{
			if (context.isDebug())
			{
				if (seqState != null)
				{
					context.log("[" + hashCode() + "][SeqW] New cache writer for seq '" + source.getName() + "' (" + seqState.file.getFullPath() + ")");
				}
				else
				{
					context.log("[" + hashCode() + "] New cache writer for '" + source.getName() + "'");
				}
			}

			return true;
		}
		else
		{
			if (writer instanceof WaitingCacheWriter)
			{
				Idle idle = new Idle();

				// Poll once a second until another task has filled the cache
				while (true)
				{
					if (isStopRequested())
					{
						throw new InterruptedException();
					}

					BakFileRecord cf = ((WaitingCacheWriter)writer).getCacheRecord();

					if (context.isDebug())
					{
						if (seqState != null)
						{
							context.log("[" + hashCode() + "][SeqW] Wait cache ready for '" + source.getName() + "' (" + seqState.file.getFullPath() + ")");
						}
						else
						{
							context.log("[" + hashCode() + "] Wait cache ready for '" + source.getName() + "'");
						}
					}

					if (!cf.isReferenced())
					{
						// A record no longer referenced will never become cached, so waiting stops
						// with an exception that run reports and answers with a rollback.
						throw new Exception("Cache is not active");
					}

					if (cf.isCached())
					{
						break;
					}

					idle.sleep(1000L);
				}
			}

			return true;
		}
	}

	/**
	 * seqState.file wins when the file ids match. Otherwise the file comes from fileCache or from
	 * the context, and a miss is stored back. Any failure deactivates seqState, is reported, and
	 * yields null.
	 */
	private FileEntry getFile(BackupIndex job, BlockRecord block)
	{
		try
		{
			if (seqState != null && seqState.file.getFileId() == block.getFileId())
			{
				return seqState.file;
			}
			else
			{
				String key;
				FileEntry file;

				if (fileCache != null)
				{
					key = buildCacheKey(job, block);
					file = (FileEntry)fileCache.get(key);

					if (file != null)
					{
						return file;
					}
					else
					{
						file = context.resolveFile(job, block);
						fileCache.put(key, file);
						return file;
					}
				}
				else
				{
					return context.resolveFile(job, block);
				}
			}
		}
		catch (Throwable error)
		{
			if (seqState != null)
			{
				seqState.deactivate();
			}

			context.reportError(error);
			return null;
		}
	}

	/**
	 * Same lookup as getFile without the seqState shortcut; the null returned on failure makes
	 * processBlock skip the record.
	 */
	private BackupFileDetail getBlock(BackupIndex job, BlockRecord block)
	{
		try
		{
			String key;
			BackupFileDetail file;

			if (blockCache != null)
			{
				key = buildCacheKey(job, block);
				file = (BackupFileDetail)blockCache.get(key);

				if (file != null)
				{
					return file;
				}
				else
				{
					file = context.resolveBlock(job, block);
					blockCache.put(key, file);
					return file;
				}
			}
			else
			{
				return context.resolveBlock(job, block);
			}
		}
		catch (Throwable error)
		{
			context.reportError(error);
			return null;
		}
	}

	/**
	 * The key is the file id followed by the job id when there is one: file id 42 with job id "J7"
	 * gives "42J7", and without a job id just "42".
	 */
	private String buildCacheKey(BackupIndex backupIndex, BlockRecord block)
	{
		String jobId = backupIndex.getJobId();
		String key;

		if (jobId != null)
		{
			key = block.getFileId() + jobId;
		}
		else
		{
			key = Long.toString(block.getFileId());
		}

		return key;
	}

	/**
	 * In sequence mode only the record at seqState's file offset for seqState's path matches;
	 * otherwise the context's chunk selection decides.
	 */
	private boolean matchesFile(BackupFileRef file, BlockRecord block)
	{
		if (seqState != null)
		{
			return seqState.matches(file, block);
		}
		else
		{
			return context.isChunkSelected(file, block);
		}
	}

	@Override
	public String toString()
	{
		return "[BakFileRestoreTask] source = " + source.getName();
	}
}
