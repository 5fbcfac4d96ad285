/*
 * Looks up object metadata in one OpenStack container through the cloud client and converts it to
 * a FileAttribute. Name lookup is synchronized and can time itself. Every failure is wrapped in
 * CloudException2 with the path, and HTTP failures also carry the status code. Lookup by file ID
 * is rejected with an exception.
 */
package com.ixdaria.exchange;

import com.ixdaria.backup.HttpStatusException;

import com.ixdaria.restore.CloudException2;
import com.ixdaria.ani.fsutil.FileType;

public class OpenStackCloudService implements CloudService, CloudFileSystem
{
	private String rootPath;
	private CloudManager2 manager;
	private CloudClient client;
	private String containerName;

	public OpenStackCloudService(CloudClient client, CloudManager2 manager, String containerName)
	{
		this.client = client;
		this.manager = manager;
		this.containerName = containerName;
	}

	@Override
	public String getRootName()
	{
		// The root path is read from the manager's config on first use and cached; a null result
		// is read again on the next call.
		if (rootPath == null)
		{
			rootPath = manager.getConfig().getRootPath();
		}
		return rootPath;
	}

	@Override
	public synchronized FileAttribute getFileAttribute(String name) throws CloudException2
	{
		// The start time is taken only when tracing, so the finally block measures the whole
		// lookup, including failures.
		long lStartNS = traceEnabled ? System.nanoTime() : 0;

		String sCLSNM = "[" + "OpenStackCloudService.getFileAttribute" + "] ";

		if (name == null)
		{
			String msg = sCLSNM + " null file name";
			if (debugLog)
			{
				System.out.println(msg);
			}
			throw new CloudException2(msg);
		}

		FileAttribute brFile = null;
		try
		{
			StorageObject obj = client.getObject(containerName, name);
			if (obj != null)
			{
				// Folders map to DIRECTORY and everything else to FILE; a missing modified date is
				// stored as 0.
				brFile = new FileAttribute( //
						obj.getName(), //
						obj.isFolder() ? FileType.DIRECTORY : FileType.FILE, //
						obj.getLastModified() == null ? 0 : obj.getLastModified().getTime(), obj.getSize(), 0);
			}
		}
		catch (HttpStatusException e)
		{
			// HTTP failures are caught before the generic handler so their status code is kept in
			// the message.
			String msg = "Failed to get file attribute, sPath: " + name + ", Http code: " + e.getStatusCode() + ", " + e.getMessage();
			msg = sCLSNM + msg;
			if (debugLog)
			{
				System.out.println(msg);
				e.printStackTrace();
			}
			throw new CloudException2(msg, e);
		}
		catch (Exception e)
		{
			String msg = "Failed to get file attribute, sPath: " + name;
			msg = msg + ", (" + e.getClass().getCanonicalName() + ": " + e.getMessage() + ")";
			msg = sCLSNM + msg;
			if (debugLog)
			{
				System.out.println(msg);
				e.printStackTrace();
			}
			throw new CloudException2(msg, e);
		}
		finally
		{
			if (traceEnabled)
			{
				long nPerformance = System.nanoTime() - lStartNS;
				// Nanoseconds divided by 1,000,000 give whole milliseconds, for example 2,500,000
				// ns prints as 2ms.
				System.out.println("[" + "OpenStackCloudService.getFileAttribute" + "] takes " + (nPerformance / 1000000) + "ms to complete.");
			}
		}

		// Null when the client returns no object, so callers must handle a missing object without
		// an exception.
		return brFile;
	}

	@Override
	public FileAttribute getFileAttribute(String parentId, String id) throws CloudException2
	{
		throw new CloudException2("[OpenStackCloudService.getFileAttribute] File ID is not supported for OpenStack service!");
	}

}
