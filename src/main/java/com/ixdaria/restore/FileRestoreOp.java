package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * The restore of one file entry, as a restore command makes it for its file set: the check of the
 * output, the entry's chunks, read by its reader in order, written into the output file, the
 * verification that all of the entry came, then the file-level steps (the output takes the
 * entry's last-modified time). A restore that failed once its output was opened leaves no output
 * file (a file that was there before stays as it was); the reader is released at the end
 * (finishRestore).
 */
public class FileRestoreOp extends ProgressMonitor
{
	protected final RestoreOption session;

	protected final String displayPath;

	/**
	 * Volatile, so a thread other than the one running process sees the failure.
	 */
	private volatile Exception error;

	private long written;

	/**
	 * Set only once the output handle exists, so a failure before that never deletes the output.
	 */
	private boolean opened;

	/** The file the output replaces, set aside while the entry is restored (null: none). */
	private File replaced;

	public FileRestoreOp(ChunkReader reader, File outputFile)
	{
		// The output path is also the display path; there is no session.
		this(null, reader, outputFile, outputFile.getPath(), null, null);
	}

	/**
	 * @param session the restore (null: none)
	 * @param displayPath how the entry is shown in the restore's messages
	 * @param chunkDb the restore's chunk block database (null: none)
	 * @param cacheDb the restore's cache block database (null: none)
	 */
	public FileRestoreOp(RestoreOption session, ChunkReader reader, File outputFile, String displayPath, BlockDb chunkDb, BlockDb cacheDb)
	{
		super(reader, outputFile);
		this.session = session;
		this.displayPath = displayPath;
	}

	/**
	 * Why the restore of the entry failed (null: it did not).
	 */
	public Exception getError()
	{
		return error;
	}

	public void process() throws AbortException, IOException, InterruptedException
	{
		startProgress();
		try
		{
			restoreToFile();
			// The set-aside file goes only after data, time and completion all succeeded.
			if (replaced != null)
				replaced.delete();
		}
		catch (AbortException | IOException | InterruptedException | RuntimeException e)
		{
			error = e;
			// The partial output is removed first, so the set-aside file can be renamed back to
			// that name.
			if (opened)
				outputFile.delete();
			if (replaced != null)
				replaced.renameTo(outputFile);
			throw e;
		}
		finally
		{
			// Runs on success and failure alike, so the reader is always released.
			finishRestore();
		}
	}

	/**
	 * The entry's data, then the file-level steps: the output takes the entry's time and the entry
	 * counts as restored.
	 */
	public void restoreToFile() throws AbortException, IOException, InterruptedException
	{
		// Called directly, nothing is rolled back and the reader is not released; process does
		// both.
		restoreData();
		closeNormal();
		markCompleted();
	}

	/**
	 * Checks the output, writes the entry's chunks into it in order and verifies that all of the
	 * entry came.
	 */
	protected void restoreData() throws IOException, InterruptedException
	{
		FileEntry entry = getSourceInfo();
		skipCheck();
		// Reset so a second run counts only its own bytes.
		written = 0;
		// a file already there (a restore to the original location) is set aside until the entry's data has all come
		if (outputFile.isFile())
		{
			// An earlier file with this name is overwritten by the move.
			replaced = new File(outputFile.getPath() + ".restore-old");
			java.nio.file.Files.move(outputFile.toPath(), replaced.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		RestoreFileHandle out = new RestoreFileHandle(outputFile, entry.getSize());
		opened = true;
		try
		{
			// Grows to the largest chunk seen and is reused, never shrunk.
			byte[] buffer = new byte[0];
			for (Iterator i = reader.openIterator(); i.hasNext();)
			{
				ChunkKey key = (ChunkKey) i.next();
				if (buffer.length < key.getSize())
					buffer = new byte[key.getSize()];
				int read = reader.readChunk(key, buffer, 0);
				out.write(buffer, 0, read);
				written += read;
				// The guard avoids dividing by zero for an empty entry; 250 of 1000 bytes gives
				// 25.
				if (entry.getSize() > 0)
					setPercentage((int) (written * 100 / entry.getSize()));
				// A short read ends the loop. skipVerify then fails if bytes are missing.
				if (read < key.getSize())
					break;
			}
		}
		catch (com.ixdaria.ani.util.NonRetryableException | ReadFailureException | ReadCancelledException
			| com.ixdaria.ani.util.EncryptionKeyException | IncorrectKeyException | DatabaseException e)
		{
			// Reader failures become IOException so the rollback in process handles them, with
			// message and cause kept.
			throw new IOException(e.getMessage(), e);
		}
		finally
		{
			// The handle is finished even when a read fails.
			out.finish();
		}
		skipVerify();
	}

	/**
	 * The check before the data is written (an output handed on elsewhere skips it): the output's
	 * folder is there or is made.
	 */
	protected void skipCheck() throws IOException
	{
		File parent = outputFile.getAbsoluteFile().getParentFile();
		// mkdirs returns false for a folder already there, so only a missing, uncreatable folder
		// fails. A null parent needs nothing.
		if (parent != null && !parent.mkdirs() && !parent.isDirectory())
			throw new IOException("Fail to create directory '" + parent + "'");
	}

	/**
	 * The verification once the data is written (an output handed on elsewhere skips it): the
	 * output holds all of the entry's bytes.
	 */
	protected void skipVerify() throws IOException
	{
		FileEntry entry = getSourceInfo();
		// For example, 900 bytes written of 1000 fails as "900 bytes of 1000".
		if (written != entry.getSize())
			throw new IOException("Restored data of '" + entry.getFullPath() + "' is " + written + " bytes of " + entry.getSize());
	}

	/**
	 * Ends the restore of the entry, restored or not: its progress stops and its reader is
	 * released.
	 */
	public void finishRestore()
	{
		stopProgress();
		release();
	}

	/**
	 * Whether the output is a temporary file handed on elsewhere, not the restored file itself.
	 */
	public boolean isTemporary()
	{
		return false;
	}

	public String getDisplayPath()
	{
		return displayPath;
	}

	/**
	 * The file the entry is restored into.
	 */
	public File getFile()
	{
		return outputFile;
	}

	public long getTotalSize()
	{
		return getSourceInfo().getSize();
	}

	public void release()
	{
		try
		{
			reader.release();
		}
		catch (IOException e)
		{
			// Logged, not thrown, so a failed release cannot replace the restore's own error.
			logFailure(e);
		}
	}
}
