package com.ixdaria.restore;

import java.io.IOException;
import java.io.InputStream;

/**
 * The input file stream of an V2 file for recovery.
 * 
 *
 */
public class V2FileSource extends ChunkSource
{

	/**
	 * Constructor for V2FileSource
	 * 
	 * @param l
	 *            a {@link com.ixdaria.restore.SourceProgressListener SourceProgressListener} instance
	 * @param backupSet
	 *            a {@link com.ixdaria.restore.BackupSetInfo BackupSetInfo} instance
	 * @param rf
	 *            a {@link com.ixdaria.restore.FileEntry FileEntry}
	 */
	public V2FileSource(SourceProgressListener l, BackupSetInfo backupSet, FileEntry rf)
	{
		super(l, backupSet);
		// A V2 reference is replaced by the backup file it refers to.
		if (rf.isRef())
		{
			BackupFile bf = null;
			try
			{
				long v2BackupFileID = backupSet.findV2FileId(rf, false);
				// -1 from findV2FileId means no matching reference exists.
				if (v2BackupFileID == -1)
				{
					throw new Exception("Unable to find IFDv2 Reference.");
				}
				bf = backupSet.getBackupFileInfo(v2BackupFileID);
				if (bf == null)
				{
					throw new Exception("Unable to find BackupFile with V2 file ID.");
				}
				// From here on restoreFile describes the referred backup file rather than the
				// reference entry.
				rf = new FileEntry(bf);
			}
			catch (Exception ex)
			{
				String msg = "[V2FileSource] Failed to get V2 source RestoreFile. rf=" + rf + ". Reason=" + ex;
				throw new RuntimeException(msg);
			}
		}
		restoreFile = rf;
	}

	/**
	 * Get the file name of this v2 file.
	 */
	public String describe()
	{
		return owner.hasFailed() ? restoreFile.getPath() + " (v2)" : restoreFile.getPath();
	}

	/**
	 * Get the size of this v2 file.
	 * 
	 * @return
	 */
	public long getSize()
	{
		return restoreFile.getSize();
	}

	/**
	 * A V2 file is always checksummed.
	 * 
	 * @return true
	 */
	public boolean accepts(boolean isLast)
	{
		return true;
	}

	public ChunkIterator openIterator() throws DatabaseException
	{
		return context.createFileChunkIterator(restoreFile.getFileId(), restoreFile.getSize());
	}

	protected PositionedInput openInput(ChunkInfo chunk, String key) throws IOException,
			InterruptedException
	{
		if (AbstractRestoreFileSet.skipRead)
		{
			return new DummyInputStream(restoreFile.getSize());
		}

		// The stream is wrapped for counting so its position can be read through PositionedInput.
		return new CountingInputStream2(context.openSource(restoreFile.getName(), restoreFile.getPath(),
				restoreFile.getSize(), restoreFile.getLastModified()));
	}

	/**
	 * The original stream is returned unchanged.
	 */
	protected InputStream wrapStream(InputStream orginalIS, ChunkInfo chunk, String key)
	{
		return orginalIS;
	}

	// ----------------------------------------------------------------------
	// Instance Members
	private FileEntry restoreFile;
}
