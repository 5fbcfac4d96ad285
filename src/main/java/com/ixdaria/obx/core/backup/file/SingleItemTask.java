/*
 * Backs up one source item through the base task, reporting itself as a single-item task and
 * resolving ids only through stores that implement LookupSource.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.outlook.BackupConfig;
import com.ixdaria.outlook.CloudException;
import com.ixdaria.outlook.ItemRef;
import com.ixdaria.outlook.Language;
import com.ixdaria.outlook.LookupSource;
import com.ixdaria.outlook.SourceItem;

public class SingleItemTask extends AbstractBackupTask
{
	public SingleItemTask(SingleJob job, SourceItem item, BackupConfig config, Language lang, TaskListener listener)
	{
		super(job, item, config, lang, listener);
	}

	@Override
	protected boolean isSingleItem()
	{
		return true;
	}

	@Override
	protected ItemRef lookupItem(ItemSource store, String id) throws CloudException
	{
		ItemRef itemRef = null;
		// Any other store yields null, with no exception thrown here.
		if (store instanceof LookupSource)
			itemRef = ((LookupSource) store).getItem(id);
		return itemRef;
	}
}
