/*
 * Restores a file through a temp file: each write lands at its offset in the temp file, and
 * execute finishes the handle. createTask then checks the temp file against the file's chunk
 * checksums and hands it to a reader that the subclass builds. The temp file must be set through
 * setTempFile before the first write. When the commit check fails, the temp file is deleted.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/***************************************************
 * <pre>
 * Write to an indirect output through a temp file.
 * The temp file is deleted if the write is not committed.
 * 
 * </pre>
 ***************************************************/
public abstract class IndirectFileWriter extends CacheTask
{

	/**
	 * Set by the caller before any write; it is also the file that createTask checks and passes to
	 * the reader.
	 */
	protected File tempFile;
	private RestoreFileHandle tempWriter = null;

	protected IndirectFileWriter(RestoreHandler owner, RestoreSourceContext task)
	{
		super(owner, task);
	}

	@Override
	public boolean isReady()
	{
		return true;
	}

	/*********************************************************************
	 * Commit the file if no error else discard the file
	 ********************************************************************/
	@Override
	public boolean isCommitted()
	{
		// An uncommitted result deletes the temp file as a side effect, so calling this check is
		// itself the cleanup step.
		if (super.isCommitted())
			return true;

		deleteTempFile();
		return false;
	}

	/***************************************************************
	 * Delete temp file if exist
	 **************************************************************/
	protected void deleteTempFile()
	{
		if (FileUtil.exists(tempFile))
			FileUtil.delete(tempFile);
	}

	public abstract File getOutputFile();

	/***************************************************************
	 * Get temp file
	 **************************************************************/
	public File getTempFile()
	{
		return tempFile;
	}

	/***************************************************************
	 * Set temp file
	 **************************************************************/
	public void setTempFile(File file)
	{
		tempFile = file;
	}

	@Override
	protected void doWrite(long offset, DataBuffer data) throws IOException
	{
		if (tempWriter == null)
		{
			// With no temp file there is nowhere to write, so the first write fails with an
			// unchecked exception rather than an IOException.
			if (tempFile == null)
				throw new RuntimeException("[IndirectWriter.internalWrite] Temp output file path is NOT defined");
			tempWriter = new RestoreFileHandle(tempFile, context.getTotalSize());
		}

		tempWriter.seek(offset);
		if (!AbstractRestoreFileSet.skipWrite)
		{
			tempWriter.write(data.getBuffer(), data.getBase(), data.getSize());
		}

		super.doWrite(offset, data);
	}

	@Override
	protected void execute() throws IOException
	{
		// close writer if exist
		if (tempWriter != null)
		{
			// Finishing releases the handle before createTask reads the file; unlike the direct
			// writer, no chunk is committed here.
			tempWriter.finish();
			tempWriter = null;
		}
	}

	@Override
	public BackgroundTask createTask()
	{
		// need temp file exist
		if (!(FileUtil.exists(tempFile)))
		{
			// A missing temp file is logged and yields no task instead of throwing.
			owner.logError(new Exception("Temp file '" + tempFile.getPath() + "' not exist"));
			return null;
		}

		// verify crc of temp file
		verifyCrc(tempFile);

		return buildReader(tempFile);
	}

	protected abstract BackgroundTask buildReader(File src);

	private void verifyCrc(File src)
	{
		try
		{
			// Verification runs only when output verification is on and neither reading nor
			// writing is skipped, because a skipped write leaves no data in the temp file to
			// compare.
			if (AbstractRestoreFileSet.verifyOutput && (!AbstractRestoreFileSet.skipRead && !AbstractRestoreFileSet.skipWrite))
			{
				long len = context.progress.counters.totalSize;
				owner.logDebug("Verifying CRC... '" + src.getPath() + "' (" + len + ")");

				DataBuffer buf = new DataBuffer();
				FileInputStream fis = null;
				ChunkFileIterator chunkSource = owner.openChunks((FileEntry) context);
				try
				{

					// Walks the blocks in order: each must start where the previous one ended, be
					// fully readable from the temp file, and match its raw checksum. Example:
					// blocks of 4096 and 1000 bytes at offsets 0 and 4096 give a total of 5096,
					// which must equal the progress total size.
					long total = 0;
					while (chunkSource.hasNext())
					{
						// The stream is opened only once there is a block, so a file with no
						// blocks never opens it.
						if (fis == null)
							fis = new FileInputStream(src);
						BlockInfo bi = chunkSource.nextBlock();
						if (total != bi.getFileOffset())
							throw new Exception("Verifying CRC. Broken chunk at " + total + " (" + len + ")");
						buf.reset(0, bi.getOriginalLength());
						int n = fis.read(buf.getBuffer(), buf.getBase(), buf.getSize());
						if (n != buf.getSize())
							throw new Exception("Verifying CRC. Fail to read verify chunk at " + total + " " + n + " (" + buf.getSize()
									+ ")");
						if (!(CrcUtil.matches(buf.getBuffer(), buf.getBase(), buf.getSize(), bi.getRawChecksum())))
							throw new Exception("Verifying CRC. CRC not match at " + total);
						total += bi.getOriginalLength();
					}
					if (total != len)
						throw new Exception("Verifying CRC. Broken chunk at " + total + " (" + len + ")");
				} finally
				{
					// This runs on failure too, so the block source and the stream are closed on
					// every path.
					owner.logDebug("Verified CRC '" + src.getPath() + "'");
					chunkSource.close();
					if (fis != null)
						fis.close();
				}
			}
		} catch (Throwable e)
		{
			// The original exception, checked or not, leaves unchanged instead of being wrapped.
			throw rethrow(e);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T
	{
		// The unchecked cast lets a checked exception leave a method that declares none; the
		// return type exists only so callers can write "throw rethrow(e)".
		throw (T) e;
	}
}
