package com.ixdaria.cbs.system.config.accounts.client;

/**
 * The colour scheme of the branded backup client (ACB), out of the same predefined schemes as the
 * backup manager's.
 */
public class EditColorSchemeSettings$ACBBean extends EditColorSchemeSettings$OBMBean
{
    @Override
    public EditColorSchemeSettings$ACBBean clone()
    {
        // A fresh ACBBean is passed, so the copy keeps this subclass and the cast holds.
        return (EditColorSchemeSettings$ACBBean) clone(new EditColorSchemeSettings$ACBBean());
    }
}
