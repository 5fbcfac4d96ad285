/*
 * Runs on the thread started by CalendarManager.getOutputStream. It reads what the caller writes
 * into the pipe, uploads it as an event, and records the result in the manager's cache under the
 * parent path. Failures are turned into IOExceptions set on the pipe so the writing side sees
 * them, and the writer is finished whatever happens.
 */
package com.ixdaria.outlook;

import java.io.IOException;

class OutputStreamUploader implements Runnable
{
	final com.ixdaria.afc.io.PipeOutputStream outputStream;
	final String fileId;
	final String parentPath;
	final String cacheDirKey;
	final String fileName;
	final CalendarManager owner;
	
	/**
	 * getOutputStream passes the calendar id as fileIdString, and the mailbox folder id (null in
	 * direct mode) as fileIdString2.
	 */
	OutputStreamUploader( final CalendarManager owner, final com.ixdaria.afc.io.PipeOutputStream outputStream, final String fileIdString, final String fileIdString2, final String cacheDirKeyString, final String fileNameString )
	{
		this.owner = owner;
		this.outputStream = outputStream;
		this.fileId = fileIdString;
		this.parentPath = fileIdString2;
		this.cacheDirKey = cacheDirKeyString;
		this.fileName = fileNameString;
	}
	
	@Override
	public void run()
	{
		String sMethodName = "CalendarManager.getOutputStream$Runnable.run()";
		
		// 4. upload data
		ChunkedWriter oWriter = new ChunkedWriter( outputStream.getInputStream() );
		
		// 5. update cache
		try
		{
			ExchangeItem uploadedItem;
			if( owner.storage.isDirectMode() )
			{
				uploadedItem = owner.calendarService.uploadEvent( fileId, oWriter );
			}
			else
			{
				// Outside direct mode the upload goes to the mailbox folder with the session's
				// access token, and only the new id is kept for the cache entry.
				final String gid = owner.calendarService.uploadToFolder( owner.session.getAccessToken(), parentPath, oWriter ).getId();
				uploadedItem = new ExchangeItem().withId( gid );
			}
			
			OutlookItem2 oEntry = new OutlookItem2( fileId, uploadedItem, !owner.storage.isDirectMode() );
			owner.cache.update( cacheDirKey, oEntry );		
		}
		catch( Throwable t )
		{
			String sMsg;
	
			sMsg = "Failed to get OutputStream of file: " + fileName;
			owner.logError( sMethodName, sMsg, t );
			outputStream.setError( new IOException( sMsg + ". Reason=" + t.getMessage(), t ) );
		}
		finally
		{
			try
			{
				oWriter.finish();
			}
			catch( IOException e )
			{
				outputStream.setError( e );
			}
			catch( Throwable t )
			{
				outputStream.setError( new IOException( t.getMessage(), t ) );
			}
		}
	}
}
