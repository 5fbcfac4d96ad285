/*
 * Decides which backup items belong to a restore selection built from a backup set, a destination,
 * and the include, exclude and filter lists set up by init. For a single entry, the filter list
 * can decide outright; otherwise the most specific include is weighed against the most specific
 * exclude by path length. Path matching ignores case when the shared platform flag is true. It
 * also sorts includes and derives a restore folder from the application name that subclasses
 * supply, along with the destination directory and the alternate-name check.
 */
package com.ixdaria.outlook;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.ObjectUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.obx.cxp.cloud.AbstractFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public abstract class RestoreSelectionUtil implements RestoreSelector
{
	protected BackupSet backupSet;
	protected Destination destination;
	protected ArrayList includes;
	protected ArrayList excludes;
	protected ArrayList filters;
	private Comparator pathComparator = null;
	
	protected void init(BackupSet backupSet, Destination destination)
	{
		this.backupSet = backupSet;
		this.destination = destination;
		this.includes = new ArrayList();
		this.excludes = new ArrayList();
		this.filters = new ArrayList();
	}
	
	public BackupSet getBackupSet()
	{ return this.backupSet; }
	
	/**
	 * Returns the shared Platform flag; true selects case-insensitive matching, and a null value
	 * makes getPathComparator throw and the unboxing callers below fail.
	 */
	public Boolean getPlatformFlag()
	{
		return Platform.platformFlag;
	}

	protected Comparator getPathComparator()
	{
		if (this.pathComparator != null)
		{ return this.pathComparator; }

		if (getPlatformFlag() ==  null)
		{
			throw new RuntimeException("[AbstractRestoreSelectionUtil.getPathComparator] Platform is unknown.");
		}
		else
		{
			pathComparator = new PathComparator(this);
		}
	
		return this.pathComparator;
	}

	public void setIncludes(ArrayList includes)
	{
		synchronized (this.includes)
		{
			this.includes = includes;
		}
	}

	public ArrayList getSortedIncludes()
	{
		synchronized (this.includes)
		{
			// Sorts the stored list in place and returns it rather than a copy, so the list passed
			// to setIncludes is reordered.
			Collections.sort(this.includes, getPathComparator());
			return this.includes;
		}
	}

	public ArrayList getIncludes()
	{
		synchronized (this.includes)
		{
			return this.includes;
		}
	}

	public void setExcludes(ArrayList list)
	{
		synchronized (this.excludes)
		{
			this.excludes = list;
		}
	}

	public ArrayList getExcludes()
	{
		synchronized (this.excludes)
		{
			return this.excludes;
		}
	}

	public boolean equals(Object oSelector)
	{
		if (!(oSelector instanceof RestoreSelectionImpl))
		{ return false; }
		else
		{
			RestoreSelectionImpl rsSelector = (RestoreSelectionImpl) oSelector;
			return ObjectUtil.isEqual(this.includes, rsSelector.includes) && ObjectUtil.isEqual(this.excludes, rsSelector.excludes) && ObjectUtil.isEqual(this.filters, rsSelector.filters);
		}
	}

	/**
	 * Returns true when some selection lies strictly below item: item's path must be an ancestor
	 * prefix of the selection's path and shorter, and an entry matching item by isSameItem must
	 * appear in the selection's parent chain. For item /a and a selection /a/b/c whose parents
	 * include /a, the result is true.
	 */
	protected boolean isCoveredBy(BackupItem item, ArrayList selections, boolean ignoreCase)
	{
		String itemPath = getItemPath(item);

		for (Iterator iterator = selections.iterator(); iterator.hasNext(); )
		{
			BackupItem selection = (BackupItem)iterator.next();

			String selectionPath = getItemPath(selection);
			if (isPrefixPath(selectionPath, itemPath, ignoreCase) && selectionPath.length() > itemPath.length())
			{
				while (selection != null)
				{
					if (isSameItem(selection, item))
					{ return true; }
					selection = selection.getParent();
				}
			}
		}

		return false;
	}

	public boolean isSelected(BackupItem backupItem)
	{
		boolean ignoreCase = getPlatformFlag().booleanValue();
		// True when either list holds something beneath the item, not whether the item itself is
		// chosen.
		return (isCoveredBy(backupItem, this.includes, ignoreCase) || isCoveredBy(backupItem, this.excludes, ignoreCase));
	}

	public static boolean isSameItem(BackupItem item1, BackupItem item2)
	{
		// All five fields must be equal by equals; a null field in item1 throws.
		return item1.getPath().equals(item2.getPath()) 
				&& item1.getVersion().equals(item2.getVersion()) 
				&& item1.getOwner().equals(item2.getOwner()) 
				&& item1.getIdentifier().equals(item2.getIdentifier())
				&& item1.getKey().equals(item2.getKey());
	}

	public boolean isSelectedDefault(BackupItem backupItem)
	{ return this.isSelectedWithFlag(backupItem, getPlatformFlag().booleanValue()); }

	public boolean isSelectedWithFlag(BackupItem backupItem, boolean ignoreCase)
	{ return this.isSelectedPath(new RestoreFileEntry(backupItem.getPath(), backupItem.getVersion(), backupItem.getType(), backupItem.getExtType()), ignoreCase); }
	
	public boolean isSelectedEntry(RestoreFileEntry restoreFileEntry)
	{ return this.isSelectedPath(restoreFileEntry, getPlatformFlag().booleanValue()); }

	public boolean isSelectedPath(RestoreFileEntry restoreFileEntry, boolean ignoreCase)
	{
		int status = AbstractFilter.getStatus(this.filters, restoreFileEntry, ignoreCase);

		// Status 0 forces selection and 1 forces rejection; any other value falls through to the
		// include and exclude lists.
		if (status == 0)
		{ return true; }
		else if (status == 1)
		{ return false; }
		
		BackupItem matchingIncludeEntry = findMostSpecific(restoreFileEntry, this.includes, ignoreCase);

		if (matchingIncludeEntry == null)
		{ return false; }
		
		BackupItem matchingExcludeEntry = findMostSpecific(restoreFileEntry, this.excludes, ignoreCase);

		if (matchingExcludeEntry == null)
		{ return true; }

		// The deeper match wins and a tie goes to the exclude: include /a/b with exclude /a gives
		// 4 > 2, so it is selected; include /a with exclude /a/b is rejected.
		return getItemPath(matchingIncludeEntry).length() > getItemPath(matchingExcludeEntry).length();
	}

	/**
	 * Returns the entry with the longest path that is the same as, or an ancestor of, re's path
	 * and matches its version. Non-directory entries must match the version through isMatchingValue.
	 */
	protected BackupItem findMostSpecific(RestoreFileEntry re, ArrayList entries, boolean ignoreCase)
	{
		if (re == null || entries == null)
		{ return null; }

		String primaryPath = re.getPrimaryPath();
		if (primaryPath == null || primaryPath.isEmpty())
		{ return null; }
		
		String entryPath = primaryPath;
		String longestPath = "";
		BackupItem matchingEntry = null;
		
		for (Iterator iterator = entries.iterator(); iterator.hasNext(); )
		{
			BackupItem selection = (BackupItem)iterator.next();
			String version = selection.getVersion();

			// Directory selections skip the version check.
			if (selection.isDir() || isMatchingValue(re.getVersion(), version))
			{
				String selectionPath = getItemPath(selection);

				if (isPrefixPath(entryPath, selectionPath, ignoreCase))
				{
					// Only a strictly longer path replaces the current match, so among
					// equal-length matches the first in list order is kept.
					if (longestPath.length() < selectionPath.length())
					{
						if (StringUtil.isEqual(entryPath, selectionPath, ignoreCase))
						{
							longestPath = selectionPath;
							matchingEntry = selection;
						}
						else
						{
							String entryParent = FileUtil.getParentPath(entryPath);
							String selectionParent = FileUtil.getParentPath(selectionPath);

							if ((entryParent == null) || (selectionParent == null) || !StringUtil.isEqual(entryParent, selectionParent, ignoreCase))
							{
								longestPath = selectionPath;
								matchingEntry = selection;
							}
						}
					}
				}
			}
		}

		return matchingEntry;
	}

	private final boolean isPrefixPath(String path, String prefix, boolean ignoreCase)
	{
		if (path == null || prefix == null || prefix.length() > path.length())
		{ return false; }

		char[] pfirst = path.toCharArray();
		char[] psecond = prefix.toCharArray();
		int i = path.length();
		int j = prefix.length();

		// Compares only as many characters as the prefix has; under ignoreCase just ASCII letters
		// fold, since the two checks below accept a pair only when one is A-Z and the other is the
		// same letter 32 code points higher.
		for (int k = 0; k < i && k < j; k++)
		{
			if (pfirst[k] != psecond[k])
			{
				if (!ignoreCase)
				{ return false; }
				
				if ((pfirst[k] + ('a' - 'A') == psecond[k]) && ('A' <= pfirst[k]) && (pfirst[k] <= 'Z') && ('a' <= psecond[k]) && (psecond[k] <= 'z'))
				{ continue; }
				
				if ((psecond[k] + ('a' - 'A') == pfirst[k]) && ('A' <= psecond[k]) && (psecond[k] <= 'Z') && ('a' <= pfirst[k]) && (pfirst[k] <= 'z'))
				{ continue; }

				return false;
			}
		}

		// The character match alone is not enough: isSameOrParent also requires the prefix to be
		// the whole path or one of its parents, so /ab is not a prefix path of /abc.
		return isSameOrParent(path, prefix, ignoreCase);
	}

	public abstract String getAppName();

	public boolean isSameOrParent(String path, String parent, boolean ignoreCase)
	{
		if (path.equals(parent))
		{ return true; }

		String current = FileUtil.getParentPath(path);

		while (current != null)
		{
			if (current.equals(parent))
			{ return true; }
			
			current = FileUtil.getParentPath(current);
		}

		return false;
	}

	protected boolean isMatchingValue(String value1, String value2)
	{
		// ALL on either side matches any version, as does the fixed timestamp sentinel below;
		// otherwise the versions must be equal.
		if ("ALL".equals(value1) || "ALL".equals(value2))
		{
			return true;
		}		
		else if ("1970-01-01-00-00-00".equals(value1) || "1970-01-01-00-00-00".equals(value2))
		{
			return true;
		}		
		else
		{
			return value1.equals(value2);
		}
	}

	protected String getItemPath(BackupItem item)
	{ return item != null ? item.getPath() : ""; }
	
	public String getDisplayPath(BackupItem backupItem)
	{ 
		String entryPath = backupItem.getPath();
		
		// The alternate name replaces the path only when hasAlternateName is true and the name is
		// non-empty.
		if (hasAlternateName(backupItem))
		{
			String alternateName = backupItem.getAlternateName();
			if (alternateName != null && !alternateName.isEmpty())
			{
				entryPath = alternateName;
			}
		}

		return entryPath; 
	}

	/**
	 * Checks if the backupItem has an alternate name.
	 * @param backupItem
	 * @return boolean
	 */
	protected abstract boolean hasAlternateName(BackupItem backupItem);

	public abstract File getDestinationDir();

	public String getDestinationPath()
	{ return destination.getFolderName(); }

	public String getRestoreFolderName()
	{
		// Mail application names map to RestoreMail, the listed database servers to
		// RestoreDatabase, both bare-metal names to RestoreVolume, and two cloud names to their
		// own folders; any other name, including null, gives RestoreFile.
		String name = getAppName();
		
		if ("Microsoft Exchange Mail".equals(name) || "Microsoft Exchange Mail (MAPI)".equals(name))
		{ return "RestoreMail"; }
		else if ("Microsoft Exchange Server".equals(name) || "Microsoft SQL Server".equals(name) 
				|| "MySQL".equals(name) || "MariaDB".equals(name) || "PostgreSQL".equals(name) || "Tibero Database Server".equals(name))
		{ return "RestoreDatabase"; }
		else if ("ShadowProtect Bare Metal".equals(name))
		{ return "RestoreVolume"; }
		else if ("Linux Bare Metal".equals(name))
		{ return "RestoreVolume"; }
		else if ("Cloud File".equals(name))
		{ return "RestoreCloudFile"; }
		else if ("Office 365 Exchange Online".equals(name))
		{ return "RestoreOffice365ExOnline"; }
		else
		{ return "RestoreFile"; }
	}

	public File getRestoreFile()
	{ return new File(getDestinationDir(), getRestoreFolderName()); }
}
