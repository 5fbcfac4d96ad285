package com.ixdaria.backup;

import java.util.Locale;

/**
 * The language the client shows its texts in: the JVM's default locale, as a language code with
 * the country where the language needs one ("en", "zh_CN", "zh_TW").
 */
public class LanguageSettings
{
	public static String getLanguage()
	{
		Locale locale = Locale.getDefault();
		// Only Chinese keeps its country: "en_US" gives "en", while "zh" with no country stays
		// "zh".
		if ("zh".equals(locale.getLanguage()) && locale.getCountry().length() > 0)
		{
			return locale.getLanguage() + "_" + locale.getCountry();
		}
		return locale.getLanguage();
	}
}
