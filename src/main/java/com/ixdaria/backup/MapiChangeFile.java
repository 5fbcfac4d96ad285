/*
 * Compares MAPI mailbox entries with their remote backup records and decides which are related,
 * new, changed or deleted. In server mode, relatedness is judged by entry type, and databases and
 * mailboxes are also checked against the manager's lists; otherwise the inherited rule applies.
 * For user-type entries, the optional mailbox mapper resolves a destination that is stored on the
 * file and shown in the progress status. Mailboxes mapped under the current destination are not
 * deleted. Accepted entries are passed to the shared BackupJob delegate.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.afc.microsoft.MapiEntry;
import com.ixdaria.afc.microsoft.MapiTraceConfig;
import com.ixdaria.cloudbacko.core.action.MailboxDestinationMapper;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.AbstractChangeFile;
import com.ixdaria.obx.core.backup.file.BackupJob;
import com.ixdaria.obx.core.backup.file.RemoteBDB;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadDebug;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.sql.SQLException;
import java.util.ArrayList;

public class MapiChangeFile extends AbstractChangeFile
{
	private MAPIExMessageBackupManager mapiManager;

	private MailboxDestinationMapper mapper = null;

	private AbstractDestination destination = null;

	public MapiChangeFile(BackupSet backupSet, RemoteBDB bdb, ProgressMonitor f, BackupJob delegate, MAPIExMessageBackupManager mapiManager, MailboxDestinationMapper mapper, AbstractDestination destination, String charset)
	{
		super(backupSet.getProjectInfo(), backupSet, bdb, f, true, delegate, charset);
		this.mapiManager = mapiManager;
		this.mapper = mapper;
		this.destination = destination;
	}

	/**
	 * @see AbstractChangeFile#isChangedFile(VmBackupFile, VmBackupFile)
	 */
	@Override
	protected boolean isChangedFile(VmBackupFile source, VmBackupFile dest)
	{
		// An invalid remote entry is never treated as changed.
		if(!isValidEntry(dest)) return false;
		return !isSameFile(source, dest, progressMonitor);
	}

	/**
	 * Directories always count as the same, so they are never reported as changed; files match
	 * only when both the name and the last-modified strings are equal. For example, equal names
	 * with a last-modified value of "100" locally and "200" remotely give false, so isChangedFile
	 * returns true.
	 */
	public static boolean isSameFile(VmBackupFile source, VmBackupFile dest, ProgressMonitor f)
	{
		// A null on either side counts as different.
		if(source == null || dest == null) return false;

		if(source.isFile() == false)
		{
			// Directory
			return true;
		}

		String sLocalName = source.getName();
		String sRemoteName = dest.getName();
		String sLocalLastModified = source.getLastModified();
		String sRemoteLastModified = dest.getLastModified();

		if(MapiTraceConfig.debug)
		{
			System.out.println("[MAPIMailChangeFile] sLocalName:" + sLocalName);
			System.out.println("                    sRemoteName:" + sRemoteName);
			System.out.println("             sLocalLastModified:" + sLocalLastModified);
			System.out.println("            sRemoteLastModified:" + sRemoteLastModified);
		}

		// Computes the difference first and then negates it, which gives true only when the names
		// are equal and the dates are equal.
		boolean isSameFile = !sLocalName.equals(sRemoteName) || !sLocalLastModified.equals(sRemoteLastModified);
		isSameFile = !isSameFile;

		if(MapiTraceConfig.debug)
		{
			System.out.println("[MAPIMailChangeFile] is Same:" + isSameFile);
		}

		return isSameFile;
	}

	/**
	 * @see AbstractChangeFile#isRelated(BackupFileEntry)
	 */
	@Override
	public boolean isRelated(BackupFileEntry dest)
	{
		if(mapiManager.isServerMode())
		{
			return isRelatedEntry(dest, (BackupSet)backupSet);
		}
		else
		{
			return super.isRelated(dest);
		}
	}

	public boolean isRelatedEntry(BackupFileEntry dest, BackupSet backupSet)
	{
		String path = dest.getPath();

		// DAG and server entries need only fall within the backup set's scope; databases and
		// mailboxes must also be known to the manager.
		if("DAG_TYPE".equals(dest.getType()) || "SERVER_TYPE".equals(dest.getType()))
		{
			return backupSet.isRelated(path);
		}
		else if("MAILBOX_DATABASE_TYPE".equals(dest.getType()))
		{
			if(isKnownDatabase(path))
			{
				return backupSet.isRelated(path);
			}
		}
		else
		{
			// check mailbox DN
			if(MAPIExMessageBackupManager.isMailboxDn(path, dest.getFullName()))
			{
				if(mapiManager.hasMailbox(path))
				{
					return backupSet.isRelated(path);
				}
				else if(isKnownMailbox(path))
				{
					return backupSet.isRelated(path);
				}
			}
		}

		return false;
	}

	/**
	 * Scans the primary database list first, then the additional one, comparing legacy DNs exactly
	 * and case-sensitively.
	 */
	public boolean isKnownDatabase(String sLegacyDn)
	{
		for(Object database : mapiManager.getDatabases())
		{
			if(((MapiEntry)database).getLegacyDn().equals(sLegacyDn))
			{
				return true;
			}
		}

		for(Object database : mapiManager.getAdditionalDatabases())
		{
			if(((MapiEntry)database).getLegacyDn().equals(sLegacyDn))
			{
				return true;
			}
		}

		return false;
	}

	public boolean isKnownMailbox(String sLegacyDn)
	{
		for(Object mailbox : mapiManager.getMailboxes())
		{
			if(((MapiEntry)mailbox).getLegacyDn().equals(sLegacyDn))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds the status text from the localized mailbox label, followed by the resolved
	 * destination's display string, or by the file's display name when no destination was
	 * resolved.
	 */
	private String buildLabel(VmBackupFile file, MailboxDestination destination)
	{
		StringBuffer label = new StringBuffer();

		label.append(Messages.INSTANCE.getMessage("BS_BACKUP_MAILBOX"));
		label.append(": ");

		if(destination != null)
		{
			label.append(destination.toDisplayString(false));
		}
		else
		{
			label.append(file.getDisplayName());
		}

		return label.toString();
	}

	/**
	 * @see AbstractChangeFile#addToNew(VmBackupFile, ArrayList)
	 */
	@Override
	public void addToNew(VmBackupFile file, ArrayList fileSet)
	{
		if(isUserType(file))
		{
			// This local destination shadows the field; the field is reached as this.destination
			// and serves as the base for resolving the mailbox's destination.
			MailboxDestination destination = null;
			// Without a mapper no destination is recorded, and the label falls back to the display
			// name.
			if(mapper != null)
			{
				destination = mapper.resolveDestination(this.destination, mapper.getMailboxKey(file, mapiManager));
				// Record the resolved destination
				file.setDestination(destination != null ? destination.toString() : "");
			}
			// For status message
			progressMonitor.setStatusMessage(buildLabel(file, destination));
		}

		if(HotUploadDebug.enabled)
		{
			ExceptionFormatter.trace("MAPIMailChangeFile", "addToNew", "NEW " + (file.isFile() ? "File" : "Directory") + ": " + file.getPath());
		}
		
		this.delegate.appendNew(file, fileSet);
	}

	/**
	 * @see AbstractChangeFile#addToChanged(VmBackupFile, ArrayList, BackupFileEntry, boolean)
	 */
	@Override
	public void addToChanged(VmBackupFile file, ArrayList fileSet, BackupFileEntry dest, boolean linkBrokenOrAttributeChanged)
	{
		if(isUserType(file))
		{
			MailboxDestination destination = null;
			if(mapper != null)
			{
				destination = mapper.resolveDestination(this.destination, mapper.getMailboxKey(file, mapiManager));
				// Record the resolved destination
				file.setDestination(destination != null ? destination.toString() : "");
			}
			// For status message
			progressMonitor.setStatusMessage(buildLabel(file, destination));
		}
		
		// The mailbox destination and status are set before the inherited handling records the
		// change.
		super.addToChanged(file, fileSet, dest, linkBrokenOrAttributeChanged);
	}

	/**
	 * @see AbstractChangeFile#addToDelete(VmBackupFile, ArrayList)
	 */
	@Override
	public boolean addToDelete(VmBackupFile file, ArrayList fileSet) throws SQLException
	{
		if(isUserType(file))
		{
			// Here destination is the field, the AbstractDestination given at construction; a user
			// mailbox mapped under its ID is kept and not deleted.
			if(mapper != null && mapper.containsMapping(destination.getID(), mapper.getMailboxKey(file, mapiManager)))
			{
				return false;
			}
		}

		// Non-user entries and unmapped mailboxes still go through the inherited skip rule before
		// being recorded as deleted.
		if(shouldSkipDelete(file))
		{
			if(HotUploadDebug.enabled)
			{
				ExceptionFormatter.trace("MAPIMailChangeFile", "addToDelete", "Skip DELETE: " + file.getPath());
			}
			return false;
		}

		if(HotUploadDebug.enabled)
		{
			ExceptionFormatter.trace("MAPIMailChangeFile", "addToDelete", "DELETE " + (file.isFile() ? "File" : "Directory") + ": " + file.getPath());
		}
		
		this.delegate.appendDeleted(file, fileSet);
		return true;
	}

	private boolean isUserType(BackupFileEntry dest)
	{
		// Exact match on the type string; any other type, including null, is not a user entry.
		if("USER_TYPE".equals(dest.getType())) { return true; }
		return false;
	}
}
