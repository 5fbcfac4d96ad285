/*
 * Copies one entry from a mirror configuration's source to its destination through
 * ArchiveFolder.transferFile, retrying with backoff. A success adds one to the configuration's
 * completed count. A final failure is cleaned up on the destination and reported through the
 * owner's listener instead of being thrown. The constructor values go unchanged to transferFile,
 * and the destination ones also go to cleanUpFailedTransfer.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.RetryBackoff;
import com.ixdaria.afc.util.Task;
import com.ixdaria.ani.util.InvalidFormatException;

import java.text.MessageFormat;

class TransferFileTask
    implements Task
{
    private MirrorConfig config;
    private String      srcParent;
    private FileAttribute faSrc;
    private String      destParent;
    private FileAttribute faMirror;
    private boolean bMirrorIsDir;
    private boolean bMirrorExists;
    private String      sDestName;
    private boolean bIsFile;
    private boolean overwriteLinkSrc;
    private boolean bIsFileInAppendMode;
    
	final ArchiveFolder       owner;
    
    TransferFileTask(ArchiveFolder owner, MirrorConfig config, String srcParent, FileAttribute faSrc, boolean bIsFile, boolean bMirrorExists, String destParent, FileAttribute faMirror, boolean bMirrorIsDir, boolean overwriteLinkSrc, String sDestName, boolean bIsFileInAppendMode)
    {
    	this.owner         = owner;    	
        this.config        = config;
        this.srcParent     = srcParent;
        this.faSrc	     = faSrc;
        this.destParent    = destParent;
        this.faMirror      = faMirror;
        this.bMirrorIsDir  = bMirrorIsDir;
        this.bMirrorExists = bMirrorExists;
        this.bIsFile = bIsFile;
        this.overwriteLinkSrc = overwriteLinkSrc;
        this.sDestName     = sDestName;
        this.bIsFileInAppendMode = bIsFileInAppendMode;
    }

    @Override
    public void 
    cancel()
    {
        // The listener stopped here belongs to the owner, not to this task.
        if (!owner.listener.isStopped()) owner.listener.stop();
    }
    
    @Override
    public void 
    run()
    {
        Throwable error = null;
    	ArchiveFolder dest = config.getDestination();
    	
        RetryBackoff backoff = new RetryBackoff(30*1000, 2, ArchiveFolder.RETRY_COUNT, ArchiveFolder.RETRY_MAX_MINUTES * 60 * 1000);
        // Makes at most RETRY_COUNT attempts. With a count of 3, attempts 0 and 1 sleep on
        // failure, and a failure in attempt 2 is final; with a count of 0, the loop never runs and
        // nothing is reported.
        for (int i = 0; i < ArchiveFolder.RETRY_COUNT; i++)
        {
	        try
	        {
        		owner.transferFile(config.getSource(), srcParent, faSrc, bIsFile, bMirrorExists, dest, destParent, faMirror, bMirrorIsDir, overwriteLinkSrc, sDestName, bIsFileInAppendMode);

	            config.addCompleted(1);
	            
	        	return;
	        } catch (Throwable e)
	        {
	            error = e;
	            
		        String message = e.getMessage();
	        	// A gzip format error is reported at once as an InvalidFormatException, with no
	        	// cleanup and no retry.
	        	if (message != null && message.contains("Not in GZIP format"))
	        	{
	        		owner.listener.setFailure(new InvalidFormatException(message, e));
	        		
	        		return;
	        	}
	        	
		        // Disk-full errors, whether direct or as the cause, and StorageException end the
		        // retries early, as does the last attempt.
		        if (i == ArchiveFolder.RETRY_COUNT - 1 || (error instanceof DiskFullException) || error instanceof StorageException || (error.getCause() instanceof DiskFullException))
				{
		            try
		            {
						// A local destination is flushed before its partial output is cleaned up.
						if (dest instanceof LocalStorage)
						{
							((LocalStorage) dest).flush();
						}
						
		            	dest.cleanUpFailedTransfer(destParent, faMirror, bMirrorIsDir, overwriteLinkSrc);
		            }  catch (Throwable ee)
		            {
				        ee.printStackTrace(); 
		            }
		            finally
		            {
		            	// The failure is reported even when flushing or cleanup throws; that
		            	// second error is only printed.
		            	owner.listener.setFailure(error);
		            }

		        	return;
				}
		        
		        // Sleep before the next retry ...
		        int count = backoff.incrementAttempt();
				long sleep = backoff.getSleepTime();
				String message2 = MessageFormat.format("[CloudManager.TransferFileTask.run] Unexpected Exception, error={0}, faSrc={1}, sDestParent={2}. Sleeping for {3} sec (#{4}) ... ", e.getMessage(), faSrc.getName(), destParent, sleep/1000, count);
				owner.listener.logWarning(message2);
				// An interrupted sleep is ignored, and the next attempt starts.
				try
				{
					backoff.sleep(this);
				}
				catch (InterruptedException ee)
				{
				}
	        }
        }
    }
    
    @Override
    public String 
    toString()
    {
        return "TransferFileTask[" + "mircfg=" + config + ", sSrcParent='" + srcParent + '\'' + ", sSrcName='" + faSrc.getName() + '\'' + ", sDestParent='" + destParent + '\'' + ", sDestName='" + faMirror.getName() + '\'' + ']';
    }
}
