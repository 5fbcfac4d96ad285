/*
 * Looks up a single file or folder path inside one Azure blob container, using the AzureManager's
 * separator and account. getFileAttribute splits the path into parent and name, then lists blobs
 * under that prefix and keeps only exact matches. One matching blob becomes a file attribute, a
 * matching directory prefix becomes a directory attribute, and no match returns null. Lookup by
 * file id is refused with CloudException2.
 */
package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

import com.ixdaria.afc.util.PathUtil;
import com.microsoft.azure.storage.blob.CloudBlob;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlobDirectory;
import com.microsoft.azure.storage.blob.ListBlobItem;

import java.util.Iterator;

public class AzureCloudService implements CloudService, CloudFileSystem
{
	private CloudBlobContainer container = null;
	private AzureManager manager = null;
	private String rootDir = null;
	/**
	 * Account name, fetched on the first getRootName call and reused afterwards.
	 */
	private String cachedName = null;
	
	public AzureCloudService(CloudBlobContainer container, AzureManager manager, String rootDir)
	{
		this.container = container;
		this.manager = manager;
		this.rootDir = rootDir;
	}
	
	@Override
	public String getRootName()
	{
		if (cachedName == null)
		{
			cachedName = manager.getAccount().getName();
		}
		return cachedName;
	}

	/**
	 * Synchronized, so concurrent lookups on one service instance run one at a time.
	 */
	@Override
	public synchronized FileAttribute getFileAttribute(String path) throws CloudException2
	{
		String act = "AzureCloudService.getFileAttribute";
		
		String subDir = PathUtil.getParentPath(path);
		String name = PathUtil.getFileName(path);
		
		// A null parent is handled like an empty one, meaning the item sits at the container root.
		if (subDir == null)
		{
			subDir = "";
		}
		
		String p = "[" + act + "] ";

		String separator = manager.getSeparator();
		AzureFileAttribute result = null;
		try
		{
			ListBlobItem item = null;

			boolean isDir = false;
			
			if(subDir != null && subDir.equals(""))
			{
				// Listing by file name as a prefix can return longer names too, so only blobs
				// whose names equal the file name count.
				for (Iterator<ListBlobItem> itr = container.listBlobs(name).iterator(); itr.hasNext(); )
				{
					ListBlobItem tmp = itr.next();
					if(tmp instanceof CloudBlob)
					{
						if (((CloudBlob)tmp).getName().equals(name))
						{
							// A second exact blob match is an error; the CloudException2 thrown
							// here is caught by the outer handler below and rethrown with the
							// method prefix.
							if (item != null)
							{
								String e = "More than 1 item is located, last item: " +
								item.getUri().getPath() +
								", this item: " + tmp.getUri().getPath();
								System.out.println(p + e);
								throw new CloudException2(e);
							}
							else
							{
								item = tmp;
							}
						}
					}
					else if(tmp instanceof CloudBlobDirectory && ((CloudBlobDirectory)tmp).getPrefix().equals(name + separator))
					{
						// A matching directory ends the scan and wins even over a blob with the
						// same name matched earlier.
						item = tmp;
						isDir = true;
						break;
					}
				}
			}
			else
			{
				// With parent "docs", name "a.txt" and separator "/", the listing runs under
				// "docs/" and only a blob named exactly "docs/a.txt" or a directory with prefix
				// "docs/a.txt/" counts.
				CloudBlobDirectory dir = container.getDirectoryReference(subDir + separator);
				for (Iterator<ListBlobItem> itr = dir.listBlobs(name).iterator(); itr.hasNext(); )
				{
					ListBlobItem tmp = itr.next();
					if(tmp instanceof CloudBlob)
					{
						if (((CloudBlob)tmp).getName().equals(subDir + separator + name))
						{
							if (item != null)
							{
								String e = "More than 1 item is located, last item: " +
								item.getUri().getPath() +
								", this item: " + tmp.getUri().getPath();
								System.out.println(p + e);
								throw new CloudException2(e);
							}
							else
							{
								item = tmp;
							}
						}
					}
					else if(tmp instanceof CloudBlobDirectory && ((CloudBlobDirectory)tmp).getPrefix().equals(subDir + separator + name + separator))
					{
						item = tmp;
						isDir = true;
						break;
					}
				}
			}

			// Null rather than an exception tells the caller that nothing exists at the path.
			if (item == null)
			{
				return null;
			}
			
			if(isDir == false && item instanceof CloudBlob)
			{
				CloudBlob cblob = (CloudBlob)item;
				result = new AzureFileAttribute(cblob, path, name, false, false);
			}
			else if(item instanceof CloudBlobDirectory)
			{
				CloudBlobDirectory cbloddir = (CloudBlobDirectory)item;
				result = new AzureFileAttribute(cbloddir, path, name, false, false);
			}
			
			return result;
		}
		catch (Exception e)
		{
			// Every failure, including the duplicate-match CloudException2, is rewrapped so the
			// message carries the method prefix and the cause is kept.
			throw new CloudException2(p + e.getMessage(), e);
		}
	}

	@Override
	public FileAttribute getFileAttribute(String parentId, String id) throws CloudException2
	{
		String act = "AzureCloudService.getFileAttribute";

		// Azure items are addressed only by path, so this overload always throws.
		throw new CloudException2("[" + act + "] " + "File ID is not supported for Azure service!");
	}
}
