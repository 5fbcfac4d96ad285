/*
 * Lists one folder of an Aliyun bucket and turns each listed object and common prefix into an
 * AliyunFileAttribute, added both to the iterator and to its dbTable. loadPage calls
 * storage.listObjects again and again, passing a continuation token, until a result is not
 * truncated. In recursive mode, paths come from the object keys, and parent folders that were not
 * listed are added as directory entries. Otherwise every entry is placed directly under dirPath.
 * addEntry hands each entry to the parent's add, then rewrites its path and key name.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.StringUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class AliyunFolderIterator extends CloudFolderIterator implements ConcatenatedSource {
	private String location;
	private String bucketName;
	private AliyunStorage storage;
	/**
	 * When true, the listing covers everything below dirPath, and paths are taken from the object
	 * keys rather than built from dirPath.
	 */
	private boolean recursive;

	AliyunFolderIterator(String location, String bucketName, String dirname,
			AliyunStorage storage, boolean calcSize, boolean isTimeout, boolean recursive) {
		super(DEFAULT_ROOT, dirname, storage, calcSize, isTimeout, AliyunFileAttribute.class, false);
		this.location = location;
		this.bucketName = bucketName;
		this.storage = storage;
		this.recursive = recursive;
	}

	private AliyunFolderIterator(String location, String bucketName, String dirname, String relativePath, String prefix,
			AliyunStorage storage, Class cls, boolean calcSize, boolean isTimeout, DbTable dbTable, TableIterator iterator,
			boolean isLogging, boolean recursive) {
		super(dirname, relativePath, prefix, storage, cls, calcSize, isTimeout, dbTable, iterator, isLogging);
		this.location = location;
		this.bucketName= bucketName;
		this.storage = storage;
		this.recursive = recursive;
	}

	/**
	 * Builds an iterator with the same settings over another table iterator; createIterator relies
	 * on it.
	 */
	protected AliyunFolderIterator withIterator(TableIterator iterator) {
		return new AliyunFolderIterator(location, bucketName, rootPath, dirPath, filePrefix, storage, entryClass, calcSize, timeout, dbTable, iterator, logging, recursive);
	}

	@Override
	protected void loadPage() throws CloudException2 {
		final String method = "[AliyunFolderIterator.load] ";
		ListingResult ret = null;
		String token = null;
		String lastPath = null;
		try {
			do {
				// A null token on the first pass starts the listing from the beginning.
				ret = storage.listObjects(bucketName, location, dirPath, token, recursive);

				// A null result stops loading, and the entries added so far are kept.
				if (ret == null)
					return;

				List tmp = ret.getObjects();
				if (tmp != null && tmp.size() > 0) {
					String mainPath = ret.getPrefix();
					for (Iterator iter = tmp.iterator(); iter.hasNext(); ) {
						ListedObject obj = (ListedObject) iter.next();
						String mPath = obj.getKey();
						// Skips the object whose key equals the listed prefix, so the folder is
						// not reported as its own child.
						if (mPath.equals(mainPath))
							continue;
						boolean isDir = mPath.endsWith("/"); // check isDirectory
						// The trailing slash of a directory key is removed before the base name
						// and relative path are derived.
						String objectPath = isDir ? StringUtil.removeEnd(mPath, "/") : mPath;
						String fileName = AliyunStorage.getBaseName(AliyunStorage.normalizePath(objectPath));
						Date d = DateUtil.parse(obj.getLastModified(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US, TIME_ZONE);
						long length = Long.parseLong(obj.getSize());
						FileType type = isDir ? FileType.DIRECTORY : FileType.FILE;
						FileAttribute orgfa = new FileAttribute(fileName, type, d.getTime(),
								isDir ? 0 : length, 0);
						String path = recursive ?
								AliyunStorage.toRelativePath(objectPath) : pathHelper.concat(dirPath, fileName);
						AliyunFileAttribute fa = new AliyunFileAttribute(path, fileName, orgfa);
						addEntry(fa);
						dbTable.add(fa);
						if (recursive) {
							// add the parent folders of the object that were not added yet
                            String[] relativePath =
	                            StringUtil.split(StringUtil.removeStart(path, mainPath), "/");
							// For each folder segment of the path except the last, parentPath is
							// extended by one segment. That folder is added only if the previous
							// object's path neither lies under it nor equals it. So when
							// consecutive objects share a folder, the folder is added once, which
							// depends on objects of one folder arriving one after another.
							String parentPath = mainPath;
                            for (int i = 0; i < relativePath.length - 1; ++i) {
	                            String rPath = relativePath[i];
								String relPath = pathHelper.concat(parentPath, rPath);
								parentPath = relPath + "/";
	                            if (lastPath == null || !(lastPath.startsWith(parentPath) || lastPath.equals(relPath))) {
		                            orgfa = new FileAttribute(rPath, FileType.DIRECTORY, 0, 0, 0);
		                            fa = new AliyunFileAttribute(relPath, rPath, orgfa);
		                            addEntry(fa);
		                            dbTable.add(fa);
	                            }
	                        }
	                        // Only the recursive branch tracks the previous path. It carries over
	                        // between pages, because it is declared outside the loop.
	                        lastPath = path;
						}
					}
				}

				// folders
				List prefixtmp = ret.getCommonPrefixes();
				if (prefixtmp != null && prefixtmp.size() > 0) {
					for (Iterator iter = prefixtmp.iterator(); iter.hasNext(); ) {
						ListedPrefix obj = (ListedPrefix) iter.next();
						String fileName = AliyunStorage.getBaseName(
							AliyunStorage.normalizePath(obj.getPrefix()));
						// Each common prefix becomes a directory entry with zero time and size,
						// placed under dirPath.
						FileAttribute orgfa = new FileAttribute(fileName, FileType.DIRECTORY, 0, 0, 0);
						String path = pathHelper.concat(dirPath, fileName);
						AliyunFileAttribute fa = new AliyunFileAttribute(path, fileName, orgfa);
						addEntry(fa);
						dbTable.add(fa);
					}
				}

				token = ret.getNextMarker();
				// When a truncated page comes back without a next marker, the key of its last
				// object becomes the marker for the next call.
				if ((token == null || "".equals(token)) && ret.isTruncated() && tmp != null && !tmp.isEmpty()) {
					token = ((ListedObject) tmp.get(tmp.size() - 1)).getKey();
				}

			} while (ret.isTruncated());
		} catch (ServiceException cve) {
			String errMsg = method + "Failed to load location=" + this.location + ", bucketName=" + this.bucketName;
			// Entries added before the failure stay in the iterator and the table.
			throw new CloudException2(errMsg, cve);
		}
	}

	/**
	 * Ignores null.
	 */
	public void addEntry(final AliyunFileAttribute aliyunFA) {
		if (aliyunFA == null)
			return;
		String keyName = aliyunFA.getFileName();
		// Calls the parent's add directly, because the overridden add routes back here and would
		// recurse.
		super.add((FileAttribute) aliyunFA);

		String keyName2 = aliyunFA.getPath();
		if (!recursive) {
			// In non-recursive mode the stored path is replaced by dirPath joined with the file
			// name.
			keyName2 = pathHelper.concat(dirPath, keyName); // full path under the listed folder
			aliyunFA.setPath(keyName2);
		}
		// The key name is recomputed from the final path, so getName and sorting follow the
		// rewritten path.
		keyName2 = aliyunFA.toKeyName(keyName2);
		aliyunFA.setName(keyName2);
	}

	public AliyunFileAttribute copyFile(AliyunFileAttribute file) {
		AliyunFileAttribute copy = new AliyunFileAttribute(file);
		return copy;
	}

	@Override
	public FileAttribute copyEntry(final FileAttribute entry) {
		return copyFile((AliyunFileAttribute) entry);
	}

	@Override
	public void add(final FileAttribute entry) {
		addEntry((AliyunFileAttribute) entry);
	}

	@Override protected CloudFolderIterator createIterator(TableIterator iterator) {
		return withIterator(iterator);
	}
}
