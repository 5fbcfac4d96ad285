/*
 * A retryable download of a folder's items. When an item is given and has no property value, it is
 * looked up again by its own id; a hit replaces the id used for the download and rewrites the
 * cache entry at sPath.
 */
package com.ixdaria.exchange;

class ExportItemsTask extends com.ixdaria.afc.util.RetryableCallable
{

	final EwsManager manager;
	final ItemId folder;
	final ExchangeObjectAttribute item;
	final PersistentCache folderStore;
	final String sPath;

	ExportItemsTask( EwsManager pManager, ItemId pFolder, ExchangeObjectAttribute gtItem, PersistentCache pFolderStore,
			String Path )
	{
		manager = pManager;
		folder = pFolder;
		item = gtItem;
		folderStore = pFolderStore;
		sPath = Path;
	}

	@Override
	public DownloadResult call()
	{
		// Starts as the given folder and changes only when the lookup below returns an item.
		ItemId oFolder = folder;
		if ( item != null )
		{
			// without its property value the item is looked up again before exporting
			if ( EwsManager.getPropertyValue( item ) == null )
			{
				ItemId moveFromFolderId = item.getItemId();
				if ( moveFromFolderId != null )
				{
					try
					{
						ExchangeObjectAttribute queryItem = manager.resolveItemByProperty( moveFromFolderId,
								moveFromFolderId.getId() );
						if ( queryItem != null )
						{
							oFolder = queryItem.getItemId();
							folderStore.put( sPath, new ExchangeAttribute( queryItem ) );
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
		// A response that is not a success throws ExchangeServiceException (the caller reports it).
		return manager.service.download( oFolder );
	}
}
