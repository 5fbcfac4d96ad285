/*
 * Restores one file whose data may be stored as chunks, as a full or merged file, or as a mix of
 * both. run first scans the file's source list from the context. If no source is chunked, the
 * context restores the file whole. Otherwise each chunk from the context's chunk iterator is
 * written from a source the context supplies. The context decides between a sequential mode, where
 * chunks are collected into one ResultHandler, and a direct mode, where any full file is written
 * first and then each chunk on its own. Cancellation ends the run quietly, and any other failure
 * goes to logError.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.CancellableTask;

import java.util.Iterator;

public class ChunkedFileRestoreTask
implements CancellableTask
{
	private ChunkedRestoreContext context;
	private FileEntry file;
	private boolean cancelled = false;


	protected ChunkedFileRestoreTask(ChunkedRestoreContext context, FileEntry file)
	{
		this.context = context;
		this.file = file;
	}

	/**
	 * Cancel this task.
	 */
	public void cancel()
	{
		cancelled = true;
	}

	private boolean isCancelled()
	{
		return cancelled || context.isStopped();
	}

	/**
	 * Perform restore process.
	 */
	public void run()
	{
		boolean mixed = false;
		FileEntry pureFile = null;
		try
		{
			ProgressMonitor index = context.getFileInfo(file);
			for (Iterator i = index.getChunkFiles().iterator(); i.hasNext();)
			{
				FileEntry source = (FileEntry)i.next();
				// Any chunked source makes the file mixed; a full or merged source is remembered,
				// a second one aborts the run with a RuntimeException, and other sources are
				// ignored.
				if (source.isChunked())
				{
					mixed = true;
					continue;
				}
				else if (source.isFullFile() || source.isMergedFile())
				{
					if (pureFile != null)
					{
						throw new RuntimeException("[ChunkedFileRestoreTask.run] More than 1 v2 full file is found");
					}
					pureFile = source;
					continue;
				}
				else
				{
					continue;
				}
			}			
			
			// With no chunked source the chunk iterator is never opened.
			if (mixed == false)
			{
				context.logDebug("[" + hashCode() + "][PureV2ChunkRestore] " + file.getDisplayPath() + " (" + file.getKey() + ")");
 				context.restoreWithoutChunks(file);
 				return;
			}
			
			// Debug dump made only while the host reports failure; "next" is offset plus length,
			// so offset 8192 with length 4096 prints next = 12288, which shows gaps or overlaps
			// between adjacent lines.
			if (context.hasFailed())
			{
				ChunkFileIterator iter = null;
				try
				{
					iter = context.getChunkIterator(file, true);
					while(iter.hasNext())
					{					
						BlockInfo chunk = iter.nextChunk();
						context.logDebug("[" + hashCode() + "][ChunkedFileRestoreTask.chunk] [file = " + file.getDisplayPath() + ", fox = " + chunk.getFileOffset() + ", len = " + chunk.getLength()
								+ ", next = " + (chunk.getFileOffset() + chunk.getLength()) + "], [cid = " + chunk.getChunkId() + ", fid = " + chunk.getFileId() + "], [v3 = " + chunk.isV3() + "]");
					}
				}				
				finally
				{
					if (iter != null)
					{
						iter.close();
					}
				}	
			}	
			
			if (context.useSequentialWrite(file))
			{
				if (pureFile != null)
				{
					context.logDebug("[" + hashCode() + "][MixV2ChunkRestore][SeqW] " + file.getDisplayPath() + " (" + file.getKey() + ")");
				}
				else
				{
					context.logDebug("[" + hashCode() + "][ChunkRestore][SeqW] " + file.getDisplayPath() + " (" + file.getKey() + ")");
				}
				
				ChunkSource source = null;
				ResultHandler from = null;

				ChunkFileIterator iter = null;
				try
				{
					iter = context.getChunkIterator(file, true);
					while (iter.hasNext())
					{
						if (isCancelled()) //restore has been cancelled...
						{
							throw new InterruptedException();
						}
						BlockInfo chunk = iter.nextChunk();						
						// The first chunk creates the handler and later chunks are added to it, so
						// each writeChunks call receives every chunk seen so far.
						if (from == null)
						{
							from = new ResultHandler(file, chunk);
						}
						else
						{
							from.addChunk(chunk);
						}
						
						// Once the handler reports no room, the loop ends before a source is
						// chosen for that chunk.
						if (from.hasRoom() == false)
						{
							break;
						}
						else if (chunk.isV3())
						{
							source = context.getChunkSource(chunk, file);
						}
						else
						{		
							// Non-v3 chunks are read from the single full or merged file, so one
							// must have been found in the scan above.
							if (pureFile == null)
							{
								throw new RuntimeException("[ChunkedFileRestoreTask.run] No v2 full file reference found");
							}
							source = context.getFullFileSource(pureFile);
						}	
						
						context.writeChunks(source, from);
					}
				}				
				finally
				{
					if (iter != null)
					{
						iter.close();
					}
				}	
			}
			else
			{				
				if (pureFile != null)
				{
					context.logDebug("[" + hashCode() + "][MixV2ChunkRestore] " + file.getDisplayPath() + " (" + file.getKey() + ")");
					
					// Direct mode writes the whole full file first, with no handler, and then
					// writes each chunk from its own source.
					context.writeChunks(context.getFullFileSource(pureFile), null);
				}
				else
				{
					context.logDebug("[" + hashCode() + "][ChunkRestore] " + file.getDisplayPath() + " (" + file.getKey() + ")");
				}
				
				ChunkFileIterator iter = null;
				try
				{
					iter = context.getChunkIterator(file, false);				
					while(iter.hasNext())
					{
						if(isCancelled())//restore has been cancelled...
						{
							throw new InterruptedException();
						}					
						BlockInfo chunk = iter.nextChunk();
						context.writeChunks(context.getChunkSource(chunk, file), null); 
					}		
				}				
				finally
				{
					if (iter != null)
					{
						iter.close();
					}
				}
			}
		}
		catch (Throwable t)
		{	
			// Cancellation ends the task without logging; every other failure is logged.
			if (t instanceof InterruptedException == false)
			{
				context.logError(t);
			}
		}		
	}

	public String toString()
	{
		return "[ChunkedFileRestoreTask] file = " + file.getName();
	}
}
