/*
 * Lets a backup set browse an Office 365 Exchange Online mailbox tree and turns the tree's nodes
 * into BackupFileAttribute records. It connects through an ExchangeFileSystem built by
 * createConnection and later reached through getConnection. That file system feeds getFileObject
 * and listFiles, which wrap each attribute as a RootNode, UserNode, ExchangeNode or ExchangeEntry.
 * A path is the root when it equals the literal "Office 365 Exchange Online", and it is a user
 * mailbox when its manager path has exactly one segment. getUserMailBoxes and
 * getSelectedUserMailBoxes filter the root's children. convertToBackupFile then copies subject,
 * people and dates from each item type into the backup record.
 */
package com.ixdaria.exchange;

import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CloudException2;
import com.ixdaria.restore.DebugLog;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.obx.cxp.cloud.AbstractApplicationSettings;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.Office365ExchangeOnlineDestination;
import com.ixdaria.obx.cxp.cloud.Office365ExchangeOnlineSettings;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Backup manager for Office 365 Exchange Online backup sets.<br>
 * It lists the mailbox tree and converts its nodes into backup file attributes.<br>
 */

public class Office365ExchangeOnlineBackupMgr extends BackupMgrBase implements LogMarker
{
    public Office365ExchangeOnlineBackupMgr(BackupSet bsetObj) throws CloudException2
    {
        this(bsetObj, "");
    }

    public Office365ExchangeOnlineBackupMgr(BackupSet bsetObj, String tmpPath) throws CloudException2
    {
        super(bsetObj, tmpPath);
    }
    @Override
    protected ExchangeFileSystem createConnection(BackupSet bsetObj, AbstractDestination destination, String tmpPath) throws CloudException2
    {
        // The access info is looked up for the given destination, and tmpPath becomes the file
        // system's working directory.
        return new ExchangeFileSystem((AccessInfo)bsetObj.getAccessInfo(destination), new File(tmpPath), new com.ixdaria.afc.util.Options(), new BackupLogger(), null);
    }

    @Override
    public Office365ExchangeOnlineDestination getDestination2(BackupSet bsetObj)
    {
        AbstractApplicationSettings appSettings = bsetObj.getApplicationSettings();
        // A null settings object also fails this instanceof test, so a backup set without Office
        // 365 Exchange Online settings throws here.
        if (!(appSettings instanceof Office365ExchangeOnlineSettings))
        {
            throw new RuntimeException("[Office365ExchangeOnlineBackupMgr.getDestination] Office 365 exchange online settings is not available.");
        }
        return ((Office365ExchangeOnlineSettings)appSettings).getDestination();
    }

    @Override
    public ExchangeNode getFileObject(String cloudPath) throws FileSystemException
    {
        // The root never comes from the file system; it is built straight from the name.
        if (isRootName(cloudPath))
        {
            // Create the "Office 365 Exchange online" root
            return new RootNode(cloudPath, cloudPath, true);
        }
        else
        {
            FileAttribute fileAttr = fileSystem.getFileAttribute(cloudPath);
            // A path the file system does not know yields null rather than an exception.
            if (fileAttr == null)
            {
                return null;
            }
            // An ExchangeAttribute marks a mail item, so it becomes an ExchangeEntry; any other
            // attribute is a folder-like node.
            if (fileAttr instanceof ExchangeAttribute)
            {
                return new ExchangeEntry(cloudPath, (ExchangeAttribute)fileAttr);
            }
            return isUserMailBox(cloudPath) ? new UserNode(cloudPath, fileAttr) : new ExchangeNode(cloudPath, fileAttr);
        }
    }

    /**
     * list all nodes under the specified path.
     */
    @Override
    synchronized public ArrayList listFiles(String path)
    {
    	// Printing to standard output happens only while the debug flag is on.
    	if (enabled)
    	{
        	System.out.println("[Office365ExchangeOnlineBackupMgr.list] " + path);
    	}
        ArrayList result = new ArrayList();
        FolderIterator iter = getConnection().listFolder(path);
        while (iter.hasNext())
        {
            FileAttribute attr = (FileAttribute)iter.next();
            ExchangeNode fbo;
            String fileName = attr.getName();
            // Children of the empty path keep their bare name. Under "Office 365 Exchange Online",
            // a child "alice" gets the root name, then getSeparator(), then "alice".
            String filePath = !"".equals(path) ? path + getSeparator() + fileName : fileName;
            if (attr instanceof ExchangeAttribute)
            {
                ExchangeAttribute ea = (ExchangeAttribute)attr;
                if (enabled)
                {
                    System.out.println("Exchange attribute: Name = " + ea.getName() + ", FileSystemObjectType = " + ea.getType() + ", LastModified = " + new Date(ea.getModifiedTime()) + ", Size = " + ea.getSize() + ", ExchangeObjectType = "+ ea.getItemType());
                }
                fbo = new ExchangeEntry(filePath, ea);
            }
            else
            {
                if (enabled)
                {
                    System.out.println("File attribute: Name = " + attr.getName() + ", FileSystemObjectType = " + attr.getType() + ", LastModified = " + new Date(attr.getModifiedTime()) + ", Size = " + attr.getSize());
                }
                // The root can only match here when the listed path is empty, because any other
                // path yields a joined name.
                if (isRootName(filePath))
                {
                    fbo = new RootNode(filePath, filePath, true);
                }
                else
                {
                    fbo = isUserMailBox(filePath) ? new UserNode(filePath, attr) : new ExchangeNode(filePath, attr);
                }
            }
            result.add(fbo);
        }
        return result;
    }

