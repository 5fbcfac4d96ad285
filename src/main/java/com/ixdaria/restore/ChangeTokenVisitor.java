/*
 * Carries out token processing for one path against one upload session and index list. For a list
 * with a stored change token, it queries the changes since that token. It then deletes the backup
 * records of removed and renamed items and their descendants, reloads changed and renamed items
 * into the session, and records the newest token. It also puts the list in skipFolders, so its
 * items are reported as handled afterwards. For a site, it scans list-level changes once per path
 * and records which lists changed, for DeleteVisitor to check. Temporary tables from the target's
 * temp database hold the item ids while the change query is read.
 */
package com.ixdaria.restore;

import com.ixdaria.obx.core.backup.hotUpload.HotUploadResolver;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class ChangeTokenVisitor extends NodeVisitor
{
	final String path;

	final HotUploadResolver uploader;

	final ArrayList changeList;

	final ChangeTokenProcessor owner;

	ChangeTokenVisitor(ChangeTokenProcessor owner, String path, HotUploadResolver session,
			ArrayList changeList)
	{
		this.owner = owner;
		this.path = path;
		this.uploader = session;
		this.changeList = changeList;
	}
	
	/**
	 * False keeps raw and non-accessible folders out of visitRawFolder, so visitPath gives them
	 * its fallback result of 1.
	 */
	@Override
	protected boolean isRawFolder(ListType listType)
	{
		return false;
	}
	
	/**
	 * False likewise sends raw and history files to visitPath's fallback result of 1 rather than
	 * to visitFile.
	 */
	@Override
	protected boolean isRawFile(FileKind fileKind)
	{
		return false;
	}
	
	/**
	 * An item with a backup record returns 2 only once its enclosing list is in skipFolders, that
	 * is, after visitList has processed that list's changes; otherwise it returns 0.
	 */
	@Override
	protected int visitListItem(ListType listType)
	{
		if (owner.getBackupFile(path) == null)
		{
			return 0;
		}

		ListLocation site = FilterFactory.findList(path);
		if (site != null && owner.skipFolders.contains(site.getPath()))
		{
			if (ChangeTokenProcessor.DEBUG)
			{
				owner.logger.info("skip folder (" + listType.name() + ") : " + path);
			}

			return 2;
		}

		return 0;
	}

	@Override
	protected int visitRawFolder(ListType listType)
	{
		if (owner.getBackupFile(path) == null)
		{
			return 0;
		}

		if (ChangeTokenProcessor.DEBUG)
		{
			owner.logger.info("skip folder (" + listType.name() + ") : " + path);
		}

		return 2;
	}

	/**
	 * Builds the source item for one list item through the obsolete cache and loads it. A document
	 * item also loads its file, so one changed document can queue two objects.
	 */
	protected void updateObject(SharePointList listContext, ListItemData item, HashMap obsoleteCache,
			List backupQueue) throws CloudException2
	{
		SourceItem folderItem = ListItemFactory.createItem(listContext, item, obsoleteCache);

		if (folderItem != null)
		{
			owner.updateItem(uploader, folderItem, backupQueue);
		}

		// a document item also updates its file
		if (folderItem instanceof DocumentItem)
		{
			SourceItemHolder file = DocumentFileFactory.createFile((DocumentItem) folderItem, item);

			owner.updateItem(uploader, file.getItem(), backupQueue);
		}
	}

	/**
	 * Returns 2 at once for a list already handled. Returns 0 when there is no backup record, no
	 * token, or the change query fails, and 2 after a full pass. A pass first reads the changes
	 * into temp tables, then deletes, then refreshes, so a renamed item's old records are queued
	 * for deletion before the item is loaded again.
	 */
	@Override
	protected int visitList(ListType listType)
			throws ChunkException, CloudException2, SQLException
	{
		if (owner.skipFolders.contains(path))
		{
			return 2;
		}

		BackupFile backupFile = owner.getBackupFile(path);
		if (backupFile == null)
		{
			return 0;
		}

		if (ChangeTokenProcessor.DEBUG)
		{
			owner.logger.info("skip folder (" + listType.name() + ") : " + path);
		}

		String siteId = backupFile.getPath();
		String parentId = backupFile.getSitePath();
		String changeToken = backupFile.getChangeToken();
		String siteName = backupFile.getSiteName();
		String listName = backupFile.getListName();

		if (changeToken != null && !"".equals(changeToken))
		{
			owner.logger.info("Using ChangeToken '" + changeToken + "' on path : " + this.path);

			FilterFactory target = owner.getTarget(this.path);

			// get list information
			SharePointList listContext = ListItemFactory.createList(target, siteName, listName,
					owner.getItemId(PathConverter.convert(siteId)), owner.getItemId(PathConverter.convert(parentId)));

			// it need to cache the list of IDs
			DbTable deleteList = null;
			DbTable filteredItems = null;
			DbTable changedItems = null;

			try
			{
				// temporary tables for the deleted, renamed and updated item IDs
				deleteList = target.getTempDatabase().createTable(Id.class);
				filteredItems = target.getTempDatabase().createTable(Id.class);
				changedItems = target.getTempDatabase().createTable(ListItemEntry.class);

				// clone the backup queue if available
				List backupQueue = (changeList == null ? null : (ArrayList) changeList.clone());

				boolean isListSettingUpdated = false;

				ChangeTokenEventListener listener = new ChangeTokenEventListener(this);

				ListChangeQuery changes = new ListChangeQuery(listContext, changeToken);
				changes.addListener(listener);

				try
				{
					Throwable e = changes.execute();

					if (e != null)
					{
						owner.logger.info("Disable token mode on path '" + this.path
								+ "' because fail to get changes by ChangeToken. Reason="
								+ e.getMessage());

						// Returning here still runs the finally blocks, which close the query and
						// all three tables, and leaves the token and skipFolders unchanged.
						return 0; // disable token mode
					}

					// Added before the results are read, so a later exception still leaves the
					// list marked as handled for its items.
					owner.skipFolders.add(this.path);

					// process returned items
					for (; changes.hasNext();)
					{
						SourceItemHolder result = (SourceItemHolder) changes.nextResult();
						SourceItem item = result.getItem();

						if (!(item instanceof ChangeItem))
						{
							continue;
						}

						// prepare info
						ChangeRecord update = ((ChangeItem) item).getChange();
						if (ChangeTokenProcessor.DEBUG)
						{
							owner.logger.info(" - " + update.toString());
						}

						// check update type
						if (update instanceof ListChange) // listSettings
						{
							// get all list items updates
							owner.logger.info("Get list setting updates on path : " + this.path);

							// A list-level change reloads the list and every one of its items, and
							// skips the settings reapply at the end.
							isListSettingUpdated = true; // mark list setting updates

							owner.updateItem(uploader, listContext, backupQueue);

							ListItemScanner listItemUpdates = new ListItemScanner(listContext);
							try
							{
								while (listItemUpdates.hasNext())
								{
									SourceItemHolder listItemUpdate = (SourceItemHolder) listItemUpdates.nextResult();
									owner.updateItem(uploader, listItemUpdate.getItem(), backupQueue);
								}
							}
							finally
							{
								listItemUpdates.close();
							}
						}
						else if (update instanceof ListItemChange) // listItem
						{
							// check what is the event type
							ChangeTypes type = update.getChangeType();
							int itemId = ((ListItemChange) update).getItemId();

							// process delete event
							if (type != null && type.contains(ChangeTypeFlag.DELETE_OBJECT))
							{
								// add to deleted
								BackupFile itemFile = owner.backupFiles.findItem(
										siteName, listName, String.valueOf(itemId), "Current");
								deleteList.add(new Id(itemId));

								// collect all item which should be deleted
								collectChildItemIds(Collections.singletonList(deleteList), itemFile);

								continue;
							}
							else if (type != null && type.contains(ChangeTypeFlag.RENAME))
							{
								// get updated item
								ListItemData updatedItem = ((ListItemChange) update).getItem();

								// update the updated item and key
								if (updatedItem != null)
								{
									changedItems.add(new ListItemEntry(updatedItem));
								}
								else
								{
									filteredItems.add(new Id(itemId));
								}

								BackupFile itemFile = owner.backupFiles.findItem(
										siteName, listName, String.valueOf(itemId), "Current");
								deleteList.add(new Id(itemId));

								// collect the child items as deleted and renamed
								collectChildItemIds(Arrays.asList(
										new DbTable[] { deleteList, filteredItems }), itemFile);

								continue;
							}

							// get updated item
							ListItemData updatedItem = ((ListItemChange) update).getItem();

							// update the updated item and key
							if (updatedItem != null)
							{
								changedItems.add(new ListItemEntry(updatedItem));
							}

							continue;
						}
					}

					// show changes summary
					owner.logger.info("Get '" + deleteList.count()
												 + "' item delete on path : " + this.path);
					owner.logger.info("Get '" + filteredItems.count()
												 + "' item renamed on path : " + this.path);
					owner.logger.info("Get '" + changedItems.count()
												 + "' item updated on path : " + this.path);
				}
				finally
				{
					changes.removeListener((EventListener) listener);
					changes.close();
				}

				// total deleted items
				int deleteCount = 0;
				int updateCount = 0;

				// delete the items
				TableIterator it = deleteList.openIterator();
				try
				{
					for (; it.hasNext();)
					{
						int deleteId = ((Id) it.next()).getValue();
						BackupFile itemFile = owner.backupFiles.findItem(
								siteName, listName, String.valueOf(deleteId), "Current");

						// Each delete starts with a fresh cache and index list and flags the
						// records as coming from a change token; an id with no current record adds
						// nothing.
						deleteCount += owner.deleteFileTree(itemFile, null, null, true);
					}
				}
				finally
				{
					it.close();
				}

				// create caches to speed up loading
				HashMap obsoleteCache = new HashMap();

				// refresh all changed items
				it = changedItems.openIterator();
				try
				{
					for (; it.hasNext();)
					{
						// update the item
						ListItemData updatedItem = ((ListItemEntry) it.next()).getItem();
						updateObject(listContext, updatedItem, obsoleteCache, backupQueue);

						updateCount++;

						// the item is already updated, remove it from the renamed items
						Id key = new Id(updatedItem.getId());
						// An item refreshed here is dropped from filteredItems, so the batch load
						// below does not fetch it again.
						if (filteredItems.find(key) != null)
						{
							filteredItems.remove(key);
						}

					}
				}
				finally
				{
					it.close();
				}

				// loop all available keys
				it = filteredItems.openIterator();
				try
				{
					List itemIds = new ArrayList();

					for (; it.hasNext();)
					{
						// add id to item id list
						Id key = (Id) it.next();
						itemIds.add(Integer.valueOf(key.getValue()));

						// fetch the items by batch
						if (itemIds.size() < BatchSettings.BATCH_SIZE && it.hasNext())
						{
							continue;
						}

						// refresh the items in the list
						List listItems = ListItemLoader.loadItems(
								listContext, itemIds, 0, ListItemLoader.DEFAULT_OPTIONS, false);

						// refresh the items
						for (Iterator i = listItems.iterator(); i.hasNext();)
						{
							// update the item
							ListItemData updatedItem = (ListItemData) i.next();
							updateObject(listContext, updatedItem, obsoleteCache, backupQueue);

							updateCount++;

						}

						// clear the list
						itemIds.clear();
					}
				}
				finally
				{
					it.close();
				}

				// show updates summary
				owner.logger.info("Deleted '" + deleteCount + "' files on path : " + this.path);
				owner.logger.info("Updated '" + updateCount + "' files on path : " + this.path);

				// update change token
				owner.updateChangeToken(uploader, backupFile, changeToken, changes.getLatestChangeToken(), changeList);

				// Without a list-level change, the list settings metadata stored under each child
				// path is applied to the target again.
				if (!isListSettingUpdated)
				{
					// reapply the list settings to the child paths
					for (Iterator i = ListItemScanner.getChildPaths(path).iterator(); i.hasNext();)
					{
						// apply changes
						owner.applyChildChanges(target, (String) i.next());
					}
				}
			}
			finally
			{
				// close all tables
				if (deleteList != null)
				{
					deleteList.close();
				}

				if (filteredItems != null)
				{
					filteredItems.close();
				}

				if (changedItems != null)
				{
					changedItems.close();
				}
			}

			return 2;
		}
		else
		{
			owner.logger.info("ChangeToken not found. Skip token mode on path : " + this.path);
		}

		return 0;
	}

	/**
	 * Walks the current descendants depth-first and adds each numeric item id to every table in
	 * cacheList. A non-numeric id is logged with the parent record and skipped, but its folder is
	 * still walked.
	 */
	private void collectChildItemIds(List cacheList, BackupFile backupFile)
	{
		if (backupFile == null)
		{
			return;
		}

		FileEntryIterator entryIt = owner.backupFiles.iterateChildren(backupFile.getPath(), "Current");

		try
		{
			for (; entryIt.hasNext();)
			{
				BackupFile childFile = entryIt.nextFile();

				// add child id
				String itemId = childFile.getItemId();
				if (itemId != null && !itemId.isEmpty())
				{
					try
					{
						int id = Integer.parseInt(itemId);
						Id key = new Id(id);

						// add id to cache list
						for (Iterator i = cacheList.iterator(); i.hasNext();)
						{
							DbTable items = (DbTable) i.next();
							items.add(key);
						}
					}
					catch (NumberFormatException e)
					{
						owner.logger.warn(
								"[Office365SharePointChangeTokenUtil.findChildItemIDsRecursively] Invalid item ID, bf="
										+ backupFile);
					}
				}

				// process child recursively
				if (childFile.isDirectory())
				{
					collectChildItemIds(cacheList, childFile);
				}
			}
		}
		finally
		{
			entryIt.close();
		}
	}

	/**
	 * Scans each site path only once per processor; repeat calls return 1 at once. Each list-level
	 * change records the site and list name pair that DeleteVisitor.visitList checks before it
	 * deletes a list. A failed query is logged and the old token is kept. Every normal return is
	 * 1, so a site path is never reported as handled.
	 */
	@Override
	protected int visitSite(ListType listType)
	{
		if (owner.processedFolders.contains(path))
		{
			return 1;
		}

		owner.processedFolders.add(path);

		if (ChangeTokenProcessor.DEBUG)
		{
			owner.logger.info("process folder (" + listType.name() + ") : " + path);
		}

		BackupFile backupFile = owner.getBackupFile(path);

		if (backupFile != null)
		{
			String changeToken = backupFile.getChangeToken();
			String siteName = backupFile.getSiteName();

			owner.logger.info("Using ChangeToken '" + changeToken + "' on path : " + this.path);

			FilterFactory target = owner.getTarget(this.path);

			SiteChangeQuery scan = new SiteChangeQuery(target, siteName, this.path, changeToken);

			ScanEventListener listener = new ScanEventListener(this);
			scan.addListener(listener);

			try
			{
				Throwable e = scan.execute();

				if (e != null)
				{
					owner.logger.info("Skip to delete non-exist list(s) under '" + this.path
							+ "' because fail to get changes by ChangeToken. Reason="
							+ e.getMessage());
				}
				else
				{
					for (; scan.hasNext();)
					{
						SourceItemHolder result = (SourceItemHolder) scan.nextResult();
						SourceItem item = result.getItem();

						if (!(item instanceof ChangeItem)) // only change items
						{
							continue;
						}

						ChangeRecord update = ((ChangeItem) item).getChange();
						if (ChangeTokenProcessor.DEBUG)
						{
							owner.logger.info(" - " + update.toString());
						}

						if (!(update instanceof ListChange)) // only list changes
						{
							continue;
						}

						ListChange listUpdate = (ListChange) update;
						owner.addUpdatedToken(siteName, listUpdate.getListName());
					}

					// update change token
					owner.updateChangeToken(uploader, backupFile, changeToken, scan.getLatestChangeToken(), changeList);
				}
			}
			finally
			{
				scan.removeListener((EventListener) listener);
				scan.close();
			}
		}

		return 1;
	}

	/**
	 * Reports 2 whenever the path has a backup record, and 0 otherwise.
	 */
	@Override
	protected int visitFile(FileKind fileKind)
	{
		if (owner.getBackupFile(path) == null)
		{
			return 0;
		}

		if (ChangeTokenProcessor.DEBUG)
		{
			owner.logger.info("skip file (" + fileKind.name() + ") : " + path);
		}

		return 2;
	}

	/**
	 * Any item or list metadata path with a backup record is reported handled with 2, whether or
	 * not its list went through token mode.
	 */
	@Override
	protected int visitMetadata(MetadataType metadataType)
	{
		if (owner.getBackupFile(path) == null)
		{
			return 0;
		}

		if (ChangeTokenProcessor.DEBUG)
		{
			owner.logger.info("skip metadata (" + metadataType.name() + ") : " + path);
		}

		return 2;
	}
}
