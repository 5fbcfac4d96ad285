/*
 * Implements the inherited file operations on an SFTP server by calling SftpStorageService with
 * absolute paths built from lpath and name. Every lookup goes through stat(), which returns null
 * for a missing path and then copies a newly learned host key into the shared config. Folder
 * listings are read in full first, then turned into CloudEntry objects lazily as the iterator is
 * walked. Writes create the missing parent folders first, and copies stream the data down and up
 * again through this client. Failures from JSch are wrapped in CloudException, or in
 * RuntimeException where the overridden method declares no checked exception.
 */
package com.ixdaria.backup;

import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.restore.SftpStorageService;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * CloudManager on an SFTP server, through the SFTP storage service (one SSH session, pooled
 * channels). The server's host key is taken on the first connection and kept in the config.
 */
public class SftpManager extends CloudManager
{
	private final SftpConfig config;
	/**
	 * Built with the same config object, so a host key set on config is what the service sees on
	 * its next connection.
	 */
	private final SftpStorageService service;

	public SftpManager(SftpConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager,
			BackupSettings logger, CloudSettings settings, boolean preferBasicContainer)
	{
		super(rootDir, concurrencyManager, logger, settings);
		this.config = config;
		// Routes service messages to the backup log, plain messages as debug and exceptions as
		// warnings.
		this.service = new SftpStorageService(config, null, new com.ixdaria.restore.Logger()
		{
			public void log(String source, String text)
			{
				logger.logDebug("[" + source + "] " + text);
			}

			public void logException(String source, String op, Throwable t, String message)
			{
				logger.warn("[" + source + "." + op + "] " + message + ": " + t);
			}
		});
	}

	private CloudException fail(String op, String path, Exception e)
	{
		// Example message: "[SftpManager.stat] /top/f. Error=" followed by the cause's message.
		return new CloudException("[SftpManager." + op + "] " + path + ". Error=" + e.getMessage(), e);
	}

	private SftpATTRS stat(String fullPath) throws CloudException
	{
		try
		{
			SftpATTRS attrs = service.getAttributes(fullPath, true);
			// The key is checked after each stat, because any call may be the one that first
			// connects.
			keepHostKey();
			return attrs;
		}
		catch (JSchException | SftpException e)
		{
			throw fail("stat", fullPath, e);
		}
	}

	/** The key taken on the first connection goes into the settings. */
	private void keepHostKey()
	{
		String key = service.getStoredHostKey();
		// Only an unset or empty key is filled; a key already in the config is never replaced.
		if (key != null && (config.getHostKey() == null || config.getHostKey().isEmpty()))
			config.setHostKey(key);
	}

	private static CloudEntry toEntry(SftpATTRS a, String name)
	{
		// SFTP gives the mtime in seconds, so 5 becomes 5000 ms.
		return new CloudEntry(name, a.isDir() ? EntryType.DIRECTORY : EntryType.FILE, a.getMTime() * 1000L, a.getSize(), -1, false,
				false);
	}

	@Override
	protected FolderIterator listFolder(final String lpath, final boolean isZipped, final boolean isEncrypted)
	{
		final List<ChannelSftp.LsEntry> files = new ArrayList<>();
		try
		{
			for (Object o : service.listFiles(toAbsolutePath(lpath)))
			{
				ChannelSftp.LsEntry e = (ChannelSftp.LsEntry) o;
				// The server lists "." and ".."; they are skipped so they never appear as entries.
				if (!".".equals(e.getFilename()) && !"..".equals(e.getFilename()))
					files.add(e);
			}
		}
		catch (JSchException | SftpException e)
		{
			// FolderIterator creation declares no checked exception, so listing errors are thrown
			// unchecked here, before iteration starts.
			throw new RuntimeException("[SftpManager.listFolder] " + lpath + ". Error=" + e.getMessage(), e);
		}
		final Iterator<ChannelSftp.LsEntry> it = files.iterator();
		return new FolderIterator()
		{
			@Override
			public boolean hasNext()
			{
				return it.hasNext();
			}

			@Override
			public Object next()
			{
				ChannelSftp.LsEntry e = it.next();
				// Uses the attributes that came with the listing, so no extra stat is made per
				// entry.
				return findEntry(lpath, e.getFilename(), isZipped, e.getAttrs());
			}
		};
	}

