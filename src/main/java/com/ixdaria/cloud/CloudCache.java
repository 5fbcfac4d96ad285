package com.ixdaria.cloud;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract building block implementation of the cache pattern for the caching logic of cloud file operations.
 * <p>Folders are cached as FolderNodes in an LRU cache, each backed by a table file in the cache directory.
 * Folder listings are fetched through the CacheOperations, and
 * local cache data is updated accordingly.</p>
 *
 */
public abstract class CloudCache implements CloudFileService {

	private Cache folderNodeCache;
	private CacheOperations cacheOperations;
	private File cacheDir;
	private boolean strictParent;
	/**
	 * Maps a folder path to the list of its open CachedIterators. These entries keep their
	 * FolderNodes from being evicted and make purge() wait.
	 */
	private Map iteratingFolders;
	private Class nodeClass;

	private CloudCache() {
	}

	/**
	 * Creates a new CloudCache.
	 * 
	 * @param cacheOperations The CacheOperations instance this CloudCache will make use of.
	 * @param nodeClass The Class of the contents of the FolderNodes this CloudCache will instantiate.
	 * @param cacheDir The directory used for all of the table files of this CloudCache.
	 */
	public CloudCache(CacheOperations cacheOperations, Class nodeClass, File cacheDir) {
		this(cacheOperations, nodeClass, cacheDir, true);
	}

	public CloudCache(CacheOperations cacheOperations, Class nodeClass, File cacheDir, boolean strictParent) {
		// The default capacity is 128 FolderNodes.
		this(cacheOperations, nodeClass, cacheDir, strictParent, 128);
	}

	public CloudCache(CacheOperations cacheOperations, Class nodeClass, File cacheDir, boolean strictParent, int cacheCapacity) {
		this.cacheOperations = cacheOperations;
		this.cacheDir = cacheDir;
		this.strictParent = strictParent;
		this.iteratingFolders = new HashMap();
		this.nodeClass = nodeClass;
		// Capacity has a floor of 16. For example, 8 becomes 16, while 200 stays 200.
		this.folderNodeCache = new LruCache(Math.max(cacheCapacity, 16));
	}

	/**
	 * An abstract factory method to be implemented, used to create the iterator over a completely cached FolderNode.
	 */
	protected abstract CachedIterator createFolderIterator(CacheOperations cacheOperations, String path, boolean readOnly, boolean bForFileInfoOnly) throws CacheException;

	private void updateFolderNode(FolderNode folderNode) throws CacheException {
		String path = folderNode.getPath();

		if (DEBUG) {
			System.out.println("[CloudCache.updateFolderNode] sPath: [" + path + "] need to be listed again for update...");
		}

		// clear() reopens the table and leaves the node marked updating; markComplete() later
		// clears that flag.
		if (folderNode.getItemCount() > 0) {
			try {
				folderNode.clear();
			} catch (BlockFileException ex) {
				String sErrMsg = "[CloudCache.updateFolderNode] Failed to clear up existing folderNode, sPath: " + path;
				if (DEBUG) {
					System.out.println(sErrMsg);
				}
				throw new CacheException(sErrMsg, ex);
			}
		}

		// Fetches the listing through cacheOperations; the result may be null, in which case the
		// node becomes complete and empty.
		FolderIterator iter = cacheOperations.list(path, false, false, false);

		int c = 0;

		try {
			if (iter != null) {
				try {
					while (iter.hasNext()) {
						// flush folderNode after every 1024 (0x400) added items
						if (((++c) & 0x3FF) == 0) {
							folderNode.flush();
						}
						FileAttribute fAtt = (FileAttribute) iter.next();
						folderNode.addChild(fAtt, false);
					}
				} finally {
					// Closed even if addChild or flush throws.
					iter.close();
				}
			}

			if (DEBUG) {
				System.out.println("[CloudCache.updateFolderNode] sPath: [" + path + "], " + folderNode.getItemCount() + " # of items are updated.");
			}

			// The node is marked complete only after the whole listing is added. A failure before
			// this leaves it incomplete, so the next lookup lists it again.
			folderNode.markComplete();
			folderNode.flush();
		} catch (BlockFileException ex) {
			String sErrMsg = "[CloudCache.updateFolderNode] failed in listing sPath: " + path + ", caused by: " + ex.toString();
			if (DEBUG) {
				System.out.println(sErrMsg);
				ex.printStackTrace();
			}
			throw new CacheException(sErrMsg, ex);
		}

		if (DEBUG) {
			System.out.println("[CloudCache.updateFolderNode] sPath: [" + path + "] has been listed successfully.");
		}
	}

