/*
 * Mail source action that builds backup items for whole mailboxes and single messages. It
 * delegates both to its MailSourceProfile, passing the inherited targetPath, and reports that same
 * profile as its profile info.
 */
package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;
import com.ixdaria.afc.microsoft.exchange.mapi.MapiMailbox;
import com.ixdaria.restore.BackupFile;
import com.ixdaria.restore.MailboxBackupItem;
import com.ixdaria.restore.ProfileInfo;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.cloudbacko.core.profile.MailSourceProfile;

import java.util.ArrayList;

public class MailboxBackupAction extends BaseMailBackupAction
{
    public MailboxBackupAction(MailSourceProfile pProfile, BackupSet pBS,
            ArrayList pList, String pRestoreDest)
    {
        super(pProfile, pBS, pList, pRestoreDest);
    }

    protected MailSourceProfile getProfile()
    {
        // The constructor accepts only a MailSourceProfile, so the cast matches the profile passed
        // in.
        return (MailSourceProfile)profile;
    }

    public MailboxBackupItem backupMessage(BackupFile pBackupFile, MAPIExMessageBackupManager pMapiManager)
    {
        return getProfile().createMessageItem(pBackupFile, pMapiManager, targetPath);
    }

    public MailboxBackupItem backupMailbox(MapiMailbox pMailbox, MAPIExMessageBackupManager pMapiManager)
    {
        // Called once per mailbox by ExchangeMailBackupAction.backupMailboxes before the database
        // filter is applied.
        return getProfile().createMailboxItem(pMailbox, pMapiManager, targetPath);
    }

    @Override
    protected ProfileInfo getProfileInfo()
    {
        return getProfile();
    }
}
