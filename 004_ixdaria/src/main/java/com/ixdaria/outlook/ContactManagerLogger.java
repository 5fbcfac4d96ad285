package com.ixdaria.outlook;

/**
 * Logger context with debug always off and no log prefix.
 */
class ContactManagerLogger extends BaseContext
{
	ContactManagerLogger(String className)
	{
		super(className);
	}

	@Override
	public boolean isDebugEnabled()
	{
		return false;
	}

  @Override
	public String getLogPrefix()
	{
  	return null;
  }

}
