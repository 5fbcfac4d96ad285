package com.ixdaria.backup;

import java.util.Arrays;
import java.util.Locale;

/**
 * A country by its ISO 3166 two-letter code. Its id is the code's place (from 1) in the JDK's
 * sorted list of ISO countries; 0 stands for no country.
 */
public class Country
{
	private final String code;

	public Country(String code)
	{
		// Null becomes an empty code, which matches no country and so gets id 0.
		this.code = code == null ? "" : code.toUpperCase(Locale.ROOT);
	}

	public String getCode()
	{
		return code;
	}

	public int getId()
	{
		// Ids follow the JDK's list, so they can shift if that list changes.
		int i = Arrays.asList(Locale.getISOCountries()).indexOf(code);
		return i < 0 ? 0 : i + 1;
	}
}
