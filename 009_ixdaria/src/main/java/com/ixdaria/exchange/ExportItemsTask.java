package com.ixdaria.exchange;

class ExportItemsTask extends ExchangeTask
{

	final EwsManager manager;
	final EwsItemId folder;
	final EwsItem item;
	final FolderStore folderStore;
	final String sPath;

	ExportItemsTask( EwsManager pManager, EwsItemId pFolder, EwsItem gtItem, FolderStore pFolderStore,
			String Path )
	{
		manager = pManager;
		folder = pFolder;
		item = gtItem;
		folderStore = pFolderStore;
		sPath = Path;
	}

	/**
	 * If a replacement is found by property lookup, it is exported and recorded in the folder
	 * store; otherwise the original folder id is used.
	 */
	@Override
	public ExportItemsResponse execute()
	{
		EwsItemId oFolder = folder;
		if ( item != null )
		{
			// without its property value the item is looked up again before exporting
			if ( EwsManager.getPropertyValue( item ) == null )
			{
				EwsItemId moveFromFolderId = item.getItemId();
				if ( moveFromFolderId != null )
				{
					try
					{
						EwsItem queryItem = manager.resolveItemByProperty( moveFromFolderId,
								moveFromFolderId.getId() );
						if ( queryItem != null )
						{
							oFolder = queryItem.getItemId();
							folderStore.put( sPath, new EwsFile( queryItem ) );
						}
					}
					catch ( Throwable e )
					{
						if ( CloudConstants.EWS_MANAGER )
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		// A response that is not a success is only logged, never thrown, and is returned to the
		// caller.
		ExportItemsResponse oResponse = manager.service.exportItems( oFolder );

		if ( CloudConstants.EWS_MANAGER && ( oResponse.getResponseClass() != ResponseClass.SUCCESS ) )
		{
			String sMsg = "Service.exportItems() of sPath: " + sPath + ", ResponseClass: " +
					oResponse.getResponseClass() + ", ResponseCodeInString: " + oResponse.responseCodeText + ", ResponseCode: " + oResponse.getResponseCode() +
					", Message: " + oResponse.getMessage();
			manager.logDebug( CallTrace.getFunctionDesc(), sMsg );
		}
		return oResponse;
	}
}
