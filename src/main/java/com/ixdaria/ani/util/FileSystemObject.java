package com.ixdaria.ani.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

/**
 * A local file system entry as a backup reads it: its permissions, size, canonical path, its
 * special kind (named pipe, socket, block or character device, from the Unix mode bits) and,
 * for a symbolic link, the link's target.
 */
public class FileSystemObject extends NativeFile
{
	/** No link. */
	public static final byte LINK_NONE = 0;

	/** A symbolic link (BasicFileStat's link type). */
	public static final byte LINK_SYMBOLIC = BasicFileStat.TYPE_LINK;

	private String encryptedContent;

	public FileSystemObject(String path)
	{
		super(path);
	}

	public long getActualFileSize()
	{
		return length();
	}

	public String getCanonicalPath()
	{
		try
		{
			return super.getCanonicalPath();
		}
		catch (IOException e)
		{
			// A path that cannot be resolved falls back to its absolute path, so callers never see
			// the IOException.
			return getAbsolutePath();
		}
	}

	public boolean isNamedPipe()
	{
		// The octal values are the Unix type codes S_IFIFO, S_IFSOCK, S_IFBLK and S_IFCHR.
		return fileType() == 0010000;
	}

	public boolean isSocket()
	{
		return fileType() == 0140000;
	}

	public boolean isBlockDev()
	{
		return fileType() == 0060000;
	}

	public boolean isCharDev()
	{
		return fileType() == 0020000;
	}

	public byte getLinkType()
	{
		return Files.isSymbolicLink(toPath()) ? LINK_SYMBOLIC : LINK_NONE;
	}

	/** The path a symbolic link points to; null for any other entry. */
	public String FileSystemObjectTargetPath()
	{
		Path p = toPath();
		if (!Files.isSymbolicLink(p)) return null;
		try
		{
			// Returned as stored in the link, so it may be relative.
			return Files.readSymbolicLink(p).toString();
		}
		catch (IOException e)
		{
			// A link that cannot be read gives null, as a non-link does.
			return null;
		}
	}

	public void setEncryptedContent(String encryptedContent)
	{
		this.encryptedContent = encryptedContent;
	}

	/** The file type bits of the Unix mode (0 where the file system has no Unix mode). */
	private int fileType()
	{
		try
		{
			// The mask 0170000 (S_IFMT) keeps only the file type bits; NOFOLLOW_LINKS reports the
			// link itself, not its target.
			return ((Integer) Files.getAttribute(toPath(), "unix:mode", LinkOption.NOFOLLOW_LINKS)).intValue() & 0170000;
		}
		catch (IOException | UnsupportedOperationException | IllegalArgumentException e)
		{
			// A file system without Unix modes, a missing path or a read error all give 0, so
			// every isX check is false.
			return 0;
		}
	}
}
