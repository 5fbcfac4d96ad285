package com.ixdaria.afc.io;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the plain data of a stored file: decrypted with the encryption key when one is set (the
 * form the backup writes, see DecryptStreamBuilder), then decompressed when the file was stored
 * with a compress method (GZIP, see CompressOutputStream); "None" or no method means stored as is.
 */
public class StreamDecoder
{
	private String compressMethod;
	private String encryptionKey;

	public void setCompressMethod(String compressMethod)
	{
		this.compressMethod = compressMethod;
	}

	public void setEncryptionKey(String encryptionKey)
	{
		this.encryptionKey = encryptionKey;
	}

	public InputStream createStream(InputStream in, int bufferSize) throws IOException
	{
		// The order reverses the way data was written: the stored bytes are decrypted first, then
		// decompressed.
		DecryptStreamBuilder builder = new DecryptStreamBuilder();
		builder.setKey(encryptionKey);
		InputStream data = builder.build(in, bufferSize);
		// Null, empty or "None" in any letter case means stored as is; any other value
		// decompresses.
		if (compressMethod == null || "".equals(compressMethod) || "None".equalsIgnoreCase(compressMethod))
			return data;
		// The buffer of bufferSize bytes serves small reads from the decompressed data.
		return new BufferedInputStream(new DecompressInputStream(data), bufferSize);
	}
}
