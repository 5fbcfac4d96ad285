package com.ixdaria.cloud;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.SizeUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/**
 * <b>FileReplicator</b> is a class to replicate an individual file.
 * FileReplicator can be reused once a replication completed, by calling the setPath(path) method,
 * which sets the source and wakes up a waiting replication.
 */
public class FileReplicator
{
    private String destParent;
    private CloudContext target;
    private TargetInfo targetInfo;
    private String destName;
    private String srcParent;
    private String srcName;
    private boolean snapshotView;
    private ReplicableManager manager;
    private ReplicationConfig repConfig;
    private boolean retry;
    boolean cancelled = false;
    private String repPath;


    /**
     * Create a replication worker. Replication will not happen at this stage.
     * The path of the source file or directory relative to the root
     * has to be set.
     * @see #setPath
     *
     * @param destParent the parent directory for file replication
     * @param destName the file name for replication
     * @param srcParent the parent directory of the source file to be replicated
     * @param srcName  the file name to be replicated
     * @param manager  the replicable manager
     * @param repConfig the replication configuration
     * @param target  the replication target
     * @param snapshotView whether it is replicating from a snapshot
     * @param retryOnError  whether the replication of this file will be retried when an error occurs
     */
    public FileReplicator(String destParent, String destName,
                          String srcParent, String srcName,
                          ReplicableManager manager,
                          ReplicationConfig repConfig,
                          CloudContext target,
                          boolean snapshotView,
                          boolean retryOnError) {
        this.destParent = destParent;
        this.destName = destName;
        this.srcParent = srcParent;
        this.srcName = srcName;
        this.manager = manager;
        this.repConfig = repConfig;
        this.target = target;
        this.snapshotView = snapshotView;
        this.retry = retryOnError;
        targetInfo = target.getTargetInfo();
    }

    /**
     * Set the path of the file or directory to be replicated.
     * The source parent and name are taken from the repository path of it.
     *
     * @param path the path of the file or directory to be replicated
     */
    public synchronized void setPath(String path) {
        repPath = path;
        path = manager.toRepPath(path);
        int ind = path.lastIndexOf("/");
        if (ind > 0) {
            srcParent = path.substring(0, ind);
            srcName = path.substring(ind + 1);
        }
        else {
            srcParent = FileUtil.getParent(path);
            srcName = FileUtil.getName(path);
        }

        //  wake up a waiting replicate()
        notifyAll();
    }

    /**
     * Set the path of the file or directory to be replicated without converting it to a repository path.
     * The source parent and name are taken from the path itself.
     *
     * @param path the path of the file or directory to be replicated
     */
    public synchronized void setPathWithoutSplit(String path) {
        repPath = path;
        
        srcParent = FileUtil.getParent(repPath);
        srcName = FileUtil.getName(repPath);
    }


