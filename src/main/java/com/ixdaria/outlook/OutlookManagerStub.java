/*
 * Context handed to the base constructor by OutlookManager; it reports itself as disabled and has
 * no owner name.
 */
package com.ixdaria.outlook;

class OutlookManagerStub extends BaseContext
{
	OutlookManagerStub( String id )
	{
		super( id );
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}

	@Override
	public String getOwnerName()
	{
		return null;
	}
}
