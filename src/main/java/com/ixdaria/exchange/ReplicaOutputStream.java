/*
 * Wraps the output stream of one target file. Closing it, even when the underlying close throws,
 * removes the file's key from target.writingFiles and records a New change with the file's path,
 * modified time and length. It then calls target.fileClosed() in a finally block.
 */
package com.ixdaria.exchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ReplicaOutputStream extends FilterReplicaOutputStream
{

	File file;
	String parent, name;

	final ReplayTarget target;
	
	public ReplicaOutputStream(ReplayTarget target, OutputStream os, String sParent, String sName)
	{
		super(os);
		this.target = target;
		this.file = new File(target.getFilePath(sParent, sName));
		parent = sParent;
		name = sName;
	}

	@Override
	public void close() throws IOException
	{
		try
		{
			super.close();
		}
		finally
		{
			synchronized(target.writingFiles)
			{
				try
				{
					target.writingFiles.remove(ReplayTarget.getFileKey(parent, name));
					target.addFileChange(file.getPath(), file.lastModified(), ChangeType.New, parent, name, file.length());
				}
				finally
				{
					target.fileClosed();
				}
			}
		}
	}
}
