package com.ixdaria.afc.cxp;

/**
 * A key holds no element (sub key) of the name asked for.
 */
public class SettingRuntimeException$ElementNotFoundExpt extends SettingRuntimeException
{
    /**
     * Unchecked, so a lookup of an absent element needs no throws clause.
     */
    public SettingRuntimeException$ElementNotFoundExpt(String message)
    {
        super(message);
    }
}