    public ArrayList getUserMailBoxes()
    {
        ArrayList userList = new ArrayList();
        // Mailboxes are looked for only among the root's direct children, and only UserNode
        // entries are kept.
        for (Iterator iter = listFiles("Office 365 Exchange Online").iterator(); iter.hasNext(); )
        {
            Object fbo = iter.next();
            if(fbo instanceof UserNode)
            {
                userList.add((UserNode)fbo);
            }
        }
        return userList;
    }

    public ArrayList getSelectedUserMailBoxes(BackupSet bset)
    {
        if (bset == null)
        {
            throw new IllegalArgumentException("[Office365ExchangeOnlineBackupMgr.getSelectedUserMailBox] Backup set cannot be NULL.");
        }
        ArrayList selectedUserList = new ArrayList();
        for (Iterator iter = getUserMailBoxes().iterator(); iter.hasNext(); )
        {
            UserNode node = (UserNode)iter.next();
            // The backup set decides selection by the mailbox id, not by the path.
            if (bset.isRelated(node.getMailBoxId()))
            {
                selectedUserList.add(node);
            }
        }
        return selectedUserList;
    }

    private int countPathSegments(String managerPath)
    {
    	// Null and empty paths count as zero segments, so they are never user mailboxes.
    	if (managerPath == null || "".equals(managerPath))
    	{
    		return 0;
    	}
        return StringUtil.split(managerPath, getSeparator()).length;
    }


    public boolean isRootName(String name)
    {
        return "Office 365 Exchange Online".equals(name);
    }

    public boolean isUserMailBox(String path)
    {
        // The path counts as a mailbox only when getOrCreateManager's result splits into exactly
        // one segment on the separator.
        String managerPath = ExchangeFileSystem.getOrCreateManager(path);
        return countPathSegments(managerPath) == 1;
    }

    public InputStream openStream(String path) throws CloudException2
    {
        return getConnection().openInputStream(path);
    }

    @Override
    public void close()
    {
        // Closing the manager shuts down the shared connection, so later listing or streaming
        // calls need a new manager.
        getConnection().shutdown();
    }

