package com.ixdaria.cloud;

import java.util.Locale;

/**
 * The language of a backup's messages.
 */
public class Language
{
	private final Locale locale;

	public Language(Locale locale)
	{
		// Null takes the JVM default locale once, at construction.
		this.locale = locale == null ? Locale.getDefault() : locale;
	}

	public Locale getLocale()
	{
		return locale;
	}
}
