/*
 * Records which languages are enabled, as a settings key named after this class whose values are
 * BooleanValue entries named by language. By default every language from
 * SupportedLanguage.getAll() is present and set to true. setSupportedLanguageList replaces the
 * whole set of values. The static isLanguageSupported checks a list such as the one
 * getSupportedLanguageList returns.
 */
package com.ixdaria.obx.cxp.cloud;

import com.ixdaria.afc.cxp.BooleanValue;
import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.afc.cxp.Value;
import com.ixdaria.afc.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class SupportedLanguages extends Key
{
    public SupportedLanguages()
    {
        this(SupportedLanguages.getDefaultSupportedLanguageList());
    }

    public SupportedLanguages(List supportedLanguageList)
    {
        super(SupportedLanguages.class.getName(), false, false);

        this.setSupportedLanguageList(supportedLanguageList);
    }

    /**
     * Sizes the list to the language count and keeps the order given by getAll().
     */
    private static List getDefaultSupportedLanguageList()
    {
        final SupportedLanguage[] languages = SupportedLanguage.getAll();
        final ArrayList list = new ArrayList(languages.length);
        // Default true for all supported languages
        for (final SupportedLanguage supportedLanguage : languages)
        {
            list.add(new BooleanValue(supportedLanguage.getName(), true));
        }
        return list;
    }

    /**
     * Returns a new list on each call holding only the BooleanValue entries among the key's
     * values; values of other types are skipped.
     */
    public ArrayList getSupportedLanguageList()
    {
        final ArrayList supportedLanguageList = new ArrayList(32);
        for (final Value value : this.getValues())
        {
            if (!(value instanceof BooleanValue))
            {
                continue;
            }
            supportedLanguageList.add((BooleanValue) value);
        }

        return supportedLanguageList;
    }

    public void setSupportedLanguageList(List supportedLanguageList)
    {
        this.replaceAllValues(supportedLanguageList);
    }

    /**
     * Gives false for a null or empty list or name, otherwise the boolean of the first entry whose
     * name matches exactly, or false when none does; every element must be a BooleanValue or the
     * loop's cast throws ClassCastException.
     */
    public static boolean isLanguageSupported(List supportedLanguageList, String languageName)
    {
        if (supportedLanguageList == null || supportedLanguageList.isEmpty() || languageName == null || "".equals(languageName))
        {
            return false;
        }
        for (final BooleanValue supportedLanguage : (List<BooleanValue>) supportedLanguageList)
        {
            if (!supportedLanguage.getName().equals(languageName))
            {
                continue;
            }
            return supportedLanguage.getBoolean();
        }
        return false;
    }

    public static boolean isLanguageSupported(List supportedLanguageList, SupportedLanguage supportedLanguage)
    {
        // A null language becomes a null name and so gives false.
        return isLanguageSupported(supportedLanguageList, supportedLanguage != null ? supportedLanguage.getName() : null);
    }

    @Override
    public void validate() throws SettingException
    {
        if (!getKeyName().equals(SupportedLanguages.class.getName()))
        {
            throw new SettingException("Namespace must be " + SupportedLanguages.class.getName());
        }
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof SupportedLanguages))
        {
            return false;
        }
        // Compares only the BooleanValue entries of both keys, as getSupportedLanguageList returns
        // them.
        if (!ListUtil.isEqual(this.getSupportedLanguageList(), ((SupportedLanguages) object).getSupportedLanguageList()))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "Supported Languages: " +
                "Supported language List = " + ListUtil.toString(this.getSupportedLanguageList());
    }

    @Override
    public SupportedLanguages clone()
    {
        return clone(new SupportedLanguages());
    }

    /**
     * Copies through Key's clone into the target and returns it; a null target falls back to
     * clone(), which copies into a new default instance.
     */
    public SupportedLanguages clone(SupportedLanguages supportedLanguages)
    {
        if (supportedLanguages == null)
        {
            return clone();
        }
        super.clone(supportedLanguages);
        return supportedLanguages;
    }
}