	/**
	 * Gets the FileAttribute of a full path from the FolderNode of its parent path.
	 */
	public FileAttribute getFileAttribute(String sPath) throws CacheException {
		String sParent = FolderNode.getParentPath(sPath);
		String sName = FolderNode.getBaseName(sPath);

		// For an absolute top-level path such as "/a", the parent "" becomes the root "/". A
		// relative "a" keeps "" as its parent.
		if (sParent == null || sParent.equals("")) {
			if (sPath.startsWith("/")) {
				sParent = "/";
			}
		}

		return getFromParent(sParent, sName);
	}

	/**
	 * Method is used to get a FileAttribute from a FolderNode defined
	 * by its path, and the FileAttribute to get in it by its name.
	 * 
	 * If the FolderNode is not found, a null is returned.
	 */
	public FileAttribute getFromParent(String sParent, String sName) throws CacheException {
		if (DEBUG) {
			System.out.println("[CloudCache.get] sParent: " + sParent + ", sName: " + sName + ", cacheOperations.isShutdown(): " + cacheOperations.isShutdown());
		}

		// After shutdown every lookup acts as a cache miss.
		FolderNode folderNode = cacheOperations.isShutdown() ? null : getFolderNode(sParent);

		if (folderNode == null) {
			return null;
		}

		try {
			return folderNode.getChild(sName);
		} catch (BlockFileException ex) {
			String sErrMsg = "[CloudCache.get] Failed in FolderNode.getChild(), sName: " + sName;
			throw new CacheException(sErrMsg, ex);
		}
	}

  public void invalidate(String path) throws CacheException {
    synchronized (cacheOperations) {
			// The lookup is read-only, so no listing is triggered. Marking the node updating makes
			// isComplete() false, which forces a relisting on the next normal lookup.
			FolderNode folderNode = cacheOperations.isShutdown() ? null : findFolderNode(path, true);
			if (folderNode != null) {
				folderNode.setUpdating(true);
			}
    }
  }

	public FolderIterator list(String sPath, boolean bReadOnly, boolean bForFileInfoOnly) throws CacheException {
		synchronized (cacheOperations) {

			FolderNode folderNode = cacheOperations.isShutdown() ? null : getFolderNode(sPath);

			// An incomplete folder gets an iterator with no elements, and that iterator is not
			// registered in iteratingFolders.
			if (folderNode == null || !folderNode.isComplete()) {
				return new CacheFolderIterator(this, cacheOperations, sPath, bReadOnly, bForFileInfoOnly);
			}

			CachedIterator iter = createFolderIterator(cacheOperations, sPath, bReadOnly, bForFileInfoOnly);

      // Registration pins the folder against eviction while any of its iterators is open.
      // unregisterIterator must run on each close, or purge() waits forever.
      ((List) iteratingFolders.computeIfAbsent(sPath, k -> new ArrayList())).add(iter);
      
			return iter;
		}
	}

	protected FolderNode createFolderNode(String sPath) throws CacheException {
		return newFolderNode(sPath, false);
	}

