/*
 * Localized exception for unsupported system state backup; the no-argument form gets its text from
 * the shared bundle.
 */
package com.ixdaria.afc.microsoft;

public class SystemStateNotSupportedException extends LocalizedException
{
	public SystemStateNotSupportedException()
	{
		this(messages.getMessage(SystemStateMessages.messageKey));
	}
	
	public SystemStateNotSupportedException(String s)
	{
		super(s);
	}
}
