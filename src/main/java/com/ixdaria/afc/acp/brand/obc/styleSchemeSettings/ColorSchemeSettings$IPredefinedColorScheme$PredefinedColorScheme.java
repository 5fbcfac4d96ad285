package com.ixdaria.afc.acp.brand.obc.styleSchemeSettings;

import java.util.ArrayList;

/**
 * The predefined colour schemes: the applications' default one (no part names another), white for
 * each element as a reset scheme leaves it.
 */
public enum ColorSchemeSettings$IPredefinedColorScheme$PredefinedColorScheme implements ColorSchemeSettings$IPredefinedColorScheme
{
    /**
     * DEFAULT gives every element the colour "ffffff".
     */
    DEFAULT("default", "ffffff");

    private final String key;

    private final String colorHex;

    ColorSchemeSettings$IPredefinedColorScheme$PredefinedColorScheme(String key, String colorHex)
    {
        this.key = key;
        this.colorHex = colorHex;
    }

    @Override
    public String getKey()
    {
        return key;
    }

    @Override
    public ArrayList<ColorSchemeSettings$ElementColorBean> getElementColorBeanList()
    {
        // A new list of new beans on each call, so callers may change them freely.
        // ColorSchemeSettings$Element has no constants, so the list is always empty.
        ArrayList<ColorSchemeSettings$ElementColorBean> list = new ArrayList<ColorSchemeSettings$ElementColorBean>();
        for (ColorSchemeSettings$Element element : ColorSchemeSettings$Element.values())
        {
            list.add(new ColorSchemeSettings$ElementColorBean(element, colorHex));
        }
        return list;
    }
}
