package com.ixdaria.cloudbacko.core.profile;

/**
 * A backup set of the client's user profile: the set's settings, as the client runs its jobs.
 */
public class BackupSet extends com.ixdaria.obx.cxp.cloud.BackupSet
{
}
