/*
 * Writes a restored file sequentially through an output stream and tracks its progress and health.
 * open creates the stream once and starts the progress display. write appends bytes and, when
 * tracking is on, records each block's offset and length in a sorted map. finish either deletes
 * the output after an error or closes the source and marks it complete. isComplete compares bytes
 * written with the expected size, and it also turns oversized output or a long idle spell into an
 * error.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/***************************************************
 * <pre>
 * Write to output file directly
 * 
 * </pre>
 ***************************************************/
public class OutputFileWriter
{
	private OutputStream outputStream;
	protected RestoreSourceContext task;
	protected String name;
	protected ProgressTracker2 progress;

	private Throwable error = null;
	protected long bytesWritten = 0;
	protected File outputFile = null;
	protected boolean trackBlocks;
	/**
	 * Maps each block's start offset to its length, both as Long, sorted by offset; it is guarded
	 * by its own lock rather than by this writer.
	 */
	protected TreeMap blockMap = new TreeMap();
	private long expectedSize = 0;
	/**
	 * Time of the last write in milliseconds, measured by the idle timeout in isComplete.
	 */
	protected long lastActivity = 0;

	public OutputFileWriter(RestoreSourceContext task_, boolean trackBlocks_)
	{
		task = task_;
		name = task.getName();
		progress = task.getProgress();
		trackBlocks = trackBlocks_;
		expectedSize = task.getTotalSize();
		lastActivity = System.currentTimeMillis();
	}

	public void onStart()
	{
		// Nothing to do for normal use
	}

	public synchronized void open() throws IOException
	{
		// Once an error is set, open does nothing and the stream stays null.
		if (hasError())
			return;

		if (outputStream == null)
		{
			try
			{
				outputStream = createOutput();
			} catch (Throwable e)
			{
				// A failure to create the output is stored as the writer's error instead of being
				// thrown, so callers learn of it through hasError.
				setError(e);
			}
		}
	}

	private OutputStream createOutput() throws IOException
	{

		outputFile = task.getSource().getOutputFile();
		if (outputFile == null)
			throw new IOException("Output file is null");

		// Set progress tracker to indeterminate
		beginProgress();
		outputStream = com.ixdaria.afc.io.FileOutputStreams.open(outputFile.getAbsolutePath());
		return outputStream;
	}

	public void close() throws IOException
	{
		if (outputStream == null)
			return;

		outputStream.close();
		outputStream = null;
	}

	public void onBlockStart(long offset_) throws IOException
	{
		// Nothing to do for normal use
	}

	/**
	 * The offset is only recorded, not used for positioning; bytes are appended in call order, so
	 * the file is right only if blocks arrive in file order.
	 */
	public void write(long offset_, DataBuffer data_) throws IOException
	{
		writeBytes(data_.getBuffer(), data_.getBase(), data_.getSize());
		recordBlock(offset_, data_.getSize());
		lastActivity = System.currentTimeMillis();
	}

	public void writeBytes(byte[] data_, int offset_, int length_) throws IOException
	{
		outputStream.write(data_, offset_, length_);
		bytesWritten += length_;
	}

	public void reportProgress(long size_, long commitIncrement_)
	{
		progress.addBytesWritten(size_, commitIncrement_);
	}

	public String getName()
	{
		return name;
	}

	public long getTotalSize()
	{
		return task.getTotalSize();
	}

	public long getBytesWritten()
	{
		return bytesWritten;
	}

	public void setError(Throwable e_)
	{
		error = e_;
		// Storing the error also marks the progress item as failed at once.
		progress.failItem(e_);
	}

	public boolean hasError()
	{
		return (error != null);
	}

	public Throwable getError()
	{
		return error;
	}

	// initialize progress tracker
	protected void beginProgress()
	{
		// Set progress tracker to indeterminate
		ProgressMonitor pm = task.getSource();
		pm.setFinished(false);
		pm.startProgress();
		pm.setPercentage(0);
		progress.showIndeterminate();
	}

	protected void finish() throws IOException
	{
		if (error != null)
		{
			// On error the partial output is deleted and the item is finished as failed.
			FileUtil.delete(outputFile);
			progress.finishItem(false);
		}
		else
		{
			ProgressMonitor pm = task.getSource();
			// Special file types are closed through a separate path on the source.
			if (FileTypeChecker.isSpecialFile(pm.getSourceInfo().getFileType()))
				pm.closeSpecial();
			else
				pm.closeNormal();
			pm.stopProgress();
			pm.setPercentage(100);

			pm.markCompleted();
			progress.finishItem(true);
		}
	}

	protected TreeMap mergeBlocks(boolean ignoreGaps_)
	{
		synchronized (blockMap)
		{
			// Without gap merging, the map is returned exactly as it was recorded.
			if (!ignoreGaps_)
				return blockMap;

			if (blockMap.size() <= 0)
				return blockMap;

			// Merge adjacent blocks
			long lastOffset = -1;
			long lastEnd = -1;
			Iterator itr = blockMap.entrySet().iterator();
			Map.Entry current;
			while (itr.hasNext())
			{
				current = (Map.Entry) itr.next();
				long currentOffset = (Long) current.getKey();
				long currentEnd = currentOffset + (Long) current.getValue();

				// If current offset matches a previous end then merge the blocks
				if (currentOffset == lastEnd)
				{
					long size = (Long) blockMap.get(lastOffset);
					blockMap.put(lastOffset, size + (Long) current.getValue());
					itr.remove();
					// Keeping the merged start lets a whole chain of adjacent blocks fold into one
					// entry.
					currentOffset = lastOffset;
				}
				lastOffset = currentOffset;
				lastEnd = currentEnd;
			}

			return blockMap;
		}
	}

	protected void recordBlock(long offset_, int length_)
	{
		if (!trackBlocks)
			return;

		synchronized (blockMap)
		{
			blockMap.put(offset_, (long) length_);
		}
	}

	public boolean isComplete()
	{
		// An existing error counts as complete, so the caller stops waiting.
		if (getError() != null)
		{
			return true;
		}
		else if (bytesWritten > expectedSize)
		{
			setError(new IOException("Failed to restore file \"" + name + "\" , reason = File size incorrect, Expected file size = "
					+ expectedSize + ", actual restore size = " + bytesWritten));
			return true;
		}
		else if (System.currentTimeMillis() - lastActivity > (30 * 60000))
		{
			String msg = "[OutputFileWriter] Exceeded timeout of " + (30 * 60) + " seconds for " + name;
			setError(new IOException(msg));
			return true;
		}
		// Otherwise the writer is complete only at exactly the expected size; with an expected
		// size of 0, a writer that wrote nothing is complete at once.
		return (expectedSize == bytesWritten);
	}
}
