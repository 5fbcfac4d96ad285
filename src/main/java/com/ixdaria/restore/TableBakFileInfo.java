package com.ixdaria.restore;

/***************************************************
 * <pre>
 * A file meta data used for TableBakFile
 * 
 * </pre>
 ***************************************************/
public class TableBakFileInfo implements DbRecord
{
	private String filePath;

	/**************************************************
	 * Top level constructor
	 * 
	 *************************************************/
	public TableBakFileInfo()
	{

	}

	/**************************************************
	 * Constructor
	 * 
	 *************************************************/
	public TableBakFileInfo(String filePath_)
	{
		filePath = filePath_;
	}

	/**************************************************
	 * Compare meta data object, sorted by file path
	 * 
	 *************************************************/
	@Override
	public int compareTo(Object other_)
	{
		if (this == other_)
			return 0;
		if (!(other_ instanceof TableBakFileInfo))
			throw new RuntimeException("[TableBakFileInfo.compareTo] other is not of BlockInfo type!");

		TableBakFileInfo other = (TableBakFileInfo) other_;
		// Throws NullPointerException when either object was built with the no-argument
		// constructor, since filePath is then null.
		return (filePath.compareTo(other.filePath));
	}

	/**************************************************
	 * Compare if both object equal to each other
	 * 
	 *************************************************/
	@Override
	public boolean equals(Object other_)
	{
		// Equality follows the path ordering, so comparing with a different type throws instead of
		// returning false. hashCode is not overridden to match.
		return (compareTo(other_) == 0);
	}

	/**************************************************
	 * Return object in string data type
	 * 
	 *************************************************/
	@Override
	public String toString()
	{
		return ("[TableBakFileInfo][sFilePath=" + filePath + "]");
	}


	/**
	 * A copy for the table's cache.
	 */
	@Override
	public Object clone()
	{
		return new TableBakFileInfo(filePath);
	}
}
