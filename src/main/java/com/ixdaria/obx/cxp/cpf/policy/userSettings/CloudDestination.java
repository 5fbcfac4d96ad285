package com.ixdaria.obx.cxp.cpf.policy.userSettings;

/**
 * A cloud storage a policy lets a user back up to: whether it may be chosen, and whether a restore
 * drill may run from it.
 */
public interface CloudDestination
{
    public boolean isEnable();

    public void setEnable(boolean bEnable);

    /**
     * The restore drill flag is its own setting, apart from whether the storage may be chosen.
     */
    public boolean isRestoreDrillEnabled();

    public void setRestoreDrillEnabled(boolean bEnabled);
}
