/*
 * Cache that fills missed directory listings by calling back into CalendarManager.createList. Any
 * failure is wrapped in a CloudException named after the listing method.
 */
package com.ixdaria.outlook;

import lombok.SneakyThrows;

class CloudCache extends BaseCache
{
	final CalendarManager calendarManager;
	
	/**
	 * The same manager arrives twice: as BaseTaskManager for the base cache, and as
	 * CalendarManager for createList.
	 */
	CloudCache( CalendarManager taskManager, BaseTaskManager taskManager2, Class oFileAttributeBeanClass, int iMaxCacheSize )
	{
		super( taskManager2, oFileAttributeBeanClass, iMaxCacheSize );
		this.calendarManager = taskManager;
	}

	@SneakyThrows
	protected OutlookFolder listDirectFromCloud( final String sTargetDirId, final String sTargetDir, final boolean bListFolder, final boolean bListFile, final boolean bListRecursive, final String sMarker, final ListFilter oFilter )
	{
		String sMethodName = "CalendarManager.init.CloudCache.listDirectFromCloud";
		
		try
		{
			return calendarManager.createList( sTargetDir, bListFolder, bListFile, true, true, sTargetDirId, bListRecursive, sMarker, oFilter );
		}
		catch( Throwable t )
		{
			String sMsg = "[" + sMethodName + "] Unexpected Throwable: " + t.getMessage();
			throw new CloudException( sMsg, t );
		}		
	}

	@Override
	protected ListResult listDirectory( String oFolderId, String sPath, boolean bListFolder, boolean bListFile, boolean bListRecursive, String sMarker, ListFilter oFilter )
	{
		// A cache miss for a folder id and path goes straight to listDirectFromCloud.
		return listDirectFromCloud( oFolderId, sPath, bListFolder, bListFile, bListRecursive, sMarker, oFilter );
	}
}
