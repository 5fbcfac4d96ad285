package com.ixdaria.outlook;

class CalendarLogContext extends BaseContext
{
	CalendarLogContext( String sContext )
	{
		super( sContext );
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}
	
	@Override
	public String getOwnerName()
	{
		// A null owner means log lines are written without a prefix.
		return null;
	}

}
