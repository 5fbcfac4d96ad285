package com.ixdaria.backup;

/**
 * The parent folder entry of a new index entry is not in the index.
 */
public class ParentNotFoundException extends CbfsException
{
	public ParentNotFoundException(String message)
	{
		super(message);
	}
}
