package com.ixdaria.afc.microsoft;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * STAND-IN for the MAPI library's message backup manager as the file engine's backup task uses it
 * (lock, export one message to a file, unlock): the manager of exchange.mapi (Exchange Web
 * Services in place of the native library) under the name the task imports.
 */
public class MAPIExMessageBackupManager extends com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager
{
	private final ReentrantLock lock = new ReentrantLock();

	public MAPIExMessageBackupManager(String url, String userName, String password, List selectedDatabases)
	{
		super(url, userName, password, selectedDatabases);
	}

	public void lock()
	{
		lock.lock();
	}

	public void unlock()
	{
		lock.unlock();
	}

	/**
	 * Exports the message itemId of the folder ("mailbox/folder path") to the file uploadDir/name
	 * and returns its path. A message no longer in the folder throws MapiSkippableException.
	 */
	public String exportMessage(String folder, String itemId, String uploadDir, String name) throws MapiException
	{
		String f = folder.replace('\\', '/');
		int slash = f.indexOf('/');
		String mailbox = slash < 0 ? f : f.substring(0, slash);
		String folderPath = slash < 0 ? null : f.substring(slash + 1);
		File tmp = new File(uploadDir, name + ".d");
		try
		{
			List files = exportMessages(mailbox, folderPath, itemId.replaceAll("[^A-Za-z0-9._-]", "_") + ".eml", tmp);
			if (files.isEmpty())
				throw new MapiSkippableException("Message " + itemId + " not found in " + folder, null);
			File out = new File(uploadDir, name);
			if (!((File) files.get(0)).renameTo(out))
				throw new MapiException("Cannot move the export of " + itemId + " to " + out, null);
			return out.getPath();
		}
		catch (com.ixdaria.afc.microsoft.exchange.mapi.MapiException e)
		{
			throw new MapiException(e.getMessage(), e);
		}
		finally
		{
			deleteTree(tmp);
		}
	}

	private static void deleteTree(File f)
	{
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}
}
