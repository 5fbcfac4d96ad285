package com.ixdaria.ani.util;

/**
 * A feature (role) installed on a Windows Server, as the host reports it: its id and name.
 */
public class WinServerFeature
{
	private final int id;
	private final String name;

	/**
	 * Both values are kept as the host reported them; the id is not checked.
	 */
	public WinServerFeature(int id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public int getID()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
}
