package com.ixdaria.obs.obc;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsException;
import com.ixdaria.obs.core.dbs.DbsManager;
import com.ixdaria.obx.cxp.obs.BackupSet;

import jakarta.servlet.http.HttpServletRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A client starts a backup of its backup set "backupSetID" (to "destinationID", if given): the job
 * is recorded as running, under a job ID of its start time (yyyy-MM-dd-HH-mm-ss), and the answer
 * holds that BackupJobID and how the client's version sends file names, mail subjects and mail
 * senders and recipients (EncryptFileName, EncryptEmailSubject, EncryptExMailFrom, EncryptExMailTo:
 * Y encrypted, N raw).
 */
public abstract class StartBackupRqt extends ObcRequest
{
    public abstract boolean isEncryptFileName(HttpServletRequest req);

    public abstract boolean isEncryptEmailSubject(HttpServletRequest req);

    public abstract boolean isEncryptExMailFrom(HttpServletRequest req);

    public abstract boolean isEncryptExMailTo(HttpServletRequest req);

    @Override
    protected void handle(HttpServletRequest req, ObcRequest$Param param, User user, ObcRequest$Result result) throws Exception
    {
        String backupSetId = param.get("backupSetID");
        BackupSet set = user.getBackupSet(backupSetId);
        if (set == null)
        {
            // Thrown before anything is recorded, so an unknown set leaves the database unchanged;
            // the text becomes the Error result's Msg.
            throw new DbsException("[Error] Backup Set for ID='" + backupSetId + "' not found");
        }
        long now = System.currentTimeMillis();
        // Formatted to the second in the server's default time zone, so two starts within one
        // second get the same job ID.
        String jobId = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(now));
        DbsManager dm = ObsManager.getDbsManager();
        dm.addBackupJob(user.getLongLoginName(), backupSetId, jobId, param.get("destinationID"), now);
        // Passes the same now as the job record, so both records carry one time.
        dm.updateBackupSet(user.getLongLoginName(), new BackupSet(backupSetId, set.getName(), now));
        result.setValue("BackupJobID", jobId);
        // Each flag comes from the subclass for the client's version and is sent as Y or N.
        result.setValue("EncryptFileName", isEncryptFileName(req) ? "Y" : "N");
        result.setValue("EncryptEmailSubject", isEncryptEmailSubject(req) ? "Y" : "N");
        result.setValue("EncryptExMailFrom", isEncryptExMailFrom(req) ? "Y" : "N");
        result.setValue("EncryptExMailTo", isEncryptExMailTo(req) ? "Y" : "N");
    }
}
