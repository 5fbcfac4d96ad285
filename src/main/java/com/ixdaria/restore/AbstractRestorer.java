/*
 * Walks a restore source's folder listing, picks metadata or raw files that pass the target's
 * filter and selection, reads and parses their data with retries for recoverable read errors, and
 * hands each value to a RestoreTarget. restore chooses the target and starts restoreFolder; the
 * target calls back into restoreFile and restoreStep, which ask the subclass for entries and steps
 * and record changed ones in the destination's NodeMap keyed by name. Subclasses supply the node
 * type, restorer classes and the entry, step and result factories; static helpers build suffixed
 * names, search data entries and collect selected paths.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.io.CorruptedDataException;
import com.ixdaria.afc.util.FileOps;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.util.RetryableDataException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.xerial.snappy.SnappyIOException;

public abstract class AbstractRestorer
{
	protected AbstractRestorer()
	{
	}
	
	protected abstract String getName();

	/**
	 * Carries the parent's relative path and filter into the new context.
	 */
	protected RestoreContext restoreItem(RestoreDestination source, String target, RestoreContext parent, RestoreDelegate delegate, RestoreCache cache)
	{
		return newRestoreItem(source, target, parent.relativePath, parent.filter, delegate, cache);
	}

	protected RestoreContext newRestoreItem(RestoreDestination source, String target, String relativePath, ItemFilter filter, RestoreDelegate delegate, RestoreCache cache)
	{
		return new RestoreContext(source, target, relativePath, filter, delegate, cache, null);
	}
	
	/**
	 * Maps a path to an ItemType through its FileType type name.
	 */
	protected ItemType toItemType(String file)
	{
		return ItemType.fromTypeName(FileType.getTypeName(file));
	}

	/**
	 * Returns true when at least one item in the folder or its selected subfolders was restored.
	 * Directories never reach restoreMetadataItem; they are recursed into only for recursive
	 * filters.
	 */
	protected boolean restoreFolder(RestoreRequest request, String folder, FileEntry metadata, RestoreTarget target)
	{
		RestoreSource source = request.getSource();
		
		// Looked up once and passed to every metadata item of this folder as its default
		// selection.
		Selection selection = source.getFolderSelection(folder);

		boolean restored = false;

		RestoreFilter filter = target.getFilter();
		
		// A direct filter gets the whole folder in one call with no type, paths or data, so
		// preRestore and the listing loop are skipped.
		if (filter instanceof DirectRestoreFilter)
		{
			return target.restore(this, request, null, null, null, null, selection);
		}
		else
		{
			restored = preRestore(request, folder, metadata, target);
		}
		
		for (FileRecord file : (Collection<FileRecord>) source.list(folder, target.getListOptions()))
		{
			// Cancellation ends the loop but keeps what was restored so far.
			if (source.isCancelled())
			{
				break;
			}
			
			FileEntry item = createItem(folder, folder, file);
			
			if (!item.isFile())
			{
				// restore sub folder(s)
				if (filter.isRecursive())
				{
					Selection subSelection = source.getItemSelection(item);
					
					// Partial selection still recurses, so selected descendants of a folder that
					// is not itself fully selected are reached.
					if (subSelection.selected || subSelection.partial)
					{
						//	recurse directory content
						restored |= restoreFolder(request, item.getRestorePath(), item, target);
					}
				}
				
				continue;
			}
			else if (FileType.METADATA != FileType.fromPath(item.getPath()))
			{
				//	not a metadata file
				request.getSource().log("'" + item.getFullName() + "' is not a metadata file" + " (" + target.toString() + ")");
				continue;
			}
			else if (ItemType.LIST_FOLDER_ITEM == toItemType(item.getPath()))
			{
				ListRestoreTarget listTarget = (ListRestoreTarget) target;
				
				if (listTarget.currentStep == null || listTarget.currentStep.status == 2)
				{
					continue;
				}
			}

			Boolean result = restoreMetadataItem(request, item, selection, target);
			
			// Null means skipped (not selected, no restorer class, or an ignored read error) and
			// leaves the result unchanged.
			if (null == result)
			{
				continue;
			}
			
			restored |= result;
			
			// Only a selective filter that is not single-item keeps scanning; every other filter
			// stops after the first item that was handled, whether or not it restored anything.
			if (!(filter instanceof SelectiveFilter) || ((SelectiveFilter) filter).isSingleItem())
			{
				return restored;
			}
		}
		
		return restored;
	}
	
	/**
	 * Returns null when the item is skipped, otherwise whether the target restored it. Failures
	 * from readData propagate unless the target ignores them or supplies fallback data.
	 */
	protected Boolean restoreMetadataItem(RestoreRequest request, FileEntry item, Selection metadataSelection, RestoreTarget target)
	{
		RestoreSource source = request.getSource();
		RestoreFilter filter = target.getFilter();
		
		// check metadata of folder-based item
		ItemType itemType = toItemType(item.getPath());
		Selection itemSelection = metadataSelection;
		// Items with their own metadata use their own selection: the item's when its full name
		// equals its restore path, otherwise the selection of the folder at that path.
		if (filter.hasOwnMetadata(itemType))
		{
			String metadataPath = item.getRestorePath();
			itemSelection = item.getFullName().equals(metadataPath) ? source.getItemSelection(item) : source.getFolderSelection(metadataPath);
		}	

		// check metadata filter
		if (filter instanceof SelectiveFilter && !((SelectiveFilter) filter).accepts(itemSelection))
		{
			request.getSource().log("'" + item.getFullName() + "' is not selected" + " (" + target.toString() + ")");
			return null;
		}
		
		// The data format recorded on the item lets the target choose a parser class; null means
		// this target cannot restore the item.
		Class format = target.getRestorerClass(itemType, item.getDataFormat());

		if (null == format)
		{
			request.getSource().log("No restorer can associate to '" + item.getFullName() + "'" + " (" + target.toString() + ")");
			return null;
		}
		
		DataWrapper wrapper;
		
		try
		{
			wrapper = readData(source, item, format, request.localFile);
		}
		catch (Exception e)
		{
			// An ignored error becomes a skip; otherwise fallback data replaces the unreadable
			// content, and only when there is none does the original exception escape.
			if (target.ignoreError(item.getFullName(), e))
			{
				return null;
			}
				
			if ((wrapper = target.createFallbackData(item, itemType)) == null)
			{
				throw e;
			}
		}
		
		// The restore path serves as both the target path and the relative path.
		return restoreValue(request, target, itemType, item.getRestorePath(), item.getRestorePath(), wrapper, itemSelection);
	}
	
	/**
	 * Composite data is split into its projections and each one restored recursively; anything
	 * else goes straight to the target. The result stays null when no projection has a restorer
	 * class, so the caller treats the item as skipped; otherwise it is true if any projection
	 * returned TRUE.
	 */
	private Boolean restoreValue(RestoreRequest request, RestoreTarget target, ItemType type, String path, String relativePath, DataWrapper wrapper, Selection selection)
	{
		Boolean restored = null;

		if (wrapper.getData() instanceof CompositeData)
		{
			// Projection paths are relative to the parent of path: if that parent is "a/b" with
			// "/" as separator, a projection path "x.xml" becomes "a/b/x.xml".
			String path2 = getPathPrefix(path);
			String relativePath2 = getPathPrefix(relativePath);
			
			for (Map.Entry<String, DataProjection> e : ((Map<String, DataProjection>) ((CompositeData) wrapper.getData()).getProjections()).entrySet())
			{
				String relativeName = e.getKey();
				DataProjection projection = e.getValue();
				ItemType type2 = toItemType(relativeName);
				
				Class format = target.getRestorerClass(type2, projection.getDataFormat());
				
				if (null == format)
				{
					continue;
				}
				
				DataWrapper wrapper2 = DataWrapper.parse(format, projection.getContent(), RestoreRequest.READ_OPTIONS);
				
				// Set to false once some projection is restorable, so a composite whose restorable
				// projections all return non-TRUE yields false rather than null.
				if (null == restored)
				{
					restored = false;
				}
				
				restored |= Boolean.TRUE.equals(restoreValue(request, target, type2, path2 + projection.getPath(), relativePath2 + projection.getRelativePath(), wrapper2, selection));
			}
			
			return restored;
		}
		
		return target.restore(this, request, type, path, relativePath, wrapper, selection);
	}
	
	/**
	 * Hook run before a non-direct folder is listed; its result seeds the folder's restored flag.
	 * The default restores nothing.
	 */
	protected boolean preRestore(RestoreRequest request, String folder, FileEntry metadata, RestoreTarget target)
	{
		return false;
	}

	/**
	 * Returns "" when path has no parent, so projection paths are then used unchanged.
	 */
	private String getPathPrefix(String path)
	{
		String folder = FileOps.getParentPath(path);
		
		return null == folder || "".equals(folder) ? "" : folder + FileOps.getSeparator(path);
	}

	/**
	 * Restores raw files and raw folders in two passes over one listing: first the entries of this
	 * folder, then its subfolders recursively. Unless the filter is a multi-match MultiFileFilter,
	 * it returns after the first entry handed to the target here, or after the first subfolder
	 * that restored something. A non-null extension limits entries to that type name.
	 */
	protected boolean restoreFiles(RestoreRequest request, String folder, String extension, FileRestoreTarget target)
	{
		RestoreSource source = request.getSource();
		RawFileFilter filter = target.getFilter();
		
		boolean result = false;
		
		Collection<FileRecord> items = source.list(folder, (ListOptions) null);
		
		// process file based entry
		for (FileRecord file : items)
		{
			FileEntry item = createItem(folder, folder, file);

			// Folders count only when the filter includes folders and the path is a raw folder;
			// files only when included and the path is a raw or history file; anything else is
			// skipped.
			if (item.isDirectory())
			{
				if (!filter.includesFolders())
				{
					continue;
				}
				
				String type = item.getPath();

				if (NodeType.RAW_FOLDER != NodeType.fromPath(type))
				{
					continue;
				}
			}
			else if (item.isFile())
			{
				if (!filter.includesFiles())
				{
					continue;
				}

				String type = item.getPath();

				if (FileType.RAW_FILE != FileType.fromPath(type) && FileType.HISTORY_FILE != FileType.fromPath(type))
				{
					continue;
				}
			}
			else
			{
				continue;
			}

			// get file restorer
			if (null == source.createDownloadFileSet(item))
			{
				// Every candidate needs a download file set from the source; failing to create one
				// aborts the whole walk.
				throw new RuntimeException("[" + getName() + ".processFile] Fail to create a DownloadFileSet from \"" + item.getRestorePath() + "\"");
			}
			
			// Compared with the extension's type name, so only entries of that type reach the
			// target when an extension is given.
			String type = FileType.getTypeName(item.getPath());

			// filter non matching type
			if (null != extension && !NodeInfo.toTypeName(extension).equals(type))
			{
				continue;
			}

			result |= target.restore(this, request, item);

			if (filter instanceof MultiFileFilter && (!((MultiFileFilter) filter).isSingleMatch()))
			{
				continue;
			}

			return result;
		}

		// recursive processing
		for (FileRecord file : items)
		{
			// The second pass descends into every subfolder, including ones the first pass skipped
			// as entries.
			FileEntry item = createItem(folder, folder, file);

			if (!item.isDirectory())
			{
				continue;
			}

			result |= restoreFiles(request, item.getRestorePath(), extension, target);

			// Keeps searching subfolders while nothing has been restored yet, and always for a
			// multi-match filter.
			if (!result || (filter instanceof MultiFileFilter && (!((MultiFileFilter) filter).isSingleMatch())))
			{
				continue;
			}

			return result;
		}

		return result;
	}

	/**
	 * A null download is turned into a RuntimeException, so callers get either a file or an
	 * exception.
	 */
	protected File downloadFile(RestoreSource source, FileEntry item, File tmp) throws FileRestoreException, IOException, InterruptedException, SQLException
	{
		File file = source.download(item, tmp);

		if (null == file)
		{
			throw new RuntimeException("[" + getName() + ".downloadFileToLocal] Fail to download file");
		}
		
		return file;
	}

	/**
	 * Loops until the data parses and returns the parsed wrapper; only recoverable read errors are
	 * retried, each through source.retry, and any other failure is rethrown. Checked exceptions
	 * escape via sneakyThrow although the method declares none.
	 */
	protected DataWrapper readData(RestoreSource source, FileEntry item, Class format, File encodedFile)
	{
		try
		{
			List dataSetList = null;
			
			// Taken once before the first attempt and only requested again while it is still null.
			RingNode nextP2PNode = source.getNextNode();
			
			while (true)
			{
				try
				{
					InputStream is;

					// open the stream
					if ((is = openStream(source, item, encodedFile)) == null)
					{
						// A missing stream becomes an IOException whose message matches no retry
						// rule, so it is rethrown at once.
						throw new IOException("Data " + item.getPath() + " not exist");
					}
					
					try
					{
						return DataWrapper.parse(format, is, RestoreRequest.READ_OPTIONS);
					}
					finally
					{
						// Closing in finally releases the stream whether parsing succeeded or
						// threw.
						is.close();
					}
				}
				catch (Exception e)
				{
					String msg = e.getMessage();
					Throwable cause = e.getCause();
					String error = cause == null ? null : cause.getMessage();
					
					if (error != null)
					{
						// Adds the cause's message, or the exception's class name when that
						// message is empty; a cause message "IncorrectKey" gives "...
						// (IncorrectKey)", which then matches the retry rule.
						msg += " (" + (error.equals("") ? e.getClass().getSimpleName() : error) + ")";
					}
					
					// Retried: RetryableDataException, SnappyIOException, CorruptedDataException,
					// IOExceptions whose combined message mentions a GZIP format error or
					// IncorrectKey, and anything caused by IllegalBlockSizeException or
					// BadPaddingException.
					if (!(e instanceof RetryableDataException) && !(e instanceof SnappyIOException) && !(e instanceof CorruptedDataException) && !((e instanceof IOException) && (msg != null && (msg.indexOf("NotInGZipFormat") != -1 || msg.toLowerCase().indexOf("Not in GZIP format".toLowerCase()) != -1 || msg.indexOf("IncorrectKey") != -1))) && !((cause instanceof IllegalBlockSizeException) || (cause instanceof BadPaddingException)))
					{
						throw e;
					}
					
					// The list returned here is passed back on the next retry, carrying state
					// across attempts.
					dataSetList = source.retry(item, dataSetList, nextP2PNode, e);
					
					if (nextP2PNode == null)
					{
						nextP2PNode = source.getNextNode();
					}
				}
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	protected InputStream openStream(RestoreSource source, FileEntry item, File encodedFile) throws IOException, InterruptedException
	{
		return source.openStream(item, encodedFile);
	}

	protected List handleRetry(RestoreSource source, FileEntry item, List dataSetList, RingNode nextNode, Exception e) throws RetryableDataException, RestoreSourceException
	{
		return source.retry(item, dataSetList, nextNode, e);
	}

	protected abstract NodeType getNodeType();
	
	/**
	 * Filter used by the default RestoreTargetContext.
	 */
	protected RestoreFilter createDefaultFilter()
	{
		return new DefaultRestoreFilter();
	}

	protected abstract Class getRestorerClass(ItemType type);

	protected abstract RestoredNode createRestoreResult(RestoreContext context, RestoreEntry entry);
	
	protected abstract RestoreEntry restoreEntry(RestoreContext context, ItemType type, RestoreItemPath source, RestoreItemPath target, DataWrapper wrapper, DataSetCache cache);

	protected abstract RestoreStep restoreNext(RestoreContext context, ItemType type, RestoreStep result, DataWrapper wrapper, DataSetCache cache);

	protected abstract boolean restoreFromResult(ResultRequest result, DataWrapper wrapper);

	protected static String addSuffix(String str, int idx)
	{
		return addIndexedSuffix(str, "Restored", idx);
	}

	/**
	 * Appends "_" + suffix and a positive index: ("Report", "Restored", 0) gives "Report_Restored"
	 * and index 2 gives "Report_Restored2"; null and "" come back unchanged.
	 */
	protected static String addIndexedSuffix(String str, String suffix, int idx)
	{
		if (str == null)
		{
			return null;
		}
		
		if ("".equals(str))
		{
			return str;
		}
		
		return str + "_" + suffix + (idx > 0 ? "" + idx : "");
	}
	
	/**
	 * A positive version is appended to "Restored": ("doc.txt", 1.5) gives "doc_Restored1.5.txt";
	 * version 0 gives "doc_Restored.txt".
	 */
	protected static String addVersionSuffix(String str, float version)
	{
		return addSuffixBeforeExtension(str, "Restored" + (version > 0 ? String.valueOf(version) : ""));
	}
	
	protected static String addSuffixBeforeExtension(String str, String suffix)
	{
		if (str == null)
		{
			return null;
		}
		
		if ("".equals(str))
		{
			return str;
		}
		
		// Splits at the last dot, so "a.tar.gz" with "X" gives "a.tar_X.gz", and a name with no
		// dot gets the suffix at the end.
		int idx = str.lastIndexOf(".");
		
		String ext = "";
		
		if (idx >= 0)
		{
			ext = str.substring(idx);
			str = str.substring(0, idx);
		}
		
		return str + "_" + suffix + ext;
	}
	
	/**
	 * Hook deciding whether restoreFile requires an existing parent node for the data; the default
	 * treats all data as restorable.
	 */
	protected boolean isRestorable(RestorableData item)
	{
		return true;
	}

	/**
	 * A RestoreContext carrying TargetOptions uses that target and restores nothing when it is
	 * null; any other request gets a RestoreTargetContext backed by this restorer. The walk starts
	 * at the request path with no folder metadata.
	 */
	public void restore(RestoreRequest cache)
	{
		RestoreTarget restoreTarget;
		
		if (cache instanceof RestoreContext && ((RestoreContext) cache).options instanceof TargetOptions)
		{
			restoreTarget = ((TargetOptions) ((RestoreContext) cache).options).target;
			
			if (restoreTarget == null)
			{
				return;
			}
		}
		else
		{
			restoreTarget = new RestoreTargetContext(this);
		}
		
		restoreFolder(cache, cache.path, null, restoreTarget);
	}
	
	/**
	 * Resolves the destination parent and target paths, asks the subclass for an entry, and
	 * records changed entries in the node map under their info name. Returns null without calling
	 * restoreEntry when the data is restorable but its parent is not yet in the map, so parents
	 * must be restored first.
	 */
	protected RestoreEntry restoreFile(RestoreContext file, ItemType type, DataWrapper wrapper, DataSetCache cache)
	{
		RestoreDestination source = file.getDestination();

		NodeMap nodeMap = source.getNodeMap();
		
		String targetParentPath = source.resolvePath(source, getNodeType().name(), FileOps.getParentPath(file.path));
		
		// Null or non-restorable data skips the parent check and proceeds with a null parent node.
		boolean restorable = wrapper != null && isRestorable(wrapper.getData());
		
		RestoredNode targetParent = nodeMap.get(targetParentPath);

		if (restorable)
		{
			if (targetParent == null)
			{
				return null;
			}
		}
		
		// Avoids a double slash: parents "sites" and "sites/" both give "sites/a.xml" for file
		// "a.xml".
		String targetPath = targetParentPath.endsWith("/") ? targetParentPath : targetParentPath + "/";
		targetPath += FileOps.getFileName(file.path);

		RestoredNode target;

		// For a site collection the existing target comes from the root node map rather than from
		// the built path.
		if (NodeType.SITE_COLLECTION == getNodeType())
		{
			target = source.getRootNodeMap().get("");
		}
		else
		{
			target = nodeMap.get(targetPath);
		}
		
		RestoreEntry entry = restoreEntry(file, type,
				new RestoreItemPath(targetParentPath, targetParent != null ? targetParent.getNodeInfo() : null),
				new RestoreItemPath(targetPath, target != null ? target.getNodeInfo() : null),
				wrapper, cache);
		
		if (entry != null && entry.changed)
		{
			nodeMap.put(entry.info.name, createRestoreResult(file, entry));
		}
		
		return entry;
	}
	
	/**
	 * Runs one subclass step and records updated steps in the node map; RestoreTargetContext calls
	 * this repeatedly until it returns null or a step with status -1.
	 */
	protected RestoreStep restoreStep(RestoreContext file, ItemType type, RestoreStep result, DataWrapper wrapper, DataSetCache cache)
	{
		NodeMap	nodeMap = file.getDestination().getNodeMap();
		
		result = restoreNext(file, type, result, wrapper, cache);
		
		if (result != null && result.updated)
		{
			nodeMap.put(result.info.name, createRestoreResult(file, result));
		}

		return result;
	}

	/**
	 * Needs the parent of targetInfo.name in the node map, otherwise returns null. The new node is
	 * cached only when caching is set, but any non-null result marks the context's id restored.
	 */
	protected RestoredNode restoreWithAttributes(RestoreContext context, RestoreFileInfo  targetInfo, boolean caching)
	{
		RestoreDestination source = context.getDestination();

		NodeMap nodeMap = source.getNodeMap();

		String targetPath = FileOps.getParentPath(targetInfo.name);
		RestoredNode target = nodeMap.get(targetPath);
		
		if (target == null)
		{
			return null;
		}
		
		RestoredNode result = createRestoreResult(context, new RestoreEntry(
									new RestoreItemPath(targetPath, target.getNodeInfo()),
									targetInfo, caching));

		if (result != null)
		{
			if (caching)
			{
				nodeMap.put(targetInfo.name, result);
			}
			source.markRestored(getNodeType().name(), context.getId());
		}
		
		return result;
	}

	protected static RestoredNode getItem(RestoreDestination source, String targetType, String targetFolder)
	{
		return source.getNodeMap().get(source.resolvePath(source, targetType, targetFolder));
	}
	
	protected static List findEntries(DataWrapper wrapper, NodeType nodeType, String friendlyName, String id)
	{
		return findEntriesByKey(wrapper, nodeType.name(), friendlyName, id);
	}

	/**
	 * A null criterion matches anything; returns every match in list order, or an empty list when
	 * the wrapper or its entries are null.
	 */
	protected static List findEntriesByKey(DataWrapper wrapper, String nodeType, String friendlyName, String id)
	{
		List result = new LinkedList();
		
		List<DataEntry> items = wrapper != null ? wrapper.getEntries() : null;
		
		if (null != items)
		{
			for (DataEntry item : items)
			{
				if (nodeType != null && !item.getNodeType().equals(nodeType))
				{
					continue;
				}
				
				if (friendlyName != null && !item.getFriendlyName().equals(friendlyName))
				{
					continue;
				}
				
				if (id != null && !item.getId().equals(id))
				{
					continue;
				}
				
				result.add(item);
			}
		}
		
		return result;
	}

	protected static DataEntry findEntry(DataWrapper wrapper, NodeType nodeType, String friendlyName, String id)
	{
		return findEntryByKey(wrapper, nodeType != null ? nodeType.name() : null, friendlyName, id);
	}

	/**
	 * Same matching as findEntriesByKey, but returns the first match or null.
	 */
	protected static DataEntry findEntryByKey(DataWrapper wrapper, String nodeType, String friendlyName, String id)
	{
		List<DataEntry> items = wrapper != null ? wrapper.getEntries() : null;
		
		if (null != items)
		{
			for (DataEntry item : items)
			{
				if (nodeType != null && !item.getNodeType().equals(nodeType))
				{
					continue;
				}
				
				if (friendlyName != null && !item.getFriendlyName().equals(friendlyName))
				{
					continue;
				}
				
				if (id != null && !item.getId().equals(id))
				{
					continue;
				}
				
				return item;
			}
		}
		
		return null;
	}
	
	/**
	 * Depth-first, parent before children: selected items are added, and every directory is
	 * descended into whether selected or not.
	 */
	private static void collectPaths(RestoreSource source, String folder, List paths)
	{
		for (FileRecord file : (Collection<FileRecord>) source.list(folder, (ListOptions) null))
		{
			FileEntry item = createItem(folder, folder, file);
			
			String path = item.getRestorePath();

			if (source.getSelector().isSelected(item.getSelectionKey()))
			{
				paths.add(path);
			}
			
			if (item.isDirectory())
			{
				collectPaths(source, path, paths);
			}
		}
	}
	
	protected static void processTree(RestoreContext context, RestoreDelegate delegate, String folder)
	{
		processPaths(context, delegate, folder, new LinkedList());
	}

	/**
	 * The starting folder is added unconditionally after any paths the caller already put in the
	 * list, followed by selected descendants; each path with an entity restorer from the source is
	 * restored in that order until cancelled.
	 */
	protected static void processPaths(RestoreContext context, RestoreDelegate delegate, String folder, List paths)
	{
		RestoreSource source = context.getSource();
		
		paths.add(folder);
		
		collectPaths(source, folder, paths);
		
		for (Object path : paths)
		{
			if (source.isCancelled())
			{
				break;
			}
			
			EntityRestorer restorer = source.getEntityRestorer((String) path);
			
			if (null != restorer)
			{
				restorer.restore(source.getSelector(), (String) path, context, delegate);
			}
		}
	}

	/**
	 * Builds a FileEntry whose path starts as the record's full name.
	 */
	protected static FileEntry createItem(String folder, String refFolder, FileRecord file)
	{
		FileEntry item = new FileEntry(file);
		
		item.setPath(item.getFullName());

		String v1 = item.getLocalizedName();
		
		if (StringUtil.isNotEmpty(v1))
		{
			item.setDisplayName(v1);
		}
		
		String v2 = item.getLocalizedPath();
		
		if (StringUtil.isNotEmpty(v2))
		{
			item.setDisplayPath(v2);
		}
		
		// Read after the localized name, so an original name wins as display name.
		String v3 = item.getOriginalName();
		
		if (StringUtil.isNotEmpty(v3))
		{
			item.setDisplayName(v3);
		}
		
		// Status becomes the first code that applies, checked in the order CD, C, D, I, F; when
		// none applies it is left as is.
		if (item.hasStatus())
		{
			if (item.isStatusCD())
			{
				item.setStatus("CD");
			}
			else if (item.isStatusC())
			{
				item.setStatus("C");
			}
			else if (item.isStatusD())
			{
				item.setStatus("D");
			}
			else if (item.isStatusI())
			{
				item.setStatus("I");
			}
			else if (item.isStatusF())
			{
				item.setStatus("F");
			}
		}
		
		// The first occurrence of refFolder in the full name is replaced by folder and the old
		// name kept as original name; every call in this class passes the same value for both, so
		// the path text stays the same.
		if (null != refFolder && !"".equals(refFolder))
		{
			String oldName = item.getFullName();
			String newName = StringUtil.replace(oldName, refFolder, folder, 1);

			item.setPath(newName);
			
			// backup old name
			item.setOriginalName(oldName);
		}
		
		return item;
	}

	/**
	 * The unchecked cast to T is erased, so any Throwable is rethrown without being declared; the
	 * RuntimeException return type lets callers write throw sneakyThrow(t).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
