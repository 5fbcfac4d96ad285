package com.ixdaria.constants;

/**
 * A block whose data is not stored because it is all zero bytes: expectedLength zero bytes stand
 * for it.
 */
public class SavedBlock extends DataBlock
{
	private final int dataType;
	private final int expectedLength;

	/**
	 * expectedLength is how many zero bytes stand for the block when it is read.
	 */
	public SavedBlock(long offset, long length, int dataType, int expectedLength)
	{
		super(offset, length);
		this.dataType = dataType;
		this.expectedLength = expectedLength;
	}

	public int getType()
	{
		// Always TYPE_SAVED, whatever the data type the block was saved for.
		return TYPE_SAVED;
	}

	public int getDataType()
	{
		return dataType;
	}

	public int getExpectedLength()
	{
		return expectedLength;
	}
}
