/*
 * Supplies OutlookAttributeIterator.load with raw delta items, converts each to ItemInfo, and
 * yields the token read after iteration.
 */
package com.ixdaria.outlook;

import java.util.Iterator;

public abstract class OutlookDeltaSource
{
	protected OutlookDeltaSource( OutlookAttributeIterator rit )
	{
	}

	protected abstract Iterator iterateAttributes();

	protected abstract ItemInfo createAttribute( DeltaItem recfile );

	protected abstract String getDeltaToken();
}
