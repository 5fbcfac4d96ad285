package com.ixdaria.ani.util;

/**
 * Encrypted data could not be decrypted with the key given.
 */
public class DecryptException extends java.io.IOException
{
	/**
	 * An IOException, so callers catching IOException also catch a failed decryption.
	 */
	public DecryptException(String message)
	{
		super(message);
	}

	public DecryptException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
