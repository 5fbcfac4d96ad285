/*
 * Marks the top node of the Exchange tree with the type name ROOT_TYPE; equality needs the other
 * object to be a RootNode and to pass the ExchangeNode checks.
 */
package com.ixdaria.exchange;

public class RootNode
	   extends ExchangeNode 
{
// constructors ----------------------------------------------------------------------------------
	public RootNode (String path, String name, boolean isDirectory)
	{	super (path, name, isDirectory);
	}
	
	public RootNode (String path, FileAttribute attribute)
	{	super (path, attribute);
	}

// ExchangeNode implementation -------------------------------------------------------------------
	@Override
	public String getTypeName ()
	{	return ("ROOT_TYPE");
	}

// Object override -------------------------------------------------------------------------------
	@Override
	public boolean equals (Object obj)
	{	// object must be an instance of RootNode class
		// Checking the type first keeps a RootNode from equaling a plain ExchangeNode or a
		// UserNode with the same path and name.
		if (!(obj instanceof RootNode))
			return (false);
		
		if (!super.equals (obj))
			return (false);
		
		return (true);
	}
}
