package com.ixdaria.afc.acp.brand.obc.styleSchemeSettings;

import java.util.ArrayList;

/**
 * A predefined colour scheme of the branded client applications: its key and its colour of each
 * element.
 */
public interface ColorSchemeSettings$IPredefinedColorScheme
{
    /**
     * The scheme's key, e.g. "default" for DEFAULT.
     */
    String getKey();

    /** A new list, one colour for each element, in the elements' order. */
    ArrayList<ColorSchemeSettings$ElementColorBean> getElementColorBeanList();
}
