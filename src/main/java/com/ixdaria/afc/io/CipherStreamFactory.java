package com.ixdaria.afc.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the plain data of an encrypted chunk: the cipher named by the algorithm (the backup's
 * own, see DecryptStreamBuilder) with the key; an empty algorithm leaves the data as they are.
 */
public class CipherStreamFactory
{
	private String algorithm;
	private String key;

	public void setAlgorithm(String algorithm)
	{
		this.algorithm = algorithm;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public InputStream createInputStream(InputStream in, int bufferSize) throws IOException
	{
		// A null or empty algorithm returns the stream unbuffered and undecrypted.
		if (algorithm == null || "".equals(algorithm))
			return in;
		// Otherwise the data are decrypted as DecryptStreamBuilder does and buffered with
		// bufferSize.
		DecryptStreamBuilder builder = new DecryptStreamBuilder();
		builder.setKey(key);
		return builder.build(in, bufferSize);
	}
}
