package com.ixdaria.backup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.ixdaria.cloud.ApiException;
import com.ixdaria.cloud.CloudDriveClient;
import com.ixdaria.cloud.CloudDriveConfig;
import com.ixdaria.cloud.CloudDriveFileAttribute;
import com.ixdaria.cloud.CloudDriveFolderIterator;
import com.ixdaria.cloud.FsoType;
import com.ixdaria.cloud.StorageObject;

/**
 * CloudManager on an Amazon Cloud Drive, through the drive client of com.ixdaria.cloud. The drive
 * names a node by its ID: a path is resolved folder by folder from the drive's root, each folder
 * listed by the package's folder iterator, and the nodes found or made are kept by path (a folder
 * is listed once). A time set is kept in the node's "mtime" property.
 */
public class CloudDriveManager extends ObjectStoreManager<CloudDriveFileAttribute>
{
	private final CloudDriveConfig config;
	private final CloudDriveClient client;
	private final com.ixdaria.cloud.CloudDriveManager drive;

	/** Nodes found or made, by key (no leading or trailing separator). */
	private final Map<String, CloudDriveFileAttribute> nodes = new ConcurrentHashMap<>();
	/** The folders whose nodes are all kept (listed, or made here): a key not kept under one is not there. */
	private final Set<String> listed = ConcurrentHashMap.newKeySet();
	/**
	 * Fetched on the first need only, under rootId()'s lock, and then reused.
	 */
	private String rootId;

	public CloudDriveManager(CloudDriveConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger,
			CloudSettings settings)
	{
		super("CloudDriveManager", rootDir, concurrencyManager, logger, settings);
		this.config = config;
		this.client = new CloudDriveClient(config.getEndpoint(), config.getAccessToken(), 200);
		this.drive = new com.ixdaria.cloud.CloudDriveManager(config, client);
	}

	/**
	 * "a/b/c" gives "a/b"; a key with no separator gives "", which stands for the root.
	 */
	private static String parentOf(String key)
	{
		int i = key.lastIndexOf('/');
		return i < 0 ? "" : key.substring(0, i);
	}

	/**
	 * "a/b/c" gives "c"; a key with no separator is its own name.
	 */
	private static String nameOf(String key)
	{
		return key.substring(key.lastIndexOf('/') + 1);
	}

	private synchronized String rootId() throws CloudException
	{
		if (rootId == null)
		{
			try
			{
				rootId = client.getRootId();
			}
			catch (ApiException e)
			{
				throw fail("getRootId", config.getName(), e);
			}
		}
		return rootId;
	}

	/** The nodes in a folder, as its folder iterator lists them; each is kept by its key. */
	private List<CloudDriveFileAttribute> children(String folderId, String folderKey) throws CloudException
	{
		CloudDriveFolderIterator it = CloudDriveFolderIterator.create(folderId, folderKey);
		try
		{
			// A failure here is reported as a CloudException for the operation "list" on the
			// folder key.
			it.setCloudManager(drive);
		}
		catch (com.ixdaria.cloud.CloudException e)
		{
			throw fail("list", folderKey, e);
		}
		List<CloudDriveFileAttribute> children = new ArrayList<>();
		while (it.hasNext())
		{
			CloudDriveFileAttribute c = (CloudDriveFileAttribute) it.next();
			// Kept under the key the drive builds from folder and name, the same form walk builds,
			// so later lookups hit it.
			nodes.put(drive.getFullPath(folderKey, c.getName()), c);
			children.add(c);
		}
		// Marked only once the iterator is exhausted, so a listing that fails part way is listed
		// again next time.
		listed.add(folderKey);
		return children;
	}

	/** The node of a key, or null if there is none. */
	private CloudDriveFileAttribute node(String key) throws CloudException
	{
		CloudDriveFileAttribute n = nodes.get(key);
		// No request is needed for a kept node, for the root (it has no node), or for a key whose
		// parent is listed: absent there means absent.
		if (n != null || key.isEmpty() || listed.contains(parentOf(key)))
			return n;
		// folderId calls node for the parent, so missing ancestors are listed one by one from the
		// root down, each once.
		String parentId = folderId(parentOf(key));
		if (parentId != null)
			children(parentId, parentOf(key));
		return nodes.get(key);
	}

