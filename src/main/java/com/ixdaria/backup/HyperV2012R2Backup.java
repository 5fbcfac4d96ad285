/*
 * Extends the 2012 backup to 2012 R2 hosts by using the R2 manager and its own list of accepted OS
 * captions; all backup steps are inherited.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.microsoft.HyperV2012R2Manager;
import com.ixdaria.afc.vssdatabase.VssDatabaseException;
import com.ixdaria.cloudbacko.core.profile.BackupSet;

public class HyperV2012R2Backup
    extends HyperV2012Backup {
    public HyperV2012R2Backup(BackupSet set) throws VssDatabaseException {
        super(set);
        remoteManager = new HyperV2012R2Manager();
    }

    @Override
    protected boolean isSupportedVersion(String osCaption) {
        // Unlike the parent, the plain 2012 failover-cluster caption is not accepted.
        return "Microsoft Hyper-V Server 2012".equals(osCaption) ||
            "Microsoft Hyper-V Server 2012 R2".equals(osCaption) ||
            "Microsoft Hyper-V Server 2012 R2 (Failover Cluster)".equals(osCaption);
    }
}
