package com.ixdaria.backup;

/**
 * How a file changed since the last backup, by the code the change list gives: a full copy, a
 * differential delta (against the last full copy) or an incremental delta (against the version
 * before).
 */
public enum ChangeType
{
	FULL("F"), DELTA_DIFF("D"), DELTA_INC("I");

	private final String code;

	ChangeType(String code)
	{
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}

	/** The type of a code; no code or an unknown one is a full copy. */
	public static ChangeType parse(String code)
	{
		// Accepts the code or the constant's name: "D" and "DELTA_DIFF" both give DELTA_DIFF. Null
		// matches neither and gives FULL.
		for (ChangeType t : values())
		{
			if (t.code.equals(code) || t.name().equals(code))
				return t;
		}
		return FULL;
	}
}
