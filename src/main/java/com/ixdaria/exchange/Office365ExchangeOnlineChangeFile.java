/*
 * Finds which Office 365 Exchange Online items are new, changed or deleted when comparing local
 * and remote backup records. Files count as unchanged when name, ExMailId and last-modified text
 * all match, and folders always count as unchanged. When a mailbox-level (USER_TYPE) record is
 * added, its mailbox is resolved through the MailBoxResolver for the destination. The result is
 * written into ExMailId, which that comparison then uses, and a status label is sent to the
 * listener. A mailbox record is kept from deletion while the resolver still finds its mailbox on
 * the destination.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.ArrayList;

public class Office365ExchangeOnlineChangeFile extends BackupChangeFileBase
{
	/**
	 * This may be null. Then no mailbox is resolved or checked, but status messages are still
	 * sent.
	 */
	private MailBoxResolver mailBoxResolver = null;
	private AbstractDestination destination = null;
	
	public Office365ExchangeOnlineChangeFile(BackupSession session, 
	                                         BackupSet bauSetObj,
                                             BackupFileFilter filter,
                                             BackupListener listener,
                                             BackupFileHelper helper, 
                                             MailBoxResolver mailBoxResolver,
                                             AbstractDestination destination,
                                             String deltaPath)
	{
		super(session,
		      bauSetObj,
		      filter,
		      listener,
		      true,
		      helper,
		      deltaPath);
		this.mailBoxResolver = mailBoxResolver;
		this.destination = destination;
	}

	@Override
	protected boolean isSameFile(BackupFileAttribute localFile, BackupFileAttribute remoteFile)
	{
		// A missing record on either side counts as a change.
		if (localFile == null || remoteFile == null)
        {
			return false;
        }
		
		// Anything that is not a file is always treated as unchanged, so folders are never re-sent
		// because of this comparison.
		if (!localFile.isFile())
        {
            return true;
        }
        String sLocalName = localFile.getName();
        String sRemoteName = remoteFile.getName();
        String sLocalExMailId = localFile.getExMailId();
        String sRemoteExMailId = remoteFile.getExMailId();
        String sLocalLastModified = localFile.getLastModifiedText();
        String sRemoteLastModified = remoteFile.getLastModifiedText();
        
        if (BackupMgrBase.enabled)
        {
            System.out.println("[Office365ExchangeOnlineChangeFile] sLocalName:" + sLocalName);
            System.out.println("                                   sRemoteName:" + sRemoteName);
            System.out.println("                                sLocalExMailId:" + sLocalExMailId);
            System.out.println("                               sRemoteExMailId:" + sRemoteExMailId);
            System.out.println("                            sLocalLastModified:" + sLocalLastModified);
            System.out.println("                           sRemoteLastModified:" + sRemoteLastModified);
        }
        // StringUtil.isEqual compares each field pair, and all three must match. A new modified
        // time or a different resolved mailbox string marks the file as changed.
        boolean isSame = StringUtil.isEqual(sLocalName, sRemoteName)
                      && StringUtil.isEqual(sLocalExMailId, sRemoteExMailId)
                      && StringUtil.isEqual(sLocalLastModified, sRemoteLastModified);
        if (BackupMgrBase.enabled)
        {
            System.out.println("[Office365ExchangeOnlineChangeFile] is Same:" + isSame);
        }
        return isSame; 
	}

    private String getMailBoxLabel(BackupFileAttribute backupFileAttribute, MailBoxInfo mailBoxInfo)
    {
    	// The label is the localized "BS_BACKUP_MAILBOX" text for the session, then ": ", then the
    	// mailbox label, or the record's display name when no mailbox was resolved.
    	String sMailBoxLabel = MessageBundle.messages.getMessage("BS_BACKUP_MAILBOX", session.getName()) + ": ";
        if (mailBoxInfo != null)
        {
        	sMailBoxLabel += (mailBoxInfo.toLabel(false));
        }
        else
        {
            sMailBoxLabel += (backupFileAttribute.getDisplayName());
        }
        return sMailBoxLabel;
    }

	@Override
	public void addToNew(BackupFileAttribute newFile, ArrayList array)
	{
        MailBoxInfo mailBoxInfo = null;
        if (isUserType(newFile))
        {
            if (mailBoxResolver != null)
            {
                // An unresolved mailbox stores an empty ExMailId, so the ExMailId comparison in
                // isSameFile uses that empty value.
                mailBoxInfo = mailBoxResolver.resolve(destination, mailBoxResolver.getMailBoxKey(newFile));
                newFile.setExMailId(mailBoxInfo != null ? mailBoxInfo.toString() : "");
            }
            listener.notifyStatus(getMailBoxLabel(newFile, mailBoxInfo));
		}

		if (DebugFlag.enabled)
		{
			DebugLog.log("Office365ExchangeOnlineChangeFile", "addToNew", "NEW " + (newFile.isFile() ? "File" : "Directory") + ": " + newFile.getClientPath());
		}
		// Non-mailbox records skip resolution and go straight to the shared file set.
		fileSet.addToNew(newFile, array);		
	}

	@Override
	public void addToNew(BackupFileAttribute newFile, 
	                     ArrayList array,
	                     BackupFile backupFile,
	                     boolean isDenied)
	{
        MailBoxInfo mailBoxInfo = null;
        if (isUserType(newFile))
        {
            if (mailBoxResolver != null)
            {
                mailBoxInfo = mailBoxResolver.resolve(destination, mailBoxResolver.getMailBoxKey(newFile));
                newFile.setExMailId(mailBoxInfo != null ? mailBoxInfo.toString() : "");
            }
            listener.notifyStatus(getMailBoxLabel(newFile, mailBoxInfo));
		}
		
		// This overload resolves mailboxes the same way as the two-argument one, then defers to
		// the base class.
		super.addToNew(newFile, array, backupFile, isDenied);
	}

	@Override
	public boolean addToDelete(BackupFileAttribute delFile, ArrayList array)
	{
        // A mailbox record whose mailbox still exists on the destination is never queued for
        // deletion.
        if (isUserType(delFile) && mailBoxResolver != null && mailBoxResolver.hasMailBox(destination.getID(), mailBoxResolver.getMailBoxKey(delFile)))
        {
            return false;
        }

		if (shouldSkipDelete(delFile))
		{
			if (DebugFlag.enabled)
			{
				DebugLog.log("Office365ExchangeOnlineChangeFile", "addToDelete", "Skip DELETE: " + delFile.getClientPath());
			}
			return false;
		}
        
		if (DebugFlag.enabled)
		{
			DebugLog.log("Office365ExchangeOnlineChangeFile", "addToDelete", "DELETE " + (delFile.isFile() ? "File" : "Directory") + ": " + delFile.getClientPath());
		}

		fileSet.addToDelete(delFile, array);
        // True means the record was queued for deletion. Every skip path returns false.
        return true;
	}

    private boolean isUserType(BackupFile backupFile)
    {
        // Only records whose email type is exactly "USER_TYPE" are treated as mailbox-level.
        return "USER_TYPE".equals(backupFile.getEmailType());
    }
}