	@Override
	protected CloudEntry findEntry(String lpath, String name, EntryType entryType, boolean isZipped, boolean isEncrypted)
	{
		try
		{
			SftpATTRS a = stat(resolvePath(lpath, name));
			return a == null ? null : findEntry(lpath, name, isZipped, a);
		}
		catch (CloudException e)
		{
			// The override declares no checked exception, so the CloudException is wrapped.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	private CloudEntry findEntry(String lpath, String name, boolean isZipped, SftpATTRS a)
	{
		if (isZipped && !a.isDir())
		{
			try
			{
				return parseEntry(name);
			}
			catch (CloudException ce)
			{
				// A name parseEntry rejects falls back to the plain attributes, so one odd file
				// does not stop a listing.
				logger.warn("[SftpManager.findEntry] Failed to parse " + name + " in " + lpath + ". Treating it as not gzipped ...");
			}
		}
		return toEntry(a, name);
	}

	public InputStream getInputStream(String lpath, String name) throws CloudException
	{
		String fullname = resolvePath(lpath, name);
		try
		{
			return new CloudInputStream(service.getInputStream(fullname), logger);
		}
		catch (JSchException e)
		{
			throw fail("getInputStream", fullname, e);
		}
	}

	/** Opens an upload of the file, creating its missing parent folders. */
	public OutputStream getOutputStream(String lpath, String name) throws CloudException
	{
		String fullname = resolvePath(lpath, name);
		// The target folder is made first, so a write into a new folder does not fail.
		mkdirsAbsolute(toAbsolutePath(lpath));
		try
		{
			return new CloudOutputStream(service.getOutputStream(fullname), logger);
		}
		catch (JSchException e)
		{
			throw fail("getOutputStream", fullname, e);
		}
	}

	public boolean mkdirs(String lpath) throws CloudException
	{
		String full = toAbsolutePath(lpath);
		mkdirsAbsolute(full);
		// The result comes from a fresh stat, so a path that exists as a file gives false.
		SftpATTRS a = stat(full);
		return a != null && a.isDir();
	}

	/**
	 * Example: if /a exists, /a/b/c recurses to /a/b, then to /a, which returns; /a/b and then
	 * /a/b/c are made as the calls unwind. The recursion stops at an existing path, an empty
	 * parent, or a parent equal to itself.
	 */
	private void mkdirsAbsolute(String full) throws CloudException
	{
		if (stat(full) != null)
			return;
		String parent = com.ixdaria.afc.util.PathUtil.getParent(full);
		if (parent.length() > 0 && !parent.equals(full))
			mkdirsAbsolute(parent);
		try
		{
			service.mkdir(full);
		}
		catch (JSchException | SftpException | IOException e)
		{
			throw fail("mkdirs", full, e);
		}
	}

	public boolean entryExists(String lpath, String name) throws CloudException
	{
		return stat(resolvePath(lpath, name)) != null;
	}

	public boolean isDirectoryEntry(String lpath, String name) throws CloudException
	{
		SftpATTRS a = stat(resolvePath(lpath, name));
		return a != null && a.isDir();
	}

	public boolean isFileEntry(String lpath, String name) throws CloudException
	{
		SftpATTRS a = stat(resolvePath(lpath, name));
		return a != null && a.isReg();
	}

	public long sizeOf(String lpath, String name) throws CloudException
	{
		SftpATTRS a = stat(resolvePath(lpath, name));
		// A missing file reports 0, the same as an empty file.
		return a == null ? 0 : a.getSize();
	}

	public boolean moveEntry(String fromLpath, String fromName, String toLpath, String toName) throws CloudException
	{
		mkdirs(toLpath);
		String to = resolvePath(toLpath, toName);
		try
		{
			// Ends in true or an exception; the method never returns false.
			service.rename(resolvePath(fromLpath, fromName), to);
			return true;
		}
		catch (JSchException | SftpException e)
		{
			throw fail("moveEntry", to, e);
		}
	}

	public boolean deleteFile(String lpath, String name) throws CloudException
	{
		String full = resolvePath(lpath, name);
		SftpATTRS a = stat(full);
		// A missing path counts as already deleted.
		if (a == null)
			return true;
		try
		{
			if (a.isDir())
				service.removeDir(full);
			else
				service.remove(full);
			return true;
		}
		catch (JSchException | SftpException e)
		{
			throw fail("deleteFile", full, e);
		}
	}

	public boolean deleteFolder(String lpath, String name) throws CloudException
	{
		deleteTree(lpath, name);
		// Success is judged by checking afterwards whether the entry is still there.
		return !entryExists(lpath, name);
	}

	public boolean isFolderEmpty(String lpath, String name) throws CloudException
	{
		String full = resolvePath(lpath, name);
		try
		{
			for (Object o : service.listFiles(full))
			{
				String n = ((ChannelSftp.LsEntry) o).getFilename();
				if (!".".equals(n) && !"..".equals(n))
					return false;
			}
			return true;
		}
		catch (JSchException | SftpException e)
		{
			throw fail("isFolderEmpty", full, e);
		}
	}

	public boolean copyFile(String fromLpath, String fromName, String toLpath, String toName) throws CloudException
	{
		// Both streams are closed by try-with-resources; closing the output finishes the upload.
		try (InputStream in = getInputStream(fromLpath, fromName); OutputStream out = getOutputStream(toLpath, toName))
		{
			in.transferTo(out);
			return true;
		}
		catch (IOException e)
		{
			throw new CloudException("[SftpManager.copyFile] Error=" + e.getMessage(), e);
		}
	}

	public boolean createFile(String lpath, String name) throws CloudException
	{
		try
		{
			// Opening and closing an upload writes a zero-length file, after making its parent
			// folders.
			getOutputStream(lpath, name).close();
			return true;
		}
		catch (IOException e)
		{
			throw new CloudException("[SftpManager.createFile] Error=" + e.getMessage(), e);
		}
	}

	public long getLastModified(String lpath, String name) throws CloudException
	{
		SftpATTRS a = stat(resolvePath(lpath, name));
		return a == null ? 0 : a.getMTime() * 1000L;
	}

	public void setLastModified(String lpath, String name, long lastModified) throws CloudException
	{
		String full = resolvePath(lpath, name);
		try
		{
			service.setModifiedTime(full, lastModified);
		}
		catch (JSchException | SftpException e)
		{
			throw fail("setLastModified", full, e);
		}
	}

	@Override
	public synchronized void shutdown()
	{
		super.shutdown();
		// Closes the session and pooled channels after the superclass shutdown.
		service.disconnectAll();
	}

	@Override
	protected boolean isDebug()
	{
		return DEBUG_FLAG_5;
	}

	@Override
	public CloudConfig getConfig()
	{
		return config;
	}
}
