/*
 * Lists the entries under a bucket/prefix path in REST cloud storage one chunk at a time and hands
 * them out as FileAttribute objects. The constructor splits the path into bucket and prefix, and
 * setCloudManager must then supply the storage service, or hasNext reports no entries. hasNext
 * requests chunks with listObjectsChunked until one yields entries or the listing is complete. It
 * turns objects and common prefixes into attributes through createAttribute and stores them in an
 * array, and nextAttribute or next return them by index. In non-recursive mode a "/" delimiter is
 * used, and seenDirectories makes each first-level sub-folder appear once across all chunks.
 */
package com.ixdaria.afc.cloud;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;

import org.jets3t.service.ServiceException;
import org.jets3t.service.StorageObjectsChunk;
import org.jets3t.service.impl.rest.httpclient.RestStorageService;
import org.jets3t.service.model.StorageObject;

public class RestCloudFolderIterator
	extends FolderIterator<FileAttribute>
	implements IConstant
{
	/**
	 * The default is "true", so debug output follows RestCloudManager.DEBUG_ENABLED unless the
	 * property is set to another value.
	 */
	private static final String debugProperty = System.getProperty("com.ixdaria.afc.cloud.ctyun.RestCloudFolderIterator.debug", "true");

	private static final boolean debug = "true".equalsIgnoreCase(debugProperty) & RestCloudManager.DEBUG_ENABLED;

	private String prefix;

	private RestCloudManager cloudManager;

	RestStorageService service;

	/**
	 * Entries converted from the current chunk, with index pointing at the next one to return;
	 * null before the first fetch or after a chunk that yielded nothing.
	 */
	private FileAttribute[] attributes;

	private int index;

	/**
	 * Set once the listing is complete or a request fails, so later hasNext calls return false
	 * without another request.
	 */
	private boolean exhausted;

	private boolean recursive;

	private boolean gzip;

	private boolean encrypt;

	String bucket;

	// Names of the sub-folders already returned, so that each one is listed only once.
	private HashSet<String> seenDirectories = new HashSet<String>();

	/**
	 * The last chunk received; its prior last key is the marker for the next request.
	 */
	private StorageObjectsChunk chunk;

	protected RestCloudFolderIterator()
	{
	}

	protected RestCloudFolderIterator(String fullPath, boolean isJurassic, boolean recursive, boolean gzip, boolean encrypt)
	{
		this();

		// Example: "bkt/a/b/" gives bucket "bkt" and prefix "a/b" with the trailing slash dropped;
		// "bkt" and "bkt/" both give prefix "".
		int ofs = fullPath.indexOf("/");
		if (ofs < 0)
		{
			bucket = fullPath;
			prefix = "";
		} else
		{
			bucket = fullPath.substring(0, ofs);
			prefix = fullPath.substring(ofs + 1, fullPath.length());
			if (prefix.length() > 0 && fullPath.endsWith("/"))
			{
				prefix = prefix.substring(0, prefix.length() - 1);
			}
		}
		cloudManager = null;
		service = null;
		attributes = null;
		index = 0;
		exhausted = false;

		this.recursive = recursive;
		this.gzip = gzip;
		this.encrypt = encrypt;
	}

	/**
	 * Create a RestCloudFolderIterator object from the input parameters.
	 * @param fullPath the folder unique path in cloud storage.
	 * @param isJurassic a flag to indicate if jurassic is set.
	 * @param recursive to specify if this is a recursive iterator.
	 * @param gzip a flag to indicate data is gzipped.
	 * @param encrypt a flag to indicate data is encrypted.
	 * @return the RestCloudFolderIterator object.
	 */
	public static RestCloudFolderIterator create(String fullPath, boolean isJurassic, boolean recursive, boolean gzip, boolean encrypt)
	{
		RestCloudFolderIterator iterator = new RestCloudFolderIterator(fullPath, isJurassic, recursive, gzip, encrypt);
		return iterator;
	}

	protected final String getClassName()
	{
		return this.getClass().getSimpleName();
	}

	/**
	 * @param cloudManager a CloudManager in use.
	 */
	public void setCloudManager(CloudManager cloudManager)
	{
		// The service is taken from a RestCloudManager, so any other manager, null included,
		// throws a CloudException without declaring it.
		if (cloudManager instanceof RestCloudManager)
		{
			this.cloudManager = (RestCloudManager) cloudManager;
			service = this.cloudManager.getService();
		} else
		{
			// the CloudException is thrown without being declared
			throw sneakyThrow(new CloudException(getClassName() + ".setCloudManager] RestCloudManager is expected!"));
		}
	}

	@Override
	public boolean hasNext()
	{
		if (service == null)
		{
			if (debug)
			{
				cloudManager.logDebug(getClassName() + ".hasNext", "service is null");
			}

			return false;
		}

		// On the first call this forces a listing from the start, with no marker; index -1 makes
		// the range check below fail.
		if (attributes == null)
		{
			chunk = null;
			index = -1;
		}

		// Entries remain in the current chunk, so no request is needed.
		if ((0 <= index) && (index < attributes.length))
		{
			return true;
		}

		if (chunk != null)
		{
			if (exhausted || chunk.isListingComplete())
			{
				if (debug)
				{
					cloudManager.logDebug(getClassName() + ".hasNext", "isListingComplete() of path \"" + prefix + "\" return true");
				}

				exhausted = true;
				return false;
			}
		}

		try
		{
			boolean fetched = false;
			StorageObjectsChunk currentChunk = chunk;

			while (!fetched)
			{
				if (debug)
				{
					cloudManager.logDebug(getClassName() + ".hasNext", "call listObjectsChunked() of path \"" + prefix + "\" to get next chunk of " + cloudManager.getChunkSize() + " objects.");
				}

				// The prefix is sent with a trailing "/" so "a/b" lists "a/b/..." and not "a/bc".
				// In non-recursive mode the "/" delimiter groups deeper keys into common prefixes,
				// while recursive mode passes null and gets keys at every depth. The marker is
				// null on the first request.
				chunk = service.listObjectsChunked(bucket, (prefix.equals("") ? prefix : prefix + "/"), (recursive ? null : "/"),
													   cloudManager.getChunkSize(), (currentChunk == null ? null : currentChunk.getPriorLastKey()));

				StorageObject[] objects = chunk.getObjects();
				if (debug)
				{
					cloudManager.logDebug(getClassName() + ".hasNext", objects.length + " # of objects return in this chunk.");

					for (StorageObject object : objects)
					{
						cloudManager.logDebug("RestCloudFolderIterator.hasNext", object.getName());
					}
				}

				String[] commonPrefixes = chunk.getCommonPrefixes();
				if (debug)
				{
					cloudManager.logDebug(getClassName() + ".hasNext", commonPrefixes.length + " # of common prefixes return in this chunk.");

					for (String commonPrefix : commonPrefixes)
					{
						cloudManager.logDebug("RestCloudFolderIterator.hasNext", commonPrefix);
					}
				}

				List<FileAttribute> attriList = new ArrayList<FileAttribute>();
				if (objects.length > 0)
				{
					for (StorageObject object : objects)
					{
						boolean isFolder = false;
						String name = object.getName();

						if (!recursive)
						{
							boolean firstLevelFiles = false;
							String newName = name;
							String newPath = null;

							// Example with prefix "a": key "a/x/y.txt" becomes "x/y.txt", so "x"
							// is reported once as a directory; "a/f.txt" becomes the file "f.txt";
							// "a/" becomes "" and is skipped.
							if (!prefix.equals("") && newName.startsWith(prefix))
							{
								newName = newName.subSequence(prefix.length() + 1, newName.length()).toString(); // exclude the slash ahead
							}

							if (!newName.equals(""))
							{
								// Only a slash after the first character marks a sub-folder; a
								// name with no slash is reported as a file under its own name.
								int uptoIndex = newName.indexOf("/");
								if (uptoIndex > 0)
								{
									newPath = newName.substring(0, uptoIndex);
									if (!seenDirectories.contains(newPath))
									{
										seenDirectories.add(newPath);
										isFolder = true;
									} else
									{
										// already got to the directory, skip this object
										continue;
									}
								}

								if (newPath == null)
								{
									newPath = newName;
								}

								// The CRC is always passed as 0; time and size come from the
								// listed object.
								FileAttribute attribute = createAttribute(object.getName(),
																		  newPath,
																		  (isFolder ? IConstant$FileSystemObjectType.DIRECTORY : IConstant$FileSystemObjectType.FILE),
																		  object.getLastModifiedDate().getTime(),
																		  object.getContentLength(),
																		  0,
																		  gzip,
																		  encrypt);
								attriList.add(attribute);
							}
						} else
						{
							// Recursive mode keeps the whole relative path, e.g. "x/y.txt", and a
							// key ending in "/" such as "a/x/" becomes the directory "x".
							String newName = name;

							if (!prefix.equals(""))
							{
								if (newName.startsWith(prefix))
								{
									newName = newName.subSequence(prefix.length() + 1, newName.length()).toString(); // exclude the slash ahead
								}
							}

							if (!newName.equals(""))
							{
								if (newName.endsWith("/"))
								{
									isFolder = true;
									newName = newName.substring(0, newName.length() - "/".length());
								}

								FileAttribute attribute = createAttribute(object.getName(),
																		  newName,
																		  (isFolder ? IConstant$FileSystemObjectType.DIRECTORY : IConstant$FileSystemObjectType.FILE),
																		  object.getLastModifiedDate().getTime(),
																		  object.getContentLength(),
																		  0,
																		  gzip,
																		  encrypt);
								attriList.add(attribute);
							}
						}
					}
				}

				// Common prefixes are returned as sub-folders
				if ((!recursive) && (commonPrefixes.length > 0))
				{
					// Example with prefix "a": "a/x/" becomes "x/", giving directory "x" unless an
					// object in this or an earlier chunk already reported it. Common prefixes get
					// zero time and size.
					for (String commonPrefix : commonPrefixes)
					{
						boolean isFolder = false;
						String newName = commonPrefix;
						String newPath = null;
						if (!prefix.equals(""))
						{
							if (newName.startsWith(prefix))
							{
								newName = newName.subSequence(prefix.length() + 1, newName.length()).toString(); // exclude the slash ahead
							}
						}

						int uptoIndex = newName.indexOf("/");
						if (uptoIndex > 0)
						{
							newPath = newName.substring(0, uptoIndex);
							if (!seenDirectories.contains(newPath))
							{
								seenDirectories.add(newPath);
								isFolder = true;
							} else
							{
								// already got to the directory, skip this object
								continue;
							}
						}
						if (newPath == null)
						{
							newPath = newName;
						}

						FileAttribute attribute = createAttribute(commonPrefix,
																  newPath,
																  (isFolder ? IConstant$FileSystemObjectType.DIRECTORY : IConstant$FileSystemObjectType.FILE),
																  0,
																  0,
																  0,
																  gzip,
																  encrypt);
						attriList.add(attribute);
					}
				}

				// A chunk that yields no entries ends iteration here only if the service has no more
				// chunks to give; otherwise the next chunk is requested.
				if (attriList.size() > 0)
				{
					fetched = true;
					attributes = attriList.toArray(new FileAttribute[attriList.size()]);
					index = 0;
				} else
				{
					// An empty chunk ends the loop only when the service reports the listing
					// complete; index then stays -1, which is taken as the end below.
					fetched = chunk.isListingComplete();
					currentChunk = chunk;
					attributes = null;
					index = -1;
				}
			}

			if (index >= 0)
			{
				return true;
			} else
			{
				exhausted = true;
				return false;
			}
		} catch (ServiceException e)
		{
			if (debug)
			{
				cloudManager.logException(getClassName() + ".hasNext", "listObjectsChunked", e);
				e.printStackTrace();
			}

			// A failed request ends the iteration and is thrown out of hasNext, so a partial
			// listing is not taken as complete.
			exhausted = true;
			throw new RuntimeException("[" + getClassName() + ".hasNext] Failed to list \"" + prefix + "\"", e);
		} catch (Exception e)
		{
			if (debug)
			{
				cloudManager.logDebug(getClassName() + ".hasNext", "Exception occur: " + e.getMessage());
				e.printStackTrace();
			}

			exhausted = true;
			throw new RuntimeException("[" + getClassName() + ".hasNext] Failed to list \"" + prefix + "\"", e);
		}
	}

	/**
	 * For gzipped files, parseZipName derives the attribute's fields from the name. If that throws
	 * CloudException, a warning is logged and the plain attribute is built from the listing values
	 * instead.
	 */
	private RestCloudFolderIterator$RestCloudFileAttribute createAttribute(String fullPath, String name, IConstant$FileSystemObjectType fileType, long lastModified, long size, int crc32, boolean isGzipped, boolean isEncrypted)
	{
		RestCloudFolderIterator$RestCloudFileAttribute attribute = null;

		try
		{
			if (isGzipped && fileType.isFile())
			{
				FileAttribute fileAttribute = cloudManager.parseZipName(name);
				attribute = new RestCloudFolderIterator$RestCloudFileAttribute(this, fullPath, fileAttribute);
			}
		} catch (CloudException e)
		{
			String errMsg = "[RestCloudFolderIterator.hasNext] Failed to parseZipName, " + name + ", in " + prefix + ". Treating it file as not gzipped ...";
			cloudManager.getLogger().warn(errMsg);
		}

		if (attribute == null)
		{
			attribute = new RestCloudFolderIterator$RestCloudFileAttribute(this, fullPath, name, fileType, lastModified, size, crc32, isGzipped, isEncrypted);
		}

		return attribute;
	}

	public FileAttribute nextAttribute()
	{
		// Throws when next is called without a successful hasNext: either no array is held, or
		// every entry has already been returned.
		if (attributes == null || (index == attributes.length))
		{
			throw new NoSuchElementException("[" + getClassName() + ".next] no more elements");
		}

		return attributes[index++];
	}

	@Override
	public Object next()
	{
		return nextAttribute();
	}

	/**
	 * The unchecked cast to T lets a checked exception be thrown without a throws clause. The
	 * RuntimeException return type lets callers write "throw sneakyThrow(...)", though the method
	 * never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
