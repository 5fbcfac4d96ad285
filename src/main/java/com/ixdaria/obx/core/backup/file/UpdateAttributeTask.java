/*
 * Updates the index record of one item whose attributes or mail properties changed, without
 * transferring content. run resolves the item's parent, then updateItemRecord either rewrites the
 * existing Current record or adds a new one, recording old and new temp-move paths in renameInfo.
 * run reads those paths to decide whether the queued update operation also carries a rename.
 * Progress, completion and errors are reported through the listener, with message wording chosen
 * by backup set type.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.TaskInfo;
import com.ixdaria.restore.ProgressInfo;
import com.ixdaria.restore.DebugLog;
import com.ixdaria.restore.MessageSource;
import com.ixdaria.restore.OperationEntry;
import com.ixdaria.restore.BackupItem;
import com.ixdaria.restore.DiskSpaceException;
import com.ixdaria.restore.EntryType;
import com.ixdaria.restore.BackupIndex;
import com.ixdaria.restore.BackupOutput;
import com.ixdaria.restore.BackupFile;
import com.ixdaria.restore.IndexException;
import com.ixdaria.restore.AppConfig;

public class UpdateAttributeTask extends BackupItemTask
{
	/**
	 * Offset into the task's message keys for the error message. run uses messageOffset + 1,
	 * giving 15 by default, 31 for MAPI sets and 17 in resource mode.
	 */
	protected int messageOffset = 14;
	protected String typeLabel = "ATTRIBUTE";

	public UpdateAttributeTask(BackupContext context, BackupItem item, BackupIndex index, BackupOutput out, BackupListener listener)
	{
		super(context, item, index, out, listener);
		// The MAPI set type is checked before resource mode, so a MAPI set keeps its mail labels
		// even when resource mode is on.
		if ("Microsoft Exchange Mail (MAPI)".equals(backupSet.getType()))
		{
			messageOffset = 30;
			typeLabel = "MAIL_PROPERTY";
		}
		else if (AppConfig.isResourceMode)
		{
			messageOffset = 16;
			typeLabel = "RESOURCE";
		}
	}

	/**
	 * Every attribute is read from currentFile up front. It is then applied either to a copy of
	 * the stored record or passed as arguments to addFile.
	 */
	protected void updateItemRecord() throws IndexException
	{
		String currGUID = currentFile.getGuid();
		String name = currentFile.getName();
		String isDir = currentFile.isDir() ? "T" : "F";
		String tempMoveName = currentFile.getTempMoveName();
		String extType = currentFile.getExtType();
		String mailFrom = currentFile.getMailFrom();
		String mailTo = currentFile.getMailTo();
		String mailCc = currentFile.getMailCc();
		String mailBcc = currentFile.getMailBcc();
		String mailStar = currentFile.getMailStar();
		String mailCube = currentFile.getMailCube();
		String mailReport = currentFile.getMailReport();
		String mailSummary = currentFile.getMailSummary();
		String mailSummaryCompress = currentFile.getMailSummaryCompress();
		String mailDate = currentFile.getMailDate();
		String mailTime = currentFile.getMailTime();
		String mailSubj = currentFile.getMailSubject();
		String mailMessageType = currentFile.getMailMessageType();
		byte sendRcv = currentFile.getSendReceive();
		byte mailImportance = currentFile.getMailImportance();
		String isMailSent = currentFile.getMailSent();
		String isMailRead = currentFile.getMailRead();
		String mailMessageId = currentFile.getMailMessageId();
		String mailCatagory = currentFile.getMailCategory();
		String isMailRecallSucess = currentFile.getMailRecallSuccess();
		String mailInterestedRecipeints = currentFile.getMailInterestedRecipients();
		long allLength = currentFile.getAllLength();
		String msgMailPath = currentFile.getMsgMailPath();

		// The directory flag is turned into the string T or F and then parsed into an EntryType
		// for the lookup by GUID in Current.
		EntryType currentFlag = EntryType.parse(isDir);

		com.ixdaria.restore.BackupFile curr = backupDb.findFile("Current",
													  										 currGUID, currentFlag);

		// Only a record that exists, is valid and is updatable is rewritten. Anything else,
		// including a missing record, leads to a fresh addFile.
		if (curr != null && curr.isValid() && curr.isUpdatable())
		{
			// Changes go onto a copy so that updateFile receives both the old and the new version;
			// backup time and update time both become this run's backupTime.
			BackupFile updatedVersion = new BackupFile(curr);
			updatedVersion.setLastModified(currentFile.getLastModified());
			updatedVersion.setName(name);
			updatedVersion.setTempMoveName(tempMoveName);
			updatedVersion.setExtType(extType);
			updatedVersion.setMailFrom(mailFrom);
			updatedVersion.setMailTo(mailTo);
			updatedVersion.setMailCc(mailCc);
			updatedVersion.setMailBcc(mailBcc);
			updatedVersion.setMailStar(mailStar);
			updatedVersion.setMailCube(mailCube);
			updatedVersion.setMailReport(mailReport);
			updatedVersion.setMailSummary(mailSummary);
			updatedVersion.setMailSummaryCompress(mailSummaryCompress);
			updatedVersion.setMailDate(mailDate);
			updatedVersion.setMailTime(mailTime);
			updatedVersion.setBackupTime(backupTime);
			updatedVersion.setMailSubject(mailSubj);
			updatedVersion.setMailMessageType(mailMessageType);
			updatedVersion.setSendReceive(sendRcv);
			updatedVersion.setMailImportance(mailImportance);
			updatedVersion.setMailSent(isMailSent);
			updatedVersion.setMailRead(isMailRead);
			updatedVersion.setMailMessageId(mailMessageId);
			updatedVersion.setMsgMailPath(msgMailPath);

			updatedVersion.setMailCategory(mailCatagory);
			updatedVersion.setMailRecallSuccess(isMailRecallSucess);
			updatedVersion.setMailInterestedRecipients(mailInterestedRecipeints);
			updatedVersion.setAllLength(allLength);
			updatedVersion.setUpdateTime(backupTime);

			backupDb.updateFile(curr, updatedVersion, backupTime, renameInfo);
			backupDb.logChange("hdt", updatedVersion, 0L);
			// Rename paths are taken from the stored record's old temp-move name and the new one;
			// run compares them afterwards to decide on a rename.
			renameInfo.setOldPath(curr.getTempMoveName());
			renameInfo.setNewPath(tempMoveName);
		}
		else
		{
			// In this path renameInfo is handed to addFile and not set here, so run sees whatever
			// paths that call leaves in it.
			backupDb.addFile("Current", currGUID, isDir,
								 name, tempMoveName,
		                         extType, mailFrom, mailTo, mailCc, mailBcc, mailStar, mailCube,
		                         mailReport, mailSummary, mailSummaryCompress, mailDate, mailTime,
		                         backupTime, mailSubj, mailMessageType, sendRcv, mailImportance,
		                         isMailSent, isMailRead, mailMessageId, mailCatagory,
		                         isMailRecallSucess, mailInterestedRecipeints, renameInfo,
		                         "hdt", false, allLength, currentFile.getLastModified(), msgMailPath);
		}
	}

	public void run()
	{
		String itemInfo = describe(currentFile);
		String xferTask = MessageSource.instance.getMessage("UPDATE", session.getLocale()) + " " +
						  MessageSource.instance.getMessage(typeLabel, session.getLocale());
		TaskInfo task = new TaskInfo("hdt", xferTask, itemInfo, "", 100);
		listener.onFileStart(currentFile);
		listener.onTaskStart(task);

		try
		{
			// The parent lookup comes first, so a failure there leaves the record unwritten and
			// falls into the error handlers.
			currentFile.setParent(backupDb.lookupParent(currentFile));

			updateItemRecord();

			ItemUpdateOperation op = new ItemUpdateOperation("pmt", currentFile, backupSet, source, session.getLocale());

			// A rename is added only when the old and new temp-move paths differ. For example, an
			// unchanged name gives a plain attribute update.
			if (!renameInfo.getOldPath().equals(renameInfo.getNewPath()))
				op.setRename(renameInfo.getOldPath(), renameInfo.getNewPath());

			listener.addOperation(new OperationEntry(op, false, true));

			ProgressInfo progress = new ProgressInfo();
			// A fixed size is reported because this task streams no content.
			progress.size = 1536;
			listener.onProgress(progress);

			itemTracker.complete(currentFile);
		}
		catch (DiskSpaceException e)
		{
			String param1 = com.ixdaria.afc.util.FileUtil.toDisplayPath(e.getPath());
			String param2 = com.ixdaria.afc.util.SizeFormat.format(e.getRequiredSize(), 0) + "B";
			String error = MessageSource.instance.getMessage("TEMP_DIR_NOT_ENOUGH_DISK_SPACE",
													  session.getLocale(),
													  new Object[] {param1, param2});
			listener.onFatalError(error);
		}
		catch (Throwable t)
		{
			String reason = DebugLog.getStackTraceString(t);
			String msgKey = getMessageKey(messageOffset + 1);
			String error = MessageSource.instance.getMessage(msgKey,
													  session.getLocale(), new Object[] {itemInfo, reason});
			listener.logError(error);
		}
	}
}