	/**
	 * Creates a FolderNode for sPath and puts it into the LRU cache.
	 * <p>
	 * If bUpdating is set to true, the new FolderNode starts as complete.
	 * Evicted FolderNodes that are still being iterated are put back into the cache.
	 */
	protected FolderNode newFolderNode(String sPath, boolean bUpdating) throws CacheException {
		synchronized (cacheOperations) {

			FolderNode folderNode = null;

			try {
				if (bUpdating) {
					folderNode = new FolderNode(sPath, nodeClass, cacheDir, false);
				} else {
					folderNode = new FolderNode(sPath, nodeClass, cacheDir);
				}
			} catch (BlockFileException ex) {
				String sErrMsg = "[CloudCache.newFolderNode] Failed in creating instance of new FolderNode, sPath: " + sPath;
				throw new CacheException(sErrMsg, ex);
			}

			boolean bSavingFail = false;

			// put returns the entry evicted to make room, or null if nothing was evicted.
			CacheEntry eldest = folderNodeCache.put(sPath, folderNode);
			int iMaxSize = folderNodeCache.getMaxSize();
			int i = 0;

			do {
				if (eldest != null) {
					FolderNode toBeRemoved = (FolderNode) eldest.getValue();
					if (DEBUG) {
						System.out.println("[CloudCache.newFolderNode] FolderNode of path: " + toBeRemoved.getPath() + " will be discarded from cache.");
					}
					// An evicted folder that is being iterated is put back. That may evict another
					// node, so the loop repeats until an evicted node is closed or nothing is
					// evicted.
					if (iteratingFolders.containsKey(toBeRemoved.getPath())) {
						if (DEBUG) {
							System.out.println("[CloudCache.newFolderNode] FolderNode of path: " + toBeRemoved.getPath() + "is found in mapCacheFolderIterator and will be saved back to the LRUCache.");
						}
						bSavingFail = true;
						eldest = folderNodeCache.put(toBeRemoved.getPath(), toBeRemoved);
						i++;
					} else {
						try {
							bSavingFail = false;
							toBeRemoved.close();
						} catch (BlockFileException ex) {
							if (DEBUG) {
								System.out.println("[CloudCache.newFolderNode] Failed in closing removed folderNode, sPath: " + toBeRemoved.getPath());
								ex.printStackTrace();
							}
						}
					}
					// This gives up after iMaxSize reinsertions, when every evicted node is still
					// being iterated. The new node has already been put into the cache by then.
					if (i >= iMaxSize) {
						String sErrMsg = "[CloudCache.newFolderNode] The retry of saving folderNode has reached the maximum limit. LRUCache size:" + iMaxSize + " All the folderNodes in LRUCache are still in mapCacheFolderIterators";
						throw new CloudException(sErrMsg);
					}
				}
			} while (bSavingFail);

			return folderNode;
		}
	}
	
  protected FolderNode getFolderNode(String path) throws CacheException {
    return findFolderNode(path, false);
  }

	protected FolderNode findFolderNode(String path, boolean readOnly) throws CacheException {
    return resolveFolderNode(path, readOnly, strictParent, false);
	}

