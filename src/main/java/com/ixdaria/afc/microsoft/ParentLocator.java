/*
 * Parses one 24-byte parent locator entry: a 4-byte platform code, two ints (data space and data
 * length), 4 reserved bytes and an 8-byte data offset.
 */
package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.util.ByteUtil;

import java.io.IOException;

public class ParentLocator {
	protected String platformCode; // W2ru, W2ku

	protected int dataSpace;

	protected int dataLength;

	protected byte[] reserved = new byte[4]; // unused

	protected long dataOffset;

	public int parse(byte arg[], int idx, int aSize) throws IOException {
		int size = 24;
		// Only aSize is checked, not arg's length.
		if (aSize != size)
			throw new IOException("Invalid ParentLocator");

		int i = idx;

		// Read failures are printed and swallowed, so the returned index then falls short of idx +
		// 24.
		try {
			byte b[] = new byte[4];
			System.arraycopy(arg, i, b, 0, b.length);
			i += b.length;
			platformCode = new String(b, "UTF-8");

			dataSpace = ByteUtil.readInt(arg, i, true);
			i += 4;

			dataLength = ByteUtil.readInt(arg, i, true);
			i += 4;

			System.arraycopy(arg, i, reserved, 0, reserved.length);
			i += reserved.length;

			// Offset of the locator data in the file
			dataOffset = ByteUtil.readLong(arg, i, true);
			i += 8;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return i;
	}
}
