package com.ixdaria.backup;

/**
 * How the user's restore selection covers an entry of a backup session: whether a selection
 * applies at all (filtered), and whether it names the entry itself or one of its parents.
 */
public class FileSelection
{
	/**
	 * Public and not final: whoever holds the object can change the flags.
	 */
	public boolean filtered;
	public boolean directSelected;
	public boolean parentSelected;

	public FileSelection(boolean filtered, boolean directSelected, boolean parentSelected)
	{
		this.filtered = filtered;
		this.directSelected = directSelected;
		this.parentSelected = parentSelected;
	}
}
