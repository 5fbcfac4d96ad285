package com.ixdaria.exchange;

/**
 * Base of the Exchange node classes; each subclass narrows equals to its own type.
 */
public class ExchangeNode
	   extends FileObjectBase 
{
// constructors ----------------------------------------------------------------------------------
	public ExchangeNode (String path, String name, boolean isDirectory)
	{	super (path, name, isDirectory);
	}
	
	public ExchangeNode (String path, FileAttribute attribute)
	{	super (path, attribute);
	}

// Object override -------------------------------------------------------------------------------
	@Override
	public boolean equals (Object obj)
	{	// obj must be an instance of ExchangeNode class
		if (!(obj instanceof ExchangeNode))
			return (false);
		
		if (!super.equals (obj))
			return (false);
			
		return (true);
	}
	
// implementation --------------------------------------------------------------------------------
	// check if name is of escape string, if yes, return the un-escaped name
	// else return name as what it is
	public static String normalizeName (String name)
	{	if ((name == null) || "".equals (name))
			return (name);
		
		// Applies ExchangeNameEscaper.unescape to every other name.
		return (ExchangeNameEscaper.unescape (name));
	}
}
