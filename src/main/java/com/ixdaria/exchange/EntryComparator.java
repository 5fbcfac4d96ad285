/*
 * Decides whether two entries match: the inherited item check runs first, then name, type and node
 * lists are compared, the nodes through a list comparator that is built once in the static
 * initializer.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.EqualsUtil;

public class EntryComparator extends ItemComparatorBase
{

	protected static ListComparator itemListComparator;

	public EntryComparator()
	{

	}

	public boolean isSameEntry( EwsEntry pEntry1, EwsEntry pEntry2 )
	{
		if ( !super.isSameItem( pEntry1, pEntry2 ) )
		{
			return false;
		}

		if ( !EqualsUtil.isEqual( pEntry1.getName(), pEntry2.getName() ) ||
				( pEntry1.getType() != pEntry2.getType() ) ||
				!itemListComparator.isSameList( pEntry1.getNodes(), pEntry2.getNodes() ) )
		{
			return false;
		}

		return true;
	}

	@Override
	public boolean isSameItem( EwsItem pEntry1, EwsItem pEntry2 )
	{
		// Both arguments must be EwsEntry, otherwise the casts throw ClassCastException before any
		// comparison.
		return isSameEntry( (EwsEntry)pEntry1, (EwsEntry)pEntry2 );
	}

	static
	{
		itemListComparator = new ListComparator( new NodeEqualityAdapter() );
	}
}