	private FolderNode resolveFolderNode(String sPath, boolean bReadOnly, boolean bMakeSureParentExists, boolean bForDeleteFolder) throws CacheException {
		synchronized (cacheOperations) {

			if (DEBUG) {
				System.out.println("[CloudCache.getFolderNode] sPath: " + sPath + ", cacheOperations.isShutdown(): " + cacheOperations.isShutdown());
			}

			if (cacheOperations.isShutdown()) {
				return null;
			}

			FolderNode folderNode = (FolderNode) folderNodeCache.get(sPath);

			// In delete-folder mode a node that has been listed is enough, even if it is not
			// complete.
			if (folderNode != null && (folderNode.isComplete() || (bForDeleteFolder ? folderNode.isListed() : false))) {
				if (DEBUG) {
					System.out.println("[CloudCache.getFolderNode] sPath: " + sPath + " already up to date.");
				}
				return folderNode;
			}

			// Read-only mode returns whatever is cached, which may be null or incomplete, and
			// never lists.
			if (bReadOnly) {
				if (DEBUG) {
					System.out.println("[CloudCache.getFolderNode] sPath: " + sPath + " read-only mode is on. Just return");
				}
				return folderNode;
			}

			// Without parent checking, or for a root path ("" or "/"), the node is created and
			// listed directly.
			if (!bMakeSureParentExists || sPath.equals("") || sPath.equals("/")) {
				if (folderNode == null) {
					folderNode = createFolderNode(sPath);
				}

				if (!folderNode.isComplete() && !(bForDeleteFolder ? folderNode.isListed() : false)) {
					updateFolderNode(folderNode);
				}

				return folderNode;
			}

			String sParent = FolderNode.getParentPath(sPath);
			String sName = FolderNode.getBaseName(sPath);

			if (sParent == null || sParent.equals("")) {
				if (sPath.startsWith("/")) {
					sParent = "/";
				}
			}

			// Recurses up to the root. Parents are resolved in delete-folder mode, so a listed
			// parent is accepted.
			FolderNode folderParentNode = resolveFolderNode(sParent, bReadOnly, true, true);

			if (folderParentNode == null) {
				return null;
			}

			if (!folderParentNode.isComplete() && !(bForDeleteFolder ? folderParentNode.isListed() : false)) {
				if (DEBUG) {
					System.out.println("[CloudCache.getFolderNode] sPath: " + sPath + " parent path: " + folderParentNode.getPath() + " need to be update!");
				}

				updateFolderNode(folderParentNode);
			}

			FileAttribute fAtt = null;

			try {
				fAtt = folderParentNode.getChild(sName);
			} catch (BlockFileException ex) {
				String sErrMsg = "[CloudCache.getFolderNode] Failed in FolderNode.getChild(), sName: " + sName;
				throw new CacheException(sErrMsg, ex);
			}

			// If the parent no longer has this child, any cached node for the path is stale and is
			// dropped.
			if (fAtt == null) {
				if (folderNode != null) {
					if (DEBUG) {
						System.out.println("[CloudCache.getFolderNode] FolderNode is not found in its parent node, remove it: " + sPath);
					}
					removeFolderNode(folderNode);
				}
				return null;
			}

			// The name exists in the parent but is a file, so there is no folder node for it.
			if (fAtt.getType() != FsoType.DIRECTORY) {
				if (DEBUG) {
					System.out.println("[CloudCache.getFolderNode] FileAttribute of parent path is not a directory: " + sPath);
				}
				return null;
			}

			if (folderNode == null) {
				folderNode = createFolderNode(sPath);
			}

			if (!folderNode.isComplete() && !(bForDeleteFolder ? folderNode.isListed() : false)) {
				updateFolderNode(folderNode);
			}

			return folderNode;

		}
	}

	public void save(String sPath, FileAttribute fAtt) {
		save(sPath, fAtt, false);
	}

