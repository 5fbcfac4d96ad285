package com.ixdaria.restore;

/**
 * The kinds of checksum the index keeps for a chunk, by the code it stores (its checksum_type
 * column), with the digest each stands for; DUMMY: no checksum kept.
 */
public enum ChecksumType
{
	/**
	 * The codes are stored in the index, so they must keep their numbers; code 4 is not used.
	 */
	DUMMY(0, null), CRC32(1, "CRC32"), MD5(2, "MD5"), SHA1(3, "SHA-1"), SHA256(5, "SHA-256");

	private final int value;

	private final String algorithm;

	ChecksumType(int value, String algorithm)
	{
		this.value = value;
		this.algorithm = algorithm;
	}

	public int getValue()
	{
		return value;
	}

	public String getAlgorithm()
	{
		return algorithm;
	}

	/**
	 * The type of a stored code; an unknown code is DUMMY.
	 */
	public static ChecksumType fromCode(int code)
	{
		for (ChecksumType t : values())
			if (t.value == code)
				return t;
		// An unknown code reads as DUMMY, so the chunk is taken as having no checksum rather than
		// failing.
		return DUMMY;
	}
}
