/*
 * Exchange tree entry backed by an ExchangeAttribute, which supplies its display name, its type
 * name and part of its equality test. The path-and-name constructor builds that attribute with
 * empty first two strings, the Unknown item type and a directory or file type.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.fsutil.FileType;

public class ExchangeEntry
	   extends ExchangeNode 
{
// constructors ----------------------------------------------------------------------------------
	public ExchangeEntry (String path, String name, boolean isDirectory)
	{	this (path, new ExchangeAttribute("", "", ExchangeObjectClass.Unknown.getItemType(), name, name,
										  isDirectory ? FileType.DIRECTORY : FileType.FILE));
	}
	
	/**
	 * getAttribute casts the stored attribute back to ExchangeAttribute.
	 */
	public ExchangeEntry (String path, ExchangeAttribute attribute)
	{	super (path, attribute);
	}

// access ----------------------------------------------------------------------------------------
	@Override
	public ExchangeAttribute getAttribute ()
	{	return ((ExchangeAttribute) attribute);
	}
	
	@Override
	public String getDisplayName ()
	{	return (getAttribute ().getDisplayName ());
	}
	
// ExchangeNode implementation -------------------------------------------------------------------
	@Override
	public String getTypeName ()
	{	ExchangeAttribute attribute = getAttribute ();
		
		// A custom type wins over the folder or item type name.
		if(attribute.hasCustomType ())
			return attribute.getCustomType ().getName ();
		
		// With no custom type, a directory reports its folder class and any other entry its item
		// class.
		return (isDirectory () ? attribute.getFolderClass () : attribute.getItemClass ());
	}

// Object overrides ------------------------------------------------------------------------------
	@Override
	public boolean equals (Object obj)
	{	// must be instance of ExchangeEntry class
		if (!(obj instanceof ExchangeEntry))
			return (false);
		
		// The superclass comparison runs first; two entries are equal only if their attribute ids
		// also match.
		if (!super.equals (obj))
			return (false);
		
		// compare the attribute ids
		if (!StringUtil.isEqual (getAttribute ().getId (), ((ExchangeEntry) obj).getAttribute ().getId ()))
			return (false);
		
		return (true);
	}
}
