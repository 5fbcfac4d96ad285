package com.ixdaria.afc.io;

/**
 * How a file's data is encrypted in the destination: the cipher named in its index entry ("" when
 * the set keeps its data plain) and the key.
 */
public class Crypto
{
	public static final String AES = "AES";

	private final String cipher;
	private final String key;

	public Crypto(String cipher, String key)
	{
		// A null cipher becomes "", so isEncrypted never meets null.
		this.cipher = cipher == null ? "" : cipher;
		this.key = key;
	}

	/** AES with the key, or plain when there is no key. */
	public static Crypto of(String key)
	{
		// A null or empty key gives a plain Crypto with a null key; any other key means AES.
		return key == null || key.isEmpty() ? new Crypto("", null) : new Crypto(AES, key);
	}

	public String getCipher()
	{
		return cipher;
	}

	public String getKey()
	{
		return key;
	}

	public boolean isEncrypted()
	{
		return !cipher.isEmpty();
	}
}
