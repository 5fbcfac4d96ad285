/*
 * Index session used by BdbDecryptor while reading job attributes; it keeps a reference to that
 * decryptor and closes by calling closeSession(false).
 */
package com.ixdaria.restore;

import java.io.File;

class DecryptIndexSession extends IndexSession {
	final BdbDecryptor owner;
	
	/**
	 * Every argument except bdbDecryptor goes unchanged to IndexSession.
	 */
	DecryptIndexSession(BdbDecryptor bdbDecryptor, com.ixdaria.obx.core.backup.file.FileRestorer restorer, String tmpDirectory, String backupSetID, String bSetName, boolean isWritable, File usrOptionTempDir, String userSelectedDest, UserProfile profile, CloudManagerPool pooledCloudManagers, ApiVersion api_version, int maxRetry, boolean notifyToDiskIfFileChanges, boolean showWarningIfAppliesCipher, boolean isInOtherClass, boolean loadLastTimeOnly, IndexInfo info) throws SessionCreateException, SessionLockException, SessionAccessException, SessionConfigException {
		super(restorer, tmpDirectory, backupSetID, bSetName, isWritable, usrOptionTempDir, userSelectedDest, profile, pooledCloudManagers, api_version, maxRetry, notifyToDiskIfFileChanges, showWarningIfAppliesCipher, isInOtherClass, loadLastTimeOnly, info);
		owner = bdbDecryptor;
	}
	
	@Override
	public void close() throws IndexCloseException {
		// Closing does nothing beyond closeSession with false.
		closeSession(false);
	}
}
