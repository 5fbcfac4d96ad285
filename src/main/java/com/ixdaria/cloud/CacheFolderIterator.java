package com.ixdaria.cloud;

import java.util.Iterator;

/**
 * Folder iterator returned by CloudCache.list when the folder is not completely cached;
 * it yields no elements of its own. Built for a DataCloudService and opened by a
 * CacheFolderIteratorFactory, it iterates the folder as the cache holds it.
 */
class CacheFolderIterator extends CachedIterator {

	CloudCache cloudCache;
	private DataCloudService dcs;
	private boolean parseZipNames;
	private boolean cache;
	private FolderNode folderNode;
	private Iterator items;

	CacheFolderIterator(CloudCache cloudCache, CacheOperations cacheOperations, String sPath, boolean bReadOnly, boolean bForFileInfoOnly) throws CacheException {
		super(cacheOperations, sPath, bReadOnly, bForFileInfoOnly);
		this.cloudCache = cloudCache;
	}

	/**
	 * @param dcs the service whose listing cache is iterated
	 * @param path the folder to be listed
	 * @param parseZipNames whether stored file names are decoded
	 * @param cache the cache flag
	 */
	CacheFolderIterator(DataCloudService dcs, String path, boolean parseZipNames, boolean cache) throws FolderIteratorException {
		super(dcs, path, true, false);
		this.dcs = dcs;
		this.parseZipNames = parseZipNames;
		this.cache = cache;
	}

	/**
	 * Takes the folder's node from the cache; the folder is released when the iteration ends or
	 * the iterator is closed.
	 */
	void open(CloudCache cloudCache) throws FolderIteratorException {
		this.cloudCache = cloudCache;
		this.folderNode = cloudCache.getFolderNode(path);
		if (folderNode == null) {
			throw new FolderIteratorException("[CacheFolderIterator.open] Folder is not in the cache, sPath: " + path);
		}
	}

	@Override
	public boolean hasNext() {
		// Without an opened folder the iterator is empty; callers must get the listing from the provider instead.
		if (folderNode == null) {
			return false;
		}
		if (items == null) {
			items = folderNode.iterator();
		}
		boolean bHasNext = false;
		try {
			bHasNext = items.hasNext();
		} finally {
			if (!bHasNext) {
				close();
			}
		}
		return bHasNext;
	}

	@Override
	public FileAttribute next() {
		return nextResolved();
	}

	/**
	 * The next cached entry as it is stored; subclasses decode it.
	 */
	public FileAttribute nextResolved() {
		if (folderNode == null) {
			return null;
		}
		if (items == null) {
			items = folderNode.iterator();
		}
		FileAttribute fAtt = (FileAttribute) items.next();
		setCurrent(fAtt);
		return fAtt;
	}

	@Override
	public void remove() {
		if (folderNode == null) {
			throw new CacheException("[CacheFolderIterator.remove] No folder is iterated, sPath: " + path);
		}
		items.remove();
		folderNode.setItemCount(folderNode.getItemCount() - 1);
		folderNode.flush();
		setCurrent(null);
	}

	@Override
	public synchronized void close() {
		if (folderNode == null) {
			return;
		}
		try {
			if (items != null) {
				folderNode.endIterating();
			}
		} finally {
			items = null;
			folderNode = null;
			cloudCache.unregisterIterator(path, this);
		}
	}

	public CloudManager getCloudManager() {
		return dcs.getCloudManager();
	}

	public boolean isParseZipNames() {
		return parseZipNames;
	}

	/**
	 * The path of a child: ("", "a") gives "a", ("x", "a") and ("x/", "a") give "x/a".
	 */
	protected String joinPath(String sDir, String sChild) {
		if (sDir == null || sDir.length() == 0) {
			return sChild;
		}
		return sDir.endsWith("/") ? sDir + sChild : sDir + "/" + sChild;
	}
}
