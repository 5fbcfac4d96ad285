/*
 * Runs the cloud-manager operations against an FTP server over two channels. File contents are
 * read and written through the cloud package's FTP manager (transfer). Listing, stat, folder
 * creation, deletion, rename and times go through one FTPClient control connection. That
 * connection is shared state and is guarded by lock: control() checks it with NOOP and reconnects
 * when needed. stat uses MLST until the server refuses the command once; from then on it looks the
 * entry up in its folder's listing.
 */
package com.ixdaria.backup;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * CloudManager on an FTP server: files go up and down through the FTP destination manager of the
 * cloud package, the folder work (list, make, delete, rename, times) through one control
 * connection of its own.
 */
public class FtpManager extends CloudManager
{
	private final FtpConfig config;
	private final com.ixdaria.cloud.FtpManager transfer;
	private FTPClient control;
	/** The server answered MLST as an unknown command: entries are found in their folder's listing. */
	private boolean mlstRefused;

	/** Guards the control connection (not this manager: its waits hold this manager's lock). */
	private final Object lock = new Object();

	public FtpManager(FtpConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager,
			BackupSettings logger, CloudSettings settings, boolean preferBasicContainer)
	{
		super(rootDir, concurrencyManager, logger, settings);
		this.config = config;
		this.transfer = new com.ixdaria.cloud.FtpManager(config.getHost(), config.getPort(), config.getUsername(),
				config.getPassword());
	}

	private FTPClient control() throws CloudException
	{
		synchronized (lock)
		{
			try
			{
				// The NOOP shows the connection is still usable; if the NOOP throws, the code
				// falls through and a new connection is made.
				if (control != null && control.isConnected() && control.sendNoOp())
					return control;
			}
			catch (IOException e)
			{
				// reconnected below
			}
			try
			{
				FTPClient c = new FTPClient();
				c.connect(config.getHost(), config.getPort());
				// A non-positive greeting or a rejected login disconnects first, so no half-open
				// client is kept.
				if (!FTPReply.isPositiveCompletion(c.getReplyCode()) || !c.login(config.getUsername(), config.getPassword()))
				{
					String reply = c.getReplyString();
					c.disconnect();
					throw new CloudException("[FtpManager.connect] Failed to log in to " + config.getHost() + ":" + config.getPort()
							+ ", reply: " + reply);
				}
				// Passive mode and binary type are set on every new connection, because a
				// reconnect starts from the client's defaults.
				c.enterLocalPassiveMode();
				c.setFileType(FTP.BINARY_FILE_TYPE);
				control = c;
				return c;
			}
			catch (IOException e)
			{
				throw new CloudException("[FtpManager.connect] " + config.getHost() + ":" + config.getPort() + ". Error=" + e.getMessage(), e);
			}
		}
	}

	private FTPFile stat(String fullPath) throws CloudException
	{
		synchronized (lock)
		{
			try
			{
				FTPClient c = control();
				if (!mlstRefused)
				{
					FTPFile f = c.mlistFile(fullPath);
					// A null answer with any other reply code means the entry does not exist. Only
					// "unrecognized" or "not implemented" switches the manager to listings for
					// good.
					if (f != null || (c.getReplyCode() != FTPReply.UNRECOGNIZED_COMMAND && c.getReplyCode() != FTPReply.COMMAND_NOT_IMPLEMENTED))
						return f;
					mlstRefused = true;
				}
				return statInFolder(c, fullPath);
			}
			catch (IOException e)
			{
				throw new CloudException("[FtpManager.stat] " + fullPath + ". Error=" + e.getMessage(), e);
			}
		}
	}

	/**
	 * The entry as the listing of its folder gives it, on a server without MLST (vsftpd): a file's
	 * time to the second through MDTM where the server has it.
	 */
	private static FTPFile statInFolder(FTPClient c, String fullPath) throws IOException
	{
		// "/a/b/" is trimmed to "/a/b", which gives slash 2, the name "b" and the listing of "/a".
		// "/" keeps its slash, so its name is "" and it is returned as a made-up root folder.
		String path = fullPath.length() > 1 && fullPath.endsWith("/") ? fullPath.substring(0, fullPath.length() - 1) : fullPath;
		int slash = path.lastIndexOf('/');
		String name = path.substring(slash + 1);
		if (name.isEmpty() || ".".equals(name))
		{
			FTPFile root = new FTPFile();
			root.setType(FTPFile.DIRECTORY_TYPE);
			root.setName(path);
			return root;
		}
		// A path without "/" is looked up in the working folder; a path with the slash at index 0,
		// such as "/x", is looked up in "/".
		FTPFile[] files = slash < 0 ? c.listFiles() : c.listFiles(slash == 0 ? "/" : path.substring(0, slash));
		for (FTPFile f : files)
		{
			if (f != null && name.equals(f.getName()))
			{
				if (f.isFile())
				{
					FTPFile m = c.mdtmFile(path);
					if (m != null && m.getTimestamp() != null)
						f.setTimestamp(m.getTimestamp());
				}
				return f;
			}
		}
		return null;
	}

