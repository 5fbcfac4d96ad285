package com.ixdaria.afc.io;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the data blocks of an in-file delta as they are stored: deflate compression, then
 * AES/CTR encryption under the set's key (the IV is the chunk ID the data goes to). Without a key
 * there is no encryption.
 */
public class DeltaCodec
{
	private final byte[] key;
	private final boolean compress;
	private final String startChunkId;

	/**
	 * @param key 16, 24 or 32 bytes of AES key, or null
	 * @param startChunkId the chunk the new data is written to, "" when none
	 */
	public DeltaCodec(byte[] key, boolean compress, String startChunkId)
	{
		this.key = key;
		this.compress = compress;
		this.startChunkId = startChunkId;
	}

	public boolean isEncryptionDisabled()
	{
		return key == null;
	}

	public boolean isCompressionDisabled()
	{
		return !compress;
	}

	public String getStartChunkId()
	{
		return startChunkId;
	}

	/** The encoded form of length bytes of in. */
	public EncodedInputStream openStream(InputStream in, int length) throws IOException
	{
		// Compresses first and encrypts second, so decoding must decrypt first and inflate after.
		InputStream encoded = compress ? new DeflaterInputStream(in) : in;
		if (key != null)
		{
			try
			{
				byte[] iv = new byte[16];
				// "" gives -1, so the first 8 IV bytes are all ones. Any other ID must parse as a
				// decimal long, or NumberFormatException is thrown unwrapped.
				long chunk = "".equals(startChunkId) ? -1L : Long.parseLong(startChunkId);
				for (int i = 0; i < 8; i++)
				{
					// Most significant byte first: chunk 258 gives IV bytes 00 00 00 00 00 00 01
					// 02. Bytes 8 to 15 stay 0 as the CTR counter.
					iv[i] = (byte) (chunk >>> (56 - 8 * i));
				}
				// CTR needs no padding, so the encrypted length equals the compressed length.
				Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
				encoded = new CipherInputStream(encoded, cipher);
			}
			catch (GeneralSecurityException e)
			{
				// Wrapped, for example when the key is not 16, 24 or 32 bytes.
				throw new IOException("[DeltaCodec.openStream] " + e.getMessage(), e);
			}
		}
		// length is only carried along; it is not checked against what is read.
		return new EncodedInputStream(encoded, length);
	}

	/**
	 * Reads the whole stream into data from offset, updating crc (if given) with what is read.
	 * Returns the length read; data too short for it is an error.
	 */
	public int readAll(EncodedInputStream in, byte[] data, int offset, CRC32 crc) throws IOException
	{
		// Bytes before offset are left untouched.
		int n = offset;
		for (int r; (r = in.read(data, n, data.length - n)) > 0;)
		{
			n += r;
			// When the array is full, one more byte means the block does not fit. With data 100
			// and offset 20, anything over 80 bytes is an error.
			if (n == data.length && in.read() >= 0)
			{
				throw new IOException("[DeltaCodec.readAll] The encoded block is longer than " + (data.length - offset) + " bytes");
			}
		}
		if (crc != null)
		{
			// The CRC covers only the bytes read in this call.
			crc.update(data, offset, n - offset);
		}
		return n - offset;
	}
}
