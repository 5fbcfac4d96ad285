package com.ixdaria.backup;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts what is written with AES (CBC) under the SHA-256 of the key; the random IV goes first,
 * then the key's check (keyCheck), by which a reader with another key is refused.
 */
public class EncryptingOutputStream extends CipherOutputStream
{
	public EncryptingOutputStream(OutputStream out, String key) throws IOException
	{
		super(out, cipher(out, key));
	}

	private static Cipher cipher(OutputStream out, String key) throws IOException
	{
		try
		{
			byte[] iv = new byte[16];
			// A fresh IV per stream makes the same data encrypt differently each time.
			new SecureRandom().nextBytes(iv);
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
			// The IV and key check go out unencrypted before any ciphertext, so a reader takes 16
			// + 8 bytes first, in this order.
			out.write(iv);
			out.write(keyCheck(key, iv));
			return c;
		}
		catch (GeneralSecurityException e)
		{
			throw new IOException("[EncryptingOutputStream] " + e.getMessage(), e);
		}
	}

	/** 8 bytes of the SHA-256 of the AES key and the IV: the same only for the same key. */
	static byte[] keyCheck(String key, byte[] iv) throws GeneralSecurityException
	{
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update(secretKey(key).getEncoded());
		// Hashes the key bytes, then the IV, and keeps the first 8 of the 32 bytes.
		return java.util.Arrays.copyOf(md.digest(iv), 8);
	}

	static SecretKeySpec secretKey(String key) throws GeneralSecurityException
	{
		if (key == null)
			throw new GeneralSecurityException("No encryption key");
		// Hashing always yields 32 bytes, an AES-256 key, whatever the key string's length.
		return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(java.nio.charset.StandardCharsets.UTF_8)), "AES");
	}
}
