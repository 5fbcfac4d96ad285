package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.util.ByteUtil;

import java.io.IOException;

/**
 * Dynamic Disk Header of a VHD image<br>
 * <br>
 * The Dynamic Disk Header is 1024 bytes
 */
public class DynamicDiskHeader {
	/**
	 * Eight 24-byte locator entries follow the parent name.
	 */
	protected static int parentLocatorCount = 8;

	// relative windows path identifier
	protected static String relativePathLocatorType = "W2ru";

	// absolute windows path identifier
	protected static String absolutePathLocatorType = "W2ku";

	protected String cookie;

	protected long dataOffset;

	// Byte offset from the start of the file to the Block Allocation Table
	protected long tableOffset;

	protected int headerVersion;

	// Block size in bytes
	protected int blockSize;

	// Total number of entries in the BAT
	protected int maxTableEntries;

	protected int checksum;

	protected byte[] parentUniqueId = new byte[16];

	protected int parentTimestamp;

	protected byte[] reserved = new byte[4];

	protected String parentName;

	protected ParentLocator[] parentLocators = new ParentLocator[parentLocatorCount];

	protected byte[] padding = new byte[256];

	protected String firstPlatformCode;

	/**
	 * Parses the header from the byte array, starting at idx, and returns the index after the last byte read.
	 */
	protected int parse(byte arg[], int idx) throws IOException {
		int size = 1024;
		if (arg.length != size)
			throw new IOException("Invalid Dynamic Disk Header");

		int i = idx;

		try {
			byte bCookie[] = new byte[8];
			System.arraycopy(arg, i, bCookie, 0, bCookie.length);
			i += bCookie.length;
			cookie = new String(bCookie, "UTF-8");

			dataOffset = ByteUtil.readLong(arg, i, true);
			i += 8;

			tableOffset = ByteUtil.readLong(arg, i, true);
			i += 8;

			headerVersion = ByteUtil.readInt(arg, i, true);
			i += 4;

			maxTableEntries = ByteUtil.readInt(arg, i, true);
			i += 4;

			// All integers are big-endian, as the true flag requests.
			blockSize = ByteUtil.readInt(arg, i, true);
			i += 4;

			checksum = ByteUtil.readInt(arg, i, true);
			i += 4;

			System.arraycopy(arg, i, parentUniqueId, 0, parentUniqueId.length);
			i += parentUniqueId.length;

			parentTimestamp = ByteUtil.readInt(arg, i, true);
			i += 4;

			System.arraycopy(arg, i, reserved, 0, reserved.length);
			i += reserved.length;

			byte nameByte[] = new byte[512];

			System.arraycopy(arg, i, nameByte, 0, nameByte.length);
			// Parent name occupies 512 bytes as UTF-16BE, unlike the little-endian locator data.
			parentName = new String(nameByte, "UTF-16BE");
			i += nameByte.length;

			for (int n = 0; n < parentLocators.length; n++) {
				ParentLocator pl = createParentLocator();
				byte[] plSrc = new byte[24];
				System.arraycopy(arg, i, plSrc, 0, plSrc.length);
				i += pl.parse(plSrc, 0, plSrc.length);
				parentLocators[n] = pl;
			}
			firstPlatformCode = parentLocators[0].platformCode;

			System.arraycopy(arg, i, padding, 0, padding.length);
			i += padding.length;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return i;
	}

	protected ParentLocator createParentLocator() {
		return new ParentLocator();
	}

	/**
	 * Can overflow for large entry counts; load checks the long product first.
	 */
	public int getTableSize() {
		return maxTableEntries * 4;
	}

	public static DynamicDiskHeader read(byte[] arg) throws IOException {
		DynamicDiskHeader ddh = new DynamicDiskHeader();
		ddh.parse(arg, 0);
		return ddh;
	}
}
