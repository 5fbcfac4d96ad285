package com.ixdaria.backup;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;

/**
 * Reads what EncryptingOutputStream wrote with the same key.
 */
public class DecryptingInputStream extends CipherInputStream
{
	public DecryptingInputStream(InputStream in, String key) throws IOException
	{
		super(in, cipher(in, key));
	}

	private static Cipher cipher(InputStream in, String key) throws IOException
	{
		try
		{
			byte[] iv = new byte[16];
			new DataInputStream(in).readFully(iv);
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, EncryptingOutputStream.secretKey(key), new IvParameterSpec(iv));
			return c;
		}
		catch (GeneralSecurityException e)
		{
			throw new IOException("[DecryptingInputStream] " + e.getMessage(), e);
		}
	}
}
