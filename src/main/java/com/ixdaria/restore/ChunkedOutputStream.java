/*
 * Splits a backup file's byte stream into fixed-size chunks and uploads each chunk to the job's
 * cloud destinations. Bytes either collect in a session buffer, which flushBuffer hands to a
 * FlushDataTask running in the TaskPool, or, when the job is single and its first manager is
 * encrypted, stream straight into a CRC-checked output that is finished on the writer's thread at
 * flush. Each flush appends one ChunkInfo2 to the shared chunks list, whose size gives the next
 * chunk's index and path. Task failures land in the volatile error field and are rethrown by the
 * next write, flush or close. close must come last: it waits until the pool has no active tasks.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.TaskPool;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

public class ChunkedOutputStream extends OutputStream implements BackupIterator {
	
	/**
	 * Each setting is read once at class load; the static block below replaces a default only when
	 * the value parses as a positive int, so malformed or non-positive values keep the defaults.
	 */
	public static final String retryProperty = System.getProperty("com.ixdaria.afc.bfs.cloud.ChunkedOutputStream.retry");
	public static final String upperSleepLimitProperty = System.getProperty("com.ixdaria.afc.bfs.cloud.ChunkedOutputStream.upperSleepLimit");
	public static final String maxConcurrentThreadProperty = System.getProperty("com.ixdaria.afc.bfs.cloud.ChunkedOutputStream.maxConcurrentThread");
	public static int retryCount = 10;
	public static int upperSleepLimit = 16;
	/**
	 * Caps concurrent flush tasks through the TaskPool built in each constructor; the default
	 * leaves them unbounded.
	 */
	public static int maxConcurrentThreads = Integer.MAX_VALUE;

	private final static String resumeRetryProperty = System.getProperty("com.ixdaria.afc.bfs.cloud.ChunkedOutputStream.resume.retry");
	private final static String resumeUpperSleepLimitProperty = System.getProperty("com.ixdaria.afc.bfs.cloud.ChunkedOutputStream.resume.upperSleepLimit");

  public static final boolean uploadDebug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.bfs.cloud.ChunkedOutputStream.upload.debug"));

  /**
   * Shared zero-length sentinel: after flushBuffer hands the buffer to a task, buffer points here,
   * so the next write allocates a new one and close does not release it.
   */
  private static byte[] emptyBuffer = new byte[0];

	private static int resumeRetryCount = 10;
	private static int resumeUpperSleepLimit = 10;

  static {
		if(retryProperty != null) {
			try {
				int i = Integer.parseInt(retryProperty);
				if(i > 0) {
					retryCount = i;
				}
			} catch (NumberFormatException t) {
				if (DEBUG) t.printStackTrace();
			}
		}
		
		if (DEBUG) System.out.println("[ChunkedOutputStream] iRetry: " + ChunkedOutputStream.retryCount);
		
		if(upperSleepLimitProperty != null) {
			try {
				int i = Integer.parseInt(upperSleepLimitProperty);
				if(i > 0) {
					upperSleepLimit = i;
				}
			} catch (NumberFormatException t) {
				if (DEBUG) t.printStackTrace();
			}
		}
		
		if (DEBUG) System.out.println("[ChunkedOutputStream] iUpperSleepLimit: " + ChunkedOutputStream.upperSleepLimit);
		
		if(maxConcurrentThreadProperty != null) {
			try {
				int i = Integer.parseInt(maxConcurrentThreadProperty);
				if(i > 0) {
					maxConcurrentThreads = i;
				}
			} catch (NumberFormatException t) {
				if (DEBUG) t.printStackTrace();
			}
		}
		
		if (DEBUG) System.out.println("[ChunkedOutputStream] iMaxConcurrentThreads: " + maxConcurrentThreads);
		
		if(resumeRetryProperty != null) {
			try {
				int i = Integer.parseInt(resumeRetryProperty);
				if(i > 0) {
					resumeRetryCount = i;
				}
			} catch (NumberFormatException t) {
				if (DEBUG) t.printStackTrace();
			}
		}
		
		if (DEBUG) System.out.println("[ChunkedOutputStream] iResumeRetry: " + ChunkedOutputStream.resumeRetryCount);
		
		if(resumeUpperSleepLimitProperty != null) {
			try {
				int i = Integer.parseInt(resumeUpperSleepLimitProperty);
				if(i > 0) {
					resumeUpperSleepLimit = i;
				}
			} catch (NumberFormatException t) {
				if (DEBUG) t.printStackTrace();
			}
		}
		
		if (DEBUG) System.out.println("[ChunkedOutputStream] iResumeUpperSleepLimit: " + ChunkedOutputStream.resumeUpperSleepLimit);
	}

	protected volatile BackupFile file;
	protected volatile String  currentDestPath   = null;
	/**
	 * Failover stops when FlushDataTask's next destination index wraps around to this value.
	 */
	volatile         int       destIdxBase;
	volatile         int       currentDestIdx;
	protected final  int       blockSize;
	protected final  int       chunkSize;
  /**
   * Shared with the file through setChunks. FlushDataTask appends one ChunkInfo2 per flushed
   * chunk, so the list's size is the index of the chunk being filled. Iterating it requires
   * holding its monitor.
   */
  protected final  List      chunks            = Collections.synchronizedList(new ArrayList(8));
  /**
   * totalWritten minus flushedWritten is the raw byte count of the chunk being filled; write
   * itself never changes totalWritten, only writeAt and setTotalWritten do.
   */
  protected volatile long    totalWritten      = 0L;
  protected volatile long    flushedWritten    = 0L;
  /**
   * Null means direct streaming through currentStream; otherwise it holds the current chunk's
   * bytes.
   */
  private          byte[]    buffer;
  protected        BackupJob pool;
  protected        BackupContext2 session;
	/**
	 * Bytes in the current chunk, counted the same way whether buffered or streamed.
	 */
	protected volatile int     bufferPos         = 0;
  volatile         boolean   closed            = false;
	volatile         boolean   interrupted       = false;
  protected volatile OutputStream currentStream = null;
  /**
   * Failure reported by a flush task; write, flushBuffer and close rethrow it.
   */
  volatile         IOException error            = null;
  private volatile boolean flagged = false;

	/**
	 * Bounds the number of running flush tasks and is also the monitor that close waits on.
	 */
	final    TaskPool  lock;

	/*
	 * without a buffer the data is written straight to the destination through currentStream
	 */
	public ChunkedOutputStream(BackupContext2 session, BackupJob pool, BackupFile file, int chunkSize)
	throws BackupException {
		lock = new TaskPool(maxConcurrentThreads);
		this.session = session;
		// A single-manager encrypted job gets no buffer, so write opens an encrypted stream per
		// chunk and writes into it directly.
		if( !(pool.isSingle() && pool.getManager(0l) instanceof EncryptedCloudManager) ) {
			buffer = session.allocateBuffer(isBuffered(), session.getBufferSize(file, 0));
	  }

		this.pool = pool;
		this.file = file;
		this.destIdxBase = 0;
		this.currentDestIdx = session.getCurrentDestIdx();
		this.bufferPos = 0;
		this.chunkSize = chunkSize;
		this.file.setChunks(chunks);
		this.blockSize = file.getBlockSize();
	}
	
	public int getDestIdx() {
		return currentDestIdx;
	}

	@Override
	public void write(int b)
	throws java.io.IOException {
  	byte[] ba = new byte[1];
    ba[0] = (byte)b;
		write(ba, 0, 1);
	}
	
  @Override
  public void write(byte[] buf, int offset, int len)
  throws java.io.IOException {
    final String $METHOD_NAME = "[ChunkedOutputStream.write] ";
    // Places len bytes one chunk's remaining space per pass. Example: with chunkSize 4096,
    // bufferPos 4000 and len 200, it copies 96 bytes, flushes the full chunk, then copies the
    // other 104 into the next chunk.
    while(true) {
	  	if(closed) {
	      throw new BackupException(
	            MessageFormat.format($METHOD_NAME + " OutputStream for backup file, {0}, has been closed already",
	            file.getPath()));
	  	}
	    if(session.isInterrupted()) {
	      throw new BackupException($METHOD_NAME + "Path='" + file.getPath() + "' interrupted");
	    }
	    if(error != null) {
	      throw error;
	    }
      int space = chunkSize - bufferPos;
	  	if(space == 0) {
	      flushBuffer();
	      space = chunkSize;
	    }
	    // Direct mode opens the destination for chunk index chunks.size(), the same index
	    // flushBuffer uses for its key. The CRC32 wrapper lets the flush read the checksum without
	    // rereading the upload.
	    if(buffer == null && currentStream == null) {
	      String owner = file.getOwner();
		    String path = file.getPath();
		    String guid = file.getGuid();
		    String rdir = file.getBackupDir();
	      int    bSize  = file.getBlockSize();
	      int    chunkTotal = chunks.size();
	      CloudManager pool = this.pool.getManager(0l);
	      String currentDestPath = session.getChunkPath(owner, path, guid, rdir, chunkTotal,
	          bSize, false, false, file.isCompressed());
	      this.currentDestPath = currentDestPath;
	      try {
	      	pool.prepareDir(com.ixdaria.afc.util.PathUtil.getParent(currentDestPath));
	      	CRC32 crc = new CRC32();
	      	OutputStream os = openStream(pool, currentDestPath, chunkSize, 0l);
	      	currentStream = new CheckedOutputStream(os, crc);
        } catch(CloudException2 ex) {
		      String msg = $METHOD_NAME + "Failed to open stream for " + currentDestPath;
	      	throw new BackupException(msg, ex);
	      }
	    } else if(buffer == emptyBuffer) {
	      buffer = session.allocateBuffer(isBuffered(), session.getBufferSize(file, chunks.size()));
      }
      if(space >= len) {
	      copyToBuffer(buf, offset, len);
	      return;
	    }
	    copyToBuffer(buf, offset, space);
	    offset += space;
	    len -= space;
		}
	}
  
  /**
   * Flushes the current chunk first when <code>len</code> does not fit into it, then adds
   * <code>writtenOffset</code> to the total written and writes the bytes.
   */
  public void writeAt(byte[] buf, int offset, int len, int writtenOffset)
  throws java.io.IOException {
  	if(len > chunkSize - bufferPos) {
  		flushBuffer();
  	}
  	// Added after the flush, so these raw bytes are charged to the chunk that receives buf and not
  	// to the one just flushed.
  	totalWritten += writtenOffset;
  	write(buf, offset, len);
  }
  
  /**
   * Encrypted managers take the parent directory and the name separately, and their stream is
   * wrapped for logging. FlushDataTask also falls back to this for storage types that have no
   * named upload.
   */
  protected OutputStream openStream(CloudManager pool, String path, long size, long ratio) throws CloudException2 {
  	OutputStream os;
  	if(pool instanceof EncryptedCloudManager) {
  		os = ((EncryptedCloudManager)pool).openEncryptedStream(com.ixdaria.afc.util.PathUtil.getParent(path), com.ixdaria.afc.util.PathUtil.getName(path), size, true, true, false, false);
  		os = new LoggedOutputStream(os, pool.getLogger());
  	} else {
  		os = pool.openOutputStream(path, size, ratio);
  	}
  	
  	return os;
  }

  private void copyToBuffer(byte[] buf, int offset, int len)
  throws java.io.IOException {
    if(buffer != null)
      System.arraycopy(buf, offset, buffer, bufferPos, len);
    else
      currentStream.write(buf, offset, len);
    bufferPos += len;
  }

  /**
   * Subclasses may override this. The flag is passed to every session buffer allocate and release
   * call and to recordChunk.
   */
  protected boolean isBuffered() {
  	return false;
  }

  @Override
  public void flush() throws IOException {
    flushBuffer();
  }

  @Override
  public void close() throws java.io.IOException {
    final String $METHOD_NAME = "[ChunkedOutputStream.close] ";
    // Repeated calls return at once.
    if(closed) {
    	return;
    }
    try {
      if(error != null)
        throw error;
      // An interrupted upload leaves its partial chunk unflushed.
      if(!interrupted && bufferPos > 0) {
        flushBuffer();
      }
      synchronized(lock) {
        // wait until all submitted flush tasks are done
        while (lock.getActiveCount() != 0) {
	        // Wakes every second, or earlier when a task's runPostTask notifies this monitor.
	        lock.wait(1000);
        }
      }

      // Checked again because tasks that finished during the wait may have recorded a failure.
      if(error != null) {
				throw error;
      }

    } catch(InterruptedException ex) {
    	lock.setAborted(true);
      String msg = MessageFormat.format($METHOD_NAME + " Unexpected InterruptedException", file.getPath());
      throw new java.io.IOException(msg, ex);
    } catch(CloudException2 ex) {
    	lock.setAborted(true);
    	throw ex;
    } finally {
    	try {
		    // Only a buffer never handed to a task is released here; buffers passed to flush tasks
		    // are released by their runPostTask.
		    if(buffer != null && buffer != emptyBuffer) {
		      session.releaseBuffer(buffer, isBuffered(), session.getBufferSize(file, chunks.size()));
		    } else if(currentStream != null) {
		      currentStream.close();
		      currentStream = null;
		    }
		    onClosed();
    	} finally {
    		// Set in a nested finally, so the stream counts as closed even if releasing or
    		// onClosed throws; notifyAll then wakes threads waiting on this object.
    		closed = true;
        synchronized(this) {
        	notifyAll();
        }
    	}
    }
  }

  protected void onClosed() {
  	
  }

  private void flushBuffer()
  throws java.io.IOException {
    final String $METHOD_NAME = "[ChunkedOutputStream.flushBuffer] ";
    if(closed) {
      throw new BackupException(
            MessageFormat.format($METHOD_NAME + " OutputStream for backup file, {0}, has been closed already",
            file.getPath()));
    }
  	// An empty chunk produces no upload and no ChunkInfo2.
  	if(bufferPos == 0)
  		return;
    if(error != null)
      throw error;
    int    chunkTotal = chunks.size();
    String owner = file.getOwner();
    String path  = file.getPath();
    String guid  = file.getGuid();
    String rdir  = file.getBackupDir();
    // chunkTotal is read before the task's constructor appends its ChunkInfo2, so the first flush
    // writes index 0, the next index 1, and so on.
    String key   = session.getChunkPath(owner, path, guid, rdir, chunkTotal,	blockSize, false, false, file.isCompressed());


    ChunkDescriptor cb = new ChunkDescriptor(this, BackupFile.getDirKey(rdir), blockSize, chunkTotal, true);
		if(buffer != null && buffer != emptyBuffer) {
	  	FlushDataTask task = new FlushDataTask(this, key, buffer, bufferPos, totalWritten - flushedWritten, cb);
		      
	    String msg = "[ChunkedOutputStream.FlushDataTask] " + key +
	      				 ", iChunkTotal=" + chunkTotal +
	      				 ", iCurrentChunkSize=" + bufferPos +
	      				 ", iCurrentDestIdx=" + currentDestIdx;
	      
      try {
        if(false) {
          throw (InterruptedException)null;
        }
	      // The task runs asynchronously with this array, and buffer switches to the sentinel
	      // right after, so the writer never touches an array a task owns.
	      lock.submit(task, msg, false);
      } catch(InterruptedException ex) {
        String errMsg = MessageFormat.format($METHOD_NAME + " FlushData task for backup file, {0}, has been interrupted", file.getPath());
        if(error == null) {
        	error = new BackupException(errMsg);
        }
        throw error;
      }
      buffer = emptyBuffer;
    } else if(currentStream != null) {
			try {
        if(false) {
          throw (InterruptedException)null;
        }
		    // Direct mode: closing the stream completes the upload, then the task runs on this
		    // thread with no data, only to record the checksum and totals. currentStream is
		    // cleared in finally, after execute has read its CRC.
		    currentStream.close();
	      new FlushDataTask(this, key, null, bufferPos, totalWritten - flushedWritten, cb).execute();
			} catch(InterruptedException ex) {
	      String err = MessageFormat.format($METHOD_NAME + " OutputStream for backup file, {0}, writing to {1}, has been interrupted", file.getPath(), key);
	      throw new BackupException(err);
			} finally {
	    	currentStream = null;
	    }
    }
    bufferPos = 0;
    // Marks the raw bytes up to this point as belonging to flushed chunks.
    flushedWritten = totalWritten;
  }

  public void finish(BackupStats2 session)
  throws BackupException { // finish and record
  	finishAndRecord(session);
  }
  
  public void finishAndRecord(BackupStats2 session) throws BackupException {
  	recordEntry(session);
  }
  
  /**
   * Undoes an upload through the manager at the current destination index. It drops the open
   * stream and its partly written chunk, deletes each chunk marked done, and subtracts the deleted
   * chunks' sizes and counts from the session totals that FlushDataTask added. Removal errors are
   * ignored.
   */
  protected void cleanupFailedUpload() {
  	CloudManager pool = this.pool.getManagerAt(currentDestIdx);
  	if(pool == null)
  		return;
  	
    if(currentStream != null) {
  		try {
  			currentStream.close();
  			currentStream = null;
  		} catch(IOException ex) {
  		}
    }

    if(currentDestPath != null) {
    	try {
    		if(false) {
    			throw (IOException)null;
    		}
    		pool.removeEntry(currentDestPath);
    	} catch(IOException ex) {
    	}
    }

    long deltaRaw = 0l;
    long deltaSize = 0l;
    int deltaCount = 0;
    // An empty list means nothing was flushed, so it returns before the totals are touched.
    synchronized(chunks) {
    	if(chunks.isEmpty()) {
    		return;
    	}
    	
    	for(Iterator itr = chunks.iterator(); itr.hasNext();) {
    		ChunkInfo info = (ChunkInfo)itr.next();
    		if(!(info instanceof ChunkInfo2)) {
    			continue;
    		}
    		ChunkInfo2 info2 = (ChunkInfo2)info;
    		if(!info2.isDone()) {
    			continue;
    		}
    		
    		try {
    			if(false) {
    				throw (CloudException2)null;
    			}
					// Totals are reduced only for chunks that were actually removed.
					if(!pool.removeEntry(info2.getPath())) {
						continue;
					}
					deltaRaw -= info2.getChunkSize();
					deltaSize -= info2.getSize();
					deltaCount -= info2.getCount();
				} catch (CloudException2 e) {
					// ignore
				}
    	}
    }

    try {
    	if(false) {
    		throw (CloudNamedException)null;
    	}
    	session.adjustTotals(deltaRaw, deltaSize, deltaCount, deltaRaw);
		} catch (CloudNamedException e) {
			// ignore
		}
  }
  
  /**
   * Used as the file count of each new ChunkInfo2: 1 for a file's first chunk and 0 afterwards, so
   * the session counts each file once.
   */
  protected int isIdle() {
  	return chunks.isEmpty()?1:0;
  }

  /**
   * The argument shadows the session field; it is passed, with the file, to this stream's own
   * session.
   */
  protected void recordEntry(BackupStats2 session)
  throws BackupException {
  	this.session.recordEntry(file, session);
  }

  public void setTotalWritten(long l) {
    totalWritten = l;
  }
  
  public boolean isFlagged() {
  	return flagged;
  }
  public void setFlagged(boolean flag) {
  	this.flagged = flag;
  }


	/**
	 * Moves the chunk position back by i, never below 0; for example, bufferPos 10 and i 15 give
	 * 0.
	 */
	protected void rewindBuffer(int i)
	throws IOException {
		bufferPos -= i;
		if(bufferPos < 0)
			bufferPos = 0;
	}

}
