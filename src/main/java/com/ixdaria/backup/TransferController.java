package com.ixdaria.backup;

/**
 * How the files of an index step are moved from or to the destination, named by what it moves.
 */
public class TransferController
{
	private final boolean overwrite;

	private final boolean verify;

	private final String description;

	/**
	 * overwrite and verify are kept for the step. description is what toString returns.
	 */
	public TransferController(boolean overwrite, boolean verify, String description)
	{
		this.overwrite = overwrite;
		this.verify = verify;
		this.description = description;
	}

	@Override
	public String toString()
	{
		return description;
	}
}
