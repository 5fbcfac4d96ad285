/*
 * Adapts the static node comparison in ItemComparatorBase to Equality by casting both arguments to
 * EwsNode.
 */
package com.ixdaria.exchange;

final class NodeEqualityAdapter implements Equality
{

	public boolean isSameNode( EwsNode pItem, EwsNode yItem )
	{
		return ItemComparatorBase.isSameNode( pItem, yItem );
	}

	@Override
	public boolean isEqual( Object o, Object other )
	{
		return isSameNode( (EwsNode)o, (EwsNode)other );
	}

	NodeEqualityAdapter()
	{}
}
