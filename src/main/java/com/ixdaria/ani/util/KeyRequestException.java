package com.ixdaria.ani.util;

/**
 * Thrown when asking for an encryption key ends without a key.
 */
public class KeyRequestException extends Exception
{
	/**
	 * Checked, so every caller that asks for a key must handle the case of no key.
	 */
	public KeyRequestException(String message)
	{
		super(message);
	}
}
