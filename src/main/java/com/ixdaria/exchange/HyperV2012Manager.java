/*
 * Hyper-V manager that accepts only the two 2012 version strings, standalone and failover cluster.
 * After the base constructor runs it sets the support object to HyperV2012Support and starts
 * settings as an empty map.
 */
package com.ixdaria.exchange;

import com.ixdaria.cloudbacko.core.profile.BackupSet;

import java.io.IOException;
import java.util.HashMap;

public class HyperV2012Manager extends AbstractHyperVManager {
    protected HashMap settings;

    public HyperV2012Manager(BackupSet backupSet) throws HyperVException, IOException {
        super(backupSet);
        this.settings = new HashMap();
        this.support = new HyperV2012Support();
    }

    @Override
    protected boolean isSupportedVersion(String version) {
        return "Microsoft Hyper-V Server 2012".equals(version) || "Microsoft Hyper-V Server 2012 (Failover Cluster)".equals(version);
    }
}
