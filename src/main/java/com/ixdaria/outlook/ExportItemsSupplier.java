package com.ixdaria.outlook;

import java.util.Collection;

/**
 * Lets the executor run the export request of a set of item ids as a task.
 */
class ExportItemsSupplier extends AbstractCallable
{
	final OutlookService service;
	final Collection itemIds;

	ExportItemsSupplier(OutlookService service, Collection itemIds)
	{
		this.service = service;
		this.itemIds = itemIds;
	}

	@Override
	public Object get()
	{
		return service.postExportItems(itemIds);
	}
}
