package com.ixdaria.afc.cxp;

/**
 * A key's value is missing or not of the type asked for.
 */
public class SettingException$InvalidValueTypeExpt extends SettingException
{
    /**
     * Checked, so a typed read forces its caller to handle a missing or mistyped value.
     */
    public SettingException$InvalidValueTypeExpt(String message)
    {
        super(message);
    }
}
