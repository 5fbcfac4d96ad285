/*
 * UpdateException subtype; ProfileLoadException extends it without adding state.
 */
package com.ixdaria.exchange;

public class ProfileException extends UpdateException
{
	public ProfileException()
	{
	}

	public ProfileException(String sMessage)
	{
		super(sMessage);
	}
}
