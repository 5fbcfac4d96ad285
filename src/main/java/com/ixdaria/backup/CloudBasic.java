/*
 * Backs up one backup set's index of file entries. backupFile streams a source into an output
 * stream, queues shared block streams, and records the finished entry. flushPendingBlocks and
 * releaseBlockStream later mark the queued entries complete and commit their blocks. moveFile,
 * updateHeader and retain move version chains between in-job names, and the listing methods merge
 * per-name cursors into paged or iterated views, with resolvePath following moved markers when a
 * path has no entries. The four write overrides share opCount so that free disk space is checked
 * about once per 1024 index writes. loadIndexFiles merges per-key sub-index files into the main
 * index and deletes them, and reindexFiles rebuilds chosen sub-indexes from the main index.
 */
package com.ixdaria.backup;

import com.ixdaria.ani.fsutil.ChildFile;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

/**
 * The fields aborted, cloudId, openCount, pendingStreams, eventLog and indexDb are used here but
 * not declared here. In the code shown, pendingStreams and openCount are only changed while
 * holding this object's monitor, so the backup writer and the flushing thread can share them.
 */
public class CloudBasic
    extends CloudStorageBase
    implements CheckConstants
{
	/**
	 * Counts index writes since the last disk-space check. Each of the four write overrides reads
	 * it, may reset it to 0, then increments it, so the count covers all four combined.
	 */
	private volatile int opCount = 0;

	/**
	 * Maps a sub-index key (an index file name without its extension) to that sub-index's
	 * location. It is filled by loadIndexFiles, only when indexDb is a SubIndexDatabase, and
	 * getIndexMap returns it.
	 */
	private HashMap<String, IndexLocation> indexes = new HashMap<String, IndexLocation>();

	/**
	 * loadIndexFiles uses this comparator to sort the collected sub-indexes before loading them,
	 * so the entries are merged in a fixed order.
	 */
	public static final Comparator FILE_ORDER = new IndexFileComparator();

    /**
     * Passes every argument unchanged to the base constructor and adds no setup of its own, so the
     * two fields above start empty.
     */
    public CloudBasic(String userName, String backupSetName, String backupSetId, boolean bEnableBlock, File idx, String rdx, VmDiskRule vmDiskRule, BlockSet set, BackupLogger logger, int nTimezoneAdjustment, boolean bCleanInvalid, boolean bBlockSeek, boolean bCreate, BackupSetInfo bsi) throws CbfsException, IndexInitException, IndexAccessException, IndexFormatException 
    {
        super(userName, backupSetName, backupSetId, bEnableBlock, idx, rdx, vmDiskRule, set, logger, nTimezoneAdjustment, bCleanInvalid, bBlockSeek, bCreate, bsi);
    }
    
    /**
     * Walks the versions of sPath in sInJob in cursor order and returns the first one that is a
     * full backup or a link to one, or null when none matches. The finally block closes the cursor
     * on the early return as well as after a full scan.
     */
    public BackupFileEntry findFullBackup(String sInJob, String sPath)
    {
    	EntryCursor it = findVersions(sInJob, sPath);
        try 
        {
            while (it.hasNext()) 
            {
            	BackupFileEntry bfChild = it.nextEntry();
                if (bfChild.isFull() || bfChild.isFullLink()) 
                {
                   return bfChild;
                }
            }
            
            return null;
        } 
        finally 
        {
        	it.close();
        }
    }
    
    /**
     * Adds one to the delta counter of the full backup that findFullBackup returns, saves it, and
     * returns its identifier. For example, a counter of 3 is saved as 4. A path with no full
     * version throws CbfsException and saves nothing.
     */
    public String incNumDeltaMade(String sInJob, String sPath) throws CbfsException 
    {
        String obj = "[CloudBasic.incNumDeltaMade] ";
        BackupFileEntry bf = findFullBackup(sInJob, sPath);
        if (bf == null) 
        {
            throw new CbfsException("[CloudBasic.incNumDeltaMade] No full backup found for this path. InJob='" + sInJob + "' Path='" + sPath + "' ");
        }
        bf.setNumDeltaMade(bf.getNumDeltaMade() + 1);
        saveEntry(bf);
        
        return bf.getIdentifier();
    }

    /**
     * Same as setNumDeltaMade with 0, so the next delta counted for this full backup starts at 1.
     */
    public String resetNumDeltaMade(String sInJob, String sPath) throws CbfsException 
    {
    	return setNumDeltaMade(sInJob, sPath, 0);
    }

    /**
     * Overwrites the delta counter of the path's full backup with the given value, saves it, and
     * returns the entry identifier. It throws CbfsException when findFullBackup finds no full
     * version.
     */
    public String setNumDeltaMade(String sInJob, String sPath, int nNumDeltaMade) throws CbfsException 
    {
       String obj = "[CloudBasic.resetNumDeltaMade] ";
       BackupFileEntry bf = findFullBackup(sInJob, sPath);
       if (bf == null) 
       {
          throw new CbfsException("[CloudBasic.resetNumDeltaMade] No full backup found for this path. InJob='" + sInJob + "' Path='" + sPath + "' ");
       }
       bf.setNumDeltaMade(nNumDeltaMade);
       saveEntry(bf);

       return bf.getIdentifier();
    }
    
	/**
	 * Convenience overload that always passes bAppend as true.
	 */
	public void backupFile(String sSrcJob, String sSrcPath, BackupFileEntry bfInfo, com.ixdaria.afc.io.FileDataSource data, String sOutJob, String sOutPath, ProgressListener cntInfo, EntryCollector cfiInfo, boolean bBlockBackup, String timestamp)
	{
		backupFile(sSrcJob, sSrcPath, bfInfo, data, sOutJob, sOutPath, cntInfo, cfiInfo, true, bBlockBackup, timestamp);
	}

	/**
	 * SneakyThrows lets the checked exceptions rethrown in the nested catch and finally blocks
	 * leave this method even though it declares no throws clause. Callers therefore still receive
	 * CbfsException and similar types at run time.
	 */
	@SneakyThrows
    public void backupFile(String sSrcJob, String sSrcPath, BackupFileEntry bfInfo, com.ixdaria.afc.io.FileDataSource data, String sOutJob, String sOutPath, ProgressListener cntInfo,  EntryCollector cfiInfo, boolean bAppend, boolean bBlockBackup, String timestamp)
	{
		// An abort requested before any work creates no entry and fires no event.
		if (aborted)
		{
			return;
		}
     	String obj = "[CloudBasic.backupFile] ";

     	if (bfInfo == null)
     	{
     		throw new NullArgumentException(obj + "bf cannot be null");
     	}
     	
		// The entry type is parsed from the output path string, not from bfInfo, and the lookup,
		// delete and create steps below all use it.
		EntryType backupFileType = EntryType.parse(sOutPath);
		long tmBegin = System.currentTimeMillis();
		// The version marker taken from bfInfo is used both to find an older entry to replace and
		// as the marker of the new entry.
		String currentInJob = bfInfo.getExistAfter();
		
        // Unless existing entries are kept, an earlier entry for the same source job, path, type
        // and marker is deleted with its children first. This stops createEntry from adding a
        // duplicate beside it.
        if (!isKeepExisting())
        {
        	BackupFileEntry bf = findExistingFile(sSrcJob, sSrcPath, backupFileType, currentInJob, false, false, bAppend);
        	if (bf != null)
        	{
        		deleteEntryWithChildren(bf, cfiInfo, true, bAppend);
        	}
        }
        
		// With no data source only the entry is written. Progress is reported as -1 and the entry
		// is recorded with size 0, and no stream is opened.
		if (data == null)
		{
			BackupFileEntry current = createEntry(sSrcJob, sSrcPath, backupFileType, currentInJob, sOutJob, bfInfo, bAppend);
			
			if (cntInfo != null)
			{
				cntInfo.percent = -1;
				eventLog.fire(cntInfo);
			}
			
			recordEntry(timestamp, current, 0);

			return;
		}
		
		// The complete flag is cleared only for the duration of createEntry, as the inline comment
		// says, and is then restored. The caller's bfInfo therefore ends with the flag it came in
		// with.
		boolean isDeltaFlag = bfInfo.isComplete();
		bfInfo.setComplete(false); // set flag for not sending to block queue
		BackupFileEntry bf = createEntry(sSrcJob, sSrcPath, backupFileType, currentInJob, sOutJob, bfInfo, bAppend);
		bfInfo.setComplete(isDeltaFlag);

		// Progress is reported each time the bytes written since the last report reach a tenth of
		// the file or 10 MiB (10485760), whichever comes first. For a 200 MiB file the tenth is 20
		// MiB, so reports come about every 10 MiB. For a 1 MiB file the threshold is 104857 bytes,
		// so with 64 KiB reads a report fires every second read. A size of 0 makes the threshold
		// 0, so every read reports.
		long fileSize = data.getSize();
		long progressSize = fileSize / 10;
		long maxProgressSize = 10485760L;
		long size = 0;
		long writtenFileSize = 0;
		
       // The 64 KiB buffer is taken from a shared pool and must go back to it. The outermost
       // finally frees it on every exit, including returns from inside the loop.
       byte[] buf = com.ixdaria.afc.io.buffer.BufferPool.allocate(65536);
       // Holds the first failure so that the shared-block check in the later finally can rethrow
       // it instead of its own concurrency error.
       Exception exception = null;

      try
      {
   		 // openStream may hand back a shared block stream whatever was requested. The flag is
   		 // therefore recomputed from the real stream type, and every later cast to
   		 // SharedBlockOutputStream depends on that.
   		 OutputStream outputStream = openStream(bf, fileSize, bBlockBackup);
   		 try
   		 {
	      try
	      {
	       try
	       {
	    	bBlockBackup = outputStream instanceof SharedBlockOutputStream;

	    	int before = 0;
	    	long lastReadSize = 0;
	    	while (true)
	        {
	    		// A return here still runs the finally blocks below, so the stream is closed and a
	    		// tracked stream is cancelled.
	    		if (aborted)
	    		{
	    			return;
	    		}
	    		
	            // read returns -1 at end of data. That pass still goes through the progress block,
	            // so a final progress and read event is fired before the loop ends.
	            int read = data.read(buf);
	            boolean eof = (read == -1);
	            boolean bUpdate = (size >= progressSize);

	            if (!bUpdate)
	            {
	            	bUpdate = (size >= maxProgressSize);
	            }
	            
	            // getReadSize is the cumulative raw byte count of the source. Each
	            // ReadProgressEvent carries only the growth since the previous event, so the event
	            // sizes add up to the total read. For example, readings of 65536 and then 196608
	            // give events of 65536 and 131072.
	            long readSize = data.getReadSize();
	            
	            if (eof || bUpdate)
	            {
	            	size = 0;
	            	
	            	// A percent event is fired only when the percentage changes, so repeated
	            	// reports at the same percentage send only the read-size event.
	            	int percentage = data.getPercent();
	                if (percentage != before) 
	                {
	                	// update progress	                	
	    	            if (cntInfo != null)
	    	            {
	    	            	cntInfo.percent = percentage;
	    	            	eventLog.fire(cntInfo);
	    	            }
	    	            
	                    before = percentage;
	                }
	                
	                long interval = readSize - lastReadSize;
	                lastReadSize = readSize;
	                
					ReadProgressEvent aux = new ReadProgressEvent();
					aux.size = interval;
	                eventLog.fire(aux);
	            }
	            
	            if (eof)
	            {
	            	// A source that ends short of the size seen at open only logs a warning.
	            	// Further down, the entry's file size is corrected to the bytes actually read.
	            	if (bfInfo.isSizeCheckEnabled() && data.getReadSize() < fileSize)
	            	{
	            		eventLog.warn("There is other process using the file \"" + bfInfo.getPath() + "\" since the file size has been reduced. RawReadSize=" + data.getReadSize() + " RawFileSize=" + fileSize);
	            	}
	                break;
	            }

	            // A tracked stream is told the source offset before each write, so its position
	            // follows the raw bytes read rather than the bytes written.
	            if (outputStream instanceof TrackedOutputStream)
	            {
	            	((TrackedOutputStream)outputStream).setPosition(data.getReadSize());
	            }
	            outputStream.write(buf, 0, read);
	            size += read;
	            writtenFileSize += read;
	        }
	       }
	       catch (Exception e)
	       {
	    	   // Marking the shared stream as failed makes the next finally skip adding this entry
	    	   // to the stream. The outer finally then deletes the incomplete entry instead of
	    	   // checking offsets.
	    	   if (bBlockBackup)
	    	   {
	    		   ((SharedBlockOutputStream)outputStream).setError(true);
	    	   }
	    	   exception = e;
	    	   throw e;
	       }
	       finally
	       {
	      	// Block length is set only for block files. On a healthy shared stream it is the bytes
	      	// written, cast to int, and the entry is registered with the stream together with the
	      	// raw size read. On any other stream it is copied from the stored length.
	      	if (bf.isBlockFile())
	      	{
	      		if (bBlockBackup)
	      		{
	      			SharedBlockOutputStream sharedBlockOutputStream = (SharedBlockOutputStream)outputStream;
	      			if (!sharedBlockOutputStream.hasError())
	      			{
	      				bf.setBlockLength((int)writtenFileSize);
		      			sharedBlockOutputStream.addEntry(timestamp, bf);
		      			sharedBlockOutputStream.setRawSize(data.getReadSize());
	      			}
	      		}
	      		else
	      		{
	      			bf.setBlockLength(bf.getStoredLength());
	      		}
	      	}
	      	
        	// A ManagedCloud driver found under the current cloudId is told to release the source
        	// path once writing ends, whether the loop succeeded or failed.
        	CloudManager driver = cloudRegistry.get(cloudId);
	      	if (driver instanceof ManagedCloud)
	      	{
	      		((ManagedCloud)driver).releasePath(sSrcPath);
	      	}
	      	
	        // The stream is closed before the checksum check and before the metadata updates
	        // below. An abort noticed after closing cancels a tracked stream and returns, and that
	        // return also ends the method if the try block had thrown.
	        outputStream.close();
	
	        if (aborted)
	        {
		        if (outputStream instanceof TrackedOutputStream)
		        {
	        		((TrackedOutputStream)outputStream).cancel(cfiInfo);
		        }
		        return;
	        }
	       }

	    	// For delta entries, the checksum stored in the entry must equal the one the data
	    	// source computed while reading. A mismatch throws ChecksumMismatchException, which
	    	// the catch below logs and rethrows and the outer catch uses to abort the stream.
	    	if (bf.isDelta())
	    	{
	    		long checksum = bf.getChecksum();
	    		long checksumActual = data.getChecksum();
	    		
	    		if (checksum != checksumActual)
	    		{
	    			throw new ChecksumMismatchException("\"" + sSrcPath + "\" delta file checksum incorrect (Expected=" + checksum + " Actual=" + checksumActual + ")", checksum, checksumActual);
	    		}
	    	}
	    	
	    	// The signature, real size and attributes of the data just read are copied in. Start
	    	// and end time are both the moment the call began, and existAfter moves to the output
	    	// job.
	    	bf.setSignature(data.getSignature());
	    	if (bf.getFileSize() != data.getReadSize())
	    	{
		        bf.setFileSize(data.getReadSize());
	    	}

	    	bf.setAttributes(data.getAttributes());
	    	bf.setStartTime(tmBegin);
	    	bf.setEndTime(tmBegin);
	    	bf.setExistAfter(sOutJob);
	    	
	    	// Only entries written to a non-shared stream are complete at this point. Entries in a
	    	// shared block are marked complete later by releaseBlockStream, after the block
	    	// finishes.
	    	if (!bBlockBackup)
	    	{
	    		bf.setComplete(true);
	    	}
	    	recordEntry(timestamp, bf, writtenFileSize);
	      }
	      catch (Exception e)
	      {
	      	e.printStackTrace();
	      	exception = e;
	      	throw e;
	      }
	      finally
	      {
		    	// On a healthy shared stream, this entry's offset plus its bytes must equal the
		    	// stream's running total, so this entry is the last thing written to the stream.
		    	// For example, offset 4096 with 1000 bytes needs a total of 5096. An empty file
		    	// counts as one byte here. On a mismatch the stream is still queued, and the
		    	// earlier failure, if any, is thrown in place of the concurrency error.
		    	if (bBlockBackup)
		    	{
	      			SharedBlockOutputStream sharedBlockOutputStream = (SharedBlockOutputStream)outputStream;
	      			int totalWritten = sharedBlockOutputStream.getTotalWritten();
		        	if (!sharedBlockOutputStream.hasError())
		        	{
		        		int offset = bf.getBlockOffset();
		        		if (writtenFileSize == 0)
		        		{
		        			writtenFileSize = 1;
		        		}
		        		if (offset + writtenFileSize != totalWritten)
		        		{
		        	        synchronized(this)
		        	        {
		        	            pendingStreams.add(sharedBlockOutputStream);
		        	            notify();
		        	        }
		        	        
		        	        if (exception != null)
		        	        {
		        	        	throw exception;
		        	        }
		        	        
		        			throw new RuntimeException(obj + "Unexpected concurrent use of SharedBlockOutputStream detected: " + bf.getPath() + ". Total written size recorded in output stream does not match, " + " offset: " + offset + ", written: " + writtenFileSize + ", total written: " + totalWritten + ", this block start offset: " + sharedBlockOutputStream.getBlockStartOffset() + ", this block written: " + sharedBlockOutputStream.getBlockWritten() + ".");
		        		}
		        	}
		        	else
		        	{
		        		// A failed shared stream drops its incomplete entry. A failure to drop it
		        		// is only logged, so it does not hide the original exception.
		        		try
		        		{
		        			sharedBlockOutputStream.deleteIncompleteEntry(cfiInfo);
		        		}
		        		catch (Throwable thr)
		        		{
		        			eventLog.info("Failed to delete incomplete entry for shared block file " + Integer.toHexString(sharedBlockOutputStream.getFileId()) + ": " + sharedBlockOutputStream.getBlockEntry() + " Error=" + ErrorFormatter.format(thr, true));
		        		}
		        	}

		        	// The error flag is reset whatever happened, so the same shared stream can
		        	// take the next file's data.
		        	sharedBlockOutputStream.setError(false);
		        	
		        	// Once the stream holds at least MAX_SHARED_BLOCK_SIZE bytes it is released at
		        	// once instead of queued. The return skips the removeEntry call at the end,
		        	// and a stream aborted during release is cancelled.
		        	if (totalWritten >= MAX_SHARED_BLOCK_SIZE)
		        	{
		            	releaseBlockStream(sharedBlockOutputStream);
		            	if (aborted)
		            	{
		            		sharedBlockOutputStream.cancel(cfiInfo);
	    	        	}
		            	
		        		return;
		        	}

			        // Streams below the size limit are queued under the monitor, and notify wakes
			        // one waiting thread. flushPendingBlocks later releases them.
			        synchronized(this)
			        {
			            pendingStreams.add(sharedBlockOutputStream);
			            notify();
			        }
		    	}
		    	
	    		// An abort after a successful write commits a tracked stream instead of cancelling
	    		// it, then returns before removeEntry.
	    		if (aborted)
	    		{
	    			commitStream(outputStream, cfiInfo);
	    			return;
	    		}
	      }
   		 }
   		 catch (Exception e)
   		 {
   			 // Any failure inside the write, verify and record steps aborts a tracked stream
   			 // before the exception continues to the caller.
   			 abortStream(outputStream, cfiInfo);
   			 throw e;
   		 }

   		 // This is reached only after a successful write that did not return early. The entry is
   		 // passed to the removeEntry override under its own in-job, which also counts toward the
   		 // disk-space check.
   		 removeEntry(bf.getInJob(), bf, bAppend);
      }
      finally
      {
         com.ixdaria.afc.io.buffer.BufferPool.free(buf);
      }
	}
	
	/**
	 * Only tracked streams have a commit step; any other stream is left untouched.
	 */
	protected void commitStream(OutputStream outputStream, EntryCollector cfiInfo) throws CbfsException
	{
	    if (!(outputStream instanceof TrackedOutputStream))
	    {
	    	return;
	    }
	    
	    ((TrackedOutputStream)outputStream).commit(cfiInfo);
	}
	
	/**
	 * Abort is delegated only for tracked streams; any other stream is left untouched.
	 */
	protected void abortStream(OutputStream outputStream, EntryCollector cfiInfo) throws CbfsException
	{
		if (!(outputStream instanceof TrackedOutputStream))
		{
			return;
		}
		
	    ((TrackedOutputStream)outputStream).abort(cfiInfo);
	}
	
    /**
     * Runs under the same monitor that guards additions to pendingStreams, so no stream can be
     * queued while the list is drained. A StreamAbortException commits that one stream and
     * propagates without clearing the list, so later streams stay queued. Other failures are
     * logged and the loop goes on, and the list is cleared only after a full pass.
     */
    public synchronized void flushPendingBlocks(EntryCollector cfiInfo) throws CbfsException, StreamAbortException
    {
		Iterator<SharedBlockOutputStream> it = pendingStreams.iterator();
		while (it.hasNext())
		{
			SharedBlockOutputStream sharedBlockOutputStream = it.next();
			try
            {
				releaseBlockStream(sharedBlockOutputStream);
            }
			catch (StreamAbortException ee)
			{
				sharedBlockOutputStream.commit(cfiInfo);
				throw ee;
			}
            catch (Throwable thr)
            {
            	eventLog.error(thr.getMessage());
            }
        }
		
		pendingStreams.clear();
     }

    /**
     * Decrements openCount under the monitor and wakes one thread waiting on this object before
     * blocking in waitForCompletion. When abort is set by then, nothing is marked complete or
     * committed.
     */
    public void releaseBlockStream(SharedBlockOutputStream sharedBlockOutputStream) throws IOException, SQLException
    {
        synchronized (this)
        {
        	openCount--;
            notify();
        }
    	
	    sharedBlockOutputStream.waitForCompletion();
	    
	    if (aborted)
	    {
	    	return;
	    }

	    // The stream's cloud id becomes this index's cloudId, so a later driver lookup in
	    // backupFile uses the cloud the block was written to.
	    this.cloudId = sharedBlockOutputStream.getCloudId();
		// The stream's entry list is locked while its entries are marked complete, saved and
		// committed. A save failure is logged and does not stop the remaining entries or the
		// commit.
		List bitBlockList = sharedBlockOutputStream.getEntries();
		synchronized (bitBlockList)
		{
			for (Iterator it = bitBlockList.iterator(); it.hasNext();)
			{
				BackupFileEntry bfTmp = ((BlockEntry2)it.next()).getEntry();
				bfTmp.setComplete(true);
				try
				{
					saveEntry(bfTmp);
				}
                catch (StorageException se)
                {
                    eventLog.error(se.getMessage());
                }
			}
			
			// Outside database mode the block entry gets its own copy of the stream's block list,
			// wrapped as a synchronized list, before it is scheduled for deletion. Later changes
			// to the stream's list therefore do not reach it.
			if (!isDatabaseMode())
			{
				// schedule removal of associated temporary metadata file from index
				BackupFileEntry bf = sharedBlockOutputStream.getBlockEntry().getEntry();
				List blist = sharedBlockOutputStream.getBlockList();
				bf.setBlockList(Collections.synchronizedList(new ArrayList(blist)));
				scheduleDelete(bf);
			}
			
			// The committed length is taken from the first chunk when it is a LengthChunk. With no
			// chunks, or a different first chunk, -1 is passed.
			long length = -1;
	    	if (sharedBlockOutputStream.chunks.size() > 0)
	    	{
	    		Chunk chunk = (Chunk)sharedBlockOutputStream.chunks.get(0);
	    		if (chunk instanceof LengthChunk)
	    		{
	    			length = ((LengthChunk)chunk).getLength();
	    		}
	    	}
			
			commitBlocks(bitBlockList, sharedBlockOutputStream.getFileId(), length);
		}
    }

    /**
     * Rewrites the header fields of the entry found by in-job, path and type, and throws
     * CbfsException when none exists. oldCritical is read before any change so that the collector
     * can be told what the update replaced.
     */
    public void updateHeader(String sInJob, String sPath, String sFileType, String sType, String compressedSize, String size, String checksum,
				String isDelta, String isEncrypted, String isCompact, String startTimestamp, String endTimestamp, String server,
				String inode, String uid, String gid, String deviceId, String sExistAfter, String aclString, String symLink, byte isHardLink, byte isMigrated,
				String mtimeSec, String mtimeNSec, String ctimeSec, String ctimeNSec, String sNumDeltaMade, String linkedTo, EntryCollector cfiInfo, String timestamp, boolean setProperties, long fileSize) throws CbfsException, SQLException
    {
		String obj = "[CloudBasic.updateHeader] ";
		
		if (aborted)
		{
			return;
		}
		
		EntryType bfType = EntryType.parse(sFileType);
        BackupFileEntry bf = findFileByType(sInJob, sPath, bfType);

        if (bf == null)
        {
           // The doubled quotes in the MessageFormat pattern print as single quotes around each
           // value. A lone quote would start a literal section and stop the placeholders from
           // being filled.
           String msg = obj + "Backup file not found, sInJob=''{0}'', sPath=''{1}'', bft=''{2}''";
           String info = MessageFormat.format(msg, sInJob, sPath, bfType);
           throw new CbfsException(info);
        }
        
        String oldCritical = bf.getCriticalInfo();

        // A new existAfter moves the chain before the fields are written. Directories go through
        // moveDirEntry. Files in database mode are first moved into the sExistAfter job and then
        // recreated under sInJob, and bf is replaced by the recreated entry of the same type.
        // Outside database mode the chain is copied into the sExistAfter job.
        if (!sExistAfter.equals(bf.getExistAfter())) // backup set timestamp is changed
        {
           if (bfType == EntryType.DIR)
           {
        	   moveDirEntry(sExistAfter, sPath, bf.getExistAfter(), sInJob, bf);
           }
           else
           {
        	   if (isDatabaseMode())
        	   {
      			   processFileChainsDB(sInJob, sPath, sExistAfter, sPath, sExistAfter, cfiInfo, false);
      			   Iterator it = processFileChainsDB(sExistAfter, sPath, sInJob, sPath, sExistAfter, cfiInfo, true).iterator();
            	   bf = findInList(it, bfType);
            	   if (bf == null)
            	   {
            		   String msg = obj + "Backup file not found, sInJob=''{0}'', sPath=''{1}'', bft=''{2}''";
            		   String info = MessageFormat.format(msg, sInJob, sPath, bfType);
            		   throw new CbfsException(info);
            	   }
        	   }
        	   else
        	   {
        		   processFileChains(sInJob, sPath, sExistAfter, sPath, sExistAfter, cfiInfo, false);
        	   }
           }
        }

        // With setProperties only the linkedTo field changes and the collector is not told about
        // the update. Otherwise every header field is overwritten from the string arguments.
        if (setProperties)
        {
            bf.setLinkedTo(linkedTo);
        }
        else
        {
        	bf.setType(sType);
        	bf.setCompressedSize(compressedSize);
            bf.setSize(size);
            bf.setChecksum(checksum);
            bf.setDelta(isDelta);
            bf.setEncrypted(isEncrypted);
            bf.setCompact(isCompact);
            bf.setStartTimestamp(startTimestamp);
            bf.setEndTimestamp(endTimestamp);
            bf.setServer(server);
            bf.setInode(inode);
            bf.setUid(uid);
            bf.setGid(gid);
            bf.setDeviceId(deviceId);
            bf.setExistAfter(sExistAfter);
            bf.setAcl(aclString);
            bf.setSymLink(symLink);
            bf.setHardLink(isHardLink);
            bf.setMigrated(isMigrated);
            bf.setMtimeSec(mtimeSec);
            bf.setMtimeNSec(mtimeNSec);
            bf.setCtimeSec(ctimeSec);
            bf.setCtimeNSec(ctimeNSec);
            bf.setNumDeltaMadeText(sNumDeltaMade);
            bf.setFileLength(fileSize);
        }
        
        // The entry is saved before it is recorded with size 0. Only a full header update reports
        // the replaced critical info and the new compressed size to the collector.
        saveEntry(bf);
        recordEntry(timestamp, bf, 0);
        
        if (!setProperties)
        {
        	cfiInfo.onReplaced(oldCritical);
        	cfiInfo.addSize(compressedSize);
        }
    }
    
    /**
     * Moves a file entry within the Current job from one path to another. The chain is first
     * handed to the sNewExistAfter job, where the copy or move failure can be ignored by flag. The
     * chain is then rebuilt at sToPath, and each rebuilt version is either linked to bfInfo or
     * marked with the sentinel existAfter.
     */
    public void moveFile(String sFromPath, String sToPath, String sNewExistAfter, BackupFileEntry bfInfo, EntryCollector cfiInfo, boolean ignoreNotFoundException) throws CbfsException
    {
		String obj = "[CloudBasic.moveFile] ";
		
		if (aborted)
		{
			return;
		}

		// Both ends of the move are the Current job, and only a FILE-type entry at the source path
		// is accepted.
		String sFromInJob = "Current";
		String sToInJob = "Current";
		BackupFileEntry bf = findFileByType(sFromInJob, sFromPath, EntryType.FILE);

		if (bf == null)
		{
		   String msg = obj + "Backup file not found, sFromInJob=''{0}'', sFromPath=''{1}''";
		   String info = MessageFormat.format(msg, sFromInJob, sFromPath);
		   throw new CbfsException(info);
		}

		try
		{
		  if (isDatabaseMode())
		  {
			  processFileChainsDB(sFromInJob, sFromPath, sNewExistAfter, sFromPath, sNewExistAfter, cfiInfo, false);
		  }
		  else
		  {
			  processFileChains(sFromInJob, sFromPath, sNewExistAfter, sFromPath, sNewExistAfter, cfiInfo, false);
		  }
		}
		catch (CbfsException e)
		{
		  // if ignore parent path not found
		  if (!ignoreNotFoundException)
		  {
		     throw e;
		  }
		}

		// In database mode the second pass starts from the sNewExistAfter job, where the first
		// pass moved the chain, and recreates it in Current. Outside database mode it moves the
		// chain from Current directly.
		ArrayList<BackupFileEntry> list = null;
		if (isDatabaseMode())
		{
        list = processFileChainsDB(sNewExistAfter, sFromPath, sToInJob, sToPath, sNewExistAfter, cfiInfo, true);
		}
		else
		{
        list = processFileChains(sFromInJob, sFromPath, sToInJob, sToPath, sNewExistAfter, cfiInfo, true);
		}

		// bfInfo takes the file id of the first rebuilt version only if it has none yet (-1).
		for (BackupFileEntry bfChild:list)
		{
			if (bfInfo.getFileId() == -1)
			{
				bfInfo.setFileId(bfChild.getFileId());
			}
			
			// The existAfter strings are compared as text, so the fixed-width hyphenated markers
			// order by their digits. Versions at or after the moved entry's marker are kept live,
			// and older ones are marked with the sentinel value.
			boolean createLinkAndDirEntry = bfChild.getExistAfter().compareTo(bf.getExistAfter()) >= 0;
			
			// A version whose existBefore already equals the sentinel is skipped and not saved.
			if ("9999-01-01-00-00-00".equals(bfChild.getExistBefore()))
			{
				continue;
			}

			if (createLinkAndDirEntry)
			{
				if (bfInfo != null)
				{
					// Only non-directory, non-link versions become links to bfInfo, so existing
					// links and directory entries are not relinked.
					String type = bfChild.getFileType();
					if (!EntryType.parse(type).isDirType() && !EntryType.parse(type).isLinkType())
					{	
						// create a link to the move to file entry
						bfChild.linkTo(bfInfo);
					}
				}

				bfChild.setExistAfter(sNewExistAfter);
			}
			else
			{
				bfChild.setExistAfter("9999-01-01-00-00-00");
			}
			
			saveEntry(bfChild);
		}
    }
    
    /**
     * Copies or moves every version of one path to another job and path in the non-database index,
     * and returns the entries created. Any null argument throws NullArgumentException before the
     * index is touched.
     */
    private ArrayList processFileChains(String sFromInJob, String sFromPath, String sToInJob,
        String sToPath, String sNewExistAfter, EntryCollector cfiInfo, boolean bMove) throws CbfsException
    {
        String obj = "[CloudBasic.processFileChains] ";

        if (sFromInJob == null) 
        {
           throw new NullArgumentException(obj + "sFromInJob cannot be null");
        }

        if (sFromPath == null) 
        {
           throw new NullArgumentException(obj + "sFromPath cannot be null");
        }

        if (sToInJob == null) 
        {
           throw new NullArgumentException(obj + "sToInJob cannot be null");
        }

        if (sToPath == null) 
        {
           throw new NullArgumentException(obj + "sToPath cannot be null");
        }

        if (sNewExistAfter == null) 
        {
           throw new NullArgumentException(obj + "sNewExistAfter cannot be null");
        }

        if (cfiInfo == null) 
        {
           throw new NullArgumentException(obj + "cfiInfo cannot be null");
        }

     	// Any existing version at the destination stops the operation with CbfsException, so
     	// versions are never merged into an existing chain.
     	EntryCursor it = findVersions(sToInJob, sToPath);
        try 
        {
           if (it.hasNext()) 
           {
        	  BackupFileEntry bf = it.nextEntry();

              String msg = obj + "Failed to {5} backup file sFromInJob=''{0}'' sFromPath=''{1}'' -> sToInJob=''{2}'' sToPath=''{3}'' because bfChild=''{4}'' exists already";
              String arg = MessageFormat.format(msg, sFromInJob, sFromPath, sToInJob, sToPath, bf.describe(this), bMove ? "move" : "copy");
              throw new CbfsException(arg);
           }
        } 
        finally 
        {
        	it.close();
        }

        ArrayList<BackupFileEntry> childCreatedList = new ArrayList(128);

        // Parent directories are created in the destination job before any version is added, so
        // addEntry can find the parent.
        BackupFileEntry topFrom = findFileByType(sFromInJob, sFromPath, EntryType.FILE);
        createParents(sToInJob, BackupFileEntry.parentOf(sToPath), sNewExistAfter, sFromInJob);

        // A directory gets only a single DIR entry and no version walk. A missing parent at this
        // step is ignored, and the list is returned with one entry, or with none if that happened.
        if (topFrom.isDirectory()) 
        {
            try 
            {
                childCreatedList.add(addEntry(sToInJob, sToPath, EntryType.DIR, topFrom.getExistAfter(), sNewExistAfter, topFrom));
            } 
            catch (ParentNotFoundException pnfe) 
            {
                // ignore this exception for directory when updating the modified time again.
            }

            return childCreatedList;
        }
        
     	it = findVersions(sFromInJob, sFromPath);
        try 
        {
           while (it.hasNext()) 
           {
              BackupFileEntry bf = it.nextEntry();
              try 
              { 
                 BackupFileEntry actualTarget = bf;
                 // For a copy, a link version is resolved to its real target, and copyEntry gets
                 // both the target and the link itself. A move always passes the version itself. A
                 // link that fails to parse throws LinkException.
                 if (bf.isLink()) 
                 {                	
                	String link = bf.getLink();

                    try 
                    {
                       actualTarget = resolveLink(LinkRef.parse(link));
                    } 
                    catch (LinkParseException lpe) 
                    {
                       String msg = "[CloudBasic.processFileChains] Failed to parse link target ''{0}'' from backup file ''{1}''";
                       String arg = MessageFormat.format(msg, link, bf.describe(this));
                       throw new LinkException(arg, lpe);
                    }
                 }

                 if (bMove)
                 {
					childCreatedList.add(moveEntry(bf, sToInJob, sToPath, sNewExistAfter, cfiInfo));
					continue;
                 }

				 childCreatedList.add(copyEntry(sToInJob, sToPath, actualTarget, sNewExistAfter, cfiInfo, bf));
              } 
              catch (CopyException ce) 
              {
            	  String msg = obj + "Failed to copy backup file ''{0}'' to Job=''{1}'' Path=''{2}''";
            	  String arg = MessageFormat.format(msg, bf.describe(this), sToInJob, sToPath);
                  throw new CopyException(arg);
              }
            }
        } 
        finally 
        {
        	it.close();
        }

        return childCreatedList;
    }

    /**
     * Convenience overload that always retains in append mode.
     */
    public void retain(BackupFileEntry bfInfo, Remover cfiInfo, String sNewExistAfter, String sRelativePath) throws CbfsException 
    {
        retain(bfInfo, cfiInfo, sNewExistAfter, sRelativePath, true);
    }
    
    /**
     * Moves an entry from its in-job into the sNewExistAfter job. Soft links and directories are
     * handled separately and return early. For a file, existing versions at the destination mean
     * the source versions are removed instead of moved.
     */
    public void retain(BackupFileEntry bfInfo, Remover cfiInfo, String sNewExistAfter, String sRelativePath, boolean bAppend) throws CbfsException 
    {
       String obj = "[CloudBasic.retain] ";

       EntryType bft = EntryType.parse(bfInfo.getFileType());

       String startTimestamp = sNewExistAfter;
       String fromInJob = bfInfo.getInJob();
       String fromPath = bfInfo.getPath();
       String parent = com.ixdaria.afc.util.PathUtil.getParent(fromPath);

       // We process a soft link first.
       if (bfInfo.isSoftLink()) 
       {
    	   // For a soft link the parent directories are created first. Database mode then
    	   // delegates to retainLinkInDb. Otherwise the link is recreated under the new job and
    	   // the old link entries are deleted.
    	   makeDirs(startTimestamp, parent, sNewExistAfter, fromInJob, bAppend);

          String bftmTimestamp = bfInfo.getExistAfter();
          if (isDatabaseMode())
          {
        	  retainLinkInDb(bfInfo, sNewExistAfter, cfiInfo);
          }
          else
          {
        	  // clean up the link
              createEntry(sNewExistAfter, fromPath, bft, bftmTimestamp, bftmTimestamp, bfInfo, bAppend);
              deleteEntries(fromInJob, fromPath, bftmTimestamp, bft, cfiInfo, true, bAppend);
          }
          
          return;
       }

       // A directory is retained bottom-up. Incomplete or temporary children are deleted and the
       // rest are retained recursively, with the same markers. After that, any child left makes
       // the directory non-empty and throws CbfsException.
       if (EntryType.DIR == bft) 
       {
          // We first retain files under this directory.
       	EntryCursor childList = findFiles(fromInJob, fromPath, null, true, true, true, bAppend);          
          if (childList != null) 
          {
             if (childList.hasNext()) 
             {
                eventLog.info(obj + "Retain dirs or files under \"" + fromPath + "\" from " + fromInJob + " to " + startTimestamp);
             }

             try 
             {
                while (childList.hasNext()) 
                {
                   BackupFileEntry childToRetain = childList.nextEntry();
                   if (!childToRetain.isComplete() || childToRetain.isTemporary()) 
                   {
                      eventLog.info(obj + "Delete temp file: " + childToRetain.toString());
                      deleteEntryWithChildren(childToRetain, cfiInfo, true, bAppend);
                   } 
                   else 
                   {
                      retain(childToRetain, cfiInfo, sNewExistAfter, sRelativePath, bAppend);
                   }
                }
             } 
             finally 
             {
            	 childList.close();
             }
          }

          BackupFileEntry bfChildren = findAnyChild(fromInJob, fromPath, cfiInfo, false, bAppend);
          if (bfChildren != null) 
          {
             throw new CbfsException(obj + "Failed to retain non-empty directory '" + bfInfo.describe(this) + "'. One of the existing files is '" + bfChildren.describe(this) + "'");
          }
          
          // Only after the subtree is empty is the directory created in the new job and its
          // original DIR entries deleted, using the marker -1.
          makeDirs(startTimestamp, fromPath, sNewExistAfter, fromInJob, bAppend);
          
          // clean up the original directory
          deleteEntries(fromInJob, fromPath, "-1", EntryType.DIR, cfiInfo, true, bAppend);

          return;
       } 

       // If the destination job already has any version of this path, keep is true and every
       // source version is removed rather than moved.
       EntryCursor childList = findVersions(startTimestamp, fromPath);

       boolean keep = false;
       try 
       {
          keep = childList.hasNext();
       } 
       finally 
       {
    	   childList.close();
       }
      
       childList = findVersions(fromInJob, fromPath);
       try 
       {
          boolean parentCreated = false;
          while (childList.hasNext()) 
          {
        	  BackupFileEntry bfDel = childList.nextEntry();
             if (keep) 
             {
                // This entry is going to be removed.
                removeBackup(bfDel, cfiInfo);
             } 
             else 
             {
            	BackupFileEntry bf = bfDel; 
                String bfmTimestamp = bf.getExistAfter();
                // Only versions whose existAfter sorts after sRelativePath and that are complete
                // and not temporary are retained. Parents in the new job are created lazily, once,
                // before the first such version.
                if (bfmTimestamp.compareTo(sRelativePath) > 0) 
                {
                   if (!bf.isTemporary() && bf.isComplete()) 
                   {
                      EntryType childBft = EntryType.parse(bf.getFileType());
                      if (!parentCreated) 
                      {
                    	 createParents(startTimestamp, parent, sNewExistAfter, fromInJob);
                         parentCreated = true;
                      }

                      if (isDatabaseMode())
                      {
                    	  retainInDb(bf, sNewExistAfter, cfiInfo);
                      }
                      else
                      {
	                      retainVersion(fromInJob, fromPath, childBft, bfmTimestamp, startTimestamp, fromPath, bf.getExistBefore(), cfiInfo);
                      }
                   }
                }
             }
          }
       } 
       finally 
       {
    	  childList.close();
       }
    }

    /**
     * Chooses one version of a path. Without SearchMode.LAST it returns the last regular version
     * seen in cursor order. With LAST it also accepts an incremental version that has a delta at
     * the same marker. A null path returns null at once.
     */
    public BackupFileEntry findBackupFile(String sInJob, String sPath, SearchMode pointInTimeType, String pointInTime)
    {
    	BackupFileEntry lastExistedBf = null;
    	BackupFileEntry existLeastOnceBf = null;
    	
    	if (sPath == null) 
        {
           return null;
        }

    	// A pointInTime of four digits followed by five hyphenated two-digit groups restricts
    	// matching to versions with exactly that existAfter. Any other value, or null, applies no
    	// time filter.
    	boolean bTimeStamp = (pointInTime == null) ? false : pointInTime.matches("\\d{4}(-\\d{2}){5}");
        EntryCursor it = findVersions(sInJob, sPath);
        try 
        {
           while (it.hasNext()) 
           {
              BackupFileEntry bf = it.nextEntry();
              String bfTimestamp = bf.getExistAfter();
              // Inactive versions, versions outside the requested marker, and versions whose
              // checksum equals -2 are never chosen.
              if (!bf.isActive() || (bTimeStamp && !pointInTime.equals(bfTimestamp)) || bf.getChecksum() == -2)
              {
                 continue;
              }

              if (bf.isRegular() || bf.isRegularLink())
              {
            	  lastExistedBf = bf;
            	  existLeastOnceBf = bf;
            	  continue;
              }
            	  
              if (!bf.isIncremental() && !bf.isIncrementalLink())
              {
            	  continue;
              }

              // For each incremental version a second cursor rescans the whole chain for a delta
              // at the same marker. The cost is therefore roughly the square of the number of
              // versions.
              EntryCursor it2 = findVersions(sInJob, sPath);
              try 
              {
                  while (it2.hasNext())
                  {
                	  BackupFileEntry bf2 = it2.nextEntry();
                	  if (bfTimestamp.equals(bf2.getExistAfter()) && bf2.getChecksum() != -2 && (bf2.isDelta() || bf2.isDeltaLink()))
                	  {
                		  existLeastOnceBf = bf;
                		  break;
                	  }
                  }
              }
              finally 
              {
               	 it2.close();
              }
           }
        } 
        finally 
        {
       	 	it.close();
        }
        
        if (SearchMode.LAST == pointInTimeType)
        {
        	return existLeastOnceBf;
        }
        else
        {
        	return lastExistedBf;
        }
    }

    /**
     * Removes an entry with the flags false and true.
     */
    public void removeBackup(BackupFileEntry bf, Remover cfiInfo) throws CbfsException 
    {
    	removeBackup(bf, cfiInfo, false, true);
    }
    
    public void removeBackup(BackupFileEntry bf, Remover cfiInfo, boolean appendMode, boolean removeChildren) throws CbfsException 
    {
  		// A UserMarkEvent naming the thread, user, backup set, marker and both paths is fired
  		// before deletion. The server path comes from the server file when one is set, and from
  		// the stored server path otherwise.
  		String v = "{0} Removing User=''{1}'' BackupSet=''{2}'' BackupJob=''{3}'' ServerPath=''{4}'' ClientPath=''{5}''";
  		String serverPath = bf.getServerFile() != null ? bf.getServerFile().getPath() : bf.getServerPath();
  		String info = MessageFormat.format(v, Thread.currentThread().getName(), getUserName(), getBackupSetName(), bf.getExistAfter(), serverPath, bf.getPath());
  		eventLog.fire(new UserMarkEvent(info, getUserName()));

  		deleteEntryWithChildren(bf, cfiInfo, appendMode, removeChildren);
    }

    /**
     * Lookup without append mode and without looking back for a full backup.
     */
    public BackupFileEntry findFile(String sInJob, String sPath, String sType, String techJob)
    {
    	return findFile(sInJob, sPath, sType, techJob, false, false);
    }
    
    /**
     * The type code string is parsed first, and the final flag passed to findExistingFile is
     * always true here.
     */
    public BackupFileEntry findFile(String sInJob, String sPath, String sType, String techJob, boolean bAppend, boolean bLookBackFull) 
    {
		return findExistingFile(sInJob, sPath, EntryType.parse(sType), techJob, bAppend, bLookBackFull, true);
    }

    @Override
    public EntryList listFilesForPath(String sInJob, String sPath, String sFileType, boolean includeDeleted)
    {
    	return listFilesForPath(sInJob, sPath, EntryType.parse(sFileType), includeDeleted);
    }
    
    /**
     * Lists the active entries whose path equals sPath exactly. ORDER_EXISTING is used unless
     * deleted entries are wanted, and each listed entry's display time is set to the current
     * timestamp.
     */
    public EntryList listFilesForPath(String sInJob, String sPath, EntryType btFileType, boolean includeDeleted)
    {
    	EntryOrder comparator = BackupFileEntry.ORDER_ALL;
        if (!includeDeleted)
        {
            comparator = BackupFileEntry.ORDER_EXISTING;
        }

        EntryList list = new EntryList(comparator);
        boolean isDir = btFileType == EntryType.DIR;
        
        // The last two findFiles flags select the directory form or the file form of the search,
        // depending on the requested type.
        EntryCursor it = findFiles(sInJob, sPath, (MigratedOnlyFilter) null, false, isDir, !isDir, true);
        try
        {
	        while (it.hasNext())
	        {
	            BackupFileEntry bf = it.nextEntry();
	            if (bf.getPath().equals(sPath) && bf.isActive())
	            {
	            	bf.setDisplayTime(getTimestamp());
	            	list.add(bf);
	            }
	        }
        }
        finally
        {
        	it.close();
        }
        
        return list;
    }

    /**
     * Merges the versions of sPath across index names. When nothing is found, it retries once at
     * the path given by resolvePath, which follows moved markers.
     */
    @Override
    public Iterator iterateVersions(String sInJob, String sPath, MigratedOnlyFilter hardLinkFilter)
    {
        ArrayList it = getIndexMap2();
        Collections.sort(it, VERSION_ORDER);

        ArrayList childIterList = new ArrayList();
        String name;
        for (Iterator it2 = it.iterator(); it2.hasNext();)
        {
            name = (String)it2.next();
            // The names are sorted with VERSION_ORDER, and the loop stops at the first name other
            // than Current that is not greater than sInJob. Only names sorted ahead of that point
            // are searched.
            if (!"Current".equals(name) && name.compareTo(sInJob) <= 0)
            {
                break;
            }
            
            childIterList.add(listFolder(name, sPath, hardLinkFilter));
        }
        
        EntryIterator result = new EntryIterator(childIterList, this, sInJob, "ALL", true);
        // An empty result whose path resolves to itself is returned as it is. Otherwise the first
        // iterator is closed before new cursors are built for the resolved path.
        if (!result.hasNext())
        {
            name = sPath;
            sPath = resolvePath(name, sInJob, new ArrayList(it), new ArrayList());
            if (sPath.equals(name))
            {
                return result;
            }
            
            result.close();
            childIterList.clear();
            
            for (Iterator it2 = it.iterator(); it2.hasNext();)
            {
                name = (String)it2.next();
                if (!"Current".equals(name) && name.compareTo(sInJob) <= 0)
                {
                    break;
                }
                
            	EntryCursor it1 = listFolder(name, sPath, hardLinkFilter);
                if (it1 != null)
                {
                	childIterList.add(it1);
                }                
            }
            
            return new EntryIterator(childIterList, this, sInJob, "ALL", true);
        }
        
        return result;
    }

    /**
     * Returns one page of entries under sPath as seen after sInJob. type must be ALL, FILE or DIR,
     * with null or empty meaning ALL, and anything else throws RuntimeException.
     */
    public Page listFilesPointInTime(String sInJob, String sPath, MigratedOnlyFilter hardLinkFilter, long offset, long size, String type)
    {
        boolean filterSoftLink = false;
        boolean filterFileAndDirectory = false;
        if (type == null || "".equals(type))
        {
            type = "ALL";
        }
        
        if (type.equals("ALL"))
        {
            filterFileAndDirectory = true;
            filterSoftLink = true;
        }
        else if (type.equals("FILE"))
        {
            filterFileAndDirectory = true;
        }
        else if (type.equals("DIR"))
        {
            filterSoftLink = true;
        }
        else
        {
            throw new RuntimeException("[listFilesPointInTime] unsupported file type: " + type);
        }

        String earliestInJob = sInJob;
        ArrayList it = getIndexMap2();
        Collections.sort(it, VERSION_ORDER);
        ArrayList existMarkers = new ArrayList();
        ArrayList childIterList = new ArrayList();

        // Names are included while they are Current or sort after sInJob, and each is kept in
        // existMarkers for the retry. The first other name ends the scan, and it becomes the
        // resolve marker only when sInJob ends with the suffix tested below.
        for (Iterator it2 = it.iterator(); it2.hasNext();)
        {
            String name = (String)it2.next();
            if ("Current".equals(name) || name.compareTo(sInJob) > 0)
            {
                existMarkers.add(name);
                EntryCursor entryIt = listFolder(name, sPath, hardLinkFilter);
                if (entryIt != null)
                {
                	childIterList.add(entryIt);
                }
            }
            else
            {
                if (sInJob.endsWith("24-00-00"))
                {
                    earliestInJob = name;
                }
                break;
            }
        }

        EntryIterator iterator = new EntryIterator(childIterList, this, sInJob, type, true);
        Page result;
        try
        {
        	// The iterator is closed in a finally, so the per-name cursors are released even if
        	// paging throws.
        	result = collectPage(iterator, offset, size, type);
        }
        finally
        {
        	iterator.close();
        }
        
        childIterList.clear();
        
        // An empty page for a non-root path triggers one retry at the path resolvePath returns.
        // The retry uses the collected markers, and a path that resolves to itself is returned
        // empty.
        if ((result.getCount() == 0) && (sPath.length() > 0))
        {
            String pathDummy;
            String name = sPath;
            sPath = resolvePath(name, earliestInJob, new ArrayList(existMarkers), new ArrayList());
            if (sPath.equals(name))
            {
                return result;
            }
            
            pathDummy = sPath;
            for (Iterator it2 = existMarkers.iterator(); it2.hasNext();)
            {
                EntryCursor entries = listFolder((String)it2.next(), pathDummy, hardLinkFilter);
                if (entries != null)
                {
                	childIterList.add(entries);
                }
            }
    
            iterator = new EntryIterator(childIterList, this, sInJob, type, true);
            try
            {
            	result = collectPage(iterator, offset, size, type);
            }
            finally
            {
            	iterator.close();
            }
        }
        
        return result;
    }

    /**
     * Merges entries from every index name in NAME_ORDER into one iterator. sNewExistAfter is the
     * listed folder when it is set, and otherwise sInJob is used as the folder.
     */
    @Override
    public Iterator iterateFiles(String sInJob, MigratedOnlyFilter hardLinkFilter, String sNewExistAfter, String sRelativePath)
    {
        ArrayList it = getIndexMap2();
        Collections.sort(it, NAME_ORDER);
        
        StringBuffer sNewTopPath = new StringBuffer();
        ArrayList childIterList = new ArrayList();
        for (Iterator it2 = it.iterator(); it2.hasNext();)
        {
           String inJob = (String)it2.next();
        	
           EntryCursor entries = null;
           if (sNewExistAfter != null && sNewExistAfter.length() > 0)
           {
        	   entries = listFolder(inJob, sNewExistAfter, hardLinkFilter);
           }
           else
           {
        	   entries = listFolder(inJob, sInJob, hardLinkFilter);
           }
           
           childIterList.add(entries);
        }

        String pathShrinked;
        EntryIterator result = new EntryIterator(childIterList, this, "", "ALL", false);
        // For an empty listing with sRelativePath set, resolvePath is called with sInJob as the
        // path and sRelativePath as the marker. An empty result or an unchanged path returns the
        // empty iterator.
        if (!result.hasNext())    // There is no file in this folder.
        {
            // Shrink the path.
            pathShrinked = "";
        	if (sRelativePath.length() > 0)
        	{
        		// Shrink the proposed path "sRelativePath"
	            pathShrinked = resolvePath(sInJob, sRelativePath, new ArrayList(it), new ArrayList());
	            if (pathShrinked.length() == 0 || pathShrinked.equals(sInJob))
	            {
	                return result;
	            }
        	}
        	else
        	{
            	// Shrink the path in "sNewTopPath"
            	if (sNewTopPath.length() == 0 || sNewTopPath.toString().equals(sInJob))
            	{
            		return result;
            	}
        	}
        	
			// The empty iterator is closed before the names are listed again at the resolved path.
			result.close();
            pathShrinked = (pathShrinked.length() > 0) ? pathShrinked : sNewTopPath.toString();
            childIterList.clear();
            
            for (Iterator it2 = it.iterator(); it2.hasNext();)
            {
                childIterList.add(listFolder((String)it2.next(), pathShrinked, hardLinkFilter));
            }
            
            result = new EntryIterator(childIterList, this, "", "ALL", false);
        }
        
        return result;
    }
    
    /**
     * A folder check lists only directories. Everything else goes to listFilesAllVersions with an
     * empty top in-job.
     */
    @Override
    public Page listFiles(String sInJob, MigratedOnlyFilter hardLinkFilter, long offset, long limit, String sNewExistAfter, boolean isFolderCheck, String sBrowserExistAfter, String sTopExistAfter, boolean preload)
    {
        String type = isFolderCheck ? "DIR" : "ALL";
        return listFilesAllVersions(sInJob, hardLinkFilter, offset, limit, sNewExistAfter, type, sBrowserExistAfter, sTopExistAfter, "", preload);
    }
    
    /**
     * Decides whether a file version is still a valid backup point. Null counts as valid, a
     * directory is valid only when verified, and a verified file is valid at once. Other files are
     * compared with the checksum, delta and delta-config versions of the same path.
     */
    public boolean isBackupValid(BackupFileEntry bf)
    {
		if (bf == null)
		{
			return true;
		}

		if (bf.isDirectory())
		{
			return bf.isVerified();
		}
		else if (bf.isVerified())
		{
			return true;
		}

		ArrayList list = new ArrayList(10);
		ArrayList listDelta = new ArrayList(10);
		ArrayList listLatest = new ArrayList(10);
		String userName = bf.getInJob();
		String bfPath = bf.getPath();
		String parentPath = com.ixdaria.afc.util.PathUtil.getParent(bfPath);
		
		// A full backup that has deltas made against it is checked across index names in
		// VERSION_ORDER, stopping at the first name that sorts before its own marker. Any other
		// entry is checked only in its own in-job.
		if (bf.isFull() && bf.getNumDeltaMade() > 0)
		{
	        ArrayList CnLs = getIndexMap2();
	        Collections.sort(CnLs, VERSION_ORDER);

	        for (Iterator cnListIt = CnLs.iterator(); cnListIt.hasNext();)
	        {
	            String cnName = (String)cnListIt.next();

	            if (cnName.compareTo(bf.getExistAfter()) < 0)
	            {
	                break;
	            }

	            EntryCursor it = listChildren(cnName, parentPath);
	            try
	            {
	        		if (collectVersions(it, bfPath, bf, list, listDelta, listLatest))
	        		{
	        			return true;
	        		}
	            }
	            finally
	            {
	            	it.close();
	            }
	        }
		}
		else
		{
	    	EntryCursor it = listChildren(userName, parentPath);
	        try
	        {
	    		if (collectVersions(it, bfPath, bf, list, listDelta, listLatest))
	    		{
	    			return true;
	    		}
	        }
	        finally
	        {
	        	it.close();
	        }
		}
	    
		// For type F, collectVersions returns true on the first delta and never fills listDelta.
		// Reaching this point with F therefore means no delta was found, and the result is false.
		if ("F".equals(bf.getFileType()))
		{
			return (listDelta.size() > 0);
		}
    	
		// After sorting with BACKUP_ORDER, an entry of each kind is valid only if its marker sorts
		// before the first entry of that kind. An empty list also counts as valid.
		Collections.sort(list, BACKUP_ORDER);
		Collections.sort(listDelta, BACKUP_ORDER);
		Collections.sort(listLatest, BACKUP_ORDER);
		
		// Check for validity of incremental file
		if (bf.isChecksum())
		{
			if (list.size() < 1)
			{
				return true;
			}

			BackupFileEntry bfList = (BackupFileEntry)list.get(0);
			if (bf.getExistAfter().compareTo(bfList.getExistAfter()) >= 0)
			{
				// Incremental file is not the earliest checksum file.
				return false;
			}
		}
		else
		{
			if (bf.isDelta())
			{
				if (listDelta.size() < 1)
				{
					return true;
				}
	
				BackupFileEntry bfList = (BackupFileEntry)listDelta.get(0);
				if (bf.getExistAfter().compareTo(bfList.getExistAfter()) >= 0)
				{
					// Incremental file is not the earliest delta file.
					return false;
				}
			}
			else
			{
				if (bf.isDeltaConfig())
				{
					if (listLatest.size() < 1)
					{
						return true;
					}
	
					BackupFileEntry bfList = (BackupFileEntry)listLatest.get(0);
					if (bf.getExistAfter().compareTo(bfList.getExistAfter()) >= 0)
					{
						// Incremental file is not the earliest Delta Config file.
						return false;
					}
				}
			}
		}

		return true;
	}
    
    /**
     * Sorts the non-directory versions with exactly bfPath into the three lists. It returns true
     * at once when bf is of type F and a delta version appears, and false after a full pass
     * otherwise.
     */
    private boolean collectVersions(Iterator it, String bfPath, BackupFileEntry bf, ArrayList list, ArrayList listDelta, ArrayList listLatest)
    {
        while (it.hasNext())
        {
            BackupFileEntry bfChic = (BackupFileEntry)it.next();
            if (bfChic.isDirectory())
            {
                continue;
            }
            
            if (bfPath.equals(bfChic.getPath()))
            {
               if (bfChic.isChecksum())
               {
                  list.add(bfChic);
               }
               else
               {
                  if (bfChic.isDelta())
                  {
                     if ("F".equals(bf.getFileType()))
                     {
                        return true;
                     }
                     else
                     {
                        listDelta.add(bfChic);
                     }
                  }
                  else
                  {
                     if (bfChic.isDeltaConfig())
                     {
                        listLatest.add(bfChic);
                     }
                  }
               }
            }
        }
        
        return false;
    }

    /**
     * Lists one page of entries under sInJob across index names. The top marker check decides
     * whether the listed folder still exists, or whether its moved destination should be listed
     * instead. type follows the same ALL, FILE or DIR rule as listFilesPointInTime.
     */
    protected Page listFilesAllVersions(String sInJob, MigratedOnlyFilter hardLinkFilter, long offset, long size, String sNewExistAfter, String type, String sBrowserExistAfter, String sTopExistAfter, String sTopInJob, boolean preload)
    {
        boolean filterSoftLink = false;
        boolean filterFileAndDirectory = false;
        if (type.equals("ALL"))
        {
            filterFileAndDirectory = true;
            filterSoftLink = true;
        }
        else if (type.equals("FILE"))
        {
            filterFileAndDirectory = true;
        }
        else if (type.equals("DIR"))
        {
            filterSoftLink = true;
        }
        else
        {
            throw new RuntimeException("[listFilesAllVersions] unsupported file type: " + type);
        }

        ArrayList it = getIndexMap2();
        Collections.sort(it, NAME_ORDER2);
        ArrayList childIterList = new ArrayList();
        StringBuffer sNewTopPath = new StringBuffer();
        boolean bLastVersionDeleted = false;
        
        // With an empty sTopInJob the top version must still be in Current with exactly
        // sTopExistAfter. With a top in-job, finding a non-moved entry there counts as the last
        // version deleted. Both fall back to a lookup under the sTopExistAfter job.
        if (sTopExistAfter.length() > 0)
    	{
        	BackupFileEntry bf = null;
    		if (sTopInJob.length() == 0)
    		{
    			// check if the last version is still in the current backup set
                bf = findFile("Current", sInJob, "T", sTopExistAfter);
                if (bf == null || !bf.getExistAfter().equals(sTopExistAfter))
                {
                	bf = null;
                }
    		}
    		else
    		{
	    		bf = findFile(sTopInJob, sInJob, "T", sTopExistAfter);    			
                if (bf != null && !bf.isMovedMarker())
                {
                	bLastVersionDeleted = true;
                }
    		}
            
            if (bf == null)
            {
        		bf = findFile(sTopExistAfter, sInJob, "T", sTopExistAfter);
            }
            
            // A missing top version, or a moved marker, switches sInJob to its resolved
            // destination. The retry below is then disabled by bLastVersionDeleted.
            if (bf == null || bf.isMovedMarker())
            {
            	// set to use the link destination
            	sInJob = resolvePath(sInJob, sTopExistAfter, new ArrayList(it), new ArrayList());
            	bLastVersionDeleted = true;
            }
    	}
        
        for (Iterator it2 = it.iterator(); it2.hasNext();)
        {
            String name = (String)it2.next();
            // Names are included when no browse marker is set, when they are Current, or when they
            // sort at or before the browse marker.
            if (sBrowserExistAfter.length() == 0 || "Current".equals(name) || name.compareTo(sBrowserExistAfter) <= 0)
            {
            	EntryCursor entries = findFiles(name, sInJob, hardLinkFilter, true, true, true, true);
                if (entries != null)
                {
                	childIterList.add(entries);
                }
            }   
        }
        
        EntryIterator iterator = new EntryIterator(childIterList, this, sBrowserExistAfter, type, false, preload);
        Page result;
        try
        {
        	result = collectPage(iterator, offset, size, type);
        }
        finally
        {
        	iterator.close();
        }
        
        // The retry runs only for an empty page of a non-root folder whose last version was not
        // found deleted, and it lists the resolved path with the same name filter.
        if ((result.getCount() == 0) && (sInJob.length() > 0) && (bLastVersionDeleted == false))  //   has not reach at root
        {
            String pathDummy;
            String name;
            childIterList.clear();
            
            // There is no more file under this folder, consider soft link.
            if (sTopExistAfter.length() > 0)
            {
                pathDummy = resolvePath(sInJob, sTopExistAfter, new ArrayList(it), new ArrayList());
                if (pathDummy.length() == 0 || pathDummy.equals(sInJob))
                {
                    return result;
                }
            }
            else
            {
                // Shrink the path in "sNewTopPath"
                if (sNewTopPath.length() == 0 || sNewTopPath.toString().equals(sInJob))
                {
                    return result;
                }

                pathDummy = sNewTopPath.toString();
            }
            
            for (Iterator it2 = it.iterator(); it2.hasNext();)
            {
            	name = (String)it2.next();
                if (sBrowserExistAfter.length() == 0 || "Current".equals(name) || name.compareTo(sBrowserExistAfter) <= 0)
                {
                    EntryCursor entries = listFolder(name, pathDummy, hardLinkFilter);
                    if (entries != null)
                    {
                    	childIterList.add(entries);
                    }
                }
            }
            
            iterator = new EntryIterator(childIterList, this, sBrowserExistAfter, type, false, preload);
            try
            {
            	result = collectPage(iterator, offset, size, type);
            }
            finally
            {
            	iterator.close();
            }
        }
        
        return result;
    }    

    /**
     * Selects a window from the iterator and counts the entries scanned. An offset of -1 keeps
     * only the final partial window: with size 10 and 25 entries, the list is cleared at 10 and 20
     * and ends with entries 21 to 25. A size of -1 returns everything, and a size of 0 returns
     * nothing.
     */
    protected Page collectPage(Iterator it, long offset, long size, String fileType) 
    {
        boolean returnFiles = false;
        ArrayList list = null;
        long num = 0;
        
        if (size > 0)
        {
        	list = new ArrayList((int)size);
        }
        else
        {
        	list = new ArrayList();
        }
        
        if (size == 0)
        {
        	returnFiles = false;
        }
        else
        {
        	returnFiles = (num < (offset + size));
        }
        
        boolean add_all_files = (offset == -1) ? true : false;
        boolean abort_loading = false;
        boolean load_all = (size == -1) ? true : false;
        boolean offset_reset = false;
        
        if (load_all)
        {
            returnFiles = true;
        }
        else
        {
        	// if offset is invalid
           if (offset < -1)
           {
        	   // reset offset
               offset = 0;
               offset_reset = true;
           }
        }

        while (it.hasNext() && !abort_loading)
        {
           BackupFileEntry bf1 = (BackupFileEntry)it.next();
           // For DIR listings the scan stops at the first non-directory, so directories must come
           // first in the iterator's order.
           if ("DIR".equals(fileType) && !bf1.isDirectory())
           {
              break;
           }
           
           if (!load_all && returnFiles && add_all_files && list.size() >= size)
           {
              list.clear();
           }
              
           if ((num >= offset || add_all_files) && returnFiles && !offset_reset)
           {
        	  list.add(bf1);
           }
              	
           num++;

           // Counting stops after offset plus ten pages. For example, offset 20 with size 10 adds
           // entries 20 to 29 and stops scanning at 120. When that cap ends the scan and size is
           // positive, the count is returned negated, here -120, so callers can tell the total was
           // cut short.
           if (!add_all_files && size >= 0)
           {
              abort_loading = (num >= (offset + (size * 10)));
              returnFiles = (num < (offset + size));
           }
        }

        if ((size > 0) && abort_loading)
        {
        	num = -num;
        }
        
        return new Page(list, num);
    }
    
    /**
     * Rebuilds sFromPath one component at a time, following moved markers to their destinations.
     * It returns the first candidate path found, or sFromPath when no candidate survives. table
     * collects paths already followed, which stops a recursive chain of markers from looping.
     */
    protected String resolvePath(String sFromPath, String sExistAfter, List shortenCnL, Collection table)
    {	
    	if (sFromPath.length() == 0)
		{
			return sFromPath;
		}
    	
		Collections.sort(shortenCnL, NAME_ORDER2);
		List checkCurrent = null;
		ArrayList folders = splitPath(sFromPath);
		String sDrillDown = "" + com.ixdaria.afc.util.PathUtil.getSeparator(sFromPath);
		
		ArrayList childList = new ArrayList();
		Iterator it = folders.iterator();
		while (it.hasNext())
		{
	        boolean startField = false;
			String currentPath = (String)it.next();
			
			// The first component is taken as it is. Each later component is appended to every
			// candidate from the previous level, with the separator added when the candidate does
			// not already end with it.
			if (childList.isEmpty())
			{
				startField = true;
				childList.add(currentPath);
			}
			
			ArrayList result = new ArrayList();
			Iterator it2 = childList.iterator();
			while (it2.hasNext())
			{
				String field = (String)it2.next();
				String folder = field;
				if (!startField)
				{
					if (!field.endsWith(sDrillDown) && field.length() > 0)
					{
						field += sDrillDown;
					}
					
					field += currentPath;
				}
				
				BackupFileEntry lastExistedBf = null;
				BackupFileEntry lastExistedBf2 = null;
				BackupFileEntry bf = null;
				
				// get the BackupFileEntry of the last existing version
	        	Iterator cLiter = shortenCnL.iterator();
				// Names at or after sExistAfter are searched for a T entry. A plain entry is
				// remembered and the search goes on, while a moved marker ends it and is
				// preferred. A marker newer than sExistAfter stops the search early unless
				// sExistAfter is Current.
				while (cLiter.hasNext() && bf == null)
				{
					String cName = (String)cLiter.next();
					if (cName.compareTo(sExistAfter) < 0)
					{
						continue;
					}
					
					bf = findFile(cName, field, "T", "");
					if (bf == null)
					{
						continue;
					}

					if (!bf.isMovedMarker())
					{
						lastExistedBf = bf;
						bf = null;
						continue;
					}

					if (!"Current".equals(sExistAfter))
					{
						if (bf.getExistAfter().compareTo(sExistAfter) > 0)
						{
							break;
						}
					}
					
					lastExistedBf2 = bf;
				}
				
				bf = (lastExistedBf2 != null) ? lastExistedBf2 : lastExistedBf;

				// A marker with a destination replaces the candidate with that destination. If the
				// destination is itself an unvisited moved marker in a name at or before
				// sExistAfter, its own destination is resolved recursively. The copy in
				// VERSION_ORDER is built once per call and reused.
				if (bf != null && bf.isMovedMarker())
				{
					String movedTo = bf.getMovedTo();
					if (movedTo != null && movedTo.length() > 0)
					{
						// drill down to its destination
						folder = field;
						field = movedTo;

						BackupFileEntry linkedBf = null;

						if (checkCurrent == null)
		        		{
		        			checkCurrent = new ArrayList(shortenCnL);
		                    Collections.sort(checkCurrent, VERSION_ORDER);
		                }

						Iterator cLIter = checkCurrent.iterator();
						while (cLIter.hasNext() && linkedBf == null)
						{
							String cName = (String)cLIter.next();
							if (!"Current".equals(cName) && cName.compareTo(sExistAfter) > 0)
							{
								continue;
							}

							linkedBf = findFile(cName, field, "T", "");
							if (linkedBf != null && linkedBf.isMovedMarker() && !table.contains(linkedBf.getPath()))
	                        {
								bf = linkedBf;
	                        	table.add(linkedBf.getPath());
	                        	field = resolvePath(linkedBf.getMovedTo(), sExistAfter, shortenCnL, table);
	                            break;
	                        }
						}
					}
				}
				
				// When no entry exists at the candidate, older names are searched for its parent
				// folder's entries. Each one that points somewhere else gives a destination plus
				// the current component, which is kept if it exists in a name at or after
				// sExistAfter, with duplicates dropped.
				if (bf == null)
				{
					Iterator vIter = shortenCnL.iterator();
					while (vIter.hasNext())
					{
						String cName = (String)vIter.next();
						if (cName.compareTo(sExistAfter) >= 0)
						{
							break;
						}
	                    
	                    BackupFileEntry value = findFile(cName, folder, "T", "");
	                    if (value == null)
	                    {
	                    	continue;
	                    }
	                    
	                    String destination = "";
	                    if (value.isMovedMarker())
	                    {
	                    	destination = value.getMovedTo();
	                    }
	                    else
	                    {
	                    	// to bypass non-soft-linked file
	                    	destination = value.getPath();
	                    }
	                    
						// ignore all links pointing to the same location
						if (destination.equals(folder))
						{
							continue;
						}
						
						if (!destination.endsWith(sDrillDown))
						{
							destination += sDrillDown;
						}

						destination += currentPath;
							
						Iterator cListIter3 = shortenCnL.iterator();
						while (cListIter3.hasNext() && bf == null)
						{
							String cName2 = (String)cListIter3.next();
							if (cName2.compareTo(sExistAfter) < 0)
							{
								continue;
							}
							
							bf = findFile(cName2, destination, "T", "");
							if (bf != null)
							{
								// prevent the same folder name to appear
								// in the return value more than once
								if (!result.contains(destination))
								{
									result.add(destination);	
								}
								break;
							}
						}	
					}
				}
				else
				{
					result.add(field);
				}
			}
			
			childList = result;
		}
		
		// Each level replaces childList, so a level with no surviving candidate makes the method
		// return sFromPath unchanged.
		if (childList.size() > 0)
		{
			return (String)childList.get(0);
		}
		else
		{
			return sFromPath;
		}
	}
    
    @Override
    public void insertEntry(String inJob, BackupFileEntry bf) throws MigrationException, AbortException, StorageException
    {
		// The mask 0x3ff tests the low ten bits, so the check runs on the first call and then each
		// time the counter reaches 1024 after a reset. For example, 1024 & 1023 is 0, while 1000 &
		// 1023 is not.
		if ((opCount & 0x3ff) == 0)
		{
			checkDiskSpace();
			opCount = 0;
		}

		// The counter is incremented only after the base write returns, so a failed write does not
		// count toward the next check.
		super.insertEntry(inJob, bf);
		
		opCount++;
    }
    
    @Override
    public void putEntry(String setName, BackupFileEntry entry, boolean overwrite) throws MigrationException, AbortException, StorageException
    {
		// Shares opCount with insertEntry, removeEntry and updateEntry, so the check is spaced
		// over all four kinds of write combined.
		if ((opCount & 0x3ff) == 0)
		{
			checkDiskSpace();
			opCount = 0;
		}

		super.putEntry(setName, entry, overwrite);
		
		opCount++;
    }
    
    @Override
    public void removeEntry(String setName, BackupFileEntry entry, boolean overwrite) throws MigrationException, AbortException, StorageException
    {
		if ((opCount & 0x3ff) == 0)
		{
			checkDiskSpace();
			opCount = 0;
		}

		super.removeEntry(setName, entry, overwrite);
		
		opCount++;
    }
    
    @Override
    public void updateEntry(BackupFileEntry bf, boolean fast) throws MigrationException, AbortException, StorageException
    {
		if ((opCount & 0x3ff) == 0)
		{
			checkDiskSpace();
			opCount = 0;
		}

		super.updateEntry(bf, fast);
		
		opCount++;
    }
    
    /**
     * Throws MigrationException when the index directory's volume has less than 100 MiB (104857600
     * bytes) free, after releasing resources. A value that cannot be read stays -1, and a reported
     * 0 is also treated as unknown, so neither stops the write.
     */
    private void checkDiskSpace() throws MigrationException
    {
        File indexDir = getIndexDir();
    	String path = indexDir.getPath();
    	long freeSpace = -1;
    	try
		{
			freeSpace = com.ixdaria.ani.fsutil.FileSystemInfo.getInstance().getFreeSpace(path);
		}
		catch (IOException e)
		{
			// ignore
		}
		
    	long LIMIT = 100 * 1024L * 1024L; // 100mb
    	
		if (freeSpace > 0 && freeSpace < LIMIT)
		{
			releaseResources();
    		throw new MigrationException("Not enough disk space for the index directory \"" + path + "\". Space required at least: " + com.ixdaria.afc.util.SizeFormatter.format(LIMIT, 0), path, LIMIT);
		}
    }
    
    /**
     * Checks that the link target of bf lists bf among its reverse links, matching in-job, path,
     * marker and type code. If it does not and the flag is set, the reverse link is added and
     * saved, and true is returned. Otherwise the result is false, and a link that cannot be
     * resolved throws LinkException.
     */
    public boolean isLinkValid(BackupFileEntry bf, boolean add_reverse_link_if_not_available) throws AbortException, LinkException, StorageException
    {
		String obj = "[CloudBasic.isLinkValid] ";
		
		String sourceInJob = bf.getInJob();
		String sourcePath = bf.getPath();
		String sourceExistAfter = bf.getExistAfter();
		String sourceMark = bf.getFileType();
		
		BackupFileEntry targetFileEntry = null;
		String link = bf.getLink();

	    try
	    {
	    	targetFileEntry = resolveLink(LinkRef.parse(link));
	    }
	    catch (Exception e)
	    {
            throw new LinkException(obj + "Failed to obtain link target backup file '" + link + "'", e);
	    }
		
	    String targetRevLink = targetFileEntry.getReverseLinks();
		
    	ArrayList targetLinkList = null;
	    try
	    {
	    	targetLinkList = ReverseLinkList.parse(targetRevLink);
	    }
	    catch (LinkParseException lpe)
	    {
	        throw new LinkException(obj + "Failed to parse reverse link '" + targetRevLink + "'", lpe);
	    }
		
		boolean bValid = false;
		Iterator it = targetLinkList.iterator();
		while (it.hasNext())
		{
			LinkRef br = (LinkRef)it.next();
			String brInJob = br.getInJob();
			String brPath = br.getPath();
			String brExistAfter = br.getExistAfter();
			String brMarker = br.getType();
			
			if (
					sourceInJob.equals(brInJob) &&
					sourcePath.equals(brPath) &&
					sourceExistAfter.equals(brExistAfter) &&
					sourceMark.equals(brMarker)
				)
			{
				return true;
			}
		}
		
		// if the target file does not has a reverse link, create one
		if (add_reverse_link_if_not_available)
		{
		    LinkRef reverseLink = new LinkRef(sourceInJob, sourceExistAfter, sourcePath, sourceMark, true);
		    try
		    {
		    	targetFileEntry.addReverseLink(reverseLink);
		    }
		    catch (LinkParseException lpe)
		    {
		        throw new LinkException(obj + "Failed to add reverse link '" + reverseLink +"' to backup file '" + targetFileEntry.describe(this) + "'", lpe);
		    }
		    
		    indexDb.update(targetFileEntry);
		    
		    return true;
		}
		
		return bValid;
	}
    
    /**
     * Checks each reverse link of a target against the forward link stored in the entry that
     * reverse link names. With removal enabled, mismatched or unresolvable reverse links are
     * dropped, the list is saved, and true is returned. Without removal, any mismatch returns
     * false.
     */
    public boolean isLinkTargetValid(BackupFileEntry targetFileEntry, boolean remove_invalid_reverse_link) throws AbortException, LinkException, StorageException
    {
		/*
    	 * Checks each reverse link of the link target against the forward link
    	 * stored in the corresponding link source file.
    	 */
        String obj = "[CloudBasic.isLinkTargetValid] ";
        String revLink = targetFileEntry.getReverseLinks();
        ArrayList tokens = null;
	    try
	    {
	    	tokens = ReverseLinkList.parse(revLink);
	    }
	    catch (LinkParseException lpe)
	    {
	        throw new LinkException(obj + "Failed to parse reverse link '" + revLink + "' in link target backup file", lpe);
	    }

	    String targetInJob = targetFileEntry.getInJob();
	    String targetPath = targetFileEntry.getPath();
	    String targetExistAfter = targetFileEntry.getExistAfter();
		EntryType targetMark = EntryType.parse(targetFileEntry.getFileType());
	    boolean bInvalid = false;
		
		Iterator iter = tokens.iterator();
		while (iter.hasNext())
		{
			LinkRef br = (LinkRef)iter.next();			
			
			// A CbfsException while resolving or parsing the source is swallowed, so that reverse
			// link counts as invalid instead of failing the whole check.
			try
			{
				String sourceLink = resolveLink(br).getLink();
				LinkRef bl;
			    try
			    {
			    	// link from the link source file
			    	bl = LinkRef.parse(sourceLink);
			    }
			    catch (LinkParseException lpe)
			    {
			        throw new LinkException(obj + "Failed to parse link '" + sourceLink + "' in reverse link backup file", lpe);
			    }
			    
				String sourceInJob = bl.getInJob();
				String sourcePath = bl.getPath();
				String sourceExistAfter = bl.getExistAfter();
				EntryType sourceType = EntryType.parse(bl.getType());

				if (
						targetInJob.equals(sourceInJob) &&
						sourcePath.equals(targetPath) &&
						sourceExistAfter.equals(targetExistAfter) &&
						sourceType == targetMark
					)
				{
					continue;
				}
			}
			catch (CbfsException e)
			{
			}
			
			bInvalid = true;
	        if (remove_invalid_reverse_link)
	        {
		        iter.remove();
	        }
		}
		
		if (!bInvalid)
		{
			return true;
		}
		
        if (remove_invalid_reverse_link)
        {
            targetFileEntry.setReverseLinks(tokens);
            indexDb.update(targetFileEntry);
		    
		    return true;
        }
		
		return false;
	}
    
    /**
     * Rebuilds the sub-indexes named in skippedList from the entries of the main index. The
     * SubIndexDatabase branch deletes and reopens each sub-index file, and the legacy branch
     * deletes and recreates each legacy sub-index, before every entry is redistributed.
     */
    public void reindexFiles(ArrayList skippedList) throws BlockException, CheckException, AbortException, MissingBlockException, StorageException, SQLException
	{
    	SubIndexDatabase subIndexDatabase = null;
    	
    	if (indexDb instanceof SubIndexDatabase)
    	{
    		subIndexDatabase = (SubIndexDatabase)indexDb;
    	}

    	if (subIndexDatabase != null)
    	{
    		HashMap<String, SubIndex> mapping = new HashMap<String, SubIndex>();
    		
    		Iterator it = skippedList.iterator();
    		while (it.hasNext())
    		{
	   			 // The sub-index is closed and its file deleted before the same key is opened
	   			 // again, so the map holds an empty sub-index for each listed path.
	   			 String d = (String)it.next();
	   			 SubIndex da = subIndexDatabase.getSubIndex(com.ixdaria.afc.util.PathUtil.getIndexKey(d), false);
	   			 da.close(false);
	   			 new File(da.getFilePath()).delete();

	   			 mapping.put(d, subIndexDatabase.getSubIndex(com.ixdaria.afc.util.PathUtil.getIndexKey(d), false));
    		}
    		
    		EntryCursor it3 = subIndexDatabase.iterateEntries();
    		try
    		{
       		 while (it3.hasNext())
       		 {
       			BackupFileEntry bf = it3.nextEntry();
       			bf.setOwner((EntryOwner)null);
       			String f = bf.getPath();
       			
       			it = skippedList.iterator();
       			while (it.hasNext())
       			{
       				String d = (String)it.next();
   	       			
   	       			// Root-linked entries go into every listed sub-index. Other entries go only
   	       			// where one path is a prefix of the other, compared case-insensitively: for
   	       			// example, entry path /A/b matches listed path /a. An entry that matches
   	       			// several listed paths is inserted into each.
   	       			if (!bf.isLinkedToRoot())
       				{
   	           			boolean parentMatch = d.toUpperCase().startsWith(f.toUpperCase());
   	           			boolean childMatch = f.toUpperCase().startsWith(d.toUpperCase());
   	           			
   	           			if (!parentMatch && !childMatch)
   	           			{
   	           				continue;
   	           			}
       				}
   	       			
       				SubIndex iAdapter = mapping.get(d);
       				if (DEBUG)
       				{
       					System.out.println("[BackupSetIndex.deSerialize] Insert \"" + f + "\" to " + d);
       				}
       				
       				// Ids are reset to -1 so that each insert creates the entry afresh in the
       				// target sub-index.
       				bf.setFileId(-1);
       				bf.setParentId(-1);
       				
       				iAdapter.insert(bf);
       			}
       		 }
    		}
    		finally
    		{
    			// The main cursor is closed and the database released even if an insert fails, but
    			// the new sub-indexes are closed with true only after a full pass.
    			it3.close();
    			subIndexDatabase.release();
    		}
    		
    		it = mapping.values().iterator();
    		while (it.hasNext())
    		{
    			 ((SubIndex)it.next()).close(true);
    		}    		
    		return;
    	}

		// The legacy branch follows the same steps, storing entries by key and saving each
		// sub-index at the end.
		HashMap<String, LegacySubIndex> subIndexes = new HashMap<String, LegacySubIndex>();
		
		Iterator it = skippedList.iterator();
		while (it.hasNext())
		{
			String d = (String)it.next();
			indexDb.getLegacySubIndex(com.ixdaria.afc.util.PathUtil.getIndexKey(d), false).delete();
			subIndexes.put(d, indexDb.getLegacySubIndex(com.ixdaria.afc.util.PathUtil.getIndexKey(d), false));
        }
		
		EntryCursor it4 = indexDb.iterateEntries();
		try
		{
			while (it4.hasNext())
			{
				BackupFileEntry bf = it4.nextEntry();
				bf.setOwner((EntryOwner)null);
				String f = bf.getPath();

				it = skippedList.iterator();
				while (it.hasNext())
				{
	       			String d = (String)it.next();
	   	       			
					if (!bf.isLinkedToRoot())
					{
	       			    boolean parentMatch = d.toUpperCase().startsWith(f.toUpperCase());
	       				boolean childMatch = f.toUpperCase().startsWith(d.toUpperCase());
	       			    
	       				if (!parentMatch && !childMatch)
	       				{
	       					continue;
	       				}
					}

					LegacySubIndex iAdapter = subIndexes.get(d);
					if (DEBUG)
					{
						System.out.println("[BackupSetIndex.deSerialize] Insert \"" + f + "\" to " + d);
					}
					iAdapter.put(bf.getKey(), bf);
				}
			}	
		}
		finally
		{
			it4.close();
			indexDb.release();
		}
		
		it = subIndexes.values().iterator();
		while (it.hasNext())
		{
			((LegacySubIndex)it.next()).save();
		}
	}

    /**
     * Finds per-key index files in the index directory, .db in database mode and .xml otherwise,
     * skipping the main index file with that extension. It then merges their entries into the main
     * index inside a transaction, in FILE_ORDER, and deletes each file after loading it.
     */
    public void loadIndexFiles() throws BlockException, CheckException, BlockMissingException, AbortException, MissingBlockException, StorageException, IndexInitException, IndexAccessException, IndexFormatException, SQLException
    {
        ArrayList skippedList = new ArrayList();
        com.ixdaria.ani.fsutil.DirectoryIterator it = com.ixdaria.ani.fsutil.DirectoryIterator.open(getIndexDir().getAbsolutePath());
        try
        {
            while (it.hasNext())
            {
                 String f = ((ChildFile)it.next()).getName();
                 String extension = isDatabaseMode() ? ".db" : ".xml";
                 // The extension test ignores case, but the substring below uses a case-sensitive
                 // indexOf of the lower-case extension to cut the key from the name.
                 if (!f.toUpperCase().endsWith(extension.toUpperCase()) || f.equalsIgnoreCase("index" + extension))
                 {
                     continue;
                 }
                 
                 String d = f.substring(0, f.indexOf(extension));
                 
                 // For a SubIndexDatabase the sub-index's location, when known, is stored in
                 // indexes under the key before the sub-index is queued for loading.
                 if (indexDb instanceof SubIndexDatabase)
                 {
                	 SubIndex db = ((SubIndexDatabase)indexDb).getSubIndex(d, false);
                	 skippedList.add(db);
                     String path = db.getLocation();
                     if (path != null)
                     {
                    	 indexes.put(d, new IndexLocation(path));
                     }
                	 
                	 continue;
                 }
                 
                 skippedList.add(indexDb.getLegacySubIndex(d, false));
            }
        }
        finally
        {
        	it.close();
        }
        
        if (!skippedList.isEmpty())
        {
        	startTransaction();
            preFilter();
            Collections.sort(skippedList, FILE_ORDER);
            Iterator it2 = skippedList.iterator();
            while (it2.hasNext())
            {
                Object obj = it2.next();
                if (obj instanceof LegacySubIndex)
                {
                    LegacySubIndex iAdapter = (LegacySubIndex)obj;
                    try
                    {
                        // Legacy sub-indexes are closed and deleted in the finally, so they are
                        // removed even when loading them fails.
                        loadEntries(iAdapter.iterator());
                    }
                    finally
                    {
                         iAdapter.close();
                         iAdapter.delete();
                    }
                }
                else
                {
                    SubIndex db = (SubIndex)obj;
                    // The opened BlockDatabase is passed where an Iterator is expected. It is
                    // closed first, then the sub-index, and then the file is deleted, on success
                    // and on failure alike.
                    BlockDatabase blockDatabase = db.openDatabase();
                    try
                    {
                        loadEntries(blockDatabase);
                    }
                    finally
                    {
                        blockDatabase.close();
                        db.close(false);
                        new File(db.getFilePath()).delete();
                    }
                }
            }
        }
    }
    
    /**
     * Copies the entries from it2 into the main index. In database mode ids are reset so that the
     * writer assigns new ones, and a root-level entry is dropped when the index already has a root
     * link for its job. In legacy mode entries are stored by key in the current index. Both
     * branches flush once, after the last entry.
     */
    private void loadEntries(Iterator it2) throws StorageException, SQLException
    {
        SubIndexDatabase db = null;
    	
        if (indexDb instanceof SubIndexDatabase)
        {
        	db = (SubIndexDatabase)indexDb;
        }
    	
    	if (db != null)
		{
	    	while (it2.hasNext())
	    	{
	    		BackupFileEntry bf = (BackupFileEntry)it2.next();
	    		bf.setFileId(-1);
	    		bf.setParentId(-1);
	    		bf.setOwner((EntryOwner)null);
	    		
	    		String fName = bf.getPath();
		        if (DEBUG)
		        {
		        	System.out.println("[BackupSetIndex.loadBlockDB] Insert \"" + fName + "\" to " + db.getName());
		        }
		        
	    		// An entry counts as root-level when it is flagged as linked to root, when it has
	    		// no parent, or when its parent has no parent.
	    		boolean bLinkToRoot = bf.isLinkedToRoot();
	    		
		        if (!bLinkToRoot)
		        {
					String sParent = com.ixdaria.afc.util.PathUtil.getParent(bf.getPath());
					if (sParent == null)
					{
						bLinkToRoot = true;
					}
					if (com.ixdaria.afc.util.PathUtil.getParent(sParent) == null)
					{
						bLinkToRoot = true;
					}
		        }
		        
	        	if (bLinkToRoot && db.findRootLink(bf.getInJob(), bf) != null)
	        	{
					continue;
	        	}
	        	
		    	db.getWriter().add(bf);
	    	}
	    	
	    	db.getWriter().flush();
		}
		else
		{
	    	while (it2.hasNext())
	    	{
	    		BackupFileEntry bf = (BackupFileEntry)it2.next();
	    		bf.setOwner((EntryOwner)null);
	    		String fName = bf.getPath();
		        if (DEBUG)
		        {
		        	System.out.println("[BackupSetIndex.loadBlockDB] Insert \"" + fName + "\" to " + indexDb.getCurrentIndex().getName());
		        }
		        
		        indexDb.getCurrentIndex().put(bf.getKey(), bf);
	    	}
	    	
	    	indexDb.getCurrentIndex().flush();	
		}
    }

    /**
     * Reports pending changes without waiting for work in progress.
     */
    public boolean isDirty() throws AbortException, StorageException
    {
    	return hasPendingChanges(false);
    }
    
    /**
     * In database mode the dirty state comes from the SubIndexDatabase, which can wait for work in
     * progress when asked. Otherwise it is the index's own change flag.
     */
    public boolean hasPendingChanges(boolean waitInProgress) throws AbortException, StorageException
    {
    	if (isDatabaseMode())
    	{
    		return ((SubIndexDatabase)indexDb).isDirty(waitInProgress);
    	}
    	
    	return indexDb.hasChanges();
    }
    
    /**
     * Returns this same index for every in-job and path.
     */
    public CloudBasic getSubIndex(String inJob, String path)
    {
    	return getSubIndex(inJob, path, false);
    }
    
    /**
     * The remove flag is ignored and this instance is returned, so callers always work on one
     * shared index.
     */
    public CloudBasic getSubIndex(String inJob, String path, boolean remove)
    {
    	return this;
    }
    
    /**
     * Records the entry with the marker del and size 0; this does nothing unless recordEntry is
     * overridden.
     */
    public void deleteEntry(BackupFileEntry bf) throws SQLException
    {
    	recordEntry("del", bf, 0);
    }
    
    /**
     * Called with the write timestamp and the bytes written for a data backup, and with size 0 for
     * header-only changes. A subclass can log or mirror the entries here.
     */
    protected void recordEntry(String timestamp, BackupFileEntry bf, long size) throws SQLException
    {
    	// no-op by default
    }
    
	/**
	 * Receives the completed entries of one shared block, its file id, and the length from a
	 * leading LengthChunk, or -1 when there is none.
	 */
	protected void commitBlocks(List bitBlockList, int nFileId, long length) throws BlockCommitException, SQLException 
	{
    	// no-op by default
	}
    
    /**
     * Database-mode counterpart of processFileChains. With bCreate each version is copied to
     * sToInJob and sToPath under sNewExistAfter, and each non-link original is turned into a link
     * to its copy. Without bCreate each version is moved with moveEntryInDb. The null checks,
     * destination check and directory shortcut match processFileChains.
     */
    private ArrayList processFileChainsDB(String sFromInJob, String sFromPath, String sToInJob, String sToPath, String sNewExistAfter, EntryCollector cfiInfo, boolean bCreate) throws CbfsException
    {
        String obj = "[CloudBasic.processFileChainsDB] ";

        if (sFromInJob == null) 
        {
           throw new NullArgumentException(obj + "sFromInJob cannot be null");
        }

        if (sFromPath == null) 
        {
           throw new NullArgumentException(obj + "sFromPath cannot be null");
        }

        if (sToInJob == null) 
        {
           throw new NullArgumentException(obj + "sToInJob cannot be null");
        }

        if (sToPath == null) 
        {
           throw new NullArgumentException(obj + "sToPath cannot be null");
        }

        if (sNewExistAfter == null) 
        {
           throw new NullArgumentException(obj + "sNewExistAfter cannot be null");
        }

        if (cfiInfo == null) 
        {
           throw new NullArgumentException(obj + "cfiInfo cannot be null");
        }
        
     	EntryCursor it = findVersions(sToInJob, sToPath);
        try 
        {
           if (it.hasNext()) 
           {
        	  BackupFileEntry bf = it.nextEntry();
              String msg = obj + "Failed to {5} backup file sFromInJob=''{0}'' sFromPath=''{1}'' -> sToInJob=''{2}'' sToPath=''{3}'' because bfChild=''{4}'' exists already";
              String arg = MessageFormat.format(msg, sFromInJob, sFromPath, sToInJob, sToPath, bf.describe(this), bCreate ? "create" : "retain");
              throw new CbfsException(arg);
           }
        } 
        finally
        {
        	it.close();
        }
     	
        ArrayList<BackupFileEntry> childCreatedList = new ArrayList(128);
        BackupFileEntry topFrom = findFileByType(sFromInJob, sFromPath, EntryType.FILE);
        createParents(sToInJob, BackupFileEntry.parentOf(sToPath), sNewExistAfter, sFromInJob);
        
        if (topFrom.isDirectory()) 
        {
           try 
           {
              childCreatedList.add(addEntry(sToInJob, sToPath, EntryType.DIR, topFrom.getExistAfter(), sNewExistAfter, topFrom));
           } 
           catch (ParentNotFoundException pnfe) 
           {
              // ignore this exception for directory when updating the modified time again.
           }

           return childCreatedList;
        }

        it = findVersions(sFromInJob, sFromPath);
        try 
        {
           while (it.hasNext()) 
           {
              BackupFileEntry bf = it.nextEntry();

              try 
              {                 
                 if (bCreate)
                 {
                     // keep the timestamp of exist after so that only the path is updated
                	 String existAfter = sNewExistAfter;
                	 // The copy keeps every field of the original except job, server path, path
                	 // and marker, so only its location changes.
                	 BackupFileEntry bfCopy = new BackupFileEntry(bf);
                	 bfCopy.setInJob(sToInJob);
                	 bfCopy.setServerPath(sToPath);
                	 bfCopy.setPath(sToPath);
                	 bfCopy.setExistAfter(existAfter);
                	 
                	 BackupFileEntry bfFound = addEntry(bfCopy.getInJob(), bfCopy.getPath(), EntryType.parse(bfCopy.getFileType()), bfCopy.getExistAfter(), sNewExistAfter, bfCopy);
                     if (!bf.isLink())
                     {
                    	 // createLink replaces the original entry with a link to the new copy, so
                    	 // the chain's data is reached through the copy from now on.
                    	 createLink(bf, bfFound);
                     }   
                     
                     cfiInfo.add(bfFound);
                     childCreatedList.add(bfFound);
                     continue;
                 }

                 childCreatedList.add(moveEntryInDb(bf, sToInJob, cfiInfo));
              } 
              catch (CopyException ce) 
              {
                 String msg = obj + "Failed to copy backup file ''{0}'' to Job=''{1}'' Path=''{2}''";
                 String arg = MessageFormat.format(msg, bf.describe(this), sToInJob, sToPath);
                 throw new CopyException(arg);
              }
           }
        } 
        finally 
        {
        	it.close();
        }

        return childCreatedList;
    }
    
	/**
	 * Replaces targetBf in the index with a link entry pointing at sourceBf, and returns the new
	 * link. A source that is itself a link is first followed to its target, recursively, so links
	 * never point at links.
	 */
	public BackupFileEntry createLink(BackupFileEntry targetBf, BackupFileEntry sourceBf) throws LinkNotFoundException, MigrationException, AbortException, LinkException, StorageException
	{
        String obj = "[CloudFileSystem.createLink] ";

        // If the source is itself a link, link to its target instead.
        if (sourceBf.isLink())
        {
            return createLink(targetBf, findLinkTarget(sourceBf.getLink()));
        }

        BackupFileEntry linkBf = new BackupFileEntry(targetBf);
        
        // Checksum sources get a checksum link and delta-config sources a delta-config link. Every
        // other source gets a plain link.
        EntryType linkType;
        if (sourceBf.isChecksum())
        {
            linkType = EntryType.LINK_CHECKSUM;
        }
        else if (sourceBf.isDeltaConfig())
        {
            linkType = EntryType.LINK_DELTA_CONFIG_FILE;
        }
        else
        {
            linkType = EntryType.LINK;
        }
        
        linkBf.setFileType(linkType.getCode());
        LinkRef forwardLink = new LinkRef(sourceBf.getInJob(), sourceBf.getExistAfter(), sourceBf.getPath(), sourceBf.getFileType(), false);
        linkBf.setLink(forwardLink);
        // set reverse link to empty string
        try
        {
        	// The new link starts with no reverse links of its own; only sourceBf keeps reverse
        	// links.
        	linkBf.setReverseLink("");
        }
        catch (LinkParseException pe)
        {
            throw new LinkException(obj + "Failed to set reset reverse link target to empty space", pe);
        }

    	// hash the real path as file name
    	String hashedPath = PathHash.hash(linkBf.getPath());
    	// The stored hashed path is the in-job, a slash, and the hash of the link's path.
    	linkBf.setHashedPath(linkBf.getInJob() + "/" + hashedPath);

    	indexDb.replace(targetBf, linkBf, false);
        
        // Entries named in the source's reverse links are rewritten with the new forward reference
        // and saved. Entries that no longer resolve are skipped.
        if (sourceBf.hasReverseLink())
        {
            // If the backup file has a reverse link, we update the
            // forward link destination to this link creation target.
        	String revLink = sourceBf.getReverseLinks();
        	ArrayList tokens = null;
            String msg;

            try
            {
            	tokens = ReverseLinkList.parse(revLink);
            }
            catch (LinkParseException lpe)
            {
                msg = obj + "Failed to parse reverse link '" + revLink + "'";
                throw new LinkException(msg, lpe);
            }

            LinkRef br;
            BackupFileEntry bfRev;
            for (Iterator it = tokens.iterator(); it.hasNext();)
            {
	            br = (LinkRef)it.next();
	            try
	            {
	            	bfRev = resolveLink(br);
	            	bfRev.setLink(forwardLink);
		        	indexDb.replace(bfRev, bfRev, false);
	            }
	            catch (LinkTargetException lte)
	            {
	            	// That file does not exist anymore.
	            }
            }
        }

        // Add a reverse link to the soft link target.
        try
        {
            // The source records the new link as a reverse link and is written back with the last
            // replace flag set to true. An IOException is wrapped as StorageException, and
            // MigrationException passes through as it is.
            sourceBf.addReverseLink(new LinkRef(linkBf.getInJob(), linkBf.getExistAfter(), linkBf.getPath(), linkBf.getFileType(), false));
            indexDb.replace(sourceBf, sourceBf, true);
            return linkBf;
        }
        catch (MigrationException migrate)
        {
            throw migrate;
        }
        catch (IOException ioe)
        {
            throw new StorageException(obj + "Failed to update link target backup file '" + sourceBf.describe(this) +"' to index", ioe);
        }
	}

	/**
	 * Returns the live map filled by loadIndexFiles, not a copy, so callers see and can change its
	 * contents.
	 */
	public HashMap getIndexMap()
	{
		return indexes;
	}
}
