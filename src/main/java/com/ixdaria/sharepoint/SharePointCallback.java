/*
 * Connects callbacks from a SharePoint site back to its backup command. It answers stop checks,
 * formats localized log messages, resolves dependency paths, and passes file batches to the
 * command's hot uploader once one exists.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.ani.util.FileInfo;

import java.util.List;

class SharePointCallback extends BaseTaskCallback {
	final BackupSharePointSiteCmd command;

	SharePointCallback(BackupSharePointSiteCmd command) {
		this.command = command;
	}

	@Override
	public boolean isStopped() {
		return command.isStopped();
	}

	@Override
	public void logInfo(BackupType type) {
		// The message is formatted in the job's locale before it is handed to the command.
		String message = LogMessages.format(command.jobInfo.getLocale(), type);
		command.logInfo(message);
	}

	@Override
	public void logWarning(BackupType type) {
		String message = LogMessages.format(command.jobInfo.getLocale(), type);
		command.logWarning(message);
	}

	@Override
	public void logError(BackupType type, Throwable t) {
		String message = LogMessages.format(command.jobInfo.getLocale(), type);
		command.logError(message, t);
	}

	@Override
	public void logMessage(String message) {
		command.logMessage(message);
	}

	@Override
	public String resolveDependency(DependencyRef dep) {
		// Any failure is logged as an error naming the dependency, and null is returned. A null
		// dependency resolves to null without an error.
		try {
			return command.resolveDependencyPath(dep);	
		}
		catch (Throwable t) {
			logError(new BackupType("", "Fail to resolve dependency path for \"" + dep.getDisplayName() + "\""), t);
			return null;
		}
	}

	@Override
	public void addHotUploadFiles(HotUploadFiles files, String modifier) {
		// Files are dropped while no hot uploader has been stored yet, that is, before doBackup.
		if (command.hotUploader != null) {
			String path = files.getBasePath();
			// A non-empty base path is made absolute with toFullPath. A null or empty path is
			// passed on unchanged.
			if (path != null && !"".equals(path)) {
				path = command.toFullPath(path);
			}

			// Each path becomes its own FileInfo, but all of them share the batch's size and
			// modified time.
			for (String file : (List<String>) files.getPaths()) {
				command.hotUploader.addFile(new FileInfo(file, files.getSize(), files.getModifiedTime(), -1, 0), path, files.getCategory(), modifier);
			}
		}
	}
}
