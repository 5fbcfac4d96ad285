/*
 * A variant of OutputFileWriter that writes through a random access handle and seeks to each
 * block's offset, so blocks may arrive in any order. The first open deletes any existing output,
 * starts progress, and creates a handle sized to the total. close finishes the handle and marks a
 * reopen as pending. A later open then recreates the handle on the same file, skipping both the
 * delete and the progress restart.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileUtil;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RandomAccessFileWriter extends OutputFileWriter
{
	private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
	private final Lock writeLock = rwLock.writeLock();
	private RestoreFileHandle randomFile = null;
	private boolean reopenPending = false;

	public RandomAccessFileWriter(RestoreSourceContext task_, boolean trackBlocks_)
	{
		super(task_, trackBlocks_);
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public synchronized void open() throws IOException
	{
		writeLock.lock();
		try
		{
			// Already open
			if (randomFile != null)
				return;

			if (hasError())
				return;

			// A pending reopen reuses the stored output file and returns before the existence
			// check and delete.
			if (reopenPending)
			{
				createOutput();
				return;
			}

			// Create random access file
			outputFile = task.getSource().getOutputFile();
			if (outputFile == null)
				throw new IOException("Output file is null");

			// Set progress tracker to indeterminate
			beginProgress();
			long totalSize = task.getTotalSize();

			if (outputFile.exists())
				FileUtil.delete(outputFile);

			randomFile = new RestoreFileHandle(outputFile, totalSize);

			progress.showIndeterminate();
		} finally
		{
			writeLock.unlock();
		}
	}

	@Override
	public void close() throws IOException
	{
		if (randomFile == null)
			return;

		randomFile.finish();
		randomFile = null;
		reopenPending = true;
	}

	@Override
	public void onBlockStart(long offset_) throws IOException
	{
		// This needs an open handle; before open or after close the handle is null.
		randomFile.seek(offset_);
	}

	@Override
	public void write(long offset_, DataBuffer data_) throws IOException
	{
		onBlockStart(offset_);
		writeBytes(data_.getBuffer(), data_.getBase(), data_.getSize());
		recordBlock(offset_, data_.getSize());
		lastActivity = System.currentTimeMillis();
	}

	@Override
	public void writeBytes(byte[] data_, int offset_, int length_) throws IOException
	{
		// Bytes are counted even when writes cover the same offset again, so rewrites raise
		// bytesWritten and can trip the size check in isComplete.
		randomFile.write(data_, offset_, length_);
		bytesWritten += length_;
	}

	protected void createOutput() throws IOException
	{
		long totalSize = task.getTotalSize();
		randomFile = new RestoreFileHandle(outputFile, totalSize);
		reopenPending = false;
	}

}
