/*
 * Holds a task service and two id maps, and builds the export stream by buildExportStream only
 * when get is called.
 */
package com.ixdaria.outlook;

import java.util.Map;

/**
 * Deferred export of tasks in one batch request.
 */
class ExportItemsCall extends AbstractCallable
{
	final TodoTaskService service;
	final Map listIds;
	final Map ids;

	ExportItemsCall(TodoTaskService service, Map listIds, Map ids)
	{
		this.service = service;
		this.listIds = listIds;
		this.ids = ids;
	}

	@Override
	public Object get()
	{
		return service.buildExportStream(listIds, ids);
	}
}