	/**
	 * Saves fAtt into the FolderNode of its parent path, adding or replacing the child.
	 * <p>
	 * If flush is true, a new FolderNode for sPath itself is then created as complete.
	 */
	public void save(String sPath, FileAttribute fAtt, boolean flush) {
		String sParent = FolderNode.getParentPath(sPath);
		String sName = FolderNode.getBaseName(sPath);

		if (sParent == null || sParent.equals("")) {
			if (sPath.startsWith("/")) {
				sParent = "/";
			}
		}

		// The attribute's name must equal the base name of sPath; otherwise a RuntimeException is
		// thrown.
		if (!fAtt.getName().equals(sName)) {
			throw new RuntimeException("[CloudCache.save] File name mismatched, FileAttribute :" + fAtt.getName() + ", sPath: " + sPath);
		}

		synchronized (cacheOperations) {
		try {
			if (cacheOperations.isShutdown()) {
				return;
			}

			// This may list the parent through the provider if it is not complete.
			FolderNode folderNode = getFolderNode(sParent);

			if (folderNode == null) {
				if (strictParent) {
					throw new CacheException("[CloudCache.save] Failed to locate parent FolderNode, parent path: " + sParent);
				}
				// When strictParent is false, a missing parent gets a fresh node created without
				// listing.
				folderNode = createFolderNode(sParent);
			}

			if (DEBUG) {
				System.out.println("[CloudCache.save] sPath: " + sPath + ", fAtt: " + fAtt);
			}

			if (folderNode.getChild(fAtt.getName()) != null) {
				folderNode.updateChild(fAtt);
			} else {
				folderNode.addChild(fAtt);
			}

			if (flush) {
				// With flush set, the saved folder gets a new node that starts complete and empty,
				// so it is not listed.
				newFolderNode(sPath, true);
			}

		} catch (BlockFileException ex) {
			String sErrMsg = "[CloudCache.save] failed in saving FileAttribute of sPath: " + sPath;
			if (DEBUG) {
				ex.printStackTrace();
			}
			throw new CacheException(sErrMsg, ex);
		}
		}
	}

	/**
	 * Removes a path from the FolderNode of its parent path, and the cached FolderNodes
	 * below it if it is a folder.
	 */
	public boolean remove(String sPath) throws CacheException {
		synchronized (cacheOperations) {

			if (DEBUG_TRACE)
				System.out.println("[CloudCache.remove] Path: " + sPath);

			if (cacheOperations.isShutdown()) {
				return false;
			}

			String sParent = FolderNode.getParentPath(sPath);
			String sName = FolderNode.getBaseName(sPath);

			if (sParent == null || sParent.equals("")) {
				if (sPath.startsWith("/")) {
					sParent = "/";
				}
			}

			boolean bFolder = false;

			// The lookup may list the parent through the provider.
			FileAttribute fAtt = getFileAttribute(sPath);

			if (fAtt == null) {
				if (DEBUG) {
					System.out.println("[CloudCache.remove] Target path not exist, return false. sPath: " + sPath);
				}
				return false;
			}

			// The parent is taken straight from the LRU cache; no listing happens here.
			FolderNode folderNode = (FolderNode) folderNodeCache.get(sParent);

			if (folderNode == null)
			{
				return false;
			}

			// The parent is marked updating before any change. It stays updating, and so
			// incomplete, unless the removal reaches a path that sets bMarkedAsUpdating.
			folderNode.setUpdating(true);
			boolean bMarkedAsUpdating = false;

			try {
				bFolder = fAtt.getType() == FsoType.DIRECTORY;

				// The cached node of a removed folder is dropped, along with the nodes of its
				// subfolders.
				if (bFolder) { // delete the folders recursively
					FolderNode deleteFolderNode = (FolderNode) folderNodeCache.get(sPath);

					if (deleteFolderNode != null) {
						removeFolderNode(deleteFolderNode);
					} else {
						if (DEBUG) {
							System.out.println("[CloudCache.remove] FolderNode of path " + sPath + " is not found. No need to delete from cache.");
						}
					}
				}

				// While the parent is being iterated, only the element under the cursor of its latest
				// open iterator can be removed, and only through that iterator.
				List iters = (List) iteratingFolders.get(sParent);
				CachedIterator iterCache = iters == null ? null : (CachedIterator) iters.get(iters.size() - 1);

				if (iterCache != null) {
					FileAttribute fattCurrent = iterCache.getCurrent();

					if (fattCurrent != null && sName.equals(fattCurrent.getName())) {
						iterCache.remove();
						bMarkedAsUpdating = true;
					} else {
						if (DEBUG) {
							System.out.println("[CloudCache.remove] Failed to remove element other than the cursor during iterating, current: " + (fattCurrent == null ? null : fattCurrent.getName()) + ", try to delete: " + sName);
						}
						return false;
					}
				} else {
					boolean bRemoved = folderNode.removeChild(fAtt);
					bMarkedAsUpdating = true;
					return bRemoved;
				}
			} catch (BlockFileException ex) {
				String sErrMsg = "[CloudCache.remove] failed in remove path: " + sPath;
				if (DEBUG) {
					ex.printStackTrace();
				}
				throw new CacheException(sErrMsg, ex);
			} finally {
				if (bMarkedAsUpdating) { // the parent stays marked as updating unless the removal succeeded
					folderNode.setUpdating(false);
				}
			}
		}

		// Reached only after a removal through an active iterator.
		return true;
	}

