package com.ixdaria.obx.core.backup.hotUpload;

import com.ixdaria.cloud.FileNode;

import java.io.File;

/**
 * Where the nodes of a backup run are stored: opened for the run's job, each node's data stored
 * under its path, and the job committed at the end.
 */
public interface UploadStore
{
	/**
	 * Open comes first: upload and commit both work within the job that the options name.
	 */
	void open(UploadOptions options) throws Exception;

	void upload(FileNode node, File data) throws Exception;

	void commit() throws Exception;
}
