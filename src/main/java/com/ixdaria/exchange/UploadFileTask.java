/*
 * Uploads one item read from a stream pipe into a folder. The create response is resolved to the
 * new item; if it cannot be found, the cache entry for the folder path is removed and an exception
 * is thrown. On success the item may be swapped for one matching the original property value, then
 * cached, mapped for the listener, and counted. The stream wrapper is released on every path.
 */
package com.ixdaria.exchange;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

class UploadFileTask extends com.ixdaria.afc.util.RetryableCallable
{

	final EwsManager manager;
	final StreamPipe input;
	final ExchangeAttribute file;
	final String sPath;
	final String fileName;
	final PersistentCache folderStore;
	final OutputOptions metaInfo;

	UploadFileTask( EwsManager pManager, StreamPipe pInput, ExchangeAttribute pFile, String pPath, String pFileName,
			PersistentCache pFolderStore, OutputOptions pMetaInfo )
	{
		manager = pManager;
		input = pInput;
		file = pFile;
		sPath = pPath;
		fileName = pFileName;
		folderStore = pFolderStore;
		metaInfo = pMetaInfo;
	}

	@Override
	public Boolean call() throws java.io.IOException
	{
		StreamWrapper streaming = null;
		try
		{
			// The progress wrapper, when enabled, goes around the monitored stream.
			InputStream is = new ObsInputStream( input.getInputStream(), manager.getMonitor() );
			if ( manager.isProgressEnabled() )
			{
				is = new com.ixdaria.afc.io.ProgressInputStream(
						is, manager.getProgressListener() );
			}

			streaming = new StreamWrapper( is );
			CreateItemRequest streamCreator = new CreateItemRequest( streaming, file.getFolderId() );

			CreateItemResponse fiResponse = manager.service.createItem( streamCreator );
			ExchangeObjectAttribute item;
			ExchangeServiceException ewsError = null;

			try
			{
				item = manager.resolveItem( fiResponse.getItemId() );
			}
			catch ( ExchangeServiceException e )
			{
				// The service error is kept, not rethrown, so the failure branch can log it and
				// attach it as the cause; it stays null when resolveItem just returns null.
				item = null;
				ewsError = e;
			}

			if ( item == null )
			{
				// fail to get the new file, means upload failure
				String sFunctionDesc = Log.getTag();
				String sMsg = "Failed to locate item after uploaded of item, original path: " +
						manager.joinPath( sPath, fileName );

				manager.logException( sFunctionDesc, sMsg, ewsError );

				// Drops the cached entry for the folder path before the exception is raised.
				folderStore.remove( sPath );

				throw new com.ixdaria.restore.CloudException2( Log.format( sFunctionDesc, sMsg ), ewsError );
			}

			// look the item up by the original property value when the uploaded one differs
			String originalPropertyValue = metaInfo != null ? metaInfo.getPropertyValue() : null;
			// A null or empty original skips the lookup; e.g. "abc" against an uploaded "abc" also
			// skips it, and a failed or empty lookup keeps the uploaded item.
			if ( originalPropertyValue != null && ( !"".equals( originalPropertyValue ) ) )
			{
				String newPropertyValue = EwsManager.getPropertyValue( item );

				if ( !originalPropertyValue.equals( newPropertyValue ) )
				{
					try
					{
						ExchangeObjectAttribute queryItem = manager.resolveItemByProperty( item.getItemId(),
								originalPropertyValue );
						if ( queryItem != null )
						{
							item = queryItem;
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

			ExchangeAttribute gtItem = new ExchangeAttribute( item );

			// The cache key joins the folder path with the item's own name, not fileName; the
			// listener below maps that key to fileName.
			String sEncryptedPath = manager.joinPath( sPath, gtItem.getName() );
			folderStore.put( sEncryptedPath, gtItem );

			// A failed mapping is logged but does not fail the upload.
			if ( manager.listener != null )
			{
				try
				{
					manager.listener.addEntry( new PathRecord( manager.getEffectiveUser() + manager.getSeparator() + sEncryptedPath ),
							new NameRecord( fileName ) );
				}
				catch ( BackupFileException e )
				{
					String sMsg = "Failed to add file name mapping of: " + sEncryptedPath +
							", original file name: " +
							fileName + ", " + e.getMessage();
					manager.logException( "EwsManager.getOutputStream$Runnable.run()", sMsg, e );
				}
			}

			// The count is raised only after the item is cached.
			file.incrementItemCount();

		}
		finally
		{
			// Release errors are swallowed, so they cannot replace the result or an earlier
			// exception.
			try
			{
				if ( streaming != null )
				{
					streaming.release();
				}
			}
			catch ( Exception e )
			{
				// ignore
			}
		}
		return true;
	}
}
