package com.ixdaria.backup;

/**
 * The data written for a delta has another checksum than the one its entry expects.
 */
public class ChecksumMismatchException extends CbfsException
{
	private final long expected;

	private final long actual;

	/**
	 * Both checksums are kept as numbers, so callers can compare or report them without parsing
	 * the message.
	 */
	public ChecksumMismatchException(String message, long expected, long actual)
	{
		super(message);
		this.expected = expected;
		this.actual = actual;
	}

	public long getExpected()
	{
		return expected;
	}

	public long getActual()
	{
		return actual;
	}
}
