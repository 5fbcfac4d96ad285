/*
 * Decides, path by path during a restore upload, whether a path can be handled through a stored
 * change token. visitPath classifies a path by list type and file kind and sends it to a visitor:
 * ChangeTokenVisitor for uploads and DeleteVisitor for removals. The visitors share this object's
 * lists: skipFolders holds lists already updated by token, processedFolders holds sites already
 * scanned, and updatedTokens holds site and list pairs that changed. A result of 2 makes the
 * filter mark a path processed and makes removePath return true, 0 turns off isProcessingRequired,
 * and 1 is the fallback.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileOps;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.obx.core.backup.file.BackupFileStore;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadResolver;
import com.ixdaria.obx.core.backup.hotUpload.UploadFilter;
import com.ixdaria.obx.core.backup.hotUpload.UploadObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ChangeTokenProcessor
{
	private OfficeSourceConfig context;

	BackupFileStore backupFiles;

	private boolean enabled;

	private String rootId;

	BackupLogger logger;

	private LinkedList updatedTokens = new LinkedList();

	LinkedList processedFolders = new LinkedList();

	LinkedList skipFolders = new LinkedList();

	/**
	 * True only when the system property is set to true, ignoring case; it gates the extra info
	 * logging and stack traces throughout these classes.
	 */
	static final boolean DEBUG = "true".equalsIgnoreCase(
			System.getProperty("com.ixdaria.obx.core.backup.office365.sharepoint.Office365SharePointChangeTokenUtil.debug"));

	public ChangeTokenProcessor(OfficeSourceConfig config, BackupFileStore backupFiles, String uid,
			boolean shouldProcessChangeToken, String rootId, BackupLogger logger)
	{
		this.context = config;
		this.backupFiles = backupFiles;
		this.enabled = shouldProcessChangeToken;
		this.rootId = rootId;
		this.logger = logger;
	}

	/**
	 * Always false here; a subclass can override it so that deleteFileTree stops between children
	 * and returns the count so far.
	 */
	protected boolean isCancelled()
	{
		return false;
	}

	/**
	 * The folder type is tried before the file kind, so a known folder type never reaches the file
	 * checks. Within each group the first matching predicate wins. A type that matches none of
	 * them, or metadata that is neither item nor list metadata, returns 1.
	 */
	private int visitPath(NodeVisitor visitor, String path)
			throws ChunkException, CloudException2, SQLException
	{
		if (!enabled)
		{
			return 0;
		}

		path = FileOps.normalize(path);

		ListType listType = ListType.fromPath(path);
		FileKind fileKind = FileKind.fromPath(path);

		if (visitor.isKnownFolder(listType))
		{
			// visit the type
			if (visitor.isListItem(listType))
			{
				return visitor.visitListItem(listType);
			}
			else if (visitor.isRawFolder(listType))
			{
				return visitor.visitRawFolder(listType);
			}
			else if (visitor.isList(listType))
			{
				return visitor.visitList(listType);
			}
			else if (visitor.isSite(listType))
			{
				return visitor.visitSite(listType);
			}
		}
		else if (visitor.isKnownFile(fileKind))
		{
			// visit the type
			if (visitor.isRawFile(fileKind))
			{
				return visitor.visitFile(fileKind);
			}
			else if (visitor.isMetadata(fileKind))
			{
				MetadataType metadataType = MetadataType.fromMetadataPath(FileKind.getMetadataPath(path));

				if (visitor.isItemMetadata(metadataType) || visitor.isListMetadata(metadataType))
				{
					return visitor.visitMetadata(metadataType);
				}
			}
		}

		return 1;
	}

	/**
	 * Returns true only when the delete visitor reports 2. Any exception is swallowed and gives
	 * false, with a stack trace only in debug mode.
	 */
	public boolean removePath(String path)
	{
		if (!enabled)
		{
			return false;
		}

		try
		{
			return visitPath(new DeleteVisitor(this, path), path) == 2;
		}
		catch (Throwable e)
		{
			if (DEBUG)
			{
				logger.info("remove : " + path);
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Returns null when the processor is disabled; otherwise returns a new filter bound to this
	 * processor and the given session.
	 */
	public UploadFilter createFilter(HotUploadResolver uploader)
	{
		if (!enabled)
		{
			return null;
		}

		return new ChangeTokenFilter(this, uploader);
	}

	public int processItem(HotUploadResolver session, BackupFileRecord file, ArrayList indexList)
			throws ChunkException, CloudException2, SQLException
	{
		return processPath(session, file != null ? file.getPath() : null, indexList);
	}

	/**
	 * When disabled, this returns 0 before the path is checked; a null path then gives 2, which
	 * the filter treats as handled. Each call builds a fresh visitor, so all state between calls
	 * lives in this processor's lists.
	 */
	int processPath(HotUploadResolver session, String path, ArrayList indexList)
			throws ChunkException, CloudException2, SQLException
	{
		if (!enabled)
		{
			return 0;
		}
		else if (path == null)
		{
			return 2;
		}

		return visitPath(new ChangeTokenVisitor(this, path, session, indexList), path);
	}

	final void addUpdatedToken(String site, String newToken)
	{
		// The key joins both parts with an underscore, so site sales and list Docs (visitSite
		// passes a list name here) give sales_Docs; duplicates are not added again.
		String tokenPair = site + '_' + newToken;

		if (!updatedTokens.contains(tokenPair))
		{
			updatedTokens.add(tokenPair);
		}
	}

	final boolean isUpdated(String site, String newToken)
	{
		return updatedTokens.contains(site + '_' + newToken);
	}

	public void queueItem(HotUploadResolver session, BackupFileRecord file, ArrayList indexList)
	{
		// add given restore file to HotUploadResolver
		if (!enabled && !"".equals(file.getChangeToken()))
		{
			session.addWithIndexes(file, indexList);
		}
	}

	final void updateChangeToken(HotUploadResolver session, BackupFile backupFile,
			String oldToken, String newToken, ArrayList indexList)
	{
		// An unchanged token queues nothing; otherwise a copy of the record carrying the new token
		// is added to the session. newToken must not be null.
		if (newToken.equals(oldToken))
		{
			return;
		}

		BackupFileRecord restoreFile = new BackupFileRecord(backupFile);
		restoreFile.setChangeToken(newToken);

		if (DEBUG)
		{
			logger.info("[updateChangeToken] - " + backupFile.getPath());
		}

		session.addWithIndexes(restoreFile, indexList);
	}

	final FilterFactory getTarget(String path)
	{
		return context.getPathResolver().resolveTarget(path);
	}

	final String getItemId(String path)
	{
		return context.getPathResolver().resolveItemId(path);
	}

	private String getItemName(String path)
	{
		return context.getPathResolver().resolveItemPath(path);
	}

	/**
	 * Acts only when the path has a backup file whose metadata is list settings with a non-null
	 * update list, and the target's storage is list settings storage. Each update is then applied
	 * in order with the tag chtk.
	 */
	void applyChildChanges(FilterFactory target, String rootPath)
	{
		BackupFile backupFile = getBackupFile(rootPath);

		if (backupFile == null)
		{
			return;
		}

		FilterMatcher filterMatcher = fetchMetadata(backupFile);

		if (filterMatcher instanceof ListSettingsMetadata)
		{
			ListSettingsMetadata listSettings = (ListSettingsMetadata) filterMatcher;
			List updateList = listSettings.getUpdates();

			if (updateList != null)
			{
				// apply update to storage
				SettingsStorage storage = target.getSettings().getStorage();

				if (storage instanceof ListSettingsStorage)
				{
					ListSettingsStorage listSettingsList = (ListSettingsStorage) storage;

					for (Iterator i = updateList.iterator(); i.hasNext();)
					{
						ListSettingsUpdate listSettingsUpdate = (ListSettingsUpdate) i.next();

						listSettingsList.apply(listSettingsUpdate, "chtk");
					}
				}
			}
		}
	}

	public static FilterMatcher fetchMetadata(BackupFile backupFile)
	{
		return FilterFactory.loadMetadata(backupFile.isDirectory(), backupFile.getMetadataSource(),
				backupFile.getPath(), backupFile.getMetadataInfo());
	}

	final BackupFile getBackupFile(String path)
	{
		return backupFiles.getFile(path);
	}

	int deleteFile(BackupFile backupFile, ArrayList indexFileList, List deleteCache)
			throws SQLException
	{
		return deleteFileTree(backupFile, indexFileList, deleteCache, false);
	}

	/**
	 * Works depth-first: directory children are queued before their parent, each with
	 * indexFileList extended by its position among its siblings, so the list holds the root-first
	 * index path of the record being queued. deleteCache stops a path from being handled twice in
	 * one call tree. The result is the number of records the store accepted plus
	 * countRestorableFiles for each visited record.
	 */
	int deleteFileTree(BackupFile backupFile, ArrayList indexFileList, List deleteCache,
			boolean hasChangeToken) throws SQLException
	{
		if (backupFile == null)
		{
			if (DEBUG)
			{
				logger.info("Do not delete. BackupFile=NULL");
			}

			return 0;
		}

		if (deleteCache == null)
		{
			deleteCache = new LinkedList();
		}

		// check whether the object has already been deleted or not
		String deleteFilePath = backupFile.getPath();

		if (deleteCache.contains(deleteFilePath))
		{
			return 0;
		}

		// put the file path in the cache table
		deleteCache.add(deleteFilePath);

		// build the index if not available
		if (indexFileList == null)
		{
			// Without a list from the caller, the index path is computed from the store, from the
			// record's position under its parent and each ancestor's position under its own
			// parent.
			indexFileList = buildIndexList(backupFile.getParentPath(), backupFile.getPath(), true);
		}

		// init statistic
		int fileDeleted = 0;

		if (backupFile.isDirectory())
		{
			// call recursively to delete the children first
			int childIndex = 0;
			Iterator children = backupFiles.getChildren(deleteFilePath);
			try
			{
				for (; children.hasNext();)
				{
					// cancel check
					if (isCancelled())
					{
						// A cancelled walk returns early, so this directory itself is never
						// queued; the finally block still closes the iterator.
						return fileDeleted;
					}

					// delete the child file recursively
					BackupFile child = (BackupFile) children.next();

					indexFileList.add(Integer.valueOf(childIndex++));

					try
					{
						fileDeleted += deleteFileTree(new BackupFileRecord(child), indexFileList, deleteCache,
								hasChangeToken);
					}
					finally
					{
						// Popping in finally keeps the shared index list balanced even when a
						// child throws.
						indexFileList.remove(indexFileList.size() - 1);
					}
				}
			}
			finally
			{
				((CloseableIterator) children).close();
			}
		}

		// create a delete file
		if (DEBUG)
		{
			logger.info("[addToDelete] - " + backupFile.getPath());
		}

		BackupFileRecord deleteFile = new BackupFileRecord(backupFile);
		deleteFile.setHasChangeToken(hasChangeToken);

		if (backupFiles.addToDelete(deleteFile, indexFileList))
		{
			fileDeleted++;
		}

		return fileDeleted + HotUploadResolver.countRestorableFiles(backupFile, backupFiles);
	}

	/**
	 * Skips null items, paths that are neither session folders nor selected sources, and items
	 * with no storage object. The item reaches the session only when the store has no backup file
	 * at its path, or that file's root id differs from this processor's rootId.
	 */
	void updateItem(HotUploadResolver session, SourceItem item, List indexes)
			throws CloudException2
	{
		if (item == null)
		{
			return;
		}

		String itemPath = getItemName(item.getSourcePath());

		if (!session.isFolder(itemPath)
				&& !session.isSourceSelected(itemPath, (item.getItemType() == ItemType.DIRECTORY)))
		{
			if (DEBUG)
			{
				logger.info("Do not update '" + itemPath + "'. BackupFile not selected");
			}

			return;
		}

		StorageObject resource = OfficeSourceConfig.createStorageObject(itemPath, new SourceItemHolder(item));

		if (resource == null)
		{
			return;
		}

		BackupFile backupFile = getBackupFile(itemPath);

		if (backupFile == null || !backupFile.getRootId().equals(rootId))
		{
			if (DEBUG)
			{
				logger.info("[parseUpdate] - " + itemPath);
			}

			session.loadWithParent(new UploadObject(resource), itemPath, indexes);
		}
	}

	private ArrayList buildIndexList(String rootPath, String deleteFilePath,
			boolean includedAllRoot)
	{
		return buildPathIndexList(rootPath, deleteFilePath, includedAllRoot, backupFiles);
	}

	/**
	 * Finds the position of deletePath among rootPath's children by a linear scan. If it is
	 * absent, the index equals the child count; an iteration error keeps the position reached so
	 * far. With includedAllRoot and a non-empty root, the parent's list is built first and this
	 * index is appended, giving a root-first list. A third child of a folder that sits at index 0
	 * gives a list ending in 0, 2.
	 */
	public static ArrayList buildPathIndexList(String rootPath, String deletePath,
			boolean includedAllRoot, BackupFileStore backupFiles)
	{
		// calculate the path index of the deleteFile recursively
		if (rootPath == null)
		{
			rootPath = "";
		}

		int index = 0;
		Iterator children = backupFiles.getChildren(rootPath);
		try
		{
			while (children.hasNext())
			{
				if (StringUtil.isEqual(((BackupFile) children.next()).getPath(), deletePath))
				{
					break;
				}

				index++;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			((CloseableIterator) children).close();
		}

		// get the list of indexes of parent, with default size
		ArrayList indexList = null;
		// Recursion stops at the empty root path, or after one level when includedAllRoot is
		// false; the base list starts with capacity 64.
		if (!"".equals(rootPath) && includedAllRoot)
		{
			indexList = buildPathIndexList(FileOps.getParent(rootPath), rootPath, true, backupFiles);
		}
		else
		{
			indexList = new ArrayList(64);
		}

		// add the index of the current file
		indexList.add(Integer.valueOf(index));

		// return the result
		return indexList;
	}

	/**
	 * True only when the processor is enabled and the store finds no file for the site and id; any
	 * exception gives false.
	 */
	public boolean isMissing(String siteId, String id)
	{
		try
		{
			if (enabled && backupFiles.findBySiteAndId(siteId, id) == null)
			{
				return true;
			}
		}
		catch (Exception e)
		{
		}

		return false;
	}
}
