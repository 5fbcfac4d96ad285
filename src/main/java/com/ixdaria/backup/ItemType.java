package com.ixdaria.backup;

/**
 * The type of an item a metadata file of a backup session records, named by its kind name
 * (the kinds a restore visits in a site's lists: the list, its fields, content types, settings
 * and forms, and the list's file and folder items).
 */
public enum ItemType
{
	LIST, LIST_FIELDS, LIST_CONTENT_TYPES, LIST_SETTINGS, LIST_FORMS, LIST_FILE_ITEM, LIST_FOLDER_ITEM, UNKNOWN;

	/** The type of the kind name; UNKNOWN for a name of no type. */
	public static ItemType of(String kindName)
	{
		for (ItemType t : values())
		{
			// The match is case-sensitive, and null gives UNKNOWN.
			if (t.name().equals(kindName))
			{
				return t;
			}
		}
		return UNKNOWN;
	}
}
