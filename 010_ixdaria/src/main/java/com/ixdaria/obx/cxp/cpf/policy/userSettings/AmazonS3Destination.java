/*
 * Represents an Amazon S3 destination setting holding an "enable" flag under its own key name.
 * isEnable reads the flag, setEnable writes it, and clone copies the stored state through the
 * superclass into an AmazonS3Destination target.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.SettingException;

public class AmazonS3Destination extends AbstractAmazonS3Settings implements CustomDestination
{
    public AmazonS3Destination() {
        // Starts disabled.
        this(false);
    }
    
    public AmazonS3Destination(final boolean enable) {
        super("com.ixdaria.obx.cxp.cpf.policy.userSettings.AmazonS3Destination");
        this.setEnable(enable);
    }
    
    @Override
    public boolean isEnable() {
        try {
            // True is the fallback argument; a wrongly typed stored value also yields true.
            return this.getBooleanValue("enable", true);
        }
        catch (SettingException.InvalidValueTypeExpt invalidValueTypeExpt) {
            return true;
        }
    }
    
    public void setEnable(final boolean enable) {
        this.updateValue("enable", enable);
    }
    
    @Override
    public boolean equals(final Object o) {
        // Only the type is compared, so differing enable flags still compare equal.
        return o instanceof AmazonS3Destination;
    }
    
    @Override
    public String toString() {
        return "Amazon S3 Destination";
    }
    
    @Override
    public AmazonS3Destination clone() {
        return this.clone(new AmazonS3Destination());
    }
    
    @Override
    public AmazonS3Destination clone(final AbstractCloudSettings abstractCloudSettings) {
        if (abstractCloudSettings == null) {
            return this.clone();
        }
        if (!(abstractCloudSettings instanceof AmazonS3Destination)) {
            // A target of any other settings type is rejected with IllegalArgumentException before
            // anything is copied.
            throw new IllegalArgumentException("[AmazonS3Destination.clone] Incompatible type, AmazonS3Destination object is required.");
        }
        final AmazonS3Destination amazonS3Destination = (AmazonS3Destination)abstractCloudSettings;
        super.clone(amazonS3Destination);
        return amazonS3Destination;
    }
}
