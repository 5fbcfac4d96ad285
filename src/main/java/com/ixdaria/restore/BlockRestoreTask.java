/*
 * Restores one block from the chunk records collected through addChunk. Each distinct chunk is
 * read once from a locked source and written to each target file's output at that chunk's file
 * offset. run skips the block if its id is already reserved in "tmpStore", or stops if the host
 * marks the block corrupted; otherwise it calls restoreChunks. restoreChunks starts a file restore
 * with the first chunk the host accepts, reserves the block id, and always ends with
 * endFileRestore. Read and write failures are recorded on the DataBuffer and on each
 * OutputFileWriter instead of being thrown, and closeChunkOutput lets a subclass change how each
 * output is given back.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.CancellableTask;
import com.ixdaria.afc.util.QueuedTask;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class BlockRestoreTask implements QueuedTask
{
	private FileEntry file;
	private long blockId;
	/**
	 * Chunk records in the order they were added; several records may share one chunk index, and
	 * their data is then read only once.
	 */
	private ArrayList chunks = new ArrayList();
	protected BackupSetInfo store;
	protected boolean cancelled = false;
	protected RestoreTaskHost context;
	/**
	 * Chunk refs passed to startFileRestore, with at most one entry for each run of equal chunk
	 * indices.
	 */
	private ArrayList chunkTags = new ArrayList();
	private long lastChunkIndex = -1;

	public BlockRestoreTask(FileEntry file, long blockId, RestoreTaskHost context, BackupSetInfo store)
	{
		this.file = file;
		this.blockId = blockId;
		this.context = context;
		this.store = store;
	}

	public void addChunk(ChunkRecord chunk)
	{
		chunks.add(chunk);

		// A ref is added only when the index differs from the previous chunk's: indices 4,4,7 give
		// two refs, while 4,7,4 give three.
		if (lastChunkIndex != chunk.getChunkIndex())
		{
			chunkTags.add(chunk.getChunkRef());
		}
		
		lastChunkIndex = chunk.getChunkIndex(); 
	}

	public void cancel()
	{
		cancelled = true;
	}

	protected boolean isCancelled()
	{
		return this.cancelled || context.isStopped();
	}

	/**
	 * Equality, and isSameTask through it, compare block ids only, so two tasks for the same block
	 * match whatever chunks they hold.
	 */
	public boolean equals(Object k)
	{
		if ((k instanceof BlockRestoreTask) == false)
		{
			return false;
		}

		return (getBlockId() == ((BlockRestoreTask)k).getBlockId());
	}
	
	public boolean isSameTask(CancellableTask q)
	{
		if ((q instanceof BlockRestoreTask) == false)
		{
			return false;
		}

		return this.equals((Object)q);
	}

	public boolean isReady()
	{
		return true;
	}

	public String getName()
	{
		return "";
	}

	public long getBlockId()
	{
		return blockId;
	}

	public void run()
	{
		try
		{
			if (isCancelled())	// Cancelled
			{
				throw new InterruptedException();
			}

			// The block id is already reserved, so this task returns without restoring anything.
			if (store.isReserved("tmpStore", getBlockId()))
			{
				return;
			}
			
			if (context.isBlockCorrupted(getBlockId()) == true)
			{
				// Thrown inside the try, so it is printed and passed to logError rather than
				// leaving run.
				throw new Exception("Block corrupted");
			}

			restoreChunks();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			if (t instanceof InterruptedException)
			{
				context.isStopped();
			}
			else
			{
				context.logError(t);
			}
		}
	}

	protected void restoreChunks()
	throws IOException, InterruptedException, SQLException
	{
		LockedRestoreTask nTask = null;
		ChunkSource sourceFile = null;

		long lastChunkId = -1;
		long lastChunkSize = -1;

		DataBuffer data = new DataBuffer();
		OutputFileWriter output;
		Throwable lastError = null;
		try
		{
			if (context.hasFailed())
			{
				System.out.println("[BlockRestoreTask] " + getKeyLabel() + " Start restore " + describeBlock());
			}
			for (Iterator i = chunks.iterator(); i.hasNext();)
			{
				ChunkRecord chunk = (ChunkRecord)i.next();
				FileEntry target = context.openFile(chunk.getTargetName(), chunk.getBlockKey(), chunk.isTargetShared());
				// The file restore is started with the first chunk; if the host returns null, that
				// chunk is skipped and the next chunk tries again.
				if (nTask == null)
				{				
					nTask = context.startFileRestore(chunk, file, chunkTags);
					if (nTask == null)
					{				
						continue;
					}

					sourceFile = nTask.lockTask();
					
					// The reservation check comes after the source is locked; if the block is
					// already reserved the method returns, and the finally still calls
					// endFileRestore with the started task.
					if (store.isReserved("tmpStore", getBlockId()))
					{
						if (context.hasFailed())
						{
							System.out.println("[BlockRestoreTask] " + getKeyLabel() + "Skip BlockRestoreTask since Block ID " + blockId + " is already started restoring");
						}
						return;
					}
					else
					{
						store.reserve("tmpStore", blockId);
					}
				}

				if (isCancelled())	//restore cancelled ,then throw exception
				{
					throw new InterruptedException();
				}

				output = context.openOutput(target);//open output
				// A missing output, or one that already has an error, skips the chunk without
				// reading any data.
				if (output == null || output.hasError() == true)
				{
					continue;
				}

				try
				{
					output.open();

					if (isCancelled())
					{
						output.setError(new InterruptedException());
						closeChunkOutput(output);
						throw new InterruptedException();
					}
					// Data is read only when the index or the length changes; for example, two
					// records for chunk 9 with length 4096 cause one read and two writes. The
					// checks below then reject, in order, corrupted data, a checksum mismatch when
					// checking is on, and a size that differs from the record's length.
					if (lastChunkId != chunk.getChunkIndex() || lastChunkSize != chunk.getLength())//Different chunk: read data
					{
						lastError = null;
						ChunkInfo segment = chunk.getChunkInfo();

						data.reset((int) segment.getOffset(), segment.getSize());
						// Zero chunks skip readChunk, so the buffer keeps the offset and size that
						// reset gave it.
						if (!segment.isZeroChunk())//inline chunks need no read
						{
							readChunk(context, sourceFile, file, segment, data);//read data into dataBuffer;
						}

						if (data.isCorrupted() == true)
						{
							throw new IOException(data.getCorruptionReason());
						}
						else if (context.isChecksumCheckEnabled() && sourceFile.isSameBlock(data, chunk) == false) // checksum not match, chunk data fault
						{
							throw new IOException("Checksum not match. Chunk id '" + chunk.getChunkId() + "' on '" + sourceFile.describe() + "'.");
						}
						else if (chunk.getLength() != data.getSize())
						{
							throw new IOException("Chunk size incorrect. Chunk id '" + chunk.getChunkId() + "' on '" + sourceFile.describe()
								+ "'. Expected size: " + chunk.getLength() + ", actual read size = " + data.getSize());
						}
						lastChunkId = chunk.getChunkIndex();
						lastChunkSize = chunk.getLength();
					}
					if( lastError == null )
					{
						writeChunk(context, sourceFile, output, chunk, data);						
						output.reportProgress(data.getSize(),data.getOffset());
					}	
					else	// remember the last error and pass it to later chunks
					{
						output.setError(lastError);
					}
				}
				catch (Throwable nThrown)
				{
					// Any failure in this chunk, including the three checks above, is kept as
					// lastError and set on this output, and the loop goes on with the next chunk.
					lastError = nThrown;
					output.setError(nThrown);//write error capture
				}
				finally
				{
					// Every output opened in the loop is given back through closeChunkOutput,
					// including outputs whose chunk failed.
					closeChunkOutput(output);
				}
			}
		}
		finally
		{
			// Also called when no file restore was started, in which case nTask is still null.
			context.endFileRestore(nTask);
			if (context.hasFailed())
			{
				System.out.println("[BlockRestoreTask] " + getKeyLabel() + " End restore " + describeBlock());
			}
		}
	}

	// To be overriden by BlockRestoreReleaseTask to allow releasing the output
	protected void closeChunkOutput(OutputFileWriter output)
	throws IOException
	{
		context.closeOutput(output);
	}

	public void writeChunk(RestoreTaskHost context, ChunkSource inputFile, OutputFileWriter output, BlockInfo chunk, DataBuffer data)
	{
		int nSegmentFileSize = chunk.getLength();
		if (context.hasFailed())
		{
			context.logDebug("[" + chunk.hashCode() + "][BlockFileRestoreTask.process] [src = " + inputFile.describe() + "], [file = " + output.getName() + ", fox = " + chunk.getFileOffset() + ", fsz = " + nSegmentFileSize + "]");
		}
		try
		{
			if (context.hasFailed())
			{
				context.logDebug("[" + chunk.hashCode() + "][BlockFileRestoreTask.process], [src = " + inputFile.describe() + "], [file = " + output.getName() + ", fox = " + chunk.getFileOffset() + ", len = " + data.getSize() + "]");
			}
			// Write failures are caught below, logged and set on the output rather than thrown, so
			// the caller's loop continues.
			output.write(chunk.getFileOffset(), data);//write the files...
		}
		catch (Throwable e)
		{
			context.logError(new Exception(MessageBundle.messages.getMessage("RESTORE_MGR_ERROR", output.getName(), e.getMessage())));
			context.logDebug("Fail to write '" + output.getName() + "'. Reason=" + ExceptionFormatter.format(e, context.hasFailed()));
			output.setError(e);
		}
	}

	public void readChunk(RestoreTaskHost context, ChunkSource source, FileEntry destination, ChunkInfo chunk, DataBuffer data)
	{
		// data already present, nothing to read
		if (data.isInUse())
		{
			return;
		}

		// A ZeroSource supplies no bytes, so the buffer is marked as zero data instead of being
		// read.
		if (source instanceof ZeroSource)
		{
			data.markZero();
			return;
		}

		KeyRequestHandler handler = context.getReadBuffer();	// get available read buffer
		
		try
		{
			int readSize = source.extractChunkData(chunk, handler, data);	// read required data chunk into data input buffer
			// A read of the wrong size counts as a failure; every failure ends as markCorrupted on
			// the buffer, which restoreChunks then turns into an IOException.
			if (readSize != data.getSize())
			{
				throw new Exception("Un-expected reading fault on '" + source.describe() + "'. Reason = '"
						+ "ReadSize: " + readSize
					+ "', " + "ExpectedSize: " + data.getSize() + "'");
			}
		} 
		catch (Throwable e)
		{
			if (context.hasFailed())
			{
				e.printStackTrace();
			}
			data.markCorrupted("Read chunk data failed on '" + source.describe() + " Reason=" + ExceptionFormatter.format(e, true));
		}
	}

	protected String getKeyLabel()
	{
		return (file.getKey() == null) ? "" : "[key=" + file.getKey() + "] ";
	}

	protected String describeBlock()
	{
		// For block 12 holding one chunk the result looks like "lBlockID=12,
		// path=p[[0:0/4096/c=>5:0],]"; the path comes from the first chunk only.
		StringBuffer sb = new StringBuffer();
		sb.append("lBlockID=");
		sb.append(blockId);
		if (chunks.size() > 0)
		{
			sb.append(", path=");
			sb.append(((ChunkRecord)chunks.get(0)).getPath());
		}
		sb.append("[");
		for (Iterator i = chunks.iterator(); i.hasNext();)
		{
			ChunkRecord chunk = (ChunkRecord)i.next();
			sb.append("[");
			sb.append(chunk.getChunkIndex());
			sb.append(":");
			sb.append(chunk.getOffset());
			sb.append("/");
			sb.append(chunk.getLength());
			sb.append("/");
			sb.append(chunk.getChecksumValue());
			sb.append("=>");
			sb.append(chunk.getBlockKey());
			sb.append(":");
			sb.append(chunk.getFileOffset());
			sb.append("]");
			sb.append(",");
		}
		sb.append("]");
		return sb.toString();
	}
}
