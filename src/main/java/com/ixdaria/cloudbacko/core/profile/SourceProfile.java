package com.ixdaria.cloudbacko.core.profile;

/**
 * The profile of a backup set's source, by its name.
 */
public class SourceProfile
{
	/**
	 * This is fixed at construction and has no setter.
	 */
	private final String name;

	public SourceProfile(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
