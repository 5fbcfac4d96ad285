/*
 * Runs as a background task that uploads whatever is read from an UploadPipe as a new Drive file
 * named fileName under parentId. It registers itself with the manager's upload tasks, creates the
 * file through the Drive API with direct upload, and caches the resulting GDriveFileAttribute
 * under path. The finally block closes the input and unregisters the task on every exit. Failures
 * are not thrown out of run; they are stored on the pipe with setException, wrapped in a
 * CloudException where needed.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.util.RetryDelay;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.InputStreamContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.InputStream;
import java.util.Arrays;

// Uploads the data read from the upload pipe to Google Drive as a new file
class GDriveOutputStreamUploader implements Runnable
{
    /**
     * Same object as manager; used for task registration and removal.
     */
    private GDriveManager cloudManager = null;
    private InputStream inputStream = null;
    
    final GDriveManager manager;
	final UploadPipe source;
	final String fileName;
	final String path;
	final String parentId;
    
    GDriveOutputStreamUploader( GDriveManager manager,
                                UploadPipe source,
                                String fileName, 
                                String parentId, 
                                String path)
    {
    	this.manager = manager;
		this.source = source;
		this.fileName = fileName;
		this.parentId = parentId;
		this.path  = path;
        // The pipe's input is wrapped in a CloudInputStream with the manager's logger, and this
        // wrapper is what gets uploaded and later closed.
        this.inputStream = new CloudInputStream( source.getInputStream( ), manager.logger);
		this.cloudManager = manager;
    }

    @Override
    public void run( )
    {
        boolean success = false;

    	try 
    	{
            // Registered before any work so the manager's count of running uploads includes this
            // task; the finally block removes it again.
            cloudManager.addUploadTask( this);

            com.google.api.services.drive.model.File body =
                new com.google.api.services.drive.model.File( );
            body.setName( fileName);
            // Generic binary type for the file metadata; the media content itself is created with
            // a null type.
            body.setMimeType( "application/octet-stream");
	            
            body.setParents( Arrays.asList( parentId));
            RetryDelay Rs = new RetryDelay( );
			// Up to four passes while success is false; the pass index goes to prepareAttempt, and
			// Rs pauses after each pass.
			for( int i=0; !success && i<4; i++)
            {
                try 
				{
                    InputStreamContent mediaContent =
                        new InputStreamContent( null, this.inputStream);
                    // The stream is closed once, in the finally block below.
                    mediaContent.setCloseInputStream( false); // try not to close the inputstream by the google api

                    manager.prepareAttempt( i);
                    manager.printDebug( "GDriveManager.getOutputStream$Runnable.run()", "Start access service for path: " + path);

                    Drive.Files.Create insert = manager.drive.files( ).create( body, mediaContent);
                    // Gzip is off for both the request and the media uploader, and direct upload
                    // sends the content in a single request instead of resumable chunks.
                    insert.setDisableGZipContent( true);
                    GDriveManager.settingUploaderChunkSize( insert);
                    MediaHttpUploader mediaHttpUploader = insert.getMediaHttpUploader( );
                    mediaHttpUploader.setDirectUploadEnabled( true);
                    mediaHttpUploader.setDisableGZipContent( true);
                                        
                    com.google.api.services.drive.model.File uRes = insert.execute( );
					GDriveFileAttribute driveEntryV2 = new GDriveFileAttribute( parentId, uRes, path, fileName);
                    // Cached under path so later lookups for that path see the new file with its
                    // Drive id.
                    manager.cache.put( path, driveEntryV2);
                    
                    success = true;
                }
                catch( GoogleJsonResponseException e)
                {
                	// Only a 403 whose details message equals the Drive storage quota text becomes
                	// a CloudAbortException; any other response error is rethrown out of the loop.
                	if( ( e.getStatusCode( ) == 401
                			|| e.getStatusCode( ) == 403
                			|| e.getStatusCode( ) == 500
                			|| e.getStatusCode( ) == 503)
                		&& e.getStatusCode( ) == 403
                		&& e.getDetails( ).getMessage( ).equals( "The user has exceeded their Drive storage quota"))
                	{
                		String msg = "GDrive quota exceeded";
                		throw new CloudAbortException( CloudType.GDrive.name( ), msg, e);
                	}
                    else throw e;
                }
                try
                {
                	// An interruption during the pause is ignored and the loop goes on.
                	Rs.pause( this);
                }
                catch( InterruptedException ie){}
            }
        }
        catch( CloudException e) 
        {
            if( this.manager.isDebug( ))
            {
                Throwable c = e.getCause( );
                if( c instanceof GoogleJsonResponseException)
                {
                    GoogleJsonResponseException jre = (GoogleJsonResponseException)c;
			
                    StringBuffer sbMsg = new StringBuffer( 1024);
                    sbMsg.append( "Failed to obtain OutputStream from Google Drive, path: ");
                    sbMsg.append( path);
                    this.manager.debugLog( "GDriveManager.getOutputStream$Runnable.run()", sbMsg.toString( ), jre);
                    
                    sbMsg.append( sbMsg);
                    sbMsg.append( " (HTTP code ");
                    sbMsg.append( jre.getStatusCode( )).append( ": ");
                    sbMsg.append( jre.getStatusMessage( )).append( ") ");
                    sbMsg.append( "Json message: ");
                    sbMsg.append( jre.getDetails( ).getMessage( ));

                    jre.printStackTrace( );	                    
                }
            }
            // The error is handed to the pipe instead of being thrown, since run cannot throw
            // checked exceptions.
            source.setException( e);
            return;
        }
        catch (GoogleJsonResponseException jre) 
        {
            StringBuffer sbMsg = new StringBuffer( 1024);
            sbMsg.append( "Failed to obtain OutputStream from Google Drive, path: ");
            sbMsg.append( path);
            this.manager.debugLog( "GDriveManager.getOutputStream$Runnable.run()", sbMsg.toString( ), jre);
            
            sbMsg.append( " (HTTP code ");
            sbMsg.append( jre.getStatusCode( )).append( ": ");
            sbMsg.append( jre.getStatusMessage( )).append( ") ");
            GoogleJsonError gje = jre.getDetails( );
            // getDetails can be null, in which case "null" is written in place of the JSON
            // message.
            String errMsg = (gje == null) ? "null" : jre.getDetails( ).getMessage( );
            sbMsg.append( "Json message: ").append( errMsg);

            // Wraps the response error with its path, HTTP code, status text and JSON message.
            CloudException cloudE = new CloudException( "[GDriveManager.getOutputStream$Runnable.run()] " + sbMsg.toString( ), jre);
            source.setException( cloudE);
            return;
        }
        catch( Throwable t)
        {
            StringBuffer sbMsg = new StringBuffer( 1024);
            sbMsg.append( "Failed to obtain OutputStream from Google Drive, path: ");
            sbMsg.append( path);
            sbMsg.append( ", (");
            sbMsg.append( t.getClass( ).getSimpleName( ));
            sbMsg.append( ": ").append( t.getMessage( ));
            sbMsg.append( ")");
            
            this.manager.debugLog( "GDriveManager.getOutputStream$Runnable.run()", sbMsg.toString( ), t);
            // Any other failure, including runtime errors, is wrapped with its class name and
            // message.
            CloudException cloudE = new CloudException( "[GDriveManager.getOutputStream$Runnable.run()] " + sbMsg.toString( ), t);
            source.setException( cloudE);
            return;
        }
        finally
        {
            try
            {
                inputStream.close( );
            }
            catch( Exception e){}
            finally
            {
                // Nested finally so the task is unregistered even if close throws.
                cloudManager.removeUploadTask( this);
            }
            
            // The remaining count is read after removal, so it excludes this task.
            this.manager.printDebug( "GDriveManager.getOutputStream$Runnable.run()", 
                                     "Upload path: " + path + (success ? " successfully," : " with error!")
                                     + " still " + this.manager.uploadTasks.size( ) + " upload tasks are running.");
        }
        return;
    }
}
