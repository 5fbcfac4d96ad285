package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.io.ProgressTracker;
import com.ixdaria.outlook.CloudPath;
import com.ixdaria.outlook.ContentRef;

import java.io.InputStream;
import java.util.List;

/**
 * The cloud source a job backs up: the items and folders in a folder, an item's content, where
 * read bytes are counted, and whether the job was cancelled. It hears of each item done.
 */
public interface ItemSource extends TaskListener
{
	/** The items and folders (CloudPath) in the folder. */
	List listItems(CloudPath folder) throws Exception;

	/** The item's content (ref null: its current one) from the offset. */
	InputStream openItem(CloudPath item, ContentRef ref, long offset) throws Exception;

	ProgressTracker getProgress();

	/** The item is backed up and its content closed. */
	void processItem(CloudPath item);

	/**
	 * Cancellation is only reported here; stopping is left to whoever reads the items.
	 */
	boolean isCancelled();
}