    @Override
    public BackupFileAttribute convertToBackupFile(FileObjectBase fbo, String pid, String sathenaPath)
    {
        // Nodes that are not ExchangeNodes take the base class conversion unchanged.
        if (!(fbo instanceof ExchangeNode))
        {
            return super.convertToBackupFile(fbo, pid, sathenaPath);
        }
        boolean isFolder = fbo.isFolder();
        // Folders are marked "T" with type 0 below, and items "F" with type 2.
        String stype = isFolder ? "T" : "F";
        if (DebugLog.enabled)
        {
            DebugLog.print("convertFileAttributeToBackupFile sType ", stype);
        }
        String fileName = fbo.getName();
        String fileRefId = "";
        String pathName = fbo.getPath();
        FileAttribute fa = fbo.getAttribute();
        long lastModified = fa.getModifiedTime();
        // Folders report size 0, and progress starts equal to the size.
        long size = isFolder ? 0 : fa.getSize();
        long progress = size;
        long localDiscCheckSum = -1;
        boolean bModisDeleteAfterSuccessBackupBatch = false;
        String sExMailID = "";
        String sExDisplayName = "";
        String sExSubject = "";
        String sExDisplayTo = "";
        String sExEntryID = "";
        // These start at 0 and are passed as the text "0" for any item without the matching date.
        long msDateFrom = 0;
        long msDateTo = 0;

        if (fbo instanceof ExchangeEntry)
        {
            ExchangeAttribute ea = ((ExchangeEntry)fbo).getAttribute();
            sExSubject = ea.getSubject();
            ExchangeObjectAttribute eoa = ea.getItem();
            // Without an item object the entry id stays empty and no type-specific field is
            // filled.
            if (eoa != null)
            {
                sExEntryID = eoa.getItemId().getId();
            }
            if (eoa instanceof ExchangeCalendarAttribute)
            {
                // Calendar items span from their start to their end.
                ExchangeCalendarAttribute eca = (ExchangeCalendarAttribute)eoa;
                Date start = eca.getStart();
                msDateFrom = start != null ? start.getTime() : 0;
                Date end = eca.getEnd();
                msDateTo = end != null ? end.getTime() : 0;
            }
            else if (eoa instanceof ExchangeContactAttribute)
            {
                ExchangeContactAttribute eca = (ExchangeContactAttribute)eoa;
                sExDisplayName = eca.getFileAs();
            }
            else if (eoa instanceof ExchangeMessageAttribute)
            {
                ExchangeMessageAttribute ema = (ExchangeMessageAttribute)eoa;
                // For sender and recipient, an empty or null display name falls back to the plain
                // address.
                ExchangeAddress ea1 = ema.getSender();
                if (ea1 != null)
                {
                    String sDisplayName = ea1.getDisplayName();
                    sExDisplayName = sDisplayName != null && !"".equals(sDisplayName) ? sDisplayName : ea1.getAddress();
                }
                ExchangeAddress ea2 = ema.getRecipient();
                // With no single recipient object, the recipients text is used instead.
                if (ea2 == null)
                {
                	sExDisplayTo = ema.getRecipientsText();
                }
                else
                {
                    String sDisplayName = ea2.getDisplayName();
                    sExDisplayTo = sDisplayName != null && !"".equals(sDisplayName) ? sDisplayName : ea2.getAddress();
                }
                // For messages, the sent date fills the "from" date and the received date fills
                // the "to" date.
                Date sentDt = ema.getSentDate();
                msDateFrom = sentDt != null ? sentDt.getTime() : 0;
                Date receivedDt = ema.getReceivedDate();
                msDateTo = receivedDt != null ? receivedDt.getTime() : 0;
            }
            else if (eoa instanceof ExchangeTaskAttribute)
            {
                ExchangeTaskAttribute eta = (ExchangeTaskAttribute)eoa;
                // Tasks fill only the "from" date, with their due date, so the "to" date stays 0.
                Date taskDt = eta.getDueDate();
                msDateFrom = taskDt != null ? taskDt.getTime() : 0;
            }
            else if (eoa instanceof ExchangeNoteAttribute)
            {
                ExchangeNoteAttribute ena = (ExchangeNoteAttribute)eoa;
                // For notes, the sender is taken from getFrom and the note date fills the "from"
                // date.
                ExchangeAddress ea1 = ena.getFrom();
                if (ea1 != null)
                {
                    String sDisplayName = ea1.getDisplayName();
                    sExDisplayName = sDisplayName != null && !"".equals(sDisplayName) ? sDisplayName : ea1.getAddress();
                }
                Date taskDt = ena.getDate();
                msDateFrom = taskDt != null ? taskDt.getTime() : 0;
            }
            else if (eoa instanceof ExchangeJournalAttribute)
            {
                ExchangeJournalAttribute eja = (ExchangeJournalAttribute)eoa;
                // Journal items span from their start time to their end time.
                Date startDt = eja.getStartTime();
                msDateFrom = startDt != null ? startDt.getTime() : 0;
                Date endDt = eja.getEndTime();
                msDateTo = endDt != null ? endDt.getTime() : 0;
            }
        }

        byte type = (byte)(isFolder ? 0 : 2);
        String syncGuid = "";
        String syncMetaData = "";
        byte targetType = 1;

        // The arguments are positional. Last-modified time, both dates and size are passed as
        // decimal text, and the mail id is left empty here.
        BackupFileAttribute bfa = new BackupFileAttribute(
            stype,
            fileRefId,
            sathenaPath,
            Long.toString(lastModified),
            localDiscCheckSum,
            "",
            bModisDeleteAfterSuccessBackupBatch,
            syncGuid,
            size,
            progress,
            syncMetaData,
            -1,
            -1,
            "",
            sExSubject,
            sExDisplayName,
            sExDisplayTo,
            sExEntryID,
            Long.toString(msDateFrom),
            Long.toString(msDateTo),
            sExMailID,
            pathName,
            Long.toString(size),
            "",
            fileName,
			pid,
            "");
        // Type, sync GUID, sync metadata and target type 1 are set again through setters after
        // construction.
        bfa.setType(type);
        bfa.setSyncGuid(syncGuid);
        bfa.setSyncMetaData(syncMetaData);
        bfa.setTargetType(targetType);
        if(DebugLog.enabled)
        {
            DebugLog.print("convertFileAttributeToBackupFile ", bfa.toString());
        }
        return bfa;
    }

    @Override
    public ExchangeFileSystem getConnection()
    {
    	// The cast works on the fileSystem built by createConnection, which returns an
    	// ExchangeFileSystem.
    	return (ExchangeFileSystem)fileSystem;
    }
}