	private boolean removeFolderNode(FolderNode folderNode) {
		String sfolderPath = folderNode == null ? null : folderNode.getPath();

		if (folderNode == null) {
			if (DEBUG) {
				System.out.println("[CloudCache.remove] FolderNode of path " + sfolderPath + " is not found. No need to delete from cache.");
			}
			return false;
		}

		if (!folderNode.isEmpty()) {
			// Only subfolders recurse; file entries go away when the node's table is closed.
			for (Iterator iter = folderNode.iterator(); iter.hasNext();) {
				FileAttribute fAttInner = (FileAttribute) iter.next();

				if (fAttInner.getType() == FsoType.DIRECTORY) {
					String sPathInner = sfolderPath + "/" + fAttInner.getName();
					folderNode.setUpdating(true);
					removeFolderNode((FolderNode) folderNodeCache.get(sPathInner));
					if (DEBUG) {
						System.out.println("[CloudCache.remove] Remove child path " + sPathInner + " success.");
					}
				} else {
					if (DEBUG) {
						System.out.println("[CloudCache.remove] " + fAttInner + " is not a folder. To be cleared later.");
					}
				}
			}
		}

		FolderNode toBeRemoved = (FolderNode) folderNodeCache.remove(sfolderPath);

		if (toBeRemoved != null) {
			try {
				toBeRemoved.close();
			} catch (BlockFileException ex) {
				if (DEBUG) {
					System.out.println("[CloudCache.remove] Failed in closing removed folderNode, sPath: " + toBeRemoved.getPath());
					ex.printStackTrace();
				}
			}
		}

		return true;
	}

	/**
	 * Waits until all iterators over cached folders are closed, then closes and clears
	 * all cached FolderNodes.
	 */
	public void purge() {
		synchronized (cacheOperations) {

			while (iteratingFolders.size() > 0) {
				if (DEBUG) {
					System.out.println("[CloudCache.purge] Wait for all CacheFolderIterator to be closed (" + iteratingFolders.size() + ") ...");
				}
				try {
					// wait releases the monitor, so iterators can unregister. It polls once per
					// second and ignores interrupts.
					cacheOperations.wait(1000);
				} catch (InterruptedException e) {
					if (DEBUG) {
						e.printStackTrace();
					}
				}
			}

			// Open iterators have finished by now, so each node can be closed safely.
			for (Iterator<CacheEntry> iter = folderNodeCache.entries().iterator(); iter.hasNext();) {
				FolderNode folderNode = (FolderNode) iter.next().getValue();
				try {
					folderNode.close();
				} catch (BlockFileException ex) {
					if (DEBUG) {
						System.out.println("[CloudCache.purge] Failed in closing removed folderNode, sPath: " + folderNode.getPath());
						ex.printStackTrace();
					}
				}
			}

			folderNodeCache.clear();

			System.gc();
		}
	}

	/**
	 * Iterators must call this when they close; otherwise eviction is blocked and purge() never
	 * returns. The folder stays pinned until its last open iterator is unregistered.
	 */
	protected void unregisterIterator(String sPath, CachedIterator iter) {
		List iters = (List) iteratingFolders.get(sPath);
		if (iters != null && iters.remove(iter) && iters.isEmpty()) {
			iteratingFolders.remove(sPath);
		}
	}

}
