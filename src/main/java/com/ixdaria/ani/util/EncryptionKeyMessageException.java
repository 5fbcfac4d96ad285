package com.ixdaria.ani.util;

/**
 * An EncryptionKeyException whose message is already the text for the user.
 */
public class EncryptionKeyMessageException extends EncryptionKeyException
{
	/**
	 * Callers can show getMessage() as it is; no wording is added.
	 */
	public EncryptionKeyMessageException(String message)
	{
		super(message);
	}
}
