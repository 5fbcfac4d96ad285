package com.ixdaria.cloud;

import java.io.File;
import java.util.Iterator;
import java.util.zip.CRC32;

/**
 * Building block of caching the nodes in a folder of a cloud drive
 * with the numbers of files or folders of the folder directly under it.
 * 
 */
class FolderNode implements CloudFileService, Iterable {

	private String path;
	private File cacheDir;
	private boolean updating;
	private boolean complete;
	private boolean partial;
	private Table table;
	private int itemCount;
	private String tableName;
	private Iterator iterator;
	private volatile Thread iteratingThread;
	private Object iteratingLock;
	private Class nodeClass;

	/**
	 * Calculates the Parent Path in a list of paths separated by "/",
	 * which is the part before the last "/".
	 * 
	 * Note that if there is no "/" in the path, "" is returned.
	 */
	public static String getParentPath(String path) {
		// For example, "/a/b" gives "/a", "/a" gives "", and "a" gives "".
		int index = path == null ? -1 : path.lastIndexOf("/");
		return index < 0 ? "" : path.substring(0, index);
	}

	/**
	 * Calculates a File or Folder Name from it's path in a list of paths
	 * with "/" separators, which is the part after the last "/".
	 * If there is no "/", the whole path is returned ("" for null).
	 */
	public static String getBaseName(String path) {
		int index = path == null ? -1 : path.lastIndexOf("/");
		// For example, "/a/b" gives "b", "a/" gives "", and null gives "".
		return index < 0 ? path == null ? "" : path : path.substring(index + 1, path.length());
	}

	private FolderNode() {
	}

	/**
	 * Creates a new FolderNode object for a particular Cache.
	 * 
	 * @param path The path this FolderNode represents.
	 * @param nodeClass The Class of the FileAttribute or Object
	 * @param cacheDir The directory in which this FolderNode's table file is placed.
	 */
	public FolderNode(String path, Class nodeClass, File cacheDir) {
		this(path, nodeClass, cacheDir, true);
	}

	/**
	 * Used by the CloudCache to create a FolderNode for caching.
	 * 
	 * @param path The path this FolderNode represents.
	 * @param nodeClass The Class of the FileAttribute or Object
	 * @param cacheDir The directory in which this FolderNode's table file is placed.
	 * @param updating Set this to true when this FolderNode still has to be listed,
	 * or false when it starts as complete.
	 */
	public FolderNode(String path, Class nodeClass, File cacheDir, boolean updating) {
		this.path = path;
		this.cacheDir = cacheDir;

		this.updating = updating; // has just been initialized

		// A node that still has to be listed starts with complete and partial both false.
		this.complete = !updating; // needing to get more information means it is incomplete

		this.partial = !updating; // needing to get more information means it is incomplete

		this.itemCount = 0;

		this.iterator = null;
		this.iteratingThread = null;
		this.iteratingLock = new Object();
		this.nodeClass = nodeClass;

		CRC32 crc = new CRC32();
		crc.update((this.nodeClass.getSimpleName() + "-" + path).getBytes());
		// The name combines a CRC of the class name and path with the identity hash, so two nodes
		// for the same path get different table names.
		this.tableName = "cloudcache-" + crc.getValue() + hashCode();

		// The table is opened in the constructor, so every node must be closed when it is evicted
		// or removed.
		table = Table.open(cacheDir, tableName, FolderKey.class, this.nodeClass, true, true, 5000, 500);
	}

	/**
	 * Retrieves the path of this FolderNode.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Returns true only if the path of this representing folder doesn't have any child.
	 */
	public boolean isEmpty() {
		return getItemCount() <= 0;
	}

	/**
	 * Used by the CloudCache to mark whether this node is being updated.
	 */
	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	/**
	 * @return whether this FolderNode can be iterated as is.
	 */
	public boolean isComplete() {
		// Complete requires both flags and no pending update.
		return !updating && (partial & complete);
	}

	public boolean isListed() {
		// Listed ignores the complete flag; it is used by the delete-folder lookups.
		return !updating && (partial);
	}

	public void markComplete() {
		partial = true;
		complete = true;
		updating = false;
	}

	public FileAttribute getChild(String sName) {
		return (FileAttribute) table.get(new FolderKey(sName));
	}

	public void addChild(FileAttribute fAtt) {
		addChild(fAtt, true);
	}

	/**
	 * Allows insertion of a FileAttribute into this FolderNode's child nodes.
	 */
	public void addChild(FileAttribute fAtt, boolean flush) {
		String name = fAtt.getName();
		table.put(new FolderKey(name), fAtt);

		if (flush) {
			table.flush();
		}

		// itemCount is resynced from the table size after every add.
		setItemCount(table.size());
	}

	/**
	 * Allows the removal of a child node from this FolderNode
	 */
	public boolean removeChild(FileAttribute fAtt) {
		String name = fAtt.getName();
		this.table.delete(new FolderKey(name));
		table.flush();
		setItemCount(table.size());
		return true;
	}

	public void updateChild(FileAttribute fAtt) {
		replaceChild(fAtt, true);
	}

	/**
	 * Delete plus put under the same key leaves the size unchanged, so itemCount is not updated
	 * here.
	 */
	public void replaceChild(FileAttribute fAtt, boolean flush) {
		FolderKey key = new FolderKey(fAtt.getName());
		this.table.delete(key);
		this.table.put(key, fAtt);
		if (flush) {
			table.flush();
		}
	}

	public void flush() {
		table.flush();
	}

	public void clear() {
		try {
			close();
		} catch (BlockFileException ex) {
			if (DEBUG) {
				System.out.println("[FolderNode.clear] Failed in closing old BDB file, sTableName: " + tableName);
				ex.printStackTrace();
			}
		}

		// clear() leaves the node updating, so it is incomplete until markComplete() runs after
		// relisting.
		itemCount = 0;

		updating = true;

		complete = true;
		partial = true;

		// Reopens the table under the same name as before.
		table = Table.open(this.cacheDir, this.tableName, FolderKey.class, this.nodeClass, true, true, 5000, 500);
	}

	public void close() {
		if (table != null) {
			table.close();
		}
	}

	/**
	 * Allows this FolderNode to be iterated through.
	 * Blocks while another thread is iterating, until it calls endIterating().
	 */
	public synchronized Iterator iterator() {
		// Blocks until the iterating thread calls endIterating. Because this method is
		// synchronized, other callers of iterator() wait too.
		if (iteratingThread != null) {
			synchronized (iteratingLock) {
				do {
					try {
						iteratingLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (iteratingThread != null);
			}
		}
		synchronized (iteratingLock) {
			iteratingThread = Thread.currentThread();
			// A leftover iterator means the previous user never called endIterating.
			if (iterator != null) {
				throw new RuntimeException("[FolderNode.iterator] unexpected non-null iterator reference, FolderNode: " + path);
			}
			iterator = table.iterator();
			return iterator;
		}
	}

	/**
	 * So that blocked threads entering iterator() are unlocked
	 */
	public void endIterating() {
		if (iteratingThread == null) {
			throw new RuntimeException("[FolderNode.endIterating] unexpected null threadIterating!");
		}
		// Only the thread that obtained the iterator may end it.
		if (iteratingThread != Thread.currentThread()) {
			throw new RuntimeException("[FolderNode.endIterating] unexpected thread to end this Iterating!");
		}
		synchronized (iteratingLock) {
			iterator = null;
			iteratingThread = null;
			iteratingLock.notifyAll();
		}
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString()).append(" ").append(path);
		return sb.toString();
	}

}
