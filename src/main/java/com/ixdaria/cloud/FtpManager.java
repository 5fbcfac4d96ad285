package com.ixdaria.cloud;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * The manager of an FTP destination: it keeps logged-in FTP clients for reuse and opens the
 * streams that files are uploaded and downloaded through.
 */
public class FtpManager implements CloudConstants
{
	private final String host;
	private final int port;
	private final String username;
	private final String password;
	/**
	 * Guarded by its own lock. Clients are taken from the front and returned to the back, so the
	 * longest-idle one is reused first.
	 */
	private final LinkedList idleClients = new LinkedList();

	public FtpManager(String host, int port, String username, String password)
	{
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
	}

	/**
	 * An idle logged-in client, or a new one.
	 */
	FTPClient getFtpClient() throws IOException
	{
		synchronized (idleClients)
		{
			while (!idleClients.isEmpty())
			{
				FTPClient ftpClient = (FTPClient) idleClients.removeFirst();
				try
				{
					// A NOOP probes the pooled connection. A false reply or an IOException drops
					// the client, and the loop tries the next one.
					if (ftpClient.sendNoOp())
					{
						return ftpClient;
					}
				}
				catch (IOException e)
				{
					// a dropped connection is not reused
				}
				disconnect(ftpClient);
			}
		}
		// Connecting happens outside the lock, so a slow server does not hold up other callers.
		FTPClient ftpClient = new FTPClient();
		ftpClient.connect(host, port);
		// The connect reply must be positive and the login must succeed. The reply is read before
		// disconnecting.
		if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode()) || !ftpClient.login(username, password))
		{
			String sReply = ftpClient.getReplyString();
			disconnect(ftpClient);
			throw new CloudException("[FtpManager.getFtpClient] Failed to log in to " + host + ":" + port + " as " + username + ", reply: " + sReply);
		}
		// Passive mode and binary type are set once per new client. Pooled clients keep them.
		ftpClient.enterLocalPassiveMode();
		ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		return ftpClient;
	}

	/**
	 * Puts a client back for reuse; a disconnected client is dropped.
	 */
	void releaseFtpClient(FTPClient ftpClient)
	{
		if (ftpClient == null || !ftpClient.isConnected())
		{
			return;
		}
		synchronized (idleClients)
		{
			idleClients.addLast(ftpClient);
		}
	}

	/**
	 * Fails the command the client last sent; the client is disconnected, so it is not reused.
	 */
	void handleCommandFailure(String prefix, FTPClient ftpClient)
	{
		String sReply = ftpClient.getReplyString();
		disconnect(ftpClient);
		// Always throws, so no caller goes on after it.
		throw new CloudException(prefix + "FTP command failed, reply: " + (sReply == null ? "" : sReply.trim()));
	}

	/**
	 * Opens an upload of the file, creating its missing parent folders. Closing the stream
	 * completes the transfer.
	 */
	public OutputStream openOutput(String sPath) throws IOException
	{
		String prefix = "[FtpManager.openOutput] ";
		FTPClient ftpClient = getFtpClient();
		try
		{
			// Parent folders are made before the STOR.
			makeParentDirs(ftpClient, sPath);
			OutputStream os = ftpClient.storeFileStream(sPath);
			if (os == null)
			{
				// handleCommandFailure throws, so os is never null past here.
				handleCommandFailure(prefix + sPath + ": ", ftpClient);
			}
			return new ReleaseFtpOutputStream(this, ftpClient, os);
		}
		catch (IOException | RuntimeException e)
		{
			// After a failed command the client is already disconnected, so this drops it rather
			// than pooling it.
			releaseFtpClient(ftpClient);
			throw e;
		}
	}

	/**
	 * Opens a download of the file. Closing the stream completes the transfer.
	 */
	public InputStream openInput(String sPath) throws IOException
	{
		final String prefix = "[FtpManager.openInput] ";
		final FTPClient ftpClient = getFtpClient();
		InputStream is;
		try
		{
			is = ftpClient.retrieveFileStream(sPath);
			if (is == null)
			{
				handleCommandFailure(prefix + sPath + ": ", ftpClient);
			}
		}
		catch (IOException | RuntimeException e)
		{
			releaseFtpClient(ftpClient);
			throw e;
		}
		// Close order matters: the data stream closes first, then completePendingCommand reads the
		// transfer's final reply. Only after that does the client go back to the pool.
		return new FilterInputStream(is)
		{
			private boolean closed;

			public synchronized void close() throws IOException
			{
				// A repeated close does nothing, so a client is never pooled twice.
				if (closed)
				{
					return;
				}
				closed = true;
				try
				{
					super.close();
					if (!ftpClient.completePendingCommand())
					{
						handleCommandFailure(prefix, ftpClient);
					}
				}
				finally
				{
					// Runs even when the transfer failed; a disconnected client is dropped there.
					releaseFtpClient(ftpClient);
				}
			}
		};
	}

	/**
	 * Walks up until an existing parent is found, then creates folders on the way down. For
	 * "a/b/c.txt" with nothing present, it makes "a" and then "a/b".
	 */
	private void makeParentDirs(FTPClient ftpClient, String sPath) throws IOException
	{
		String sParent = FolderNode.getParentPath(sPath);
		if (sParent.length() == 0)
		{
			return;
		}
		// The login folder is read before any change of folder, so it can be restored afterwards.
		String sHome = ftpClient.printWorkingDirectory();
		if (ftpClient.changeWorkingDirectory(sParent))
		{
			// back to the login folder, against which the relative paths of the transfers resolve
			if (sHome != null && !ftpClient.changeWorkingDirectory(sHome))
			{
				handleCommandFailure("[FtpManager.makeParentDirs] " + sHome + ": ", ftpClient);
			}
			return;
		}
		makeParentDirs(ftpClient, sParent);
		if (!ftpClient.makeDirectory(sParent))
		{
			handleCommandFailure("[FtpManager.makeParentDirs] " + sParent + ": ", ftpClient);
		}
	}

	/**
	 * Logs out and disconnects the idle clients.
	 */
	public void shutdown()
	{
		synchronized (idleClients)
		{
			// Only idle clients are closed; clients in use are left alone.
			while (!idleClients.isEmpty())
			{
				FTPClient ftpClient = (FTPClient) idleClients.removeFirst();
				try
				{
					ftpClient.logout();
				}
				catch (IOException e)
				{
					// disconnected below anyway
				}
				disconnect(ftpClient);
			}
		}
	}

	private static void disconnect(FTPClient ftpClient)
	{
		try
		{
			if (ftpClient.isConnected())
			{
				ftpClient.disconnect();
			}
		}
		catch (IOException e)
		{
			// nothing more to release
		}
	}
}
