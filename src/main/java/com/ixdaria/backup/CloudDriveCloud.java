/*
 * AccountCloud variant that reports the CloudDrive storage type and sets rootPath directly from
 * the value it is given.
 */
package com.ixdaria.backup;

public class CloudDriveCloud extends AccountCloud {

	public CloudDriveCloud(
			String email, String subUsername, String apiKey, String folderId, String folderPath, StorageSettings s3cfg) {
		// This is the only public constructor, so every instance hands AccountCloud a null
		// hostname.
		this(null, email, subUsername, apiKey, folderId, folderPath, s3cfg);
	}

	private CloudDriveCloud(
			String hostname, String email, String subUsername,
			String apiKey, String folderId, String folderPath, StorageSettings s3cfg) {
		super(hostname, email, subUsername, apiKey, folderId, folderPath, s3cfg);
	}

	@Override
	public String getTypeName() {
		return StorageType.CloudDrive.name();
	}

	@Override
	public void setRootPath(String aContainer) {
		rootPath = aContainer;
	}
}
