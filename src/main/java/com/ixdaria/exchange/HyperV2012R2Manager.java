/*
 * Extends the 2012 manager for 2012 R2 and replaces the support object its parent set with
 * HyperV2012R2Support. It accepts plain 2012 and the two 2012 R2 strings, but not the plain 2012
 * cluster string.
 */
package com.ixdaria.exchange;

import com.ixdaria.cloudbacko.core.profile.BackupSet;

import java.io.IOException;

public class HyperV2012R2Manager extends HyperV2012Manager {
    public HyperV2012R2Manager(BackupSet backupSet) throws HyperVException, IOException {
        super(backupSet);
        this.support = new HyperV2012R2Support();
    }

    @Override
    protected boolean isSupportedVersion(String version) {
        return "Microsoft Hyper-V Server 2012".equals(version)
                || "Microsoft Hyper-V Server 2012 R2".equals(version)
                || "Microsoft Hyper-V Server 2012 R2 (Failover Cluster)".equals(version);
    }
}
