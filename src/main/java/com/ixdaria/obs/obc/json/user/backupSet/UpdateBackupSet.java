/*
 * Exposes the shared API backup-set update request here, unchanged.
 */
package com.ixdaria.obs.obc.json.user.backupSet;

public class UpdateBackupSet extends com.ixdaria.obs.api.json.user.backupSet.UpdateBackupSet
{
}
