/*
 * Entry filter for list item restores that treats only LIST_FOLDER_ITEM entries as list folders
 * and skips every result when the restore filter's mode is 0.
 */
package com.ixdaria.restore;

class ListItemFilter extends EntryFilter
{
	private RestoreFilter restoreFilter;

	ListItemFilter(RestoreFilter filter)
	{
		super();

		restoreFilter = filter;
	}

	@Override
	protected boolean isNotListFolder(EntryType fileType)
	{
		return EntryType.LIST_FOLDER_ITEM != fileType;
	}

	@Override
	protected boolean shouldSkip(RestoreResult rsr)
	{
		// A null filter or any nonzero mode falls through to the inherited skip rule.
		if (restoreFilter != null && 0 == restoreFilter.mode)
		{
			return true;
		}

		return super.shouldSkip(rsr);
	}
}
