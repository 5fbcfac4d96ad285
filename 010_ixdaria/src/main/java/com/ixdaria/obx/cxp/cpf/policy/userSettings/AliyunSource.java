/*
 * Represents an Aliyun source setting with no values of its own beyond what its superclass stores.
 * Equality is by type alone, and cloning copies superclass state into a supplied or newly made
 * AliyunSource.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

public class AliyunSource extends AbstractAliyunSettings implements CloudSource
{
    public AliyunSource() {
        super("com.ixdaria.obx.cxp.cpf.policy.userSettings.AliyunSource");
    }
    
    @Override
    public boolean equals(final Object object) {
        return object instanceof AliyunSource;
    }
    
    @Override
    public String toString() {
        return "Aliyun Source";
    }
    
    @Override
    public AliyunSource clone() {
        return this.clone(new AliyunSource());
    }
    
    @Override
    public AliyunSource clone(final AbstractCloudSettings abstractCloudSettings) {
        if (abstractCloudSettings == null) {
            // A null target gets a fresh AliyunSource, which this same method then fills.
            return this.clone();
        }
        if (!(abstractCloudSettings instanceof AliyunSource)) {
            throw new IllegalArgumentException("[AliyunSource.clone] Incompatible type, AliyunSource object is required.");
        }
        final AliyunSource aliyunSource = (AliyunSource)abstractCloudSettings;
        super.clone(aliyunSource);
        return aliyunSource;
    }
}
