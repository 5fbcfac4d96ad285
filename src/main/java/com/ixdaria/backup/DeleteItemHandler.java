/*
 * Runs each hot-upload delete through the tracker's update route with no index list. When the
 * tracker answers 2, the uploader is told to skip that path, and the last answer decides whether
 * the handler stays enabled.
 */
package com.ixdaria.backup;

import java.sql.SQLException;

class DeleteItemHandler implements com.ixdaria.obx.core.backup.hotUpload.DeleteHandler {
	private int result;
	
	final com.ixdaria.obx.core.backup.hotUpload.HotUploader uploader;
	final ChangeTokenSync tracker;
	
	DeleteItemHandler(ChangeTokenSync tracker, com.ixdaria.obx.core.backup.hotUpload.HotUploader uploader){
		this.tracker = tracker;
		this.uploader = uploader;
		// Starts at 1 so that isEnabled is true before any delete is handled. A later answer of 0
		// disables the handler.
		result = 1;
	}
	
	public boolean handleDelete(String path) throws StorageException, InterruptedException, SQLException{
		result = tracker.processPath(uploader, path, null);
		
		if (result == 2){
			uploader.skipPath(path);
			return true;
		}
		
		return false;
	}
	
	public boolean isEnabled(){return result != 0;}
}
