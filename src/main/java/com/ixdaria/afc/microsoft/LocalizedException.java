/*
 * Checked exception with a message and a message bundle that subclasses share.
 */
package com.ixdaria.afc.microsoft;

public class LocalizedException extends Exception
{
	static final SystemStateMessages messages = new SystemStateMessages();
	
	public LocalizedException(String theS)
	{
		super(theS);
	}
}
