/*
 * Decrypts an AES/CBC stream that begins with a 16-byte IV and an 8-byte key check. The check is
 * matched against one computed from the given key before the cipher is set up. A wrong key
 * therefore fails at construction with IncorrectKey.
 */
package com.ixdaria.backup;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;

/**
 * Reads what EncryptingOutputStream wrote with the same key; another key is refused (IncorrectKey).
 */
public class DecryptingInputStream extends CipherInputStream
{
	public DecryptingInputStream(InputStream in, String key) throws IOException
	{
		super(in, cipher(in, key));
	}

	/**
	 * Reads the 24-byte prefix from in, so the CipherInputStream starts at the ciphertext.
	 */
	private static Cipher cipher(InputStream in, String key) throws IOException
	{
		try
		{
			byte[] iv = new byte[16];
			byte[] check = new byte[8];
			DataInputStream data = new DataInputStream(in);
			data.readFully(iv);
			data.readFully(check);
			// MessageDigest.isEqual takes the same time wherever the bytes differ.
			if (!java.security.MessageDigest.isEqual(check, EncryptingOutputStream.keyCheck(key, iv)))
			{
				throw new IOException("[DecryptingInputStream] IncorrectKey: the data was encrypted with another key");
			}
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, EncryptingOutputStream.secretKey(key), new IvParameterSpec(iv));
			return c;
		}
		catch (GeneralSecurityException e)
		{
			// A missing algorithm or a bad key reaches callers only as an IOException.
			throw new IOException("[DecryptingInputStream] " + e.getMessage(), e);
		}
	}
}
