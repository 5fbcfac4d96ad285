package com.ixdaria.restore;

import java.util.LinkedList;
import java.util.List;

/**
 * Tracks item names across a version history restore and deletes unwanted history versions through
 * the handler's service. deleteHistory walks children newest first: entries with a minor version
 * are deleted at once, the newest without one is held in a pending list, and older ones are
 * deleted. Held entries are removed by deletePending, or by a later deleteHistory call for a file
 * or one that finds a new entry to hold, so deletePending must be called to flush the last one.
 */
class VersionHistoryCleaner
{
	String liveName = null;
	String previousName = null;
	String currentName = null;

	private ListItemHandler hdlr = null;
	private SharePointList list = null;
	private List deletedEntries = new LinkedList();

	VersionHistoryCleaner(ListItemHandler hndlr, SharePointList lst)
	{
		hdlr = hndlr;
		list = lst;
	}

	protected boolean needsHistoryCleanup()
	{
		// Cleanup applies only when the restorer is not keeping all versions and the list has
		// versioning enabled.
		return !SharePointListRestorer.keepAllVersions && list.isVersioningEnabled();
	}

	protected void setCurrentName (String nmLive, boolean isReplace)
	{
		// Each call shifts the current name to previous; a replace clears liveName, otherwise
		// liveName equals the new name.
		previousName = currentName;
		currentName = nmLive;

		liveName = isReplace ? null : nmLive;
	}

	protected void deletePending(int versionHistoryRestoreMode, ExceptionTable excTable)
	{
		for (String itemName : (List<String>)deletedEntries)
		{
			deleteItemHistory(versionHistoryRestoreMode, itemName, excTable);
		}

		// The list is emptied after the deletions are requested.
		deletedEntries.clear();
	}

	private void deleteItemHistory(int versionHistoryRestoreMode, String itemName, ExceptionTable excTable)
	{
		hdlr.getContext().logMessage("Delete item history '" + versionHistoryRestoreMode + "' - " + itemName);

		hdlr.getService().deleteItemVersion(hdlr.getSiteUrl(), list.getId(), versionHistoryRestoreMode, itemName, excTable);
	}

	final void deleteHistory(int versionHistoryRestoreMode, boolean isFile, List childrenNames, ExceptionTable excTable)
	{
		// For files, entries held by an earlier call are deleted before the new children are
		// examined.
		if (isFile && deletedEntries.size() > 0)
		{
			for (String itemName : (List<String>)deletedEntries)
			{
				deleteItemHistory(versionHistoryRestoreMode, itemName, excTable);
			}

			deletedEntries.clear();
		}

		// An empty child list leaves any held entry pending.
		if (childrenNames.size() == 0) return;

		// from the newest entry: the first one without a minor version is kept pending, all others are deleted
		String itemName = null;
		String keptEntryName = null;
		for (int i = childrenNames.size() - 1; i >= 0; i--)
		{
			itemName = (String)childrenNames.get(i);
			int verNum = VersionLabels.getMinorVersion(itemName);

			// With minor versions 0, 1, 0, 2 from first to last, the last entry is deleted, the
			// third is held, and the second and first are deleted.
			if (verNum > 0)
			{
				deleteItemHistory(versionHistoryRestoreMode, itemName, excTable);
			}
			else
			{
				if (keptEntryName == null)
				{
					keptEntryName = itemName;

					// Older held entries are deleted before the new one takes their place.
					for (String deletedEntryName : (List<String>)deletedEntries)
					{
						deleteItemHistory(versionHistoryRestoreMode, deletedEntryName, excTable);
					}

					deletedEntries.clear();

					deletedEntries.add(keptEntryName);

					continue;
				}
				else
				{
					// Every later entry without a minor version is deleted, since one is already
					// held.
					deleteItemHistory(versionHistoryRestoreMode, itemName, excTable);
				}
			}
		}
	}
}