    /**
     * Replicate the file at the path as specified by setPath(path),
     * and will keep retry until one of the following condition is fulfilled
     * - Successes
     * - Stopped with external signal
     * - Cannot retry (retryOnError = false)
     * In order to use this worker for replicating another file, setPath has to be used.
     */
    public synchronized void replicate() throws IOException
    {
        // A cancelled replicator never starts another pass. It returns without opening either end
        // or marking the file as replicating.
        if (cancelled) {
            return;
        }

        boolean keepGoing = true;
        // This is the progress total before this file. Every update adds this file's offset to it,
        // and every failure restores it. Without it, a failed pass would leave a partial count
        // behind.
        long oldTotal=0;
        if (repConfig.isByteCounting()) {
            oldTotal = repConfig.getByteTotal();
        } else if (repConfig.isCountMode()) {
            oldTotal = repConfig.getCountTotal();
        }

        // This starts as the configured view for each pass. The fixed-source branch may narrow it
        // to the view where the source was actually found.
        boolean localView = snapshotView;

        // Each pass re-opens source and destination and copies from offset 0. A retry or a resume
        // after suspension therefore rewrites the whole file.
        while (keepGoing && !cancelled && repConfig.isEnableReplication()) {

            boolean suspend = false;

            // This marks the file as in progress for the manager. The finally block always clears
            // it, including on early return or exception.
            manager.setReplicatingFile(srcParent, destName);
            long offset=0;
            InputStream is = null;

            String sRepPath = "";

            try
            {
                OutputStream os = null;
                long lFileSize = 0;
                long lTimestamp = 0;

                // A path set through setPath or setPathWithoutSplit is read as a local file.
                // Otherwise the source is fetched through the manager by parent and name.
                if (repPath != null) {
                    if (CloudManagerAware.debug) {
                            String sSubLoggerPrefix = Thread.currentThread().getName()+" [FileReplicator.run]" +
                                "[Login = " + repConfig.getLogin() + ", BSetID = " + repConfig.getBSetID() + ", DestID = " + repConfig.getDestID() + "] ";

                            System.out.println(sSubLoggerPrefix + DateUtil.getTimestamp(Locale.US) + " Replicating " + repPath + " to " + destParent + File.separator + destName);
                    }

                    // check repPath exist
                    if (! FileUtil.exists(new File(repPath))) {
                        // repPath not exist, skip this replication case
                        return;
                    }
                    else {
                        // The repository path is kept only for log messages. It is also the path
                        // reported in errors.
                        sRepPath = repPath;

                        File oRepPathFile = new File(repPath);
                        lFileSize = oRepPathFile.length();

                        lTimestamp = FileUtil.getLastModified(oRepPathFile);
                        if (CloudManagerAware.debug) {
                            String sSubLoggerPrefix = Thread.currentThread().getName()+" [FileReplicator.run]" +
                                "[Login = " + repConfig.getLogin() + ", BSetID = " + repConfig.getBSetID() + ", DestID = " + repConfig.getDestID() + "] ";

                            System.out.println(sSubLoggerPrefix + DateUtil.getTimestamp(Locale.US) +
                                               " sRepPath = " + sRepPath +
                                               " lFileSize = " + lFileSize +
                                               " lTimestamp = " + lTimestamp);
                        }
                    }


                    is = manager.openSource(repPath);
                }
                else {
                    // use the fix source path
                    if (CloudManagerAware.debug) {
		    	            String sSubLoggerPrefix = Thread.currentThread().getName()+" [FileReplicator.run]" +
		                        "[Login = " + repConfig.getLogin() + ", BSetID = " + repConfig.getBSetID() + ", DestID = " + repConfig.getDestID() + "] ";
		
		    	            System.out.println(sSubLoggerPrefix + DateUtil.getTimestamp(Locale.US) + " Replicating " + srcParent + File.separator + srcName + " to " + destParent + File.separator + destName);
		    	      }
		
		            // The source is first looked up in the configured view. When it is missing and
		            // snapshotView is set, localView becomes false and the lookup is repeated
		            // outside the snapshot. The method returns only when both lookups fail.
		            boolean ok = manager.exists(srcParent, srcName, snapshotView);
		            localView = ok && snapshotView;
		            if (!ok && (!snapshotView || !manager.exists(srcParent, srcName, localView))) {
		                return; // source does not exist
		            }
		
		            // Note fully qualified name for log
		            sRepPath = repConfig.getSourceFs().getPath(srcParent, srcName).replace("/", File.separator);
		
		            CloudFileInfo oFileInfo = manager.getFileInfo(srcParent, srcName);
		
		            // With no file info, the size and timestamp stay 0. The destination is then
		            // opened with size 0, and progress text uses these zeros.
		            if (oFileInfo != null) {
		                lFileSize = oFileInfo.getSize();
		                lTimestamp = oFileInfo.getTimestamp();
		                if (CloudManagerAware.debug) {
		        	            	String sSubLoggerPrefix = Thread.currentThread().getName()+" [FileReplicator.run]" +
		                            "[Login = " + repConfig.getLogin() + ", BSetID = " + repConfig.getBSetID() + ", DestID = " + repConfig.getDestID() + "] ";
		
		        	            	System.out.println(sSubLoggerPrefix + DateUtil.getTimestamp(Locale.US) + " lFileSize = " + lFileSize +
		                                          " lTimestamp = " + lTimestamp);
		                }
		            }
		
		            is = manager.openSourceStream(srcParent, srcName, localView);
                }

                // Open the destination file, compressed where the target supports it
                int count = 0;
                try {
                    boolean compress = false;
                    if (target instanceof CompressibleTarget) {
                        compress = ReplicableManager.shouldCompress(destName);
                        // Compressible targets are opened with size 0L, since compressed length is
                        // unknown in advance. Others receive the source size.
                        os = ((CompressibleTarget)target).openCompressedOutput(destParent, destName,0L,compress);
                    } else {
                        os = target.openOutput(destParent, destName, lFileSize);
                        if (CloudManagerAware.debug){
                            	            String sSubLoggerPrefix = Thread.currentThread().getName()+" [FileReplicator.run]" +
                                "[Login = " + repConfig.getLogin() + ", BSetID = " + repConfig.getBSetID() + ", DestID = " + repConfig.getDestID() + "] ";
                            System.out.println(sSubLoggerPrefix + DateUtil.getTimestamp(Locale.US) + " sParent = " + destParent + " sName = " + destName + " lFileSize = " + lFileSize + hashCode());
                        }
                    }
                                    
                    if (compress) {
                        // The gzip wrapper is added here, around the target stream, only when the
                        // target accepted compression for this name.
                        os = new GZIPOutputStream(os);
                    }
                } catch (Exception ex) {
                    // Every open failure becomes a CloudDriveException. It then follows the retry
                    // path instead of escaping as a raw exception.
                    throw new CloudDriveException(ex.getMessage());
                }

                if (is != null)
                    try
                    {
                        // The buffer comes from a shared pool. It must go back through release in
                        // the finally block, even when a write throws.
                        byte[] buffer = Buffers.pool.get(8192);
                        try
                        {
                            int len;
                            // The cancel flag is checked only after a read returns. One buffer may
                            // be read and then dropped when cancel arrives mid-copy.
                            while ((len = is.read(buffer, 0, buffer.length)) >= 0 && !cancelled)
                            {
                                // stop and wait when the manager interrupts the transfer
                                if (manager.isInterrupted())
                                {
                                    // Suspension leaves keepGoing true. After waiting, the loop
                                    // re-opens the file and starts again from offset 0.
                                    suspend = true;
                                    keepGoing = true;
                                    break;
                                }
                                // log the progress every 16384 buffers
                                if ((count++ & ((1<<14)-1)) == 0) {
                                    String msg = "Replicating '" + sRepPath + "'...";
                                    // The first message has no progress figures, because nothing
                                    // has been written yet.
                                    if (count > 1) {
                                        // For example, 67108864 of 134217728 bytes gives 50.
                                        String pcent = ((lFileSize > 0 ? ((offset)*100)/lFileSize : 0)+"");
                                        msg += " (" + SizeUtil.formatSize(offset) + "/" + SizeUtil.formatSize(lFileSize) + ", " + DateUtil.format(new Date(lTimestamp),"yyyy-MM-dd HH:mm") + ", " + pcent + "% complete";
                                    }
                                    manager.getLogger().log(msg);
                                }
                                try {
                                    os.write(buffer, 0, len);
                                }
                                catch (IOException e) {
                                    throw new CloudDriveException(e);
                                }

                                offset += len;
                                if (repConfig.isByteCounting()) {
                                    // For example, an old total of 1000 after two full buffers
                                    // gives 1000 + 16384 = 17384.
                                    repConfig.setByteProgress(oldTotal + offset);
                                } else if (repConfig.isCountMode()) {
                                    repConfig.setCountProgress(oldTotal + offset);
                                }
                            }
                        }
                        finally
                        {
                            Buffers.pool.release(buffer);
                        }
                        // The pass counts as finished only when the read reached the end of the
                        // stream without suspension or cancel. Anything else loops again.
                        if (!manager.isInterrupted() && !cancelled) {
                            // copy complete, and we're not interrupted
                            keepGoing = false;
                        }
                    }
                    finally
                    {
                        if (os != null) {
                            // call this only when its not null
                            // to prevent a null pointer exception
                            // because its possible that the output stream was not open
                            os.close();
                        }
                    }
                else {
                    // inputstream is null, nothing is copied
                    if (CloudManagerAware.debug){
                    	            String sSubLoggerPrefix = Thread.currentThread().getName()+" [FileReplicator.run]";

                            System.out.println(sSubLoggerPrefix + " Inputstream null, sParent = " + destParent +
                                                                           ", sName = " + destName +
                                                                           ", sSrcParent = " + srcParent +
                                                                           ", sSrcName = " + srcName +
                                                                           ", bSnapshotView = " + snapshotView +
                                                                           ", bTmpSnapshotView = " + localView);
                    }
                    keepGoing = false;
                    if (os != null) {
                        os.close();
                    }
                }
            }
            catch (ReplicationAbortException e) {
                // An abort is never retried. Progress is rolled back and the exception goes to the
                // caller.
                manager.getLogger().error("Failed to replicate '" + sRepPath + "'. Error=" + e.getMessage());

                if (CloudManagerAware.debug){
                	    String sSubLoggerPrefix = Thread.currentThread().getName()+" [FileReplicator.run]" +
                    "[Login = " + repConfig.getLogin() + ", BSetID = " + repConfig.getBSetID() + ", DestID = " + repConfig.getDestID() + "] ";

                    System.out.println(sSubLoggerPrefix + DateUtil.getTimestamp(Locale.US));
                    e.printStackTrace();
                }

                if (repConfig.isByteCounting()) {
                    repConfig.setByteProgress(oldTotal);
                } else if (repConfig.isCountMode()) {
                    repConfig.setCountProgress(oldTotal);
                }

                throw e;
            }
            catch (CloudDriveException e) {
                // if cancel has been called, don't log the exception
                if (!cancelled && repConfig.isEnableReplication()) {
                    manager.getLogger().error("Failed to replicate '" + sRepPath + "'. Error=" + e.getMessage());
                }

                if (CloudManagerAware.debug){
                	    String sSubLoggerPrefix = Thread.currentThread().getName()+" [FileReplicator.run]" +
                    "[Login = " + repConfig.getLogin() + ", BSetID = " + repConfig.getBSetID() + ", DestID = " + repConfig.getDestID() + "] ";

                    System.out.println(sSubLoggerPrefix + DateUtil.getTimestamp(Locale.US));
                    e.printStackTrace();
                }

                if (repConfig.isByteCounting()) {
                    repConfig.setByteProgress(oldTotal);
                } else if (repConfig.isCountMode()) {
                    repConfig.setCountProgress(oldTotal);
                }

                // The pass is retried after a 10-second pause only when retry was requested and
                // replication is still enabled. An interrupt during the pause just shortens it.
                if (retry && repConfig.isEnableReplication()) {
                    keepGoing = true;
                    try {
                        Thread.sleep(10*1000);
                    } catch (InterruptedException e2) {
                    }
                }
                else {
                    throw e;
                }
            }
            catch (IOException e) {
                if (repConfig.isByteCounting()) {
                    repConfig.setByteProgress(oldTotal);
                } else if (repConfig.isCountMode()) {
                    repConfig.setCountProgress(oldTotal);
                }

                throw e;
            }
            finally
            {
                try {
                    // The source is closed before the in-progress mark is cleared. The nested
                    // finally clears the mark even if close throws.
                    if (is != null) {
                        is.close();
                    }
                } finally {
                    manager.setReplicatingFile(null, null);
                }
            }

            long waitStart = System.currentTimeMillis();

            // wait for a notification if the transfer was interrupted
            if (suspend) {
                if (CloudManagerAware.debug) {
                    System.out.println("Transfer Interrupted, wait on Replicable Manager = " + hashCode());
                }
                try {
                    // Waiting releases this object's monitor, so setPath or cancel can take it and
                    // call notifyAll. A spurious wakeup simply starts another pass.
                    wait();
                } catch (InterruptedException e) {
                }
                if (CloudManagerAware.debug) {
                    System.out.println("Transfer Interrupted, waited " + (System.currentTimeMillis() - waitStart) +
                                  " on Replicable Manager = " + hashCode());
                }
            }
        } // Re-open/retry if required
    }

    /**
     * Cancel the running of the file replicator.
     * It should be noted that the file handlers will be closed but there is no guarantee that the file created at
     * destination will be deleted.
     */
    public void cancel() {
        // The flag is set before taking the monitor, so a running copy loop sees it without
        // waiting for the lock. The notifyAll then wakes a suspended replicate(), which exits the
        // loop.
        if (cancelled) return;

        cancelled = true;
        synchronized (this) {
            notifyAll();
        }
    }
}
