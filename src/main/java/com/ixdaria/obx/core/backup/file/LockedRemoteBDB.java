/*
 * A CloudRemoteBDB built from an established instance whose lock check asks another
 * CloudRemoteBDB's lock file rather than its own. Every other behaviour comes from CloudRemoteBDB.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.CloudManagerException;
import com.ixdaria.backup.CloudSettings;
import com.ixdaria.backup.JobContext;
import com.ixdaria.backup.Logger;
import com.ixdaria.backup.StatusLog;
import com.ixdaria.obx.cxp.cloud.BackupSet;

class LockedRemoteBDB extends CloudRemoteBDB
{

    final CloudRemoteBDB owner;

    LockedRemoteBDB(CloudRemoteBDB javaidx, CloudRemoteBDB established, String indexRoot, JobContext cmdInfo, BackupSet backupSet, String jobName, String rootPath, StatusLog statusLog, String userName, String password, String realRoot, Logger tracer, CloudSettings cacl, BackupLevel level, boolean isNew, boolean make, boolean cbft) throws CloudManagerException
    {
        super(established, indexRoot, cmdInfo, backupSet, jobName, rootPath, statusLog, userName, password, realRoot, tracer, cacl, level, isNew, make, cbft);

        this.owner = javaidx;
    } //LockedRemoteBDB

    @Override
    protected boolean isLockHeld()
    {
        // The owner's lockFile must be non-null whenever this is called, or a NullPointerException
        // is thrown.
        return this.owner.lockFile.isLocked();
    } //isLockHeld

} //LockedRemoteBDB