	/** The ID of the folder of a key ("" is the root), or null if there is no such folder. */
	private String folderId(String key) throws CloudException
	{
		if (key.isEmpty())
			return rootId();
		CloudDriveFileAttribute n = node(key);
		// A file at the key gives null, the same as no folder at all.
		return n != null && n.getType() == FsoType.DIRECTORY ? n.getId() : null;
	}

	/** The ID of the folder of a key, made with the folders above it where they are missing. */
	private synchronized String makeFolder(String key) throws CloudException
	{
		// Synchronized so this manager never creates the same folder twice at once; the lock is
		// reentrant for the recursion to the parents.
		String id = folderId(key);
		if (id != null)
			return id;
		// The recursion ends at "", whose ID is the root's.
		String parentId = makeFolder(parentOf(key));
		try
		{
			StorageObject so = client.createNode(parentId, nameOf(key), true);
			nodes.put(key, new CloudDriveFileAttribute(parentId, so, key, so.getName()));
			// A folder made here is empty, so it counts as listed and its children need no
			// request.
			listed.add(key);
			return so.getId();
		}
		catch (ApiException e)
		{
			throw fail("mkdirs", key, e);
		}
	}

	/** Stores the file's data (none for null) as the file of the key. */
	private synchronized void upload(String key, File data) throws CloudException
	{
		String parentId = makeFolder(parentOf(key));
		CloudDriveFileAttribute n = node(key);
		try
		{
			// An existing node keeps its ID and has its content replaced; otherwise a file node is
			// made first.
			String id = n != null ? n.getId() : client.createNode(parentId, nameOf(key), false).getId();
			client.putContent(id, data);
			// The kept node takes the size sent (0 for no data) and the local time now, not a time
			// read back from the drive.
			nodes.put(key, new CloudDriveFileAttribute(parentId, new StorageObject(id, nameOf(key), false, data == null ? 0 : data.length(), new Date()),
					key, nameOf(key)));
		}
		catch (ApiException e)
		{
			throw fail("upload", key, e);
		}
	}

	@Override
	CloudDriveFileAttribute details(String key) throws CloudException
	{
		CloudDriveFileAttribute n = node(key);
		// Folders give null, so callers see only files here.
		return n != null && n.getType() != FsoType.DIRECTORY ? n : null;
	}

	@Override
	long size(CloudDriveFileAttribute o)
	{
		return o.getSize();
	}

	@Override
	long lastModified(CloudDriveFileAttribute o)
	{
		return o.getLastModified();
	}

	/** The files under the prefix, then each folder as "key/" after what it holds, the prefix's own last. */
	@Override
	List<String> keys(String prefix, int max) throws CloudException
	{
		List<String> keys = new ArrayList<>();
		String key = keyOf(prefix);
		String id = folderId(key);
		if (id != null)
		{
			walk(id, key, keys, max);
			// The prefix's own entry comes last, never for the root, and only while below max; max
			// <= 0 means no limit.
			if (!key.isEmpty() && (max <= 0 || keys.size() < max))
				keys.add(prefix);
		}
		return keys;
	}

	private void walk(String folderId, String folderKey, List<String> keys, int max) throws CloudException
	{
		for (CloudDriveFileAttribute c : children(folderId, folderKey))
		{
			// With max 3 the walk stops once 3 keys are gathered; a folder's own "key/" follows
			// its content only if room remains.
			if (max > 0 && keys.size() >= max)
				return;
			String key = drive.getFullPath(folderKey, c.getName());
			if (c.getType() == FsoType.DIRECTORY)
			{
				walk(c.getId(), key, keys, max);
				if (max <= 0 || keys.size() < max)
					keys.add(key + "/");
			}
			else
				keys.add(key);
		}
	}

	@Override
	void listLevel(String lpath, String prefix, boolean isZipped, List<CloudEntry> entries) throws CloudException
	{
		String key = keyOf(prefix);
		String id = folderId(key);
		if (id == null)
			return;
		for (CloudDriveFileAttribute c : children(id, key))
			entries.add(c.getType() == FsoType.DIRECTORY ? new CloudEntry(c.getName(), EntryType.DIRECTORY, 0, 0, -1, false, false)
					: toEntry(lpath, c.getName(), isZipped, c));
	}

