/*
 * A logging context for ContactManager that reports itself disabled and has no owner name.
 */
package com.ixdaria.outlook;

class ContactManagerLogger extends BaseContext
{
	ContactManagerLogger(String className)
	{
		super(className);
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
