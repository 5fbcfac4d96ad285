package com.ixdaria.obs.obc;

import com.ixdaria.afc.bfs.BackupFile;
import com.ixdaria.afc.db.bdb.BackupFileCursor;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsException;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A client lists the backed-up files directly under "path" of its backup set "backupSetID" as it
 * stood after the backup job "backupJobID" (none: the latest job), from the server's file index.
 * The answer holds one File element each (Type D or F, Name, FullPath, OriginalFileSize, FileSize,
 * BackupJob, LastModified) and, as for a backup start, how the client's version sends file names,
 * mail subjects and mail senders and recipients (EncryptFileName ... : Y encrypted, N raw).
 */
public abstract class GetFileListRqt extends ObcRequest
{
    /**
     * Subclasses answer per request. The answers only fill the Encrypt... values and never change
     * the listing.
     */
    public abstract boolean isEncryptFileName(HttpServletRequest req);

    public abstract boolean isEncryptEmailSubject(HttpServletRequest req);

    public abstract boolean isEncryptExMailFrom(HttpServletRequest req);

    public abstract boolean isEncryptExMailTo(HttpServletRequest req);

    @Override
    protected void handle(HttpServletRequest req, ObcRequest$Param param, User user, ObcRequest$Result result) throws Exception
    {
        String backupSetId = param.get("backupSetID");
        // Checked against the signed-in user's own sets before the index is opened.
        if (user.getBackupSet(backupSetId) == null)
        {
            throw new DbsException("[Error] Backup Set for ID='" + backupSetId + "' not found");
        }
        // param.get gives "" for a missing parameter, so an absent backupJobID or path is passed
        // as an empty string.
        BackupFileCursor cursor = ObsManager.getBfsManager().listFiles(user.getUserHome(), backupSetId, param.get("backupJobID"), param.get("path"));
        try
        {
            for (Iterator<BackupFile> i = cursor.iterator(); i.hasNext();)
            {
                BackupFile file = i.next();
                // LinkedHashMap keeps the fields in the order they are put.
                Map<String, String> item = new LinkedHashMap<String, String>();
                item.put("Type", file.isDir() ? "D" : "F");
                item.put("Name", file.getName());
                item.put("FullPath", file.getFullPath());
                item.put("OriginalFileSize", String.valueOf(file.getOriginalFileSize()));
                item.put("FileSize", String.valueOf(file.getFileSize()));
                item.put("BackupJob", file.getBackupJob());
                item.put("LastModified", String.valueOf(file.getLastModified()));
                result.addItem(item);
            }
        }
        finally
        {
            // Released even when adding an item throws.
            cursor.close();
        }
        // Set only after the whole list is built; an error while listing leaves them unset.
        result.setValue("EncryptFileName", isEncryptFileName(req) ? "Y" : "N");
        result.setValue("EncryptEmailSubject", isEncryptEmailSubject(req) ? "Y" : "N");
        result.setValue("EncryptExMailFrom", isEncryptExMailFrom(req) ? "Y" : "N");
        result.setValue("EncryptExMailTo", isEncryptExMailTo(req) ? "Y" : "N");
    }
}
