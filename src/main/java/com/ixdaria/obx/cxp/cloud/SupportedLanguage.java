package com.ixdaria.obx.cxp.cloud;

/**
 * A language the product's user interface and reports come in, named by its resource code (the
 * codes the product's message bundles use).
 */
public class SupportedLanguage
{
    /**
     * The order here is the order getAll returns.
     */
    private static final String[] CODES = { "en", "eu", "bg", "ca", "cs", "da", "nl", "fi", "fr", "de", "el", "iw", "hu", "is", "it",
        "ja", "ko", "lt", "no", "pl", "pt_BR", "pt_PT", "ro", "ru", "sl", "es", "sv", "th_TH", "tr", "uk", "zh_CN", "zh_TW" };

    private final String name;

    private SupportedLanguage(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public static SupportedLanguage[] getAll()
    {
        // Each call builds a new array and new objects, so callers may change the result freely;
        // compare languages by getName.
        SupportedLanguage[] all = new SupportedLanguage[CODES.length];
        for (int i = 0; i < CODES.length; i++)
        {
            all[i] = new SupportedLanguage(CODES[i]);
        }
        return all;
    }
}
