/*
 * Wraps one delta item under its key so that repeated reports of the same key in one delta merge
 * into a single entry. The constructor records the first-seen state, setItem records the latest,
 * and getItem drops items that appeared and vanished within the delta.
 */
package com.ixdaria.outlook;

public class OutlookAttributeEntry implements SortableEntry
{
	private String key;

	private DeltaItem item;

	private EntryState originalState;

	private EntryState currentState;

	public OutlookAttributeEntry()
	{
	}

	public OutlookAttributeEntry(DeltaItem oItem)
	{
		key = oItem.getKey();
		item = oItem;
		// The first-seen state stays fixed, while currentState stays null until a later report of
		// the same key arrives through setItem.
		originalState = ItemInfo.deleteStatusOf( oItem );
		currentState = null;
	}

	public void setItem( DeltaItem oItem )
	{
		item = oItem;
		currentState = ItemInfo.deleteStatusOf( oItem );
	}

	public DeltaItem getItem()
	{
		// An item created and then deleted within the same delta is dropped
		if( currentState == EntryState.DELETED && originalState == EntryState.CREATED )
		{
			return null;
		}
		else
		{
			return item;
		}
	}

	public int compareByKey( OutlookAttributeEntry oEntry )
	{
		if( this == oEntry )
		{
			return 0;
		}
		// Entries are ordered by key only. compareTo casts its argument, so comparing against any
		// other type throws ClassCastException.
		return key.compareTo( oEntry.key );
	}

	@Override
	public int compareTo( Object obj )
	{
		return compareByKey( (OutlookAttributeEntry)obj );
	}
}
