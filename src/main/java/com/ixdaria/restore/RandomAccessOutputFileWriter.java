package com.ixdaria.restore;

import com.ixdaria.afc.io.DiskFullException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Output file writer that seeks to the offset of each chunk and can be closed and reopened.
 */
public class RandomAccessOutputFileWriter extends OutputFileWriter
{
	/*
	 * Guards the writer's own state while opening the output.
	 */
	private final ReentrantReadWriteLock stateLock = new ReentrantReadWriteLock();
	private final Lock stateWriteLock = stateLock.writeLock();
	/**
	 * True after close; the next start then reopens the file at writtenSize instead of recreating
	 * it.
	 */
	private boolean closed = false;
	private Throwable closeTrace = null;
	final RestoreHandler manager2;

	public RandomAccessOutputFileWriter(RestoreHandler manager, LocalRestoreFileSet fileSet, RestoreRequest restoreTask, boolean drillOnly)
	{
		super(manager, fileSet, restoreTask, drillOnly);
		this.manager2 = manager;
	}

	@Override
	public void release()
	{
	}

	@Override
	synchronized public boolean start(RestoreManager remap)
	{
		this.stateWriteLock.lock();
		try
		{
			// An open writer is reusable, even before its error and completed flags are checked.
			if (restoreFile != null) return true;
			else if (hasError()) return false;
			else if (completed) return false;
			try
			{
				openOutput();
				return true;
			}
			catch (Throwable e)
			{
				setError(e);
				return false;
			}
		}
		finally
		{
			this.stateWriteLock.unlock();
		}
	}

	/**
	 * <p>openOutput.</p>
	 *
	 * @throws java.io.IOException
	 * @see OutputFileWriter#openOutput()
	 */
	@Override
	protected void openOutput() throws IOException
	{
		if (closed)
		{
			// Reopening keeps the data already written; super.openOutput would delete the file.
			reopen();
		}
		else
		{
			super.openOutput();
		}
	}

	@Override
	public void close() throws IOException
	{
		super.close();
		closed = true;
		if (this.restoreDone)
		{
			closeTrace = new Exception("[LocalRestoreFileSetV2.close] close writer " + this.fileName + "(err="
					+ (hasError() ? DebugLog.formatStack(getError(), true) : "null") + ")");
		}
	}

	/**
	 * Seeks to the given offset before writing.
	 *
	 * @param offset
	 * 		Offset in the output file.
	 * @throws IOException
	 * 		-- if an I/O error occurs.
	 */
	@Override
	public void beginWrite(long offset) throws IOException
	{
		checkWritable();
		if (!FileSetRestorer.testSkipWrite)
		{
			restoreFile.seek(offset);
		}
	}

	/**
	 * Writes a data chunk at its offset in the target restore file.
	 *
	 * @param dbId
	 * 		Offset of the chunk in the file.
	 * @param reader
	 * 		Provides the chunk data.
	 */
	@Override
	public void writeChunk(long dbId, ChunkWriter reader) throws IOException
	{
		// Seeks to the chunk offset first; the base class writes wherever the stream currently is.
		beginWrite(dbId);
		try
		{
			super.writeChunk(dbId, reader);
		}
		finally
		{
			// Runs even when the write throws; an error set earlier does not stop it from calling
			// finishRestore.
			verifySize();
		}
	}

	/**
	 * <p>Checks status of this writer.</p>
	 *
	 * @return a boolean.
	 */
	public boolean isClosed()
	{
		return closed;
	}

	/**
	 * Reopens the closed output file from the written size.
	 */
	protected void reopen() throws DiskFullException, FileNotFoundException
	{
		if (this.restoreDone)
		{
			manager2.logDebug("Reopen \"" + outputFile.getAbsolutePath() + "\". WrittenSize = " + writtenSize + ", RestoredSize = " + writtenBytes + ", FileSize = " + fileSize);
		}

		// Starts at writtenSize, so a writer evicted from the cache resumes where it stopped.
		this.restoreFile = new com.ixdaria.afc.io.BufferedFileOutput(outputFile, "s",
				14,
				3, 268435456,
				19, restoreTask.getFileSize(),
				true, true, false, false, writtenSize);

		closed = false;
	}

	@Override
	protected void checkWritable() throws IOException
	{
		if (hasError())
		{
			throw new IOException("[RandomAccessOutputFileWriter] Writer " + this.fileName +
					" has error: " + DebugLog.formatStack(getError(), true), getError());
		}
		else if (completed)
		{
			throw new RuntimeException("[RandomAccessOutputFileWriter] Writer " + this.fileName + " is completed already");
		}
		else if (isClosed())
		{

			throw new RuntimeException("[RandomAccessOutputFileWriter] Writer " + this.fileName + " is already closed" + (closeTrace != null ? DebugLog.formatStack(closeTrace, true) : ""));
		}
		else if (restoreFile == null)
		{
			throw new RuntimeException("[RandomAccessOutputFileWriter] Writer " + this.fileName + " is not opened yet");
		}
	}

	/**
	 * Locks the writer so that no other thread can invoke "finishRestore" while it is writing.
	 */
	@Override
	public void lockWriter()
	{
		// Retries after an interrupt; once the lock service shuts down it returns without holding
		// the lock.
		while (!manager2.writerLocks.isShutdown())
		{
			try
			{
				this.manager2.writerLocks.lock(getTaskId());
				// Locking writer
				break;
			}
			catch (InterruptedException e)
			{
				System.out.println(DebugLog.formatStack(new Exception("Writer " + getName() + " cannot be locked"), true));
			}
		}
	}

	@Override
	public void unlockWriter()
	{
		try
		{
			this.manager2.writerLocks.unlock(getTaskId());
		}
		catch (Throwable th)
		{
			// Ignore
		}

	}

	/**
	 * Finishes the restore once the written size reaches the file size; flags an error if it is exceeded.
	 */
	private void verifySize()
	{
		if (getError() == null)
		{
			// Below fileSize, the file is still being written and is not finished yet.
			if (writtenBytes < fileSize)
			{
				return;
			}
			else if (writtenBytes > fileSize)
			{
				setError(new IOException("Failed to restore file \"" + this.fileName +
						"\" , reason = File size incorrect, Expected file size = " +
						fileSize + ", actual restore size = " + writtenBytes));
			}
		}

		// Reached when the size is met or exceeded, or an error already exists; all of these
		// finish the restore.
		finishRestore();
	}
}
