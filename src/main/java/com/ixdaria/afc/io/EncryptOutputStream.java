package com.ixdaria.afc.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encrypts what is written with the key, in the form the backup writes (the IV, then AES/CBC).
 */
public class EncryptOutputStream extends com.ixdaria.backup.EncryptingOutputStream
{
	public EncryptOutputStream(OutputStream out, String key) throws IOException
	{
		// Read back with DecryptInputStream under the same key.
		super(out, key);
	}
}
