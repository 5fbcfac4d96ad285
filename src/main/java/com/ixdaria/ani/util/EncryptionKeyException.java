package com.ixdaria.ani.util;

/**
 * Thrown when no usable encryption key is given (the user cancelled the key request).
 */
public class EncryptionKeyException extends KeyRequestException
{
	/**
	 * A KeyRequestException, so handlers of any failed key request catch it.
	 */
	public EncryptionKeyException(String message)
	{
		super(message);
	}
}