	private static CloudEntry toEntry(FTPFile f, String name)
	{
		EntryType t = f.isDirectory() ? EntryType.DIRECTORY : EntryType.FILE;
		// An entry without a timestamp gets the time 0.
		long time = f.getTimestamp() == null ? 0 : f.getTimestamp().getTimeInMillis();
		return new CloudEntry(name, t, time, f.getSize(), -1, false, false);
	}

	@Override
	protected FolderIterator listFolder(final String lpath, final boolean isZipped, final boolean isEncrypted)
	{
		final FTPFile[] files;
		try
		{
			synchronized (lock)
			{
				// The listing is read once, under lock, and the iterator walks the array, so it
				// makes no further server calls.
				files = control().listFiles(toAbsolutePath(lpath));
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException("[FtpManager.listFolder] " + lpath + ". Error=" + e.getMessage(), e);
		}
		return new FolderIterator()
		{
			private int i;

			@Override
			public boolean hasNext()
			{
				// hasNext skips null entries and the "." and ".." pseudo-entries. next calls
				// hasNext first, so it never returns one of them.
				while (i < files.length && (files[i] == null || ".".equals(files[i].getName()) || "..".equals(files[i].getName())))
					i++;
				return i < files.length;
			}

			@Override
			public Object next()
			{
				if (!hasNext())
					throw new java.util.NoSuchElementException();
				FTPFile f = files[i++];
				// The FTPFile from the listing is used directly, with no second stat for each
				// entry.
				return findEntry(lpath, f.getName(), f.isDirectory() ? EntryType.DIRECTORY : EntryType.FILE, isZipped, isEncrypted, f);
			}
		};
	}

	@Override
	protected CloudEntry findEntry(String lpath, String name, EntryType entryType, boolean isZipped, boolean isEncrypted)
	{
		try
		{
			FTPFile f = stat(resolvePath(lpath, name));
			return f == null ? null : findEntry(lpath, name, entryType, isZipped, isEncrypted, f);
		}
		catch (CloudException e)
		{
			// The override cannot throw CloudException, so it is wrapped in a RuntimeException.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	private CloudEntry findEntry(String lpath, String name, EntryType entryType, boolean isZipped, boolean isEncrypted, FTPFile f)
	{
		if (isZipped && entryType == EntryType.FILE)
		{
			try
			{
				// A zipped entry's name is parsed by parseEntry; a name that fails to parse is
				// logged and listed as a plain entry.
				return parseEntry(name);
			}
			catch (CloudException ce)
			{
				logger.warn("[FtpManager.findEntry] Failed to parse " + name + " in " + lpath + ". Treating it as not gzipped ...");
			}
		}
		return toEntry(f, name);
	}

	public InputStream getInputStream(String lpath, String name) throws CloudException
	{
		String fullname = resolvePath(lpath, name);
		try
		{
			return new CloudInputStream(transfer.openInput(fullname), logger);
		}
		catch (IOException | RuntimeException e)
		{
			throw new CloudException("[FtpManager.getInputStream] Fail to open '" + fullname + "'. Error='" + e.getMessage() + "'", e);
		}
	}

	public OutputStream getOutputStream(String lpath, String name) throws CloudException
	{
		String fullname = resolvePath(lpath, name);
		try
		{
			return new CloudOutputStream(transfer.openOutput(fullname), logger);
		}
		catch (IOException | RuntimeException e)
		{
			throw new CloudException("[FtpManager.getOutputStream] Fail to open '" + fullname + "'. Error='" + e.getMessage() + "'", e);
		}
	}

	public boolean mkdirs(String lpath) throws CloudException
	{
		synchronized (lock)
		{
			String full = toAbsolutePath(lpath);
			mkdirsAbsolute(full);
			FTPFile f = stat(full);
			// The call does not trust makeDirectory's reply; it reports success only if a stat
			// afterwards finds a folder.
			return f != null && f.isDirectory();
		}
	}

	private void mkdirsAbsolute(String full) throws CloudException
	{
		if (stat(full) != null)
			return;
		String parent = com.ixdaria.afc.util.PathUtil.getParent(full);
		// The call recurses upward until a parent exists or no parent is left. With only "/a"
		// present, "/a/b/c" creates "/a/b" and then "/a/b/c".
		if (parent.length() > 0 && !parent.equals(full) && stat(parent) == null)
			mkdirsAbsolute(parent);
		try
		{
			control().makeDirectory(full);
		}
		catch (IOException e)
		{
			throw new CloudException("[FtpManager.mkdirs] " + full + ". Error=" + e.getMessage(), e);
		}
	}

	public boolean entryExists(String lpath, String name) throws CloudException
	{
		return stat(resolvePath(lpath, name)) != null;
	}

	public boolean isDirectoryEntry(String lpath, String name) throws CloudException
	{
		FTPFile f = stat(resolvePath(lpath, name));
		return f != null && f.isDirectory();
	}

	public boolean isFileEntry(String lpath, String name) throws CloudException
	{
		FTPFile f = stat(resolvePath(lpath, name));
		return f != null && f.isFile();
	}

	public long sizeOf(String lpath, String name) throws CloudException
	{
		FTPFile f = stat(resolvePath(lpath, name));
		return f == null ? 0 : f.getSize();
	}

	public boolean moveEntry(String fromLpath, String fromName, String toLpath, String toName) throws CloudException
	{
		synchronized (lock)
		{
			try
			{
				// The target folder is created first, so the rename does not fail for lack of a
				// parent. A false result means the server refused the rename.
				mkdirs(toLpath);
				return control().rename(resolvePath(fromLpath, fromName), resolvePath(toLpath, toName));
			}
			catch (IOException e)
			{
				throw new CloudException("[FtpManager.moveEntry] Error=" + e.getMessage(), e);
			}
		}
	}

	public boolean deleteFile(String lpath, String name) throws CloudException
	{
		synchronized (lock)
		{
			String full = resolvePath(lpath, name);
			try
			{
				FTPFile f = stat(full);
				if (f == null)
					return true;
				return f.isDirectory() ? control().removeDirectory(full) : control().deleteFile(full);
			}
			catch (IOException e)
			{
				throw new CloudException("[FtpManager.deleteFile] " + full + ". Error=" + e.getMessage(), e);
			}
		}
	}

	public boolean deleteFolder(String lpath, String name) throws CloudException
	{
		deleteTree(lpath, name);
		return !entryExists(lpath, name);
	}

	public boolean isFolderEmpty(String lpath, String name) throws CloudException
	{
		synchronized (lock)
		{
			try
			{
				String[] names = control().listNames(resolvePath(lpath, name));
				// A null list of names counts as an empty folder, the same as a listing with no
				// names.
				return names == null || names.length == 0;
			}
			catch (IOException e)
			{
				throw new CloudException("[FtpManager.isFolderEmpty] Error=" + e.getMessage(), e);
			}
		}
	}

	public boolean copyFile(String fromLpath, String fromName, String toLpath, String toName) throws CloudException
	{
		try (InputStream in = getInputStream(fromLpath, fromName); OutputStream out = getOutputStream(toLpath, toName))
		{
			in.transferTo(out);
			return true;
		}
		catch (IOException e)
		{
			throw new CloudException("[FtpManager.copyFile] Error=" + e.getMessage(), e);
		}
	}

	public boolean createFile(String lpath, String name) throws CloudException
	{
		synchronized (lock)
		{
			try
			{
				// The file is created by storing zero bytes through the control connection, not
				// through transfer.
				return control().storeFile(resolvePath(lpath, name), new ByteArrayInputStream(new byte[0]));
			}
			catch (IOException e)
			{
				throw new CloudException("[FtpManager.createFile] Error=" + e.getMessage(), e);
			}
		}
	}

	public long getLastModified(String lpath, String name) throws CloudException
	{
		FTPFile f = stat(resolvePath(lpath, name));
		return f == null || f.getTimestamp() == null ? 0 : f.getTimestamp().getTimeInMillis();
	}

	public void setLastModified(String lpath, String name, long lastModified) throws CloudException
	{
		synchronized (lock)
		{
			// A new formatter is made on each call, and the time is written as UTC in the form
			// yyyyMMddHHmmss. The time 0 becomes "19700101000000".
			SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
			fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			try
			{
				control().setModificationTime(resolvePath(lpath, name), fmt.format(new Date(lastModified)));
			}
			catch (IOException e)
			{
				throw new CloudException("[FtpManager.setLastModified] Error=" + e.getMessage(), e);
			}
		}
	}

	@Override
	public synchronized void shutdown()
	{
		// The parent is shut down first, then transfer; an IOException while logging out is
		// ignored.
		super.shutdown();
		transfer.shutdown();
		try
		{
			if (control != null && control.isConnected())
			{
				control.logout();
				control.disconnect();
			}
		}
		catch (IOException e)
		{
			// the connection is gone anyway
		}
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
