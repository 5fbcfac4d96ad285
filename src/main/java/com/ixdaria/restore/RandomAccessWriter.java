/*
 * Writes bytes at chosen offsets of a file through one of three backends picked at construction: a
 * native Windows handle (mode 2, the default), RandomAccessFile (mode 1, also used for mode 2 off
 * Windows) or an NIO channel (any other mode). The constructor sets one backend; seek and write
 * dispatch to whichever is set and throw once close has cleared them. Callers seek, then write,
 * and must call close.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileOps;
import com.ixdaria.afc.util.WinPlatform;
import com.ixdaria.afc.util.WinPlatformFactory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class RandomAccessWriter
{
	//	IO mode override
	private static final String rafMode = System.getProperty("CdcRestore.raf.mode");
	
	private long handle = 0;
	
	private WinPlatform fileOps = null;
	
	private SeekableByteChannel channel = null;
	
	private RandomAccessFile randomAccessFile = null;
	
	public RandomAccessWriter(File file) throws IOException
	{
		this(file, 2);
	}
	
	public RandomAccessWriter(File file, int mode) throws IOException
	{
		if (file == null)
		{
			throw new RuntimeException("[RandomAccessFileWriteHandle] File is NULL");
		}
		
		FileOps.createParentDirs(file);
		
		int ioMode = mode;
		
		// When the system property parses as an integer it overrides the requested mode; when it
		// is unset or not numeric the parse error is swallowed and the argument stands.
		if (!"".equals(rafMode))
		{
			try
			{
				ioMode = Integer.parseInt(System.getProperty("CdcRestore.raf.mode"));
			}
			catch (Throwable t)
			{
				;
			}
		}
		
		if (2 == ioMode)
		{
			if (PlatformInfo.IS_WINDOWS)
			{
				if (fileOps == null)
				{
					fileOps = WinPlatformFactory.getInstance();
				}
				
				handle = fileOps.createFile(file.getAbsolutePath(), -1073741824, 268435456);
				
				return;
			}
			else
			{
				// Outside Windows the native mode falls back to RandomAccessFile.
				ioMode = 1;
			}
		}
		
		if (1 == ioMode)
		{
			randomAccessFile = new RandomAccessFile(file, "rw");
			
			return;
		}
		
		// Any mode other than 1 or 2 opens an NIO channel, creating the file if missing without
		// truncating it.
		channel = Files.newByteChannel(Paths.get(file.getAbsolutePath()),
						StandardOpenOption.CREATE,
						StandardOpenOption.READ,
						StandardOpenOption.WRITE);		
	}
	
	/**
	 * Closes whichever backend is open and clears it, so a second close does nothing and later
	 * seeks or writes throw.
	 */
	public void close() throws IOException
	{
		if (channel != null)
		{
			channel.close();
			channel = null;
		}
		
		if (handle != 0)
		{
			fileOps.closeFile(handle);
			handle = 0;
		}
		
		if (randomAccessFile != null)
		{
			randomAccessFile.close();
			randomAccessFile = null;
		}
	}
	
	public void seek(long position) throws IOException
	{
		if (channel != null)
		{
			channel.position(position);
		}
		else if (handle != 0)
		{
			fileOps.seek(handle, position);
		}
		else if (randomAccessFile != null)
		{
			randomAccessFile.seek(position);
		}
		else
		{
			throw new RuntimeException("[RandomAccessFileHandle] File handle is not defined");
		}
	}
	
	public void write(byte[] buf, int offset, int length) throws IOException
	{
		if (channel != null)
		{
			ByteBuffer buffer = ByteBuffer.wrap(buf, offset, length);
			
			channel.write(buffer);
		}
		else if (handle != 0)
		{
			fileOps.write(handle, buf, offset, length);
		}
		else if (randomAccessFile != null)
		{
			randomAccessFile.write(buf, offset, length);
		}
		else
		{
			throw new RuntimeException("[RandomAccessFileHandle] File handle is not defined");
		}
	}
	
	/**
	 * Only creates parent folders and touches the file; it opens no writer.
	 */
	public static void createWritableFile(File file) throws IOException
	{
		if (file == null)
		{
			throw new RuntimeException("[RandomAccessFileWriteHandle.createWritableRestoreFile] File is NULL");
		}
		
		FileOps.createParentDirs(file);
		FileOps.touch(file);
	}
}
