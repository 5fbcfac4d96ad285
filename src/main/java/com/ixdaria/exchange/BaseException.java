/*
 * Checked exception root that NetworkException and UpdateException extend.
 */
package com.ixdaria.exchange;

public class BaseException extends Exception
{
	public BaseException()
	{
	}

	public BaseException(String sMessage)
	{
		super(sMessage);
	}
}
