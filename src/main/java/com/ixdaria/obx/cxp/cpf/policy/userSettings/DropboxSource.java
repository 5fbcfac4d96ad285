/*
 * Defines a Dropbox cloud source that stores only the app key and secret handled by
 * AbstractDropboxSettings. It has no enable flag, so CloudBackupSourceSettings treats it as
 * enabled whenever it is present. Equality defers to the superclass after a type check, and
 * cloning copies into a fresh or given DropboxSource.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.exchange.CloudAppSetting;

/**
 * Dropbox source with an app key and secret. It uses customizable value index 1, and its default
 * is built from index 1 of the Ixdaria app key and secret.
 */
public class DropboxSource extends AbstractDropboxSettings implements CloudSource {

    public DropboxSource() {
        this(CloudAppSetting.DROPBOX_IXDARIA_APP_KEY.getValue(1), CloudAppSetting.DROPBOX_IXDARIA_APP_SECRET.getValue(1));
    }

    public DropboxSource(String appKey, String appSecret) {
        super("com.ixdaria.obx.cxp.cpf.policy.userSettings.DropboxSource", appKey, appSecret);
    }

    @Override
    protected int getCustomizableValueIndex() {
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DropboxSource)) {
            return false;
        }

        DropboxSource o = (DropboxSource) obj;
        if (!super.equals(o)) {
            return false;
        }


        return true;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Dropbox Source: ");
        sb.append("Application Key = ").append(getApplicationKey());
        sb.append(", Application Secret = ").append(getApplicationSecret());

        return sb.toString();
    }

    @Override
    public DropboxSource clone() {
        // The fresh target starts with the built-in index 1 key and secret before super.clone
        // receives it.
        return clone(new DropboxSource());
    }

    @Override
    public DropboxSource clone(AbstractCloudSettings obj) {
        if (obj == null) {
            return clone();
        }

        // A target of another type, even a DropboxDestination, is rejected with
        // IllegalArgumentException.
        if (!(obj instanceof DropboxSource)) {
            throw new IllegalArgumentException("[DropboxSource.clone] Incompatible type, DropboxSource object is required.");
        }

        DropboxSource dest = (DropboxSource) obj;
        super.clone(dest);

        return dest;
    }
}
