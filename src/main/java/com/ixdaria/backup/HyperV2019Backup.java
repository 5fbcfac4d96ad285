/*
 * Same as the 2016 backup, including its manager and logic, but accepts only the 2019 standalone
 * and failover-cluster OS captions.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.vssdatabase.VssDatabaseException;
import com.ixdaria.cloudbacko.core.profile.BackupSet;

public class HyperV2019Backup
    extends HyperV2016Backup {
    public HyperV2019Backup(BackupSet set) throws VssDatabaseException {
        super(set);
    }

    @Override
    protected boolean isSupportedVersion(String osCaption) {
        return "Microsoft Hyper-V Server 2019".equals(osCaption) ||
            "Microsoft Hyper-V Server 2019 (Failover Cluster)".equals(osCaption);
    }
}
