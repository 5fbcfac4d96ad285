package com.ixdaria.obx.cxp.cpf.policy.userSettings;

/**
 * A cloud storage a policy lets a user back up from (a backup source).
 */
public interface CloudSource
{
}
