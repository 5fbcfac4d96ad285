/*
 * Uploads one chunk of a ChunkedOutputStream and records it with the session. The constructor
 * registers a pending ChunkInfo2 on the owner at once, so chunk order follows flush order. execute
 * then writes the buffered bytes (for direct streams it only derives the checksum) and retries
 * transient failures under a RetryPolicy. When it gives up, it removes the partial entry and calls
 * run again for the owner's next destination. Outcomes reach the writer only through the owner's
 * error and interrupted fields; runPostTask returns the buffer to the session and wakes the
 * owner's close.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.io.DiskFullException;
import com.ixdaria.afc.io.IOConstants;
import com.ixdaria.afc.util.ByteUtil;
import com.ixdaria.afc.util.PoolTask;
import com.ixdaria.afc.util.RetryPolicy;
import com.ixdaria.afc.util.StringUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;

class FlushDataTask
  implements PoolTask
{
  /**
   * Set at the start of execute so that cancel can interrupt the thread doing the upload.
   */
  private volatile Thread worker;
  private String          destPath;
  /**
   * Null for a direct-stream chunk whose bytes were already written; otherwise this task owns the
   * array until runPostTask releases it.
   */
  private byte[]          chunkData;
  private ChunkInfo2      chunkInfo;
	private ChunkDescriptor cb;
	final ChunkedOutputStream owner;

  FlushDataTask(ChunkedOutputStream owner, String destPath, byte[] chunkData, int size,
  		long raw, ChunkDescriptor cb) {
  	this.owner = owner;
    worker      = null;
    
    this.destPath  = destPath;
    this.chunkData = chunkData;

    // chunkInfo - announce one more chunk, but no completed yet
    chunkInfo = new ChunkInfo2(0l, size, destPath, raw, owner.isIdle());
    // Runs on the writer's thread after isIdle was evaluated as the argument, so the list grows in
    // flush order and the next flushBuffer sees the next index before this upload finishes.
    owner.chunks.add(chunkInfo);
    this.cb = cb;
  }
  
  @Override
  public void cancel() {
  	if(worker != null) {
  		worker.interrupt();
  	}
  }

  @Override
  public void run() {
    final String $METHOD_NAME = "[ChunkedOutputStream.FlushData.run] ";
    // Catches anything escaping execute, including failures from a failover rerun, and reports it
    // through the owner.
    try {
      execute();
    } catch(Throwable ex) {
    	if(owner.error != null) // an error set earlier is kept
    		return;
      String msg = MessageFormat.format($METHOD_NAME + " Failed to flush buffer ({0}) to this destination. Error=''{1}''",
      		owner.file.getPath(), ex.toString());
      owner.error = new CloudException2(msg, ex);
    }
  }


  final void execute() {
    final String $METHOD_NAME = "[ChunkedOutputStream.FlushData.execute] ";
  	this.worker = Thread.currentThread();

    boolean failed = false;
    java.lang.Throwable lastFailure = null;

    String filePath = com.ixdaria.afc.util.PathUtil.getParent(destPath);
    // Local copy, so a later change of owner.currentDestIdx does not move this attempt.
    int destIdx = owner.currentDestIdx;
    long lDestID = owner.pool.isSingle()?0l:owner.pool.getDestId(destIdx);
    chunkInfo.setDestId(lDestID);
    CloudManager pool = owner.pool.getManagerAt(destIdx);
    // With the default limit of 16, sleeps are capped at 960000 ms.
    RetryPolicy r = new RetryPolicy(RetryPolicy.DEFAULT_MODE, 2, ChunkedOutputStream.retryCount, ChunkedOutputStream.upperSleepLimit * 60 * 1000); // upperSleepLimit is in minutes, converted to milliseconds
    EventMulticaster log = pool.getLogger();
    int retryIteration = 0;
    while(true) {
			try {
	      if(owner.session.isInterrupted()) {
  	      throw new CloudInterruptedException();
  	    }
			  
        // The chunk's byte count, as passed to the constructor.
        int iChunkSize = chunkInfo.getChunkSize();
        
  			if(ChunkedOutputStream.uploadDebug && log != null) {
  				log.logDebug("Upload " + destPath + " to " + pool.getSettings().getName() + "  size=" + iChunkSize);
  			}
	      if(chunkData != null) {
					pool.makeDir(filePath, false);

					long checksum = pool.computeChecksum(chunkData, 0, iChunkSize);

					OutputStream offOS;
					// The stored name depends on the storage type: the decimal checksum, an
					// encoded digest or a hex digest, with BaseStorageItem choosing by API
					// version. Other managers get a plain stream from the owner.
					if(pool instanceof ChecksumNamedStorage) {
  					String name = Long.toString(checksum);
  					offOS = pool.openNamedOutputStream(destPath, iChunkSize, name, 0);
		    	} else if(pool instanceof DigestNamedStorage) {
  					String name = ByteEncoder.encode(StringUtil.digest(chunkData, 0, iChunkSize));
  					offOS = pool.openNamedOutputStream(destPath, iChunkSize, name, 0);
		    	} else if(pool instanceof S3Bucket) {
					String md5Str = ByteUtil.toHexString(pool.computeDigest(chunkData, 0, iChunkSize));
					offOS = pool.openNamedOutputStream(destPath, iChunkSize, md5Str, 0);
		    	} else if (pool instanceof BaseStorageItem){
		    		ApiVersion f = ((StorageSettings) pool.getSettings()).getApiVersion();
		    		if ( f == ApiVersion.V2) {
		    			String name = ByteEncoder.encode(StringUtil.digest(chunkData, 0, iChunkSize));
		    			offOS = pool.openNamedOutputStream(destPath, iChunkSize, name, 0);
		    		} else {
		    			String md5Str = ByteUtil.toHexString(pool.computeDigest(chunkData, 0, iChunkSize));
		    			offOS = pool.openNamedOutputStream(destPath, iChunkSize, md5Str, 0);
		    		}
		    	} else {
	  				offOS = owner.openStream(pool, destPath, iChunkSize, 0);
		    	}
		    	
    			try {
  					// write the bytes to the destination
  					for (int i = 0; i < iChunkSize;) 
  					{
  						// listen for error flags.
  						if (owner.session.isInterrupted()) 
  						{
  							throw new CloudInterruptedException();
  						}

  						// Writes in slices of at most 65536 bytes and checks for interruption
  						// between slices; for example, 150000 bytes go out as 65536, 65536 and
  						// 18928.
  						int bUpper = Math.min(65536, iChunkSize - i);
  						offOS.write(chunkData, i, bUpper);
  						i += bUpper;
  					}
    			} finally {
	  				// close the output stream.
	  				offOS.close();
					}

	    		this.chunkInfo.setResult(true, checksum);
	      } else {
	      	long checksum;
	      	// Direct mode uses the CRC accumulated by the owner's CheckedOutputStream; any other
	      	// stream type forces a full reread of the stored object through a CRC32.
	      	if(owner.currentStream instanceof CheckedOutputStream) {
	      		CheckedOutputStream m = (CheckedOutputStream)owner.currentStream;
	      		checksum = m.getChecksum().getValue();
	      	} else {
	      		byte[] bs = new byte[IOConstants.BUFFER_SIZE];
	      		CRC32 crc = new CRC32();
	      		pool.resolvePath("", destPath);
	  				InputStream is = pool.openInputStreamOf(destPath);
	  				is = new CheckedInputStream(is, crc);
	  				try {
		  				while(is.read(bs) >= 0) {}
		  				checksum = crc.getValue();
		  			} finally {
		  				is.close();
		  			}
	      	}	      	
	        this.chunkInfo.setResult(true, checksum);
	      }
        
    		if(ChunkedOutputStream.uploadDebug && log != null) {
    			log.logDebug("Completed Upload " + destPath + " to " + pool.getSettings().getName() + "  size=" + iChunkSize);
    		}

	      // Reached only after a successful upload; the totals added here are what
	      // cleanupFailedUpload subtracts.
	      owner.session.recordChunk(cb.getDirKey(), cb.getBlockSize(), cb.getChunkIndex(), cb.isNewChunk(), lDestID, iChunkSize, chunkInfo.getSize(),
			    owner.isBuffered());

				// adjust total compressed/physical
				owner.session.adjustTotals(iChunkSize, chunkInfo.getSize(), chunkInfo.getCount(), iChunkSize);
      	return;
  		} catch(DiskFullException ex) {
    		if(ChunkedOutputStream.uploadDebug && log != null) {
    			log.logDebug("Failed to upload " + destPath + " to " + pool.getSettings().getName() + " since disk is full");
    		}

    		lastFailure = ex;
      	failed = true;
  			break;
    	} catch(CloudNamedException ex) {
    		if(ChunkedOutputStream.uploadDebug && log != null) {
    			log.logDebug("Failed to upload " + destPath + " to " + pool.getSettings().getName() + " since quota exceeeded");
    		}
        // Quota code OBS ends the task immediately, with no partial-entry removal and no failover.
        if(QuotaCode.OBS.name().equals(ex.getCode())) {
			      owner.error = ex;
			      return;
			    } else {
    		  lastFailure = ex;
      	  failed = true;
    			break;
			  }
  		} catch(CloudInterruptedException ex) {
    		if(ChunkedOutputStream.uploadDebug && log != null) {
    			log.logDebug("Failed to upload " + destPath + " to " + pool.getSettings().getName() + " since backup job is interrupted");
    		}
      	// An interruption after the owner closed is ignored; otherwise the owner is marked
      	// interrupted, which stops failover after the loop.
      	if(owner.closed) // ignore this
      		return;
      	owner.interrupted = true;
        String msg = MessageFormat.format($METHOD_NAME + "OutputStream for backup file, {0}, has been interrupted", owner.file.getPath());
	  		owner.error = new CloudInterruptedException(msg);
      } catch(Throwable ex) {
      	ex.getCause();
      	// A non-retryable cause ends the retries and is handled at failover like a quota or disk
      	// failure.
      	Throwable t = CloudManager.findNonRetryable(ex);
    		if (t != null) {
    			if(ChunkedOutputStream.uploadDebug && log != null) {
        		log.logDebug("Failed to upload " + destPath + " to " + pool.getSettings().getName() + " since Quota exceeeded");
        	}
    			
    			lastFailure = t;
    			failed = true;
    			break;
    		}
    		// Retries stop after retryCount attempts, or when the policy is exhausted or the
    		// session is interrupted; the loop then breaks.
    		if(retryIteration >= ChunkedOutputStream.retryCount) {
    			break;
    		}
    		if(BackupIterator.DEBUG) {
    			System.out.println("[ChunkedOutputStream.execute] Number of retry backup iteration: " + retryIteration
    					+ " (" + destPath + ")");
    		}
    		retryIteration++;
        String msg = MessageFormat.format("Failed to upload file \"{0}\", will retry after {1} seconds (# of retry: {2}/{3})",
              destPath, Long.valueOf(r.getSleepTime() / 1000L), Integer.valueOf(r.getRetryCount() + 1), Integer.valueOf(ChunkedOutputStream.retryCount));
        String logMsg = MessageFormat.format($METHOD_NAME + "Will retry upload \"{0}\", reason = {1}: {2}, lDestID = {3}",
              destPath, ex.getClass().getName(), ex.getMessage(), Long.valueOf(lDestID));
        lastFailure = ex;
        if(!owner.session.isInterrupted() && !r.isExhausted()) {
          log.logInfo(msg);
          log.logDebug(logMsg);
          try {
            // An interrupted sleep is swallowed; the next pass checks the session flag.
            r.sleep(owner);
          } catch(InterruptedException iex) {
          }
          continue;
        }
	    }
	    break;
    }
      
    try {
    	if(false) {
    		throw (CloudException2)null;
    	}
	  	// Removes whatever the failed attempt left at destPath, ignoring errors.
	  	pool.removeEntry(destPath);
  	} catch(CloudException2 iex) {
  	}
    
    if(owner.interrupted) {
    	return;
    }
    
    // we have to save it to the next destination - that is part of the task as well
    int nextDestIdx = (destIdx + 1) % owner.pool.getDestCount();
    // Example: with three destinations and destIdxBase 0, a failure at index 2 wraps to 0 and ends
    // the task with an error instead of trying again.
    if(nextDestIdx == owner.destIdxBase) {
			owner.interrupted = true;
    	String msg2 = MessageFormat.format($METHOD_NAME + (owner.pool.getDestCount() > 1
    	    ? " Failed to flush buffer ({0}) to all destination(s) in this pool. Error=''{1}''"
    	    : " Failed to flush buffer ({0}) to this destination. Error=''{1}''"),
    	    new Object[] {owner.file.getPath(), lastFailure.toString() });
    	// A named exception is kept as it is; disk-full and non-retryable failures are wrapped in
    	// a CloudNamedException with the Pooled code.
    	if(failed) { // exception was for quota or disk space
    		if(lastFailure instanceof CloudNamedException) {
    			owner.error = (CloudNamedException)lastFailure;
        } else {
			  	String code = QuotaCode.Pooled.name(); 
			  	owner.error = new CloudNamedException(code, msg2, lastFailure);
			  }
    	} else if(owner.error == null) {
    		owner.error = new CloudException2(msg2, lastFailure);
    	}
      return;
    }

    owner.currentDestIdx = nextDestIdx;
    owner.session.setCurrentDestIdx(owner.currentDestIdx);
    // Points the owner and the session at the next destination and reruns the whole upload there
    // through run, one nested call per destination tried.
    run();
  }

  @Override
  public void runPostTask() {
    final String $METHOD_NAME = "[ChunkedOutputStream.FlushData.runPostTask] ";
  	// Only buffered chunks own an array to release; the notifyAll in finally wakes close waiting
  	// on the pool monitor.
  	if(chunkData == null)
    	return;

		try {
	      owner.session.releaseChunkBuffer(chunkData, owner.isBuffered(), destPath);
    } catch(BackupException ex) {
    	if(owner.error == null) {
        String msg = MessageFormat.format($METHOD_NAME + " Failed to release chunk buffer", owner.file.getPath());
    		owner.error = new CloudException2(msg, ex);
    	}
    } finally {
      synchronized(owner.lock) {
	      owner.lock.notifyAll();
      }
    }
  }

}
