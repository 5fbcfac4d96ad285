package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

/**
 * The policy settings key of the Amazon Cloud Drive storage, as a source or a destination: the
 * OAuth client ID, client secret and redirect URI.
 */
public abstract class AbstractAmazonCloudDriveSettings extends Key
{
    protected AbstractAmazonCloudDriveSettings(String sKeyName, String sClientID, String sClientSecret, String sRedirectURI)
    {
        super(sKeyName, false, false);
        // The three values are stored under "client-id", "client-secret" and "redirect-uri", the
        // names the getters read.
        updateValue("client-id", sClientID);
        updateValue("client-secret", sClientSecret);
        updateValue("redirect-uri", sRedirectURI);
    }

    /**
     * Which of the product's built-in client values (destination 0, source 1) this key's defaults
     * are.
     */
    protected abstract int getCustomizableValueIndex();

    public String getClientID()
    {
        return getString("client-id");
    }

    public String getClientSecret()
    {
        return getString("client-secret");
    }

    public String getRedirectURI()
    {
        return getString("redirect-uri");
    }

    /**
     * A value that is not a string reads as an empty string rather than throwing.
     */
    private String getString(String name)
    {
        try
        {
            return getStringValue(name);
        }
        catch (SettingException$InvalidValueTypeExpt e)
        {
            return "";
        }
    }

    @Override
    public boolean equals(Object object)
    {
        // Compares the three values only, not the key name, so two subclasses holding the same
        // values are equal.
        if (!(object instanceof AbstractAmazonCloudDriveSettings))
        {
            return false;
        }
        AbstractAmazonCloudDriveSettings o = (AbstractAmazonCloudDriveSettings) object;
        return isEqual(getClientID(), o.getClientID()) && isEqual(getClientSecret(), o.getClientSecret())
            && isEqual(getRedirectURI(), o.getRedirectURI());
    }

    @Override
    public int hashCode()
    {
        // Hashes only the client ID, which equal keys share, so this agrees with equals.
        return getClientID().hashCode();
    }
}
