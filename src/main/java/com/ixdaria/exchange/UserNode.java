package com.ixdaria.exchange;

/**
 * Node for a user in the Exchange tree.
 */
public class UserNode
	   extends ExchangeNode 
{
// constructors ----------------------------------------------------------------------------------
	public UserNode (String path, String name, boolean isDirectory)
	{	super (path, name, isDirectory);
	}
	
	public UserNode (String path, FileAttribute attribute)
	{	super (path, attribute);
	}

// access ----------------------------------------------------------------------------------------
	/** The mailbox's id: its address, the node's name. */
	public String getMailBoxId ()
	{	return (getName ());
	}

// ExchangeNode implementation -------------------------------------------------------------------
	@Override
	public String getTypeName ()
	{	return ("USER_TYPE");
	}
	
// Object override --------------------------------------------------------------------------------
	@Override
	public boolean equals (Object obj)
	{	// object must be an instance of UserNode class
		if (!(obj instanceof UserNode))
			return (false);

		if (!super.equals (obj))
			return (false);
		
		return (true);
	}
}
