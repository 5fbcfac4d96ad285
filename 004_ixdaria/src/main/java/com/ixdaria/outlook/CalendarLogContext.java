package com.ixdaria.outlook;

class CalendarLogContext extends BaseContext
{
	CalendarLogContext( String sContext )
	{
		super( sContext );
	}

	@Override
	public boolean isReadOnly()
	{
		return false;
	}
	
	@Override
	public String getPathPrefix()
	{
		// A null prefix means paths are used without a prefix.
		return null;
	}

}
