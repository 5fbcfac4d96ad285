/*
 * Decrypts a backup set's block directory from a local path by running the base restorer in
 * decrypt-only mode. setupDecryptSession builds decryptBackupSet, which prepareTmpIndex needs for
 * its key unless plainTextKey is set. resolveEncryptingKey then scans the data files for a key
 * that opens them, caches it, and gives it to a one-manager cloud manager pool that reads the
 * index. loadDecryptInfo merges the index's job attributes with any matching profile set into a
 * temporary set with a local destination, and initBackupSet makes that set active. After a
 * restore, the temp index and the registered set are removed unless the index is kept loaded.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.AbstractApplicationSettings;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.CloudFileSettings;
import com.ixdaria.obx.cxp.cloud.DestinationSettings;
import com.ixdaria.obx.cxp.cloud.EncryptionSettings;
import com.ixdaria.obx.cxp.cloud.LocalDestination;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;

public class BdbDecryptor extends com.ixdaria.obx.core.backup.file.FileRestorer {
	/**
	 * Read once when the class loads; "true" in any letter case turns on the System.out trace
	 * lines.
	 */
	private static final boolean debugEnabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.bset.file.DecryptBDB.debug"));
	
	/**
	 * When set, loadDecryptInfo turns run direct on even if the index's job attributes leave it
	 * off, but only for sets that isRunDirectSupported accepts.
	 */
	private static final boolean forceRunDirect = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.bset.file.DecryptBDB.forceDecryptRunDirect"));
	
	private String sourceId; //a path
	
	/**
	 * Set by resolveEncryptingKey while it scans fileList; downloadIndex derives its compression
	 * and encryption flags from them, so resolveEncryptingKey must run first.
	 */
	private boolean hasEncryptedGzip;
	private boolean hasPlainGzip;
	private String workingDir;
	/**
	 * Optional; without it, a key that fails every automatic retry ends resolution with an
	 * IOException instead of asking the user.
	 */
	private PasswordPrompt passwordPrompt = null;
	
	private boolean notInProfile; //whether the backup set is missing from the profile
	private boolean unknownBackupType; //whether the backup type is unknown
	/**
	 * Files scanned for key checks; selectIndex swaps in one index's files and parks this list in
	 * savedFileList until resetIndexSelection puts it back.
	 */
	private ArrayList fileList;
	private ArrayList savedFileList;
	
	private BackupSet profileBackupSet;
	/**
	 * When non-null, prepareTmpIndex uses this ahead of the decrypt backup set's own plain text
	 * key.
	 */
	private String plainTextKey;
	/**
	 * Only initializeIndex sets this, and only for multiple-host sets; while it is false,
	 * startRestore deletes the temp index and drops the temporary backup sets.
	 */
	private boolean indexLoaded;
	private boolean hasMetadata;
	private boolean hasSubIndex;
	private boolean usingSavedFiles;
	
	private BackupSet decryptBackupSet;
	/**
	 * Cached result of resolveEncryptingKey; once set, later calls return it at once without
	 * scanning or verifying again.
	 */
	private String encryptingKey;
	
	private boolean multipleHost;
	/**
	 * Names of index directories found by listIndexFiles, kept without duplicates in the order the
	 * directory listing returned them.
	 */
	private ArrayList indexNames;
	
	/**
	 * Finds a key that opens the files in fileList, skipping directories and names matching
	 * SKIPPED_FILE_PATTERN, and records which kinds of file it saw. Only .cgz files test the key,
	 * and only outside FileListMode; .gz files are opened with an empty key, and other files just
	 * count as plain data. The first key that opens a .cgz file is cached in the encryptingKey
	 * field. If no file of any kind was found, the result is an IOException.
	 */
	protected String resolveEncryptingKey(String encryptingKey, com.ixdaria.obx.core.backup.file.FileMode fileMode) throws PasswordCancelledException, IOException {
		if (this.encryptingKey != null) {
			return this.encryptingKey;
		}

		// The flags are reset only past the cache check, so a call that returns the cached key
		// keeps the flags from the run that found it.
		hasEncryptedGzip = false;
		this.hasPlainGzip = false;
		boolean hasPlainData      = false;
		// An empty given key gets no empty-key retry because it has already been tried.
		boolean canTryEmpty = (! "".equals(encryptingKey));
		String givenKey = null;
		
		for (File file : (ArrayList<File>) fileList) {
			if (com.ixdaria.afc.util.FileUtil.isDirectory(file)) {
				//skip directories
				continue;
			}
			if (ChunkStream.SKIPPED_FILE_PATTERN.matcher(file.getName()).matches()) {
				continue;
			}
			
			String path = file.getAbsolutePath();
			
			if (path.endsWith(".cgz")) { //encrypt + gzip
				if (debugEnabled) System.out.println("[DecryptBDB.getEncryptingKey] With Encrypt, With GZip : " + path);
				if (!(fileMode instanceof com.ixdaria.obx.core.backup.file.FileListMode)) {
					// Example for a given key "a\nb" that fails: the empty key is tried next, then
					// "a\nb" comes back and becomes "a b". Only if that also fails is the user
					// prompted, again after each failure until they cancel. Without a prompt, the
					// failure becomes an IOException.
					while (true) { //retry
						try {
							verifyKey(path, true, true, encryptingKey);
							
						} catch (Exception e2) { //bad encrypting key
							// Once one .cgz file has been handled, a failure on a later one gets
							// no retries and no prompt.
							if (hasEncryptedGzip) {
								throw new IOException(ErrorMessages.bundle.getMessage("INCORRECT_KEY"));
							}
							if (canTryEmpty) { //retry with empty key
								givenKey = encryptingKey;
								encryptingKey = "";
								canTryEmpty = false;
								continue;
							}
							if (givenKey != null) { //back to the given key for the newline retry
								encryptingKey = givenKey;
								givenKey = null;
							}
							if (encryptingKey != null && encryptingKey.contains("\n")) { //convert any new line to a space
								encryptingKey = encryptingKey.replaceAll("\n", " ");
								continue;
							}
							
							// Each OK answer loops back to verify the entered password; any other
							// dialog result falls through to the IOException.
							if (passwordPrompt != null) {
								String message = MessageBundle.bundle.getMessage("RESTORER_INCORRECT_KEY") + " (" + path + ")"; 
								String desc    = MessageBundle.bundle.getMessage("PWDREQUEST_INSTRUCTION");
								passwordPrompt.setMessage(message, desc);
								
								DialogResult ret = passwordPrompt.show();
								
								if (DialogResult.CANCEL == ret) {
									throw new PasswordCancelledException(this, ErrorMessages.bundle.getMessage("INCORRECT_KEY"));
									
								} else if (DialogResult.OK == ret) {
									encryptingKey = passwordPrompt.getPassword();
									continue;
								}
							}

						    throw new IOException(ErrorMessages.bundle.getMessage("INCORRECT_KEY"));
						}
						
						// Only a key that passed verification is cached; the local variable goes
						// on being used for the remaining files.
						this.encryptingKey = encryptingKey;
						break;
					}
				}
				
				// Set even in FileListMode, where no key is checked, so downloadIndex still treats
				// the data as encrypted.
				hasEncryptedGzip = true;
				
			} else if (path.endsWith(".gz")) { //gzip only
				if (debugEnabled) System.out.println("[DecryptBDB.getEncryptingKey] No Encrypt, With GZip : " + path);
				hasPlainGzip = true;
				if (!(fileMode instanceof com.ixdaria.obx.core.backup.file.FileListMode)) {
					// Compressed but unencrypted: verifyKey reads one byte through the gzip stream
					// to confirm the file can be read.
					verifyKey(path, true, false, "");
				}
			
			} else { //plain data file
				if (debugEnabled) System.out.println("[DecryptBDB.getEncryptingKey] No Encrypt, No GZip : " + path);
				hasPlainData = true;
			}
		}
		
		// A list that holds only directories or skipped files is rejected.
		if (! hasPlainData && ! hasPlainGzip && ! hasEncryptedGzip) {
			throw new IOException(ErrorMessages.bundle.getMessage("INVALID_DATA_TO_DECRYPT"));
		}
    	
		// Returns the last key tried; in FileListMode that is the key passed in, unchanged and not
		// cached.
		return encryptingKey;
	}
	
	@Override
	protected void initializeIndex() {
		if (indexLoaded) return;
		
		// Multiple-host sets load the index once and keep it; single-host sets reload on every
		// call, since startRestore deletes their temp index afterwards.
		if (isMultipleHost()) {
			indexLoaded = true;
		}
		
		reloadIndex();
	}
	
	/**
	 * Resolves the key, then replaces the cloud manager pool with one manager opened on the
	 * decoded source directory under that key. Existing pooled managers are released before the
	 * pool is replaced.
	 */
	private void prepareTmpIndex(com.ixdaria.obx.core.backup.file.FileMode fileMode) throws PasswordCancelledException, IOException {
		String s = plainTextKey != null ? plainTextKey : decryptBackupSet.getEncryptionSettings().getPlainTextKey();
		// A missing key is treated as empty, which also makes resolveEncryptingKey skip its
		// empty-key retry.
		if (s == null) {
			s = "";
		}
		
		s = resolveEncryptingKey(s, fileMode);
		
		OpenDirectSession openDirectSession = new OpenDirectSession(s, getDecodedSourceId());
		CloudManager cloudManager = profileContext.createCloudManager(openDirectSession, connectionSettings, null, tempIndexDir.getAbsolutePath(),  null);
		
		if (cloudManagerPool != null) {
			for (int i = 0; i < cloudManagerPool.size(); i++) {
				((CloudManager)cloudManagerPool.get(i)).release();
			}
		}
		
		ArrayList pooledIds = new ArrayList(); 
		ArrayList pooledManagers = new ArrayList();
		// Pool id "999" is the same id that loadDecryptInfo gives the local decrypt destination.
		pooledIds.add(Long.valueOf(Long.parseLong("999")));
		pooledManagers.add(cloudManager);
		cloudManagerPool = new CloudManagerPool(pooledIds, pooledManagers, 0L);
		
		if (debugEnabled) System.out.println("[DecryptBDB.download] Prepare tmp index");
		// Single-host runs start from an empty temp index dir; multiple-host runs keep what was
		// already loaded.
		if (!isMultipleHost()) {
			com.ixdaria.afc.util.FileUtil.delete(tempIndexDir);
		}
	}

	/**
	 * Builds the active backup set from the index and the profile, applies the resolved key, and
	 * rebuilds the job context and pool around it. It is called from initIndex, and from
	 * downloadIndex outside FileListMode.
	 */
	private void initBackupSet() throws CloudAccessException, UnsupportedEncodingException, InvalidAlgorithmParameterException {
		String s1 = decryptBackupSet.getType();
		// The Exchange mail mode is passed to loadDecryptInfo only for MAPI sets; every other type
		// passes null.
		String s2 = "Microsoft Exchange Mail (MAPI)".equals(s1) ? decryptBackupSet.getExchangeServerMailMode() : null;
	    
		profileBackupSet = customizeBackupSet(loadDecryptInfo(decryptBackupSet.getID(), decryptBackupSet.getName(), s1, decryptBackupSet.getApplicationVersion(), s2));
		
		activeBackupSet = profileBackupSet;
		
		// customizeBackupSet runs a second time on the same object and its result is ignored; the
		// default returns its argument unchanged.
		customizeBackupSet(activeBackupSet);
		
		EncryptionSettings encryptionSettings = activeBackupSet.getEncryptionSettings();
		// A resolved non-empty key replaces the stored plain text key, and a missing one ends up
		// as empty, so the key below is encoded from a string.
		if (!"".equals(encryptingKey)) {
			encryptionSettings.setPlainTextKey(encryptingKey);
		}
		if (encryptionSettings.getPlainTextKey() == null) {
			encryptionSettings.setPlainTextKey("");
		}
		// The stored encoded key is dropped and rebuilt from the key type and plain text key, so
		// it matches the key actually used.
		encryptionSettings.removeValue("key");
		encryptionSettings.setKey(BackupSet.encodeEncryptionKey(encryptionSettings.getKeyType(), encryptionSettings.getPlainTextKey()));
			
		DestinationSettings dest = activeBackupSet.getDestinationSettings();
		// With the default customizeBackupSet, loadDecryptInfo left only the local decrypt
		// destination in the list, so index 0 is that destination.
		destination = (AbstractDestination) dest.getDestinationList().get(0);
		if (destination != null) {
			destination.setTopDir(destination.getTopDir());
		}
		
		// The job context is created once, tagged "decrypt", and reused on later calls.
		if (jobContext == null) {
			String backupSetID = activeBackupSet.getID();
			String destID = destination.getID();
			jobContext = profileContext.createJobContext(userProfile, backupSetID, destID, progressListener, "decrypt"); 
		}

		if (cloudManagerPool != null) {
			for (int i = 0; i < cloudManagerPool.size(); i++) {
				((CloudManager)cloudManagerPool.get(i)).release();
			}
		}
		
		cloudManagerPool = createCloudManagerPool();
		
		// startRestore undoes this registration when the restore ends, unless the index stays
		// loaded.
		if (profileContext instanceof TemporaryBackupSetHolder) {
			((TemporaryBackupSetHolder)profileContext).register(profileBackupSet);
		}
	}
	
	@Override
	protected boolean openIndex(String path) throws PasswordCancelledException, IOException {
		prepareTmpIndex(null);
		return super.openIndex(path);
	}
	
	@Override
	protected boolean initIndex(boolean fromLocal, boolean loadLastTimeOnly, String path, com.ixdaria.obx.core.backup.file.FileMode fileMode) throws IndexInitException, CloudAccessException, UnsupportedEncodingException, InvalidAlgorithmParameterException {
		// initBackupSet runs only after the base class has initialised the index.
		boolean retval = super.initIndex(fromLocal, loadLastTimeOnly, path, fileMode);
		initBackupSet();
		return retval;
	}
	
	@Override
	protected boolean downloadIndex(boolean hasCompression, boolean isEncrypted, String key, com.ixdaria.obx.core.backup.file.FileMode fileMode) throws IOException, InterruptedException, InvalidAlgorithmParameterException {
		// The caller's compression, encryption and key arguments are replaced. The flags come from
		// the file scan, and the key is passed empty because the resolved key already went into
		// the pool's OpenDirectSession.
		prepareTmpIndex(fileMode);
		boolean retval = super.downloadIndex(hasEncryptedGzip || hasPlainGzip, hasEncryptedGzip, "", fileMode);
		if (! (fileMode instanceof com.ixdaria.obx.core.backup.file.FileListMode)) {
			initBackupSet();
		}
		return retval;
	}
	
	protected BackupSet customizeBackupSet(BackupSet bSet) {	
		return bSet;
	}
	
	@Override
	protected void promptForKey(boolean isEncKey, boolean isPassword) { 
		String backupSetID = getSourcePath(sourceId);
		if ("".equals(backupSetID)) {
			backupSetID = profileContext.getCurrentBackupSet().getID();
		}
		
		promptForBackupSetKey(backupSetID, isEncKey, isPassword);
	}
	
	@Override
	public synchronized com.ixdaria.obx.core.backup.file.RestoreResult startRestore(boolean ignorePwd, boolean isImpersonate, boolean ignoreVersion, boolean openDirect, com.ixdaria.obx.core.backup.file.FileVersion fileVersion, ArrayList pooledManagers) {
		try {
			return super.startRestore(false, false, false, true, fileVersion, pooledManagers);
		
		} finally {
			// Cleanup runs even when the restore throws; sets whose index stays loaded keep their
			// temp index and their registration.
			if (! indexLoaded) {
				com.ixdaria.afc.util.FileUtil.delete(tempIndexDir);
				
				if (profileContext instanceof TemporaryBackupSetHolder) {
					((TemporaryBackupSetHolder)profileContext).unregister(profileBackupSet);
				}
				
				profileBackupSet = null;
				activeBackupSet = null;
			}
		}
	}

	@Override
	public String getIndexRoot(CloudManager cloudManager) {
		// decodeFully turns sourceId into the name the index root is built from; a null sourceId
		// gives an empty name.
		String s = decodeFully(sourceId);
		return cloudManager.buildPath((String) null, BdbPath.getIndexRoot(s != null ? s : ""));
	}
	
	@Override
	public String getBlockRoot(CloudManager cloudManager) {
		// Decoded the same way as getIndexRoot, but resolved to the block root.
		String s = decodeFully(sourceId);
		return cloudManager.buildPath((String) null, BdbPath.getBlockRoot(s != null ? s : ""));
	}
	
	@Override
	public boolean isMultipleHost() {
		return multipleHost;
	}
	
	//Builds the backup set to decrypt, taking name, type, app version and the "run direct" flag
	//from the job attributes found in the index where available
	protected BackupSet loadDecryptInfo(String bSetId, String bSetName, String bSetType, String bSetAppVer, String profileZoneVer){ 
		
		// Passed on to the index session, which then reads only the last-time index when this is
		// set.
		boolean loadLastTimeOnly = isLoadLastTimeOnly();
		
		// Both start as true and are cleared only when the index or the profile shows otherwise.
		notInProfile = true;
		unknownBackupType = true;
		boolean isRunDirectEnabled = false;
		String sBackupSetInProfileSearchID = null;
		try {
			IndexSession session = null;
			ArrayList indexFiles = null;
			JobAttributes estimatedJobAttributes = null;
			
			try {
				// The session mode string is "rw" for multiple-host sets and "r" otherwise, and
				// the restorer argument is null.
				session = new DecryptIndexSession(this, null, "", bSetId, bSetName, false, tempDir, multipleHost ? "rw" : "r",
				                                              userProfile, cloudManagerPool, null, -1, true, false, false, loadLastTimeOnly, new IndexInfo(bSetType, profileZoneVer, "", BackupSet.isSubIndexType(bSetType, profileZoneVer), profileContext.getIndexSettings(), indexCache));
				
				// The backup set lock is taken only for multiple-host sets without an index cache,
				// and only when canAcquire allows; lockAcquired records that it was taken.
				if (multipleHost && indexCache == null) {
					if (backupSetLock.canAcquire()) {
						backupSetLock.acquire();
						lockAcquired = true;
					}
				}
				indexFiles = session.getIndexFiles();

			} finally {
				session.close();
			}
			
			//Get estimated Job attributes like run direct, local destination, etc
			if (indexFiles != null && indexFiles.size() > 0) {
				// Only the first index file's attributes are used. Empty strings don't override
				// the caller's values, except for the app version, which any non-null value
				// replaces; a found type clears unknownBackupType.
				estimatedJobAttributes = JobAttributesUtil.toJobAttributes((BackupFile)indexFiles.get(0)); 
				if (debugEnabled) System.out.println("[DecryptBDB.loadDecryptInfo] JobAttributes found in index : " + estimatedJobAttributes.toString());
				
				String s = estimatedJobAttributes.getBackupSetId();
				if (s != null && !"".equals(s)) {
					sBackupSetInProfileSearchID = s;
				}
				
				s = estimatedJobAttributes.getBackupSetName();
				if (s != null && !"".equals(s)) {
					bSetName = s;
				}
				
				s = estimatedJobAttributes.getBackupSetType();
				if (s != null && !"".equals(s)) {
					bSetType = s;
					unknownBackupType = false;
				}
				
				s = estimatedJobAttributes.getApplicationVersion();
				if (s != null) {
					bSetAppVer = s;
				}
				
				isRunDirectEnabled = estimatedJobAttributes.isRunDirectEnabled();
			}
		} catch (Throwable e1) {
		}
		
		// Any failure while reading the index is ignored, which leaves the caller's values in
		// place and the search id null for this lookup.
		BackupSet backupSetInProfile = findProfileBackupSet((ProfileProvider) profileContext, sBackupSetInProfileSearchID);

		if (backupSetInProfile != null) {
			// A profile set whose type or app version differs from the index's is dropped and a
			// fresh set is built instead; a match also decides multipleHost.
			if (!StringUtil.isEqual(backupSetInProfile.getType(), bSetType) || !StringUtil.isEqual(backupSetInProfile.getApplicationVersion(), bSetAppVer)) {
				backupSetInProfile = null;
			}
			if (backupSetInProfile != null) {
			    notInProfile = false;
			    multipleHost = backupSetInProfile.isMultipleHostBackupSet();
			}
		}
		
		if (backupSetInProfile != null) {
			// The profile copy takes the decrypt set's id and working dir.
			backupSetInProfile.setID(bSetId);
			backupSetInProfile.setWorkingDir(workingDir);
			
		} else {
			backupSetInProfile = createBackupSet((ProfileProvider) profileContext, bSetId, bSetName, bSetType, bSetAppVer, workingDir);
		} 
		
		// Run direct needs support from the set plus either the index attribute or the
		// forceRunDirect property.
		isRunDirectEnabled = isRunDirectSupported(backupSetInProfile) && (isRunDirectEnabled || forceRunDirect);
		AbstractDestination dest = createLocalDestination(backupSetInProfile, "999", "decrypt_destination", getDecodedSourceId(), isRunDirectEnabled);
		
		AbstractApplicationSettings applicationSettings = backupSetInProfile.getApplicationSettings();
		// File-type sets get the local destination and are marked not to run on the server.
		if (applicationSettings instanceof CloudFileSettings) {
			((CloudFileSettings)applicationSettings).setRunOnServer(false);
			((CloudFileSettings)applicationSettings).setDestination(dest);
		}
		
	    String backupSetInPath = getSourcePath(sourceId);
	    // Any non-empty source path decoded from sourceId makes the set read-only.
	    if (backupSetInPath != null && !"".equals(backupSetInPath)) {
	        backupSetInProfile.setReadOnly(true);
	    }
	    
	    EncryptionSettings encryptionSettings = backupSetInProfile.getEncryptionSettings();
	    // A plain-text key type is replaced by the set's default key type.
	    if (encryptionSettings != null && com.ixdaria.obx.cxp.cloud.EncryptionKeyType.PLAIN_TEXT.getValue().equals(encryptionSettings.getKeyType())) {
	    	encryptionSettings.setKeyType(backupSetInProfile.getDefaultEncryptionKeyType());
	    	backupSetInProfile.setEncryptionSettings(encryptionSettings);
	    }
	    
	    if (debugEnabled) {
	    	System.out.println("[DecryptBDB.loadDecryptInfo] sBackupSetInProfileSearchID : " + sBackupSetInProfileSearchID);
	    	System.out.println("[DecryptBDB.loadDecryptInfo] BackupSetID : " + backupSetInProfile.getID());
	    	System.out.println("[DecryptBDB.loadDecryptInfo] BSetName : " + backupSetInProfile.getName());
	    	System.out.println("[DecryptBDB.loadDecryptInfo] BSetType : " + backupSetInProfile.getType());
	    	System.out.println("[DecryptBDB.loadDecryptInfo] BSetAppVersion : " + backupSetInProfile.getApplicationVersion());
	    	System.out.println("[DecryptBDB.loadDecryptInfo] IsUnknownBackupType : " + unknownBackupType);
	    	System.out.println("[DecryptBDB.loadDecryptInfo] IsBackupSetNotExistInProfile : " + notInProfile);
	    	System.out.println("[DecryptBDB.loadDecryptInfo] IsRunDirectEnabled : " + isRunDirectEnabled);
	    }
		
		return backupSetInProfile;
	}
	
	/**
	 * Overridable; by default this defers to the set's own run-direct support check and rejects
	 * null.
	 */
	protected boolean isRunDirectSupported(BackupSet bSet) {
		return bSet != null && bSet.isApplicationSupportVMwareRunDirect();
	}
	
    /**
     * Clears every destination the set had and leaves only this local one, rooted at topDir.
     */
    private AbstractDestination createLocalDestination(BackupSet bSet, String id, String name, String topDir, boolean isRunDirectEnabled) {
    	LocalDestination dest = new LocalDestination();
    	dest.setID(id);
    	dest.setName(name);
    	dest.setTopDir(topDir);
    	dest.setRunDirectEnabled(isRunDirectEnabled);
    	
    	DestinationSettings destSettings = bSet.getDestinationSettings();
    	destSettings.clear();
    	destSettings.addDestination(dest);
    	
    	return dest;
	}
    
	/**
	 * Returns a clone, so changes made for decryption stay off the profile's own object; returns
	 * null when no set has that id.
	 */
	private BackupSet findProfileBackupSet(ProfileProvider profile, String backupSetID) {
		BackupSet backupSet = profile.getProfile().getBackupSet(backupSetID);
		if (backupSet != null) {
			return backupSet.clone();
		}
		
		return null;
	}
	
    /**
     * The new set takes the default cipher settings, including their key as its plain text key,
     * and has open direct disabled.
     */
    private BackupSet createBackupSet(ProfileProvider profile, String id, String name, String appType, String appVer, String workingDir) {
    	//create one temp
    	BackupSet bSet = profile.createBackupSet(appType);
    	bSet.setID(id);
    	bSet.setName(name);
    	bSet.setApplicationVersion(appVer);
    	bSet.setWorkingDir(workingDir);
    	
    	EncryptionSettings encryptionSettings = bSet.getEncryptionSettings();
    	com.ixdaria.afc.io.CipherSettings cip = com.ixdaria.afc.io.CipherSettings.getDefault();
    	encryptionSettings.setAlgorithm(cip.getAlgorithm());
    	encryptionSettings.setMode(cip.getMode());
    	encryptionSettings.setPlainTextKey(cip.getKey());
    	encryptionSettings.setKeyLength(cip.getKeyLength());
    	
		bSet.setOpenDirectEnabled(false);
		
		return bSet;
	}
	
	/**
	 * Reads one byte through decryption and decompression so a bad key fails before the real work
	 * starts. With gzipEnabled false nothing is read, so only opening the file is checked. Errors
	 * from the read reach resolveEncryptingKey as a failed key.
	 */
	public void verifyKey(String file, boolean gzipEnabled, boolean encrpytionEnabled, String key) throws IOException {
		InputStream indata = new FileInputStream(file); 
		InputStream verify = indata;

		try {
			if (gzipEnabled) {
				if (encrpytionEnabled) {
					verify = new com.ixdaria.afc.io.DecryptInputStream(indata, key, CipherDefaults.DEFAULT_CIPHER);
				}
				verify = new com.ixdaria.afc.io.GZipInputStream(verify);
				verify.read(new byte[1], 0, 1); //read one byte to verify
			}
		} finally {
			try {
				verify.close();
			} catch(IOException e) {
				 if (!(e.getCause() instanceof BadPaddingException)) throw e;
			} //padding exception if wrong key
		}
	}
	
	@Override
	protected boolean isDecryptOnly() {
		return true; 
	}
	
	private String decodeName(String name) {
		return com.ixdaria.afc.util.FileUtil.getName(name);
	}
	
	/**
	 * Returns the parent path, or the input itself when FileUtil.getParent gives null or empty.
	 */
	private String decodeNameOrSelf(String name) {
		String s = com.ixdaria.afc.util.FileUtil.getParent(name);
		return s != null && !"".equals(s) ? s : name; 
	}
	
	/**
	 * Takes the name of the parent, or of the path itself when it has no parent.
	 */
	private String decodeFully(String path) {
		if (path == null) return null;
		
		return decodeName(decodeNameOrSelf(path));
	}
	
	/**
	 * Like getSourcePath, this hands BdbPath the decoded name, using empty when the decode is
	 * null; a null path returns null.
	 */
	private String getBackupSetId(String path) {
		if (path == null) return null;
		
		String s = decodeFully(path); 
		return BdbPath.getBackupSetId(s != null ? s : "");
	}
	
	private String getSourcePath(String path) {
		if (path == null) return null;
		
		String s = decodeFully(path); 
		return BdbPath.getSourcePath(s != null ? s : "");
	}
	
	/**
	 * Applies decodeNameOrSelf twice, stopping at any level without a parent; the result is the
	 * local destination's top dir and the OpenDirectSession root.
	 */
	private String getDecodedSourceId() {
		return decodeNameOrSelf(decodeNameOrSelf(sourceId));
	}
	
	@Override
	public boolean isBackupSetNotInProfile() {
		return notInProfile;
	}
	
	/**
	 * Accepts a path only when its last name is "blocks", the source path is empty or numeric, the
	 * backup set id is numeric, and the parent's name equals the block manager id built from those
	 * two. The third argument is true when a source path is present.
	 */
	private boolean isBlocksDir(String path) {
		String p = com.ixdaria.afc.util.FileUtil.getParent(path); //parent directory
		if (p == null) {
			return false;
		}
		
		if (! "blocks".equals(decodeName(path))) {
			return false;
		}
		
	    String bManagerID = decodeName(p);
	    String sourcePath = getSourcePath(path);
	    String backupSetID = getBackupSetId(path);
	    	    
	    if (! "".equals(sourcePath) && ! isNumeric(sourcePath)) {
		    return false;
	    }

	    if ("".equals(backupSetID) || ! isNumeric(backupSetID)) {
		    return false;
		}
		
	    return bManagerID.equals(BdbPath.buildBlockManagerId(sourcePath, backupSetID, ! "".equals(sourcePath)));
	}
	
	private ArrayList listIndexFiles(String tmpPath, boolean listIndexById) throws CloudAccessException {
		File indexDir = tmpPath != null && !"".equals(tmpPath) ? new File(tmpPath) : null;
		
		// With listIndexById false the path must be a blocks directory; with true, any existing
		// directory is listed as an index directory.
		if (indexDir == null || !com.ixdaria.afc.util.FileUtil.exists(indexDir) || !com.ixdaria.afc.util.FileUtil.isDirectory(indexDir) || (! isBlocksDir(tmpPath) && ! listIndexById)) {
			throw new CloudAccessException(ErrorMessages.bundle.getMessage("INVALID_PATH_TO_DECRYPT"));
		}
		
		File[] indexDecks = indexDir.listFiles();
		if (indexDecks == null || indexDecks.length <= 0) {
			throw new CloudAccessException(ErrorMessages.bundle.getMessage("INVALID_PATH_TO_DECRYPT"));
		}
		
		//pick the latest index directory, remembering all index names
		File indexFile = null;
		// The latest entry is chosen by BackupFile.getIndexTime; on a tie, the one listed first is
		// kept.
		if (! listIndexById) {
			for (File file : indexDecks) {
				if (ChunkStream.INDEX_DIR_PATTERN.matcher(file.getName()).matches()) {
					if (!indexNames.contains(file.getName())) {
						indexNames.add(file.getName());
					}
					if (indexFile == null) {
						indexFile = file;
					} else {
						if (BackupFile.getIndexTime(file.getName()) > BackupFile.getIndexTime(indexFile.getName())) {
							indexFile = file; 
						}
					}
				}
			}
		}
		if (! (listIndexById || indexFile != null)) {
			throw new CloudAccessException(ErrorMessages.bundle.getMessage("INVALID_PATH_TO_DECRYPT"));
		}
		
		//list the individual index files
		if (! listIndexById) {
			// currentIndexId follows the chosen directory, and its entries replace the listing.
			currentIndexId = indexFile.getName();
			indexDecks = indexFile.listFiles();
		}
		
		if (indexDecks == null || indexDecks.length <= 0) {
			throw new CloudAccessException(ErrorMessages.bundle.getMessage("INVALID_PATH_TO_DECRYPT"));
		}
		
		ArrayList serialList = new ArrayList(); //all data files to be decrypted
		for (File deck : indexDecks) {
			String name = deck.getName();
				
			// Both flags are only ever set to true in this class, so they stay set after any
			// listing that saw them.
			if ("index.metadata.cgz".equals(name) || "index.metadata.json".equals(name)) {
				hasMetadata = true;
			}
			if ("subindex".equals(name)) {
				hasSubIndex = true;
			}
			
			// Only names matching one of the five data patterns are returned; metadata and
			// subindex entries just set flags.
			if (DAT_FILE_PATTERN.matcher(name).matches() || AF_FILE_PATTERN.matcher(name).matches()
				|| RDIFF_FILE_PATTERN.matcher(name).matches() || SNAPSHOT_FILE_PATTERN.matcher(name).matches()
				|| RECORDS_FILE_PATTERN.matcher(name).matches()) {
				serialList.add(deck);
			}
		}
	
		return serialList;
	}
	
	/**
	 * String.matches needs the whole string to match: "-12" passes, while "1.5" and "" fail.
	 */
	private boolean isNumeric(String s) {  
		return s.matches("^-?\\d+");
	}  
	
	@Override
	protected ArrayList listIndexIds() {
		// With listAllIndexes on, a copy is returned with an empty id ahead of the names, so
		// findIndexId tries "" first; otherwise the shared list itself is returned.
		if (listAllIndexes) {
			ArrayList temp = new ArrayList(indexNames.size() + 1);
			temp.add("");
			temp.addAll(indexNames);
			return temp;
		}
		return indexNames;
	}
	
	@Override
	public void applyFilter(ArrayList fileFilter, boolean showDeleted, boolean forceReload, boolean retainUserSelection) throws com.ixdaria.obx.core.backup.file.FileListException, IOException, InterruptedException, InvalidAlgorithmParameterException {
		// Builds the decrypt session before filtering. Deleted files are never shown, reload is
		// never forced, and user selection is kept only once the index is loaded.
		setupDecryptSession();
		super.applyFilter(fileFilter, false, false, indexLoaded);
	}
	
	@Override
	protected boolean hasIndexMetadata() {
		return hasMetadata;
	}
	
	@Override
	protected boolean useSubIndex() {
		// Sub-indexes are not used here, even when listIndexFiles has seen one.
		return false;
	}
	
	@Override
	protected void selectIndex(String indexName) throws IOException {
		super.selectIndex(indexName);
		
		// Only the first switch saves the list, so selecting several indexes in a row still
		// restores the original list on reset.
		if (!usingSavedFiles) {
			savedFileList = fileList;
		}
		usingSavedFiles = true;
		// Lists the selected index's own directory by id, which skips the blocks check, using the
		// currentIndexId left after the base selection.
		fileList = listIndexFiles(buildIndexPath(sourceId, currentIndexId, indexSubDir, "/"), true);
	}
	
	@Override
	protected void resetIndexSelection() throws IndexCloseException {
		super.resetIndexSelection();

		fileList = savedFileList;
		usingSavedFiles = false;
	}
	
    /**
     * Builds decryptBackupSet as a FILE set under the id decoded from sourceId. Only when the
     * profile holds a set with that id does this copy its encryption settings, rebuild the pool
     * around the current key and choose currentIndexId. Otherwise the pool and the index id are
     * left as they were.
     */
    protected void setupDecryptSession() throws CloudAccessException {
		BackupSet backupSet = null;
		String sBackupSetID = getBackupSetId(sourceId);
		
		decryptBackupSet = createBackupSet((ProfileProvider) profileContext, sBackupSetID, "decrypt_backup_set", "FILE", "", workingDir);
		backupSet = findProfileBackupSet((ProfileProvider) profileContext, decryptBackupSet.getID());
		
		//If the backup set is already in the Profile, then get the encryption settings from the backup set in Profile
		if (backupSet != null) {
			EncryptionSettings encryptionSettings = backupSet.getEncryptionSettings();
			decryptBackupSet.setEncryptionSettings(encryptionSettings);
			
	    	// encryptingKey is whatever resolveEncryptingKey has cached so far, and is still null
	    	// before the first resolution.
	    	OpenDirectSession openDirectSession = new OpenDirectSession(encryptingKey, getDecodedSourceId());
	    	CloudManager cloudManager = profileContext.createCloudManager(openDirectSession, connectionSettings, null, tempIndexDir.getAbsolutePath(), null);
	    	
	    	if (cloudManagerPool != null) {
	            for (int i = 0; i < cloudManagerPool.size(); i++) {
	            	((CloudManager)cloudManagerPool.get(i)).release();
	            }
	        }
	    	
	    	ArrayList pooledIds = new ArrayList(); 
	    	ArrayList pooledManagers = new ArrayList();
	    	pooledIds.add(Long.valueOf(Long.parseLong("999")));
	    	pooledManagers.add(cloudManager);
	    	cloudManagerPool = new CloudManagerPool(pooledIds, pooledManagers, 0L);
	    	
	    	// A null lastModTime selects the first listed id that hasIndex confirms.
	    	currentIndexId = findIndexId(null);
		}
	}
	
	@Override
	protected String findIndexId(String lastModTime) throws CloudAccessException {
		int pageSize = Integer.MAX_VALUE;
		String listedIndexId = null;
		ArrayList tmpIndex = listIndexIds();
		
		if (tmpIndex.isEmpty()) {
			return null;
		}
		
		// Every listed id is a candidate; Integer.MAX_VALUE only lets the list size set the count.
		pageSize = Math.min(tmpIndex.size(), pageSize);
		for (int i=0; i<pageSize; i++) {
			String id = (String) tmpIndex.get(i);
			
			// Ids compare as strings: with lastModTime "m", the ids "a" and "" qualify and "z"
			// does not. The first qualifying id with an index wins; otherwise the result is null.
			if (lastModTime == null || "".equals(lastModTime) || id.compareTo(lastModTime) < 0) {
				boolean hasFile = hasIndex(id);
				if (hasFile) {
					listedIndexId = id;
					break;
				}
			}
		}
		
		return listedIndexId;
	}
	
	@Override
    protected boolean hasIndex(String indexId) throws CloudAccessException {
		//index metadata available: try to open the index
		if (hasIndexMetadata() && ! isRemoteIndex()) {
		    boolean retval = false;
		    try {
		        if (openIndex(indexId)) {
		            retval = true;
		            return true;
		        }
		    } catch (IndexLoadException e) {
		    } catch (Throwable e) {
		    } finally {
	    		indexEntries.clear();
	    		indexFolders.clear();
		    }
		    
		    return retval;
		}	    

		//otherwise probe each pooled cloud manager for the index
		String fromPath = "";	    
		String toPath = "";

		// The loop ends at the first slot past the pool's end, seen as IndexOutOfBoundsException;
		// it returns true as soon as any manager has the index path.
		for (int z=0; true; z++) {
			CloudManager cloudManager = null;
			try {
				cloudManager = (CloudManager) cloudManagerPool.get(z);

			} catch (IndexOutOfBoundsException e) {//cloudManager not found 
				break;
			}
			
			fromPath = getIndexRoot(cloudManager);
			toPath = cloudManager.getSeparator();
			
			boolean found = cloudManager.exists(buildIndexPath(fromPath, indexId, indexSubDir, toPath));
			if (found) {
				return true;
			}
		}
		
	    return false;
	}  
}