	public InputStream getInputStream(String lpath, String name) throws CloudException
	{
		String key = keyOf(resolvePath(lpath, name));
		CloudDriveFileAttribute n = details(key);
		if (n == null)
			throw new CloudException("[CloudDriveManager.getInputStream] " + key + " does not exist");
		try
		{
			// Wrapped so reading stops with an error once the job is stopped.
			return new CloudInputStream(client.getContent(n.getId()), logger);
		}
		catch (ApiException e)
		{
			throw fail("getInputStream", key, e);
		}
	}

	/** The data is kept in a temporary file and sent as the node's content when the stream is closed. */
	public OutputStream getOutputStream(String lpath, String name) throws CloudException
	{
		final String key = keyOf(resolvePath(lpath, name));
		// The temporary file is named with "cdput"; a failed upload is given back as an
		// IOException whose message names the key.
		return uploadOnClose(key, "cdput", tmp -> {
			try
			{
				upload(key, tmp);
			}
			catch (CloudException e)
			{
				throw new IOException("[CloudDriveManager.getOutputStream] " + key + ". Error=" + e.getMessage(), e);
			}
		});
	}

	@Override
	void putEmpty(String op, String key) throws CloudException
	{
		// A key ending in "/" names a folder; any other key gets a file with no data, size 0.
		if (key.endsWith("/"))
			makeFolder(keyOf(key));
		else
			upload(key, null);
	}

	/** A folder ("key/") is made at the new key; a file's content is read and sent again. */
	@Override
	void copy(String from, String to) throws CloudException
	{
		// Only the folder itself is made, none of its content.
		if (from.endsWith("/"))
		{
			makeFolder(keyOf(to));
			return;
		}
		CloudDriveFileAttribute n = details(from);
		if (n == null)
			throw new CloudException("[CloudDriveManager.copy] " + from + " does not exist");
		File tmp = null;
		try
		{
			// The content goes through a temporary file, which is deleted in the finally block
			// whether the upload works or not.
			tmp = File.createTempFile("cdcopy", ".tmp");
			try (InputStream in = client.getContent(n.getId()))
			{
				Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			upload(to, tmp);
		}
		catch (IOException | ApiException e)
		{
			// Errors are reported against the source key.
			throw fail("copy", from, e);
		}
		finally
		{
			if (tmp != null)
				tmp.delete();
		}
	}

	/** Moves the node, with all under it, to the trash; a key with no node is left. */
	@Override
	void delete(String op, String key) throws CloudException
	{
		String k = keyOf(key);
		CloudDriveFileAttribute n = node(k);
		// Deleting a key with no node is not an error.
		if (n == null)
			return;
		try
		{
			client.trash(n.getId());
		}
		catch (ApiException e)
		{
			throw fail(op, k, e);
		}
		// The "/" keeps "a/bc" from being dropped along with "a/b" and what is under it.
		nodes.keySet().removeIf(p -> p.equals(k) || p.startsWith(k + "/"));
		// The parent stays listed, so the deleted key now reads as absent with no request.
		listed.removeIf(p -> p.equals(k) || p.startsWith(k + "/"));
	}

	public void setLastModified(String lpath, String name, long lastModified) throws CloudException
	{
		String key = keyOf(resolvePath(lpath, name));
		CloudDriveFileAttribute n = details(key);
		if (n == null)
			throw new CloudException("[CloudDriveManager.setLastModified] " + key + " does not exist");
		try
		{
			client.setModifiedTime(n.getId(), lastModified);
		}
		catch (ApiException e)
		{
			throw fail("setLastModified", key, e);
		}
		// The kept node takes the new time and keeps its size and parent.
		nodes.put(key, new CloudDriveFileAttribute(n.getParentId(), new StorageObject(n.getId(), nameOf(key), false, n.getSize(), new Date(lastModified)),
				key, nameOf(key)));
	}

	@Override
	protected boolean isDebug()
	{
		return com.ixdaria.exchange.CloudConstants.CLOUD_DRIVE_MANAGER;
	}

	@Override
	public CloudConfig getConfig()
	{
		return config;
	}
}
