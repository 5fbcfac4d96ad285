package com.ixdaria.exchange;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

class UploadFileTask extends ExchangeTask
{

	final EwsManager manager;
	final StreamPipe input;
	final EwsFile file;
	final String sPath;
	final String fileName;
	final FolderStore folderStore;
	final ItemMetaInfo metaInfo;

	UploadFileTask( EwsManager pManager, StreamPipe pInput, EwsFile pFile, String pPath, String pFileName,
			FolderStore pFolderStore, ItemMetaInfo pMetaInfo )
	{
		manager = pManager;
		input = pInput;
		file = pFile;
		sPath = pPath;
		fileName = pFileName;
		folderStore = pFolderStore;
		metaInfo = pMetaInfo;
	}

	/**
	 * Uploads the streamed content, finds the new item, records it in the folder store and marks
	 * the file complete; the stream is closed even on failure.
	 */
	@Override
	public Boolean execute() throws CloudException, UnsupportedEncodingException
	{
		StreamingContent streaming = null;
		try
		{
			InputStream is = new TrackedInputStream( input.getInputStream(), manager.getStreamTracker() );
			if ( manager.useStreamFilter() )
			{
				is = new FilteredInputStream(
						is, manager.getStreamFilterOption() );
			}

			streaming = new StreamingContent( is );
			UploadItemsRequest streamCreator = new UploadItemsRequest( streaming, file.getFolderId() );

			// The id from the response is resolved with retries; a service error counts the same
			// as a missing item.
			UploadItemsResponse fiResponse = manager.service.uploadItems( streamCreator );
			EwsItem item;
			EwsServiceException ewsError = null;

			try
			{
				item = manager.resolveItemWithRetry( fiResponse.getItemId() );
			}
			catch ( EwsServiceException e )
			{
				item = null;
				ewsError = e;
			}

			if ( item == null )
			{
				// fail to get the new file, means upload failure
				String sFunctionDesc = CallTrace.getFunctionDesc();
				String sMsg = "Failed to locate item after uploaded of item, original path: " +
						manager.buildPath( sPath, fileName );

				manager.logError( sFunctionDesc, sMsg, ewsError );

				// The path entry is removed before throwing, so a failed upload leaves nothing in
				// the store.
				folderStore.remove( sPath );

				throw new CloudException( CallTrace.formatMessage( sFunctionDesc, sMsg ), ewsError );
			}

			// look the item up by the original property value when the uploaded one differs
			String originalPropertyValue = metaInfo != null ? metaInfo.getPropertyValue() : null;
			// A null or empty original property value skips the lookup and keeps the uploaded
			// item.
			if ( originalPropertyValue != null && ( !"".equals( originalPropertyValue ) ) )
			{
				String newPropertyValue = EwsManager.getPropertyValue( item );

				if ( !originalPropertyValue.equals( newPropertyValue ) )
				{
					try
					{
						EwsItem queryItem = manager.resolveItemByProperty( item.getItemId(),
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

			EwsFile gtItem = new EwsFile( item );

			// The stored path uses the name of the uploaded item, not the original file name,
			// which is kept only in the listener mapping.
			String sEncryptedPath = manager.buildPath( sPath, gtItem.getName() );
			folderStore.put( sEncryptedPath, gtItem );

			if ( manager.listener != null )
			{
				try
				{
					String output = manager.getEffectiveUser() + manager.getPathSeparator() + sEncryptedPath;

					manager.listener.addMapping( new MappedPath( output ),
							new OriginalName( fileName ) );
				}
				catch ( MappingException e )
				{
					String sMsg = "Failed to add file name mapping of: " + sEncryptedPath +
							", original file name: " +
							fileName + ", " + e.getMessage();
					manager.logError( "EwsManager.getOutputStream$Runnable.run()", sMsg, e );
				}
			}

			// Only reached after the item was resolved and stored.
			file.complete();

		}
		finally
		{
			try
			{
				if ( streaming != null )
				{
					streaming.close();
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
