/*
 * Keeps a remote item index in step with the backup destination while the base change-file pass
 * handles each node. For each new, updated or processed node, an excluded node is removed from or
 * looked up in that index, and any other node is written to it with the shared backup file
 * context. After that, the base class handles the node. Two nodes count as the same file when the
 * local one cannot be compared, or when the remote one exists and both have the same name, mail id
 * and modified time.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.core.backup.file.AbstractCloudBackupManager;
import com.ixdaria.obx.core.backup.file.BackupFileContext;
import com.ixdaria.obx.core.backup.file.BackupJob;
import com.ixdaria.obx.core.backup.file.ChangeComparator;
import com.ixdaria.obx.core.backup.file.ChangeFile;

import java.sql.SQLException;
import java.util.ArrayList;

public abstract class AbstractOffice365ChangeFile extends ChangeFile
{
	/**
	 * Context passed to the remote index with every update of a kept node; set once at
	 * construction.
	 */
	protected BackupFileContext backupFile;
	/**
	 * Optional; when null, every remote-index step is skipped and only the base class acts.
	 */
	protected RemoteItemIndex remoteHandler = null;
	
	protected AbstractDestination destination = null;

	protected AbstractOffice365ChangeFile(CloudConnector connector, BackupSet oBackupSet, BackupJob currentBackup, BackupLogger logger, 
										ChangeComparator comparator, BackupFileContext backupFile, RemoteItemIndex remoteHandler, AbstractDestination destination, String tempLocDir)
	{
		super(connector, oBackupSet, currentBackup, logger, true, comparator, tempLocDir);
		this.backupFile = backupFile;
		this.remoteHandler = remoteHandler;
		this.destination = destination;
	}
	
	/**
	 * Decides per node whether it stays out of the remote index; syncRemote and processFile both
	 * branch on it.
	 */
	protected abstract boolean isExcluded(BackupFile remoteNode);
	
	@Override
	protected boolean isSameFile(IndexNode oLocalNode, IndexNode oRemoteNode)
	{
		// A null on either side gives false, so a node with no counterpart is never treated as
		// unchanged.
		if (oLocalNode != null && oRemoteNode != null)
		{
			// Nodes that cannot be compared are treated as unchanged
			if (!oLocalNode.isComparable())
			{
				return true;
			}
			
			// The remote file must still exist
			if (!exists(oRemoteNode))
			{
				return false;
			}
			
			String sLocalName = oLocalNode.getName();
			String sRemoteName = oRemoteNode.getName();
			
			String sLocalExMailId = oLocalNode.getExMailId();
			String sRemoteExMailId = oRemoteNode.getExMailId();
			
			String sLocalLastModified = oLocalNode.getModifiedTime();
			String sRemoteLastModified = oRemoteNode.getModifiedTime();
			
			if (AbstractCloudBackupManager.DEBUG)
			{
				System.out.println("[AbstractOffice365ChangeFile] sLocalName:" + sLocalName);
				System.out.println("                             sRemoteName:" + sRemoteName);
				System.out.println("                          sLocalExMailId:" + sLocalExMailId);
				System.out.println("                         sRemoteExMailId:" + sRemoteExMailId);
				System.out.println("                      sLocalLastModified:" + sLocalLastModified);
				System.out.println("                     sRemoteLastModified:" + sRemoteLastModified);
			}
			
			// All three fields must match; for example, the same name and modified time with
			// different mail ids gives false.
			boolean isSame = (StringUtil.isEqual(sLocalName, sRemoteName) && 
							  StringUtil.isEqual(sLocalExMailId, sRemoteExMailId) &&
							  StringUtil.isEqual(sLocalLastModified, sRemoteLastModified));
			
			if (AbstractCloudBackupManager.DEBUG)
			{
				System.out.println("[AbstractOffice365ChangeFile] is Same:" + isSame);
			}
			
			return isSame;
		}

		return false;
	}
	
	/**
	 * An excluded node has its entry removed by its key, and any other node is upserted with the
	 * given context; the destination argument selects where this happens.
	 */
	protected void syncRemote(AbstractDestination destination, IndexNode localNode, BackupFileContext remoteNode)
	{
		if (isExcluded(localNode))
		{
			if (remoteHandler != null)
			{
				remoteHandler.removeItem(destination, remoteHandler.getKey(localNode));
			}
		}
		else
		{
			if (remoteHandler != null)
			{
				remoteHandler.updateItem(destination, localNode, remoteNode);
			}
		}
	}
	
	@Override
	public void processNewFile(IndexNode oLocalNode, ArrayList oArrLocalNodeAttrList)
	{
		// The remote index is updated before the base class records the node, for both new and
		// updated files.
		syncRemote(destination, oLocalNode, backupFile);
		super.processNewFile(oLocalNode, oArrLocalNodeAttrList);
	}
	
	@Override
	public void processUpdatedFile(IndexNode oLocalNode, ArrayList oArrLocalNodeAttrList, BackupFile oBackupFileOut, boolean isAllOfVersion)
	{
		syncRemote(destination, oLocalNode, backupFile);
		super.processUpdatedFile(oLocalNode, oArrLocalNodeAttrList, oBackupFileOut, isAllOfVersion);
	}
	
	@Override
	public boolean processFile(IndexNode oLocalNode, ArrayList oArrLocalNodeAttrList) throws SQLException
	{
		// An excluded node already in the remote index for this destination stops here with false
		// and skips base processing. An excluded node not in the index falls through to the base
		// class, and a kept node is upserted first.
		if (isExcluded(oLocalNode))
		{
			if (remoteHandler != null)
			{
				if (remoteHandler.containsItem(destination.getID(), remoteHandler.getKey(oLocalNode)))
				{
					return false;
				}
			}
		}
		else
		{
			if (remoteHandler != null)
			{
				remoteHandler.updateItem(destination, oLocalNode, backupFile);
			}
		}

		return super.processFile(oLocalNode, oArrLocalNodeAttrList);
	}
}
