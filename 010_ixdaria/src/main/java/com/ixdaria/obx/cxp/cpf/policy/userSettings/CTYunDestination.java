/*
 * Stores a CTYun custom destination whose only setting of its own is an "enable" flag; the rest of
 * its state lives in AbstractCTYunSettings. Equality depends on the type alone. Cloning copies
 * into a caller-supplied or freshly built CTYunDestination through the superclass.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.SettingException;

public class CTYunDestination extends AbstractCTYunSettings implements CustomDestination {

    public CTYunDestination() {
        // A new destination starts with its flag stored as disabled.
        this(false);
    }

    public CTYunDestination(boolean isEnable) {
        super("com.ixdaria.obx.cxp.cpf.policy.userSettings.CTYunDestination");

        setEnable(isEnable);
    }

    @Override
    public boolean isEnable() {
        // Passes true to the read and also returns true on a wrong-typed value, so an unreadable
        // flag counts as enabled.
        try {
            return getBooleanValue("enable", true);
        } catch (SettingException.InvalidValueTypeExpt e1) {
            return true;
        }
    }

    public void setEnable(boolean isEnable) {
        updateValue("enable", isEnable);
    }

    @Override
    public boolean equals(Object obj) {
        // Any two CTYunDestination objects are equal, whatever their enable flag or other state.
        return (obj instanceof CTYunDestination);
    }

    @Override
    public String toString() {
        return "CTYun Destination";
    }

    @Override
    public CTYunDestination clone() {
        return clone(new CTYunDestination());
    }

    @Override
    public CTYunDestination clone(AbstractCloudSettings obj) {
        if (obj == null) {
            return clone();
        }

        if (!(obj instanceof CTYunDestination)) {
            throw new IllegalArgumentException("[CTYunDestination.clone] Incompatible type, CTYunDestination object is required.");
        }

        CTYunDestination dest = (CTYunDestination) obj;
        super.clone(dest);

        return dest;
    }
}
