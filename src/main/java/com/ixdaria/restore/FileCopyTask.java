/*
 * Runs a write job's copy: brackets the work with beginWrite and endWrite, streams the job's
 * staged file into the output stream of the entry's file set in 64 KiB chunks, and deletes the
 * staged file afterwards. Any failure, including a user interruption checked between chunks, goes
 * to the controller's fail instead of being thrown.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileOps;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopyTask extends InterruptibleTask
{
	final FileWriteJob owner;
	
	protected FileCopyTask(FileWriteJob owner)
	{
		super();
		
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		try
		{
			owner.controller.log("File is ready to write from '" + owner.file.getPath() + "' to stream.");

			owner.beginWrite();

			FileInputStream in;

			try
			{
				in = new FileInputStream(owner.file);
			}
			catch (Throwable t)
			{
				// endWrite must match beginWrite even when the input cannot be opened.
				owner.endWrite();
				throw t;
			}

			try
			{
				copyStream(owner, in);
			}
			finally
			{
				try
				{
					in.close();
				}
				catch (Throwable t)
				{
					owner.controller.log(t.getMessage());
				}

				owner.endWrite();
				
				// Once opened, the staged file is deleted whether the copy succeeded or failed.
				FileOps.delete(owner.file);
			}
		}
		catch (Throwable t)
		{
			owner.controller.fail(t);
		}
	}

	protected void copyStream(RestoreFile source, InputStream in) throws FileRestoreException, IOException
	{
		// Borrowed from a shared pool and returned in finally, so the buffer must not be kept
		// after copyStream.
		byte[]	temp = com.ixdaria.afc.io.BufferPool.SHARED.borrow(65536);

		try
		{
			OutputStream	out = source.entry.fileSet.getOutputStream();
			
			try
			{
				int	r;
				
				//	copy until the end of the input
				while ((r = in.read(temp)) != -1)
				{
					if (interrupted)
					{
						throw new FileRestoreException(Messages.bundle.getMessage("USER_INTERRUPTED"));
					}
					
					out.write(temp, 0, r);
					
					source.processed += r;
					
					source.reportProgress(owner.processed, owner.totalSize);
				}
			}
			finally
			{
				//	close the output stream
				out.close();
			}
		}
		finally
		{
			com.ixdaria.afc.io.BufferPool.SHARED.release(temp);
		}
	}	
}
