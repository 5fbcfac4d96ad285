/*
 * A placeholder folder that reports itself as not syncable and has a null path.
 */
package com.ixdaria.exchange;

class NoOpFolder extends ExchangeItemBase
{
	NoOpFolder( String pName )
	{
		super( pName );
	}

	@Override
	public boolean isSyncable()
	{
		return false;
	}

	@Override
	public String getPath()
	{
		return null;
	}
}
