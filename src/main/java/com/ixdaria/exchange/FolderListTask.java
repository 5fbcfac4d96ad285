/*
 * Lists a storage path through ArchiveFolder.listFiles and hands the entries out as a blocking
 * iterator. run keeps one FileAttribute per name in a temporary BlockDB and moves displaced
 * duplicates into results. It retries failed attempts with backoff, each on a fresh database.
 * hasNext and next wait until run has finished, then walk the database and close it at the end; a
 * failed run makes hasNext throw. Completion is signalled with notify on the task's own monitor.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.RetryBackoff;
import com.ixdaria.afc.util.Task;
import com.ixdaria.ani.fsutil.FolderIterator;
import lombok.SneakyThrows;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.zip.CRC32;

public class FolderListTask
	extends FolderIterator
	implements Task
{
	private String            path;
	private LinkedList        results;
	/**
	 * completed is set only in run's finally block and releases hasNext; failed is set only after
	 * retries run out, and it makes hasNext throw.
	 */
	private volatile boolean  completed;
	private volatile boolean  failed;
	private volatile boolean  closed;
	private volatile Throwable error;
	private ArchiveFolder            manager;
	private DiskListener         log;
	private int               counter;

    private boolean recursive;
    private boolean skipHidden;
    private boolean followLinks;
    
	private volatile BlockDB blockDb;
	private String dbName;
	private Iterator iterator;

    public FolderListTask(ArchiveFolder manager, String sPath, String dbNamePrefix, boolean recursive, boolean skipHidden)
    {
        this(manager, sPath, dbNamePrefix, recursive, skipHidden, false);
    }
    
	public FolderListTask(ArchiveFolder manager, String sPath, String dbNamePrefix, boolean recursive, boolean skipHidden, boolean followLinks)
	{
		this.results = new LinkedList();
		this.completed = false;
		this.failed    = false;
		this.closed    = false;
		this.error     = null;
		this.counter   = 0;

		this.manager = manager;
		path      = sPath;
        log       = manager.getListener();
        this.recursive = recursive;
        this.skipHidden = skipHidden;
        this.followLinks = followLinks;
		
        CRC32 crc = new CRC32();
        crc.update(sPath.getBytes());
        // The CRC32 of the path plus this task's hashCode is appended to the prefix, so two tasks
        // listing the same path get different database names unless their hash codes coincide.
        dbName = dbNamePrefix + crc.getValue() + this.hashCode();
		initBlockDb();
	}

	@Override
	public synchronized void 
    cancel()
    {
        // Stopping the listener makes run's loops end at their next isStopped check; notify wakes
        // a thread waiting on this task's monitor.
        if (!log.isStopped()) log.stop();
       	notify();
    }
    
    @Override
    public synchronized void 
    run()
    {
        String method = "[CloudManager.ListFilesTask.run] ";
        if (CloudConstants.DEBUG)
        {
            String message = method + "Listing " + path;
            log.logDebug(message);
        }
        
		RetryBackoff backoff = new RetryBackoff(30*1000, 2, ArchiveFolder.RETRY_COUNT, ArchiveFolder.RETRY_MAX_MINUTES * 60 * 1000); 
        try
        {
        while (!log.isStopped())
        {
            // Each attempt starts with no displaced entries, so a retry does not keep those of a
            // failed attempt.
            results.clear();
            try
            {
            	// For a missing path, run returns without listing; the finally block still marks
            	// completion, so waiting readers are released.
            	if (!manager.exists(path))
            	{
            		return;
            	}
            	
                com.ixdaria.ani.fsutil.FolderIterator fit = manager.listFiles(path, recursive, skipHidden);
                if (fit != null)
                {
	                try
	                {
	                    // Inside this loop, the pre-increment counter test is true at entries
	                    // 1024, 2048 and each later multiple of 1024, so the database is committed
	                    // in batches.
	                    while (fit.hasNext())
	                    {
	                        // Return when task is stopped ...
	                        if (log.isStopped()) return;
	                        
	                        // Commit block DB, essentially to write pending changes to disk ...
	                        if ((++counter & 1023) == 0) blockDb.commit();
	
	                        FileAttribute fa = (FileAttribute) fit.next();
	
	                        String sNamePMM = fa.getName();
	                        if (Settings.IS_MAC && ".DS_Store".equals(sNamePMM)) continue;
	                        
	                        fa.setName(sNamePMM);
	                        NameKey key = new NameKey(sNamePMM);
	                        FileAttribute prev = (FileAttribute)blockDb.get(key);
	                        if (prev == null)
	                        {
	                            blockDb.put(key, fa);
	                        }
	                        else
	                        {
	                            // The newer modification time stays in the database and the other
	                            // entry goes to results. A stored time of 100 against a new time
	                            // of 200 moves the stored entry out; equal times keep the stored
	                            // entry.
	                            if (prev.getModifiedTime() < fa.getModifiedTime())
	                            {
	                                results.add(prev);
	                                blockDb.put(key, fa);
	                            }
	                            else
	                            {
	                                results.add(fa);
	                            }
	                        }
	                    }
	                }
	                finally
	                {
	                    // Release the iterator's resources ...
	                    fit.close();
	                }
                }

            	// Commits the entries after the last multiple of 1024 before readers iterate.
            	blockDb.commit();
                // Clearing the error left by an earlier failed attempt keeps the finally block
                // from closing the database that hasNext still needs.
                error = null;

                break;
            }
            catch (Throwable e)
            {
                if (backoff.isExhausted())
                {
                	throw e;
                }
                else
                {
                	error = e;
                	// The failed attempt's database is closed, and a new one is opened under the
                	// same dbName before the next try.
                	blockDb.close();
                    initBlockDb();

		            int count = backoff.incrementAttempt();
					long sleep = backoff.getSleepTime();
					String message = MessageFormat.format("[CloudManager.ListFilesTask.run] Unexpected Exception, error={0}, sPath={1}, CloudName={2}. Sleeping for {3} sec (#{4}) ... ", e.getMessage(), path, manager.getCloud().getName(), sleep/1000, count);
					manager.getListener().logWarning(message);
					backoff.sleep(this);
                }
            }
        }

        } catch (Throwable e)
        {
            // Once retries are exhausted, the rethrown exception lands here; failed makes hasNext
            // throw with error as its cause.
            failed = true;
            error  = e;
            Throwable t = e;
            do
            {
                log.logError(t.getMessage());
                t = t.getCause();
            }
            while (t != null);
            log.stop();

            log.logException(e);
        } finally
        {
            // A run that ends with an error recorded closes the database here; after a success,
            // hasNext closes it when iteration ends.
            if (error != null) close();
                
           	// Set last and followed by notify, so a hasNext waiting on this monitor wakes and sees
           	// the final state.
           	completed = true;
           	notify();
        }
    }
    
    public LinkedList
    getResults()
    {
        return results;
    }
    
    @Override
    public synchronized boolean 
    hasNext()
    {
    	// Waits in one-second slices as well as for notify; an interrupt becomes a
    	// RuntimeException.
    	while (!completed)
    	{
    		try { wait(1000); } catch (InterruptedException e) { throw new RuntimeException(); }
    	}
    	
        if (failed)
        {
        	String message = "[CloudManager.ListFilesTask.run] Failed to list '" + path + "'"; 
            throw new RuntimeException(message, error);
        }
        
        if (iterator == null)
        {
        	iterator = blockDb.iterator();
        }
        
        boolean result = iterator.hasNext();
        
        try
        {
	        // Reaching the end closes the database; a failure to close is logged, not thrown.
	        if (!result)
	        {
	        	blockDb.close();
	        }
        } catch (Throwable t)
        {
            log.logException(t);
        }
        
        return result;
    }

    @Override
    public FileAttribute 
    next()
    {
    	if (iterator == null)
    	{
    		hasNext();
    	}
    	
    	return (FileAttribute) iterator.next();
    }

    @Override
    public void 
    remove()
    {
    	if (iterator != null)
    	{
    		iterator.remove();
    	}
    }

	@Override
	public synchronized void 
	close()
	{
		if (closed) return;
		
		try
		{
			blockDb.close();
		} catch (Throwable t)
		{
	        log.logException(t);
		} finally
		{
			closed = true;
		}
	}
	
	@SneakyThrows
	private void 
	initBlockDb()
	{
		try
		{
			blockDb = BlockDB.open(manager.tempDir, dbName, NameKey.class, FileAttribute.class, true, true, 5000, 500);
		} catch (ParseException e)
		{
			String message = "[CloudManager.ListFilesTask.init] Failed to initialize BlockDB temporary files " + path; 
			CloudException ex = new CloudIOException(message, e);
			ex.printStackTrace();
			throw ex;
		}
	}
    
    @Override
    public String
    toString()
    {
        StringBuffer buff = new StringBuffer(128);
        buff.append("ListFilesTask");
        buff.append('['); buff.append("bCompleted="); buff.append(completed);
        buff.append(", bError="); buff.append(failed);
        buff.append(", cldmgr="); buff.append(manager);
        buff.append(", sPath='"); buff.append(path); buff.append('\'');
        buff.append(", bdbFiles="); buff.append(blockDb);
        buff.append(']');
        return buff.toString();
    }
}
