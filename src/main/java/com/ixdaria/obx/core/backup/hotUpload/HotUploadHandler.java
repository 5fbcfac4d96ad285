package com.ixdaria.obx.core.backup.hotUpload;

import com.ixdaria.sharepoint.StateFileEntry;

import java.util.List;

/**
 * Ends the hot upload of an application backup: once its files are uploaded, the handler gives
 * the files that record the backup's state (stored with the job, at the top of its tree).
 */
public interface HotUploadHandler
{
	/**
	 * The list may be empty when a source keeps no state apart from its entries.
	 */
	List<StateFileEntry> createStateFiles(String timestamp) throws Exception;
}
