package com.ixdaria.backup;

/**
 * A preset of a theme, known by its name (e.g. "DEFAULT", "CUSTOM").
 */
public class ThemeOption
{
	/**
	 * The name is the preset's only identity.
	 */
	private final String name;

	public ThemeOption(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
