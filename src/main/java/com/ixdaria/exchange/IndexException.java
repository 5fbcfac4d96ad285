/*
 * UpdateException subtype adding no state, only message and no-arg constructors.
 */
package com.ixdaria.exchange;

public class IndexException extends UpdateException
{
	public IndexException()
	{
	}

	public IndexException(String sMessage)
	{
		super(sMessage);
	}
}
