/*
 * Gives the OBM colour scheme bean every value of the PredefinedColorScheme enum as its choice
 * list, and finds a scheme by its key. The ACB bean inherits both, so it offers the same choices.
 */
package com.ixdaria.cbs.system.config.accounts.client;

import com.ixdaria.afc.acp.brand.obc.styleSchemeSettings.ColorSchemeSettings$IPredefinedColorScheme;
import com.ixdaria.afc.acp.brand.obc.styleSchemeSettings.ColorSchemeSettings$IPredefinedColorScheme$PredefinedColorScheme;

/**
 * The colour scheme of the branded backup manager (OBM), out of the predefined schemes.
 */
public class EditColorSchemeSettings$OBMBean extends EditColorSchemeSettings$StyleSchemeBean
{
    @Override
    public ColorSchemeSettings$IPredefinedColorScheme[] getPredefinedColorSchemeList()
    {
        return ColorSchemeSettings$IPredefinedColorScheme$PredefinedColorScheme.values();
    }

    /** The predefined scheme of the key; null for none. */
    @Override
    public ColorSchemeSettings$IPredefinedColorScheme getPredefinedColorScheme(String _predefinedColorScheme)
    {
        // This is a linear search over the list. A null argument matches nothing and gives null,
        // because equals is called on the scheme's key.
        for (ColorSchemeSettings$IPredefinedColorScheme scheme : getPredefinedColorSchemeList())
        {
            if (scheme.getKey().equals(_predefinedColorScheme))
            {
                return scheme;
            }
        }
        return null;
    }

    @Override
    public EditColorSchemeSettings$OBMBean clone()
    {
        // A fresh bean of this type goes to the inherited clone(...) helper, and the result is
        // cast back. The ACB subclass overrides this so that its copies stay ACB beans.
        return (EditColorSchemeSettings$OBMBean) clone(new EditColorSchemeSettings$OBMBean());
    }
}
