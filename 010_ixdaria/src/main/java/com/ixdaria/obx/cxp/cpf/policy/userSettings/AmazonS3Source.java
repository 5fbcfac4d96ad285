/*
 * Represents an Amazon S3 source setting with no values of its own. It compares equal to any
 * AmazonS3Source and clones by copying superclass state into a supplied or newly made
 * AmazonS3Source, which it returns.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

public class AmazonS3Source extends AbstractAmazonS3Settings implements CloudSource
{
    public AmazonS3Source() {
        super("com.ixdaria.obx.cxp.cpf.policy.userSettings.AmazonS3Source");
    }
    
    @Override
    public boolean equals(final Object o) {
        return o instanceof AmazonS3Source;
    }
    
    @Override
    public String toString() {
        return "Amazon S3 Source";
    }
    
    @Override
    public AmazonS3Source clone() {
        return this.clone(new AmazonS3Source());
    }
    
    @Override
    public AmazonS3Source clone(final AbstractCloudSettings abstractCloudSettings) {
        if (abstractCloudSettings == null) {
            return this.clone();
        }
        if (!(abstractCloudSettings instanceof AmazonS3Source)) {
            throw new IllegalArgumentException("[AmazonS3Source.clone] Incompatible type, AmazonS3Source object is required.");
        }
        final AmazonS3Source amazonS3Source = (AmazonS3Source)abstractCloudSettings;
        // The target itself is filled and returned, so the caller's object is changed in place.
        super.clone(amazonS3Source);
        return amazonS3Source;
    }
}
