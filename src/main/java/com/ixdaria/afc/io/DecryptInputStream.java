package com.ixdaria.afc.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads what EncryptOutputStream wrote with the same key.
 */
public class DecryptInputStream extends com.ixdaria.backup.DecryptingInputStream
{
	public DecryptInputStream(InputStream in, String key) throws IOException
	{
		// The key must be the one the data were written with.
		super(in, key);
	}
}
