/*
 * Background task that copies a restored temporary file to its destination and then deletes it,
 * placing the copy between the owning task's beginWrite and endWrite calls.
 */
package com.ixdaria.restore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.ixdaria.afc.io.BufferPool;
import com.ixdaria.afc.io.FileOutputStreams;
import com.ixdaria.afc.util.FileUtil;

public class FileStreamWriter extends BackgroundTask
{
	final ChunkRestoreTask owner;
	
	protected FileStreamWriter(ChunkRestoreTask owner) { this.owner = owner; }
	
	@Override
	public void run() { 
		try {
			owner.owner.logDebug("File is ready to write from '" + owner.tempFile.getPath() + "' to stream.");
			owner.beginWrite(); 
			FileInputStream in = new FileInputStream(owner.tempFile);
			try { 
				copyStream(owner, in);
			}
			finally {
				try {
					in.close();
				}
				catch (Throwable t) {
					owner.owner.logDebug(t.getMessage()); 
				}
				// Once the temp file is open, endWrite and the delete run even when the copy fails
				// or is cancelled.
				owner.endWrite();
				FileUtil.delete(owner.tempFile);	// remove the file after write is completed
			}
		}
		catch (Throwable t) {
			// Failures are logged, not thrown.
			owner.owner.logError(t);
		}
	}
	
	protected void copyStream(CacheTask owner, InputStream in)
		throws AbortException, IOException
	{
		byte[] buffer = BufferPool.INSTANCE.allocate(65536);
		try {
			OutputStream out = null;
			// Destination choice: a plain file target opens the source's output file, a
			// ChunkStreamFactory opens a stream given the entry's total size, and any other source
			// uses its own output stream.
			if (FileTypeChecker.isFileTarget(owner.context.getFullPath())){ 
			    out = FileOutputStreams.open(owner.context.source.getOutputFile().getAbsolutePath());
			}else{
				if(owner.context.source instanceof ChunkStreamFactory){
				    out = ((ChunkStreamFactory)owner.context.source).openOutputStream(owner.context.getTotalSize());
				}else{
					out = owner.context.source.getOutputStream();
				}
			}
			
			try {
				int len;
				while ((len = in.read(buffer)) != -1) {
					// Cancellation is checked after each read and before the write, and it aborts
					// with the user-interrupted message.
					if (cancelled) throw new AbortException(MessageBundle.INSTANCE.getMessage("USER_INTERRUPTED"));
					out.write(buffer, 0, len);
					owner.context.progress.addBytesWritten(len, 0);
				}
			}
			finally {
				out.close();
			}
		}
		finally {
			BufferPool.INSTANCE.release(buffer);
		}
	}
}
