/*
 * Produces the export byte stream for a batch of item ids. Either every id goes to the manager's
 * bulk export, or the path of the first item picks the sub-manager that exports the whole batch.
 */
package com.ixdaria.outlook;

import java.io.InputStream;
import java.util.Map;

class OutlookExportSource extends BatchResponseReader {
	final boolean exportAll;
	final String firstItemPath;
	final Map itemOptions;
	final OutlookManager context;

	OutlookExportSource(OutlookManager context, Map map, boolean flag, boolean exportAll, String firstItemPath, Map itemOptions) {
		super(map, flag);
		this.context = context;
		this.exportAll = exportAll;
		this.firstItemPath = firstItemPath;
		this.itemOptions = itemOptions;
	}

	@Override
	public InputStream openStream(Map map) throws CloudException {
		// With exportAll, only the map's values reach the export and its keys are dropped.
		if (exportAll) {
			return context.exportItems(map.values());
		}
		BaseTaskManager m = new OutlookPathRouter(context, firstItemPath).target;
		if (m instanceof MailManager) {
			return ((MailManager) m).getExportItemsStream(map);
		} else if (m instanceof CalendarManager) {
			return ((CalendarManager) m).getExportItemsStream(map);
		} else if (m instanceof ContactManager) {
			return ((ContactManager) m).exportItems(map);
		} else if (m instanceof TaskManager) {
			// Task exports are the only branch that also receives the item options given at
			// construction.
			return ((TaskManager) m).getExportItemsStream(map, itemOptions);
		} else {
			throw new UnsupportedOperationException("[OutlookManager.getExportItems] Not supported, sFirstItemFullPath=" + firstItemPath);
		}
	}
}
