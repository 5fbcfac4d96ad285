/*
 * Restores backed-up files to disk by routing each file to one of three paths and tracking partial
 * progress in temporary database tables. restore picks the path: plain chunked files go to a chunk
 * queue, pure V2 shared blocks go through a reader and writer, and V1 shared blocks go through a
 * block writer on the bak queue or inline. Worker tasks call back into openStream and closeStream,
 * which share the temp-file table under tempFileLock to resume, skip or finish each file. The
 * group table under groupLock limits restoring to accepted groups. waitIdle and then destroy
 * should follow the last restore, because destroy closes the tables and deletes leftover partial
 * files.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileOps;
import com.ixdaria.afc.util.Idle;
import com.ixdaria.afc.util.TaskQueue;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

public abstract class RestoreFileSet2 {
   /**
    * These switches are read from system properties once, when the class loads, and are true only
    * for the exact text "true" in any letter case.
    */
   public static final boolean skipRead = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.testMode.skipRead"));
   public static final boolean skipWrite = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.testMode.skipWrite"));
   public static final boolean verifyOutput = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.verify.output"));
   private static final boolean debugOn = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.debugOn"));
   private static final boolean cacheOn = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.cacheOn"));
   private static final boolean fileBaseOn = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.fileBaseOn"));
   
   /**
    * Default directory for partial files, created under the restore directory when a
    * TempFileWriter supplies no temp directory of its own.
    */
   private final String partialDirName = "_partial";
   private final String partialSuffix = ".partial";
   
   /**
    * Each lock guards the table declared below in the same order; tempFileLock also guards
    * tempFileSeq and the writer cache calls made in openStream and closeStream.
    */
   private final Object tempFileLock = new Object();
   private final Object bakFileLock = new Object();
   private final Object groupLock = new Object();
   private DbTable tmpFileTable = null;
   private DbTable tmpBakFileTable = null;
   private DbTable groupTable = null;
   private TaskQueue bakFileQueue = null;
   private TaskQueue chunkQueue = null;
   private TaskQueue directQueue = null;
   /**
    * Counter used to name partial files; it only grows, so names within one instance are not
    * reused.
    */
   private long tempFileSeq = 0;
   private boolean destroyed = false;
   
   private AbstractFileRestorer writerCache;
   
   protected RestoreContext context;
   private ChunkTaskFactory chunkTaskFactory = new ChunkTaskFactory(this);
   private BakTaskFactory bakTaskFactory = new BakTaskFactory(this);
   private WriterFactory writerFactory = new WriterFactory(this);
   protected StreamOpener streamOpener = new StreamOpener(this);
   private FileCallback fileCallback = new FileCallback(this);
   
   public RestoreFileSet2(RestoreContext context) {
      // Uses four worker threads for each of the bak, chunk and direct queues.
      this(context, 4, 4, 4);
   }
   
   public RestoreFileSet2(RestoreContext context, int bakThreads, int chunkThreads, int directThreads) {
      this.context = context;
      tmpFileTable = new DbTable(context.db, TempFileRecord.class, true, 32);
      tmpFileTable.setName("[tmpFileTbl]");
      tmpBakFileTable = new DbTable(context.db, BakFileRecord.class, true, 32);
      tmpBakFileTable.setName("[tmpBakFileTbl]");
      bakFileQueue = new TaskQueue(bakThreads);
      chunkQueue = new TaskQueue(chunkThreads);
      directQueue = new TaskQueue(directThreads);
      
      // Pooled writers for non-shared files, keyed by name and key, so a file written in several
      // calls keeps one open stream between openStream and closeStream.
      writerCache = new WriterPool(this, 100);
      
      if (skipRead)
         logDebug("Test mode is running (SKIP reading from source)...");
      
      if (skipWrite)
         logDebug("Test mode is running (SKIP writing to output)...");
   }
   
   /**
    * Counts pending tasks on the job's own queue as well as the three local queues; idle means the
    * sum is zero.
    */
   public boolean isIdle() {
      return context.job.taskQueue.getPendingCount() + bakFileQueue.getPendingCount() + chunkQueue.getPendingCount() + directQueue.getPendingCount() == 0;
   }
   
   /**
    * Polls once per second and also stops on cancellation, so a cancelled job can return while
    * tasks are still pending.
    */
   public void waitIdle() {
      Idle idle = new Idle();
      while (!isIdle() && !context.job.isCancelled()) {
         // check every second
         idle.sleep(1000);
      }
   }
   
   /**
    * Can be called more than once: the flag makes later calls return at once. Each table is shut
    * down in its own try block, so a failure closing one still lets the others close; errors are
    * swallowed and printed only in debug mode.
    */
   public void destroy() {
      if (destroyed)
         return;
      
      destroyed = true;
      
      try {
         synchronized(bakFileLock) {
            tmpBakFileTable.close();
         }
      } catch (Throwable t) {
         if (isDebugOn())
            t.printStackTrace();
      }
      
      try {
         synchronized(tempFileLock) {
            try {
               // Writers are closed before the sweep below, so the partial files they held are no
               // longer in use when they are deleted.
               writerCache.closeAll();
            } finally {
               try {
                  // Any partial file still on disk at this point is treated as an incomplete
                  // restore: it is logged and deleted.
                  TableIterator tableIterator = tmpFileTable.openIterator();
                  try {
                     while (tableIterator.hasNext()) {
                        TempFileRecord entry = (TempFileRecord) tableIterator.next();
                        String filePath = (entry != null) ? entry.getTempPath() : null;
                        File file = (filePath != null) ? new File(filePath) : null;
                        
                        if (file != null && FileOps.exists(file)) {
                           // A record with status 2 was already marked as failed or skipped, so
                           // only the other records add an error to the job log.
                           if (entry.getStatus() != 2) {
                              String errMsg = Messages.instance.getMessage("BS_DELETE_TEMP_FILE", context.job.getConfig().getLocale());
                              logError(new Exception(errMsg + " '" + file.getPath() + "' (" + entry.getName() + ")"));
                           }
                           
                           logWarn("Incomplete file=" + entry.getName() + ", Target size=" + entry.getTargetSize() + 
                                   ", Current size=" + entry.getWrittenSize() + ", Status=" + entry.getStatus() + " [" + entry.getDescription() + "]");
                           FileOps.delete(file);
                        }
                     }
                  } finally {
                     tableIterator.close();
                  }
               } finally {
                  // Nested finally blocks close the iterator and then the table even when the
                  // sweep throws.
                  tmpFileTable.close();
               }
            }
         }
      } catch (Throwable t) {
         if (isDebugOn())
            t.printStackTrace();
      }
      
      try {
         synchronized(groupLock) {
            if (groupTable != null) {
               groupTable.close();
               groupTable = null;
            }
         }
      } catch (Throwable t) {
         if (isDebugOn())
            t.printStackTrace();
      }
   }
   
   /**
    * Reserves space totals first, then dispatches by block type. Non-shared files are queued as
    * chunked tasks; shared blocks that are not V1 go through restoreIndirect; V1 shared blocks get
    * a chunk entry and a block writer, run through restoreBakFile. Throws once destroy has run.
    */
   public void restore(FileEntry fileEntry) throws FileRestoreException, IOException, InterruptedException, SQLException {
      if (destroyed)
         throw new RuntimeException("[RestoreFileSetV2.doRestore] This instance is already destroy. ");
      
      reserveDiskSpace(fileEntry);
      
      if (!fileEntry.isSharedBlock()) {
         if (isDebugOn())
            logWarn("[" + hashCode() + "][RestoreFileSetV2.ChunkRestore] " + fileEntry.getFullPath() + " (" + fileEntry.getFileSize() + ")");
         
         chunkQueue.submit(new ChunkedFileRestoreTask(chunkTaskFactory, fileEntry), 
                               "[ChunkedFileRestoreTask] " + fileEntry.getFullPath());
      } else if (!fileEntry.isV1SharedBlock()) {
         logWarn("[" + hashCode() + "][PureV2SharedBlockRestore] " + fileEntry.getFullPath() + " (" + fileEntry.getFileSize() + ")");
         restoreIndirect(fileEntry);
      } else {
         // The chunk entry decides, in createBlockWriter, between the pure and the V1 shared
         // writer.
         ChunkEntry chunkEntry = getFileIndex(fileEntry).getChunkEntry(fileEntry.getJobId(), 
                                                                                               fileEntry.getIndexKey(), 
                                                                                               fileEntry, 
                                                                                               true);
         RestoreSequence seq = null;
         // A sequence is built only when subclasses turn on sequential writing; with a sequence
         // the bak task runs on this thread instead of the bak queue.
         if (useSeqWrite())
            seq = new RestoreSequence(fileEntry, chunkEntry);
         
         if (seq != null)
            logWarn("[" + hashCode() + "][SharedBlockRestore][SeqW] " + fileEntry.getFullPath() + " (" + fileEntry.getFileSize() + ")");
         else
            logWarn("[" + hashCode() + "][SharedBlockRestore] " + fileEntry.getFullPath() + " (" + fileEntry.getFileSize() + ")");
         
         restoreBakFileWrapper(createBlockWriter(chunkEntry, fileEntry), seq);
      }
   }
   
   protected boolean useSeqWrite() {
      return false;
   }
   
   /**
    * Only files with related files add to the totals. The total is this file's source size plus
    * the stored size of each related non-V1 entry other than itself. For example, a 100-byte file
    * with related entries of 30 and 20 bytes adds 150 to the source total.
    */
   private void reserveDiskSpace(FileEntry fileEntry) throws IOException {
      if (fileEntry.hasRelatedFiles()) {
         long fileSize = getSourceSize(fileEntry);
         long targetSize = getTargetSize(fileEntry);
         
         @SuppressWarnings("unchecked")
         ArrayList<FileEntry> restoreFileList = (ArrayList<FileEntry>) getRestoreCache(fileEntry).getFiles();
         for (FileEntry childEntry : restoreFileList) {
            if (!childEntry.isV1SharedBlock() && !fileEntry.equals(childEntry))
               fileSize += childEntry.getStoredSize();
         }
         context.job.updateTotal(true, true, fileSize, targetSize);
      }
   }
   
   /**
    * Falls back to a formatted description when the exception has no message or an empty one, so
    * the job log never gets a blank line.
    */
   public void logError(Throwable e) {
      if (isDebugOn())
         e.printStackTrace();
      
      String msg = e.getMessage();
      if (msg == null || "".equals(msg))
         msg = ErrorFormatter.format(e, debugOn);
      
      context.job.logger.error(msg);
   }
   
   public void logInfo(String msg) {
      context.job.logger.info(msg);
   }
   
   public void logDebug(String msg) {
      context.job.logger.debug(msg);
   }
   
   public void logWarn(String msg) {
      context.job.logger.warn(msg);
   }
   
   public void logCode(String msg, String code) {
      context.job.logger.log(msg, code, -1);
   }
   
   public boolean isDebugOn() {
      return debugOn;
   }
   
   protected boolean isCancelled() {
      return context.job.isCancelled();
   }
   
   /**
    * Reads chunks for a whole group from the shared file index, filtered by this set's source id.
    */
   private ChunkIterator getRestoreHandler(ChunkGroup group) throws ChunkException {
      return getFileIndex(null).getGroupChunkIterator(
            group.getJobId(), 
            group.getIndexKey(),
            group,
            getSourceId(), 
            true);
   }
   
   /**
    * When no data is needed, the iterator is asked for metadata only and passes TRUE for the extra
    * filter argument; otherwise it passes null.
    */
   private ChunkIterator getHandler(FileEntry fileEntry, boolean needData) throws ChunkException {
      return getFileIndex(fileEntry).getFileChunkIterator(
            fileEntry.getJobId(), 
            fileEntry.getFullPath(),
            fileEntry.getIndexType(), 
            !needData, 
            (!needData) ? Boolean.valueOf(true) : null, 
            true); 
   }

   /**
    * Subclasses decide whether a file's chunk must be restored; isRelated uses a false result to
    * mark the file as skipped.
    */
   protected abstract boolean restoreData(FileEntry fileEntry, ChunkEntry entry);
   
   protected abstract FileWriter2 createWriter(RestoreItemWrapper wrapper);
   
   protected abstract RestoreFileSet createReader(FileEntry fileEntry) throws IOException;
   
   /**
    * Appends the source path in parentheses only when it is non-empty, then asks the job to
    * confirm. A true result means the user chose to keep restoring despite the corruption.
    */
   protected boolean confirmIgnoreCorruption(String fileName, String srcPath) {
      String confirmMsg = Messages.instance.getMessage("RESTORE_IGNORE_CORRUPTED_DATA_CONFIRM", fileName);
      if (srcPath != null && !"".equals(srcPath))
         confirmMsg += " (" + srcPath + ")";
      
      boolean confirmSkip = context.job.confirm("ignoreFileDataCorruption", 3, new String[] { confirmMsg });
      return confirmSkip;
   }
   
   protected void onWriterCreated(RestoreItemWrapper wrapper) {
   }
   
   /**
    * The argument is ignored here, and every call goes to the restore set's single index;
    * subclasses may override this per file.
    */
   protected FileIndex getFileIndex(FileEntry fileEntry) {
      return context.job.restoreSet.getFileIndex();
   }
   
   protected String getSourceId() {
      return context.job.restoreSet.getSourceId();
   }

   final BlockWriter2 newBlockWriter(FileEntry fileEntry) {
      return new SharedBlockWriter(writerFactory, getFileIndex(fileEntry), fileEntry);
   }
   
   /**
    * Pure chunk entries get a PureBlockWriter; all others get the V1 shared writer, which also
    * takes the context's shared block option.
    */
   private BlockWriter2 createBlockWriter(ChunkEntry chunkEntry, FileEntry fileEntry) {
      if (chunkEntry.isPure())
         return new PureBlockWriter(writerFactory, getFileIndex(fileEntry), chunkEntry);
      else
         return new SharedBlockWriterV1(writerFactory, getFileIndex(fileEntry), chunkEntry, context.sharedBlockOption);
   }
   
   final ChunkRestorer newChunkRestorer() {
      return new ChunkRestorer(context.job);
   }
   
   /**
    * Reading is skipped in test mode, so direct mode is forced off to keep the direct path from
    * running.
    */
   final boolean isDirectMode() {
      if (skipRead)
         return false;
      else
         return context.job.directMode;
   }
   
   /**
    * Builds the group of files restored together with this entry; reserveDiskSpace uses its file
    * list.
    */
   final DownloadFileSet getRestoreCache(FileEntry fileEntry) throws IOException {
      return DownloadFileSet.create(getFileIndex(fileEntry), fileEntry);
   }
   
   /**
    * True only for a path ending in the partial suffix that exists on disk and matches the temp
    * path of a record in the temp table exactly. A destroyed instance answers false, and a table
    * failure becomes an unchecked exception.
    */
   private boolean isTempFileExist(File file) {
      if (!file.getAbsolutePath().endsWith(partialSuffix))
         return false;
      
      if (destroyed) {
         logWarn("[RestoreFileSetV2.isTempFileExist] This instance already destroy before the access to '" + file.getAbsolutePath() + "'");
         return false;
      }
      
      synchronized(tempFileLock) {
         if (!FileOps.exists(file))
            return false;
         
         try {
            TableIterator tableIterator = tmpFileTable.openIterator();
            try {
               String filePath = file.getAbsolutePath();
               while (tableIterator.hasNext()) {
                  TempFileRecord entry = (TempFileRecord) tableIterator.next();
                  if (entry.getTempPath().equals(filePath)) {
                     return true;
                  }
               }
            } finally {
               tableIterator.close();
            }
         } catch (SQLException e) {
            String errMsg = "[RestoreFileSetV2.isTempFileExist] Fail to access temp table for '" + 
                  file.getAbsolutePath() + "'. Reason=" + ErrorFormatter.format(e, debugOn);
            throw new RuntimeException(errMsg, e);
         }
         
         return false;
      }
   }
   
   /**
    * Without a sequence, a path already present in the bak table is restored only once: later
    * calls for the same path return. With a sequence there is no check, and the task runs inline
    * on the caller's thread.
    */
   private void restoreBakFile(
         BlockWriter2 writer,
         RestoreSequence seq) throws IOException, SQLException {
      // Holding the lock across find and insert keeps two threads from both queuing the same path.
      synchronized(bakFileLock) {
         String filePath = writer.getPath();
         
         if (seq == null) {
            BakFileRecord bakEntry = new BakFileRecord(filePath);
            bakEntry = (BakFileRecord) tmpBakFileTable.find(bakEntry);
            if (bakEntry != null)
               return;
            
            bakEntry = new BakFileRecord(filePath);
            tmpBakFileTable.insert(bakEntry);
         }
         
         BakFileRestoreTask restoreTask = new BakFileRestoreTask(
            bakTaskFactory,
            writer, 
            seq, 
            openDirectWriter(writer, (seq != null)));
         
         if (seq == null)
            bakFileQueue.submit(restoreTask, "[BakFileRestoreTask] " + filePath);
         else
            restoreTask.run();
      }
   }
   
   private void restoreBakFileWrapper(
         BlockWriter2 writer,
         RestoreSequence seq) throws IOException, SQLException {
      restoreBakFile(writer, seq);
   }
   
   /**
    * With no sequence this is the same as restoreBakFile. With a sequence the temp record decides:
    * a missing record is created as sequential, a usable incomplete record is continued, and any
    * other record means the file is already finished or has failed, so nothing is restored.
    */
   final void restoreChunkedBak(
         BlockWriter2 writer,
         RestoreSequence seq) throws IOException, SQLException {
      if (destroyed) {
         logWarn("[RestoreFileSetV2.doChunkedBakFileRestore] This instance already destroy before the access to '" + writer.getPath() + "'");
         return;
      }

      if (seq == null) {
         restoreBakFile(writer, null);
         return;
      }
      
      FileEntry fileEntry = seq.getFileEntry();
      try {
         synchronized(tempFileLock) {
            // The query record is built from the entry and its target size only; the table matches
            // it against stored records.
            TempFileRecord entry = new TempFileRecord(fileEntry, getTargetSize(fileEntry));
            entry = (TempFileRecord) tmpFileTable.find(entry);
            
            if (entry == null) {
               entry = new TempFileRecord(
                     fileEntry, 
                     null,
                     getTargetSize(fileEntry),
                     true,
                     0,
                     "StartRestoreInSeq",
                     true,
                     true);
               tmpFileTable.insert(entry);
            } else if (entry.isOk() && (entry.getWrittenSize() < entry.getTargetSize())) {
               // A record started in non-sequential mode cannot be continued in order. Its temp
               // file is deleted and the record is switched to sequential with status 0, clearing
               // its sizes and keeping its flags.
               if (!entry.isSequential()) {
                  String filePath = entry.getTempPath();
                  if (filePath != null && !"".equals(filePath))
                     FileOps.delete(new File(filePath));
                  TempFileRecord entryNew = new TempFileRecord(
                        entry.getName(), 
                        entry.getKey(),
                        entry.getTempPath(),
                        0,
                        0,
                        entry.getTargetSize(),
                        true,
                        0,
                        "ModifyRestoreInSeq",
                        entry.isFirstWrite(), 
                        entry.isConfirmNeeded());
                  tmpFileTable.update(entry, entryNew);
               }
            } else {
               return;
            }
         }
         
         BakFileRestoreTask restoreTask = new BakFileRestoreTask(
            bakTaskFactory,
            writer, 
            seq, 
            openDirectWriter(writer, false));
         // The task runs on this thread after the lock is released, so writes to the table from
         // openStream and closeStream inside it can take the same lock.
         restoreTask.run();
      } catch (SQLException e) {
         String errMsg = "[RestoreFileSetV2.doChunkedBakFileRestore] Fail to access temp table for '" + 
               fileEntry.getFullPath() + "'. Reason=" + ErrorFormatter.format(e, debugOn);
         throw new RuntimeException(errMsg, e);
      }
   }
   
   /**
    * && binds before ||, so null is returned when there is no cache manager, or when the global
    * cache flag is off and the writer does not ask for the cache. With a manager present and
    * cacheOn true, a cache writer is always returned.
    */
   private CacheWriter openDirectWriter(BlockWriter2 writer, boolean forSeq) throws IOException, SQLException {
      if (context.cacheManager == null || !cacheOn && !writer.useCache(forSeq))
         return null;
   
      return context.cacheManager.getCacheWriter(writer.getPath(), writer.getKey(), writer instanceof SharedBlockWriter);
   }
   
   /**
    * A RestoreItemWrapper is reused as it is; otherwise a reader is created for the entry. A null
    * reader, or a group that is not accepted, ends the call without restoring anything.
    */
   final void restoreIndirect(FileEntry fileEntry) throws FileRestoreException, IOException, InterruptedException {
      RestoreItemWrapper wrapper = fileEntry instanceof RestoreItemWrapper
                                  ? (RestoreItemWrapper) fileEntry
                                  : new RestoreItemWrapper(fileEntry, createReader(fileEntry));
      RestoreFileSet fileSet = wrapper.getReader();
      if (fileSet != null) {
         if (!tryAcquireGroup(wrapper))
            return;
   
         fileSet.restore(fileCallback, wrapper);
      }
   }
   
   /**
    * Any failure, including a missing backup file, is rethrown unchanged through sneakyThrow even
    * when it is a checked exception.
    */
   private FileEntry getRestoreFile(ChunkEntry chunkEntry) {
      try {
         BackupFile backupFile = getFileIndex(null).getBackupFile(
               chunkEntry.getJobId(), 
               chunkEntry.getIndexKey(), 
               chunkEntry.getFileId(), 
               true);
         if (backupFile == null)
            throw new Exception("Fail to get restore file by id '" + chunkEntry.getFileId() + "'");
         
         return new FileEntry(backupFile);
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }
   
   /**
    * V1 shared blocks carry their own size fields; every other entry uses its ordinary file and
    * stored sizes.
    */
   protected long getTargetSize(FileEntry fileEntry) {
      return fileEntry.isV1SharedBlock() ? fileEntry.getV1FileSize() : fileEntry.getFileSize();
   }
   
   protected long getSourceSize(FileEntry fileEntry) {
      return fileEntry.isV1SharedBlock() ? fileEntry.getV1StoredSize() : fileEntry.getStoredSize();
   }
   /**
    * A previous record that failed, or that is being written in order, makes this false before
    * restoreData is asked. When restoreData declines a file whose record is still usable, the
    * record gets status 2 with its sizes kept, so later writes skip it.
    */
   private boolean isRelated(FileEntry fileEntry, ChunkEntry chunkEntry) {
      if (destroyed) {
         logWarn("[RestoreFileSetV2.isRelated] This instance already destroy before the access to '" + fileEntry.getFullPath() + "'");
         return false;
      }
      
      synchronized(tempFileLock) {
         try {
            // Get previous restore status if any
            TempFileRecord entry = new TempFileRecord(fileEntry, getTargetSize(fileEntry));
            TempFileRecord entryPrev = (TempFileRecord) tmpFileTable.find(entry);
            if (entryPrev != null && (!entryPrev.isOk() || entryPrev.isSequential()))
               return false;
            
            if (restoreData(fileEntry, chunkEntry))
               return true;
            
            if (entryPrev != null && entryPrev.isOk()) {
               TempFileRecord entryNew = new TempFileRecord(
                     entryPrev.getName(), 
                     entryPrev.getKey(),
                     entryPrev.getTempPath(),
                     entryPrev.getProcessedSize(),
                     entryPrev.getWrittenSize(),
                     entryPrev.getTargetSize(),
                     entryPrev.isSequential(),
                     2,
                     "RelatedButSkip",
                     entryPrev.isFirstWrite(),
                     entryPrev.isConfirmNeeded());
               tmpFileTable.update(entryPrev, entryNew);
            }
            
            return false;
         } catch (SQLException e) {
            String errMsg = "[RestoreFileSetV2.isRelated] Fail to access temp table for '" + 
                  fileEntry.getFullPath() + "'. Reason=" + ErrorFormatter.format(e, debugOn);
            throw new RuntimeException(errMsg, e);
         }
      }
   }
   
   /**
    * A record that is not usable means skip without asking. A usable record that no longer needs
    * confirming means continue. In every other case the user is asked, and the answer is stored
    * with confirmNeeded false, so one file prompts at most once.
    */
   private boolean isContinueWithCorruption(FileEntry fileEntry, String srcPath) {
      if (destroyed) {
         logWarn("[RestoreFileSetV2.isContinueWithCorruption] This instance already destroy before the access to '" + fileEntry.getFullPath() + "'");
         return false;
      }
      
      synchronized(tempFileLock) {
         try {
            TempFileRecord entryQry = new TempFileRecord(fileEntry, getTargetSize(fileEntry));
            TempFileRecord entryPrev = (TempFileRecord) tmpFileTable.find(entryQry);
            if (entryPrev != null) {
               boolean confirmSkip = entryPrev.isOk();
               if (!confirmSkip)
                  return false;
               
               if (!entryPrev.isConfirmNeeded())
                  return confirmSkip;
            }
            
            boolean isSkip = !confirmIgnoreCorruption(fileEntry.getFullPath(), srcPath);
            // Declining stores status 2, which makes later openStream and isRelated calls treat
            // the file as skipped; accepting stores 0.
            int status = isSkip ? 2 : 0;
            String desc = "Corrupted (" + srcPath + ")";
            logWarn("Data corruption is detected for '" + fileEntry.getFullPath() + "'. Reason = " + srcPath);
            
            if (entryPrev == null) {
               TempFileRecord entry = new TempFileRecord(
                     fileEntry, 
                     null,
                     getTargetSize(fileEntry),
                     false,
                     status,
                     desc,
                     true,
                     false);
               tmpFileTable.insert(entry);
               tmpFileTable.insert(entryQry);
            } else {
               TempFileRecord entryNew = new TempFileRecord(
                     entryPrev.getName(), 
                     entryPrev.getKey(),
                     entryPrev.getTempPath(),
                     entryPrev.getProcessedSize(),
                     entryPrev.getWrittenSize(),
                     entryPrev.getTargetSize(),
                     entryPrev.isSequential(),
                     status,
                     desc,
                     entryPrev.isFirstWrite(),
                     false);
               tmpFileTable.update(entryPrev, entryNew);
            }
            
            if (isSkip) {
               // On skip, the bytes already counted for an earlier record are reported as done, so
               // totals still add up for a file that will not finish.
               logInfo(Messages.instance.getMessage("SKIPPED_RESTORING_THE_FILE", context.job.getConfig().getLocale(), new Object[] {entryQry.getName() }));
               clearProgress();
               if (entryPrev != null)
                  reportProgress(entryPrev.getProcessedSize(), entryPrev.getWrittenSize(), fileEntry);
               return false;
            } else {
               return true;
            }
         } catch (SQLException e) {
            String errMsg = "[RestoreFileSetV2.isContinueWithCorruption] Fail to access temp table for '" + 
                  fileEntry.getFullPath() + "'. Reason=" + ErrorFormatter.format(e, debugOn);
            throw new RuntimeException(errMsg, e);
         }
      }
   }
   
   /**
    * Sequential writing always needs a temp file. Otherwise a probe writer is built with a null
    * reader only to ask whether it can write directly; the fileBaseOn switch or a missing writer
    * also force a temp file.
    */
   final boolean needsTempFile(FileEntry fileEntry) {
      if (useSeqWrite())
         return true;
      
      FileWriter2 writer = createWriter(new RestoreItemWrapper(fileEntry, null));
      return (fileBaseOn || writer == null || !writer.supportsDirectWrite());
   }

   /**
    * Returns null when no reader can be created for the entry, and callers treat that as having
    * nothing to write.
    */
   final FileWriter2 openWriter(FileEntry fileEntry) throws IOException {
      RestoreItemWrapper wrapper = fileEntry instanceof RestoreItemWrapper
                                  ? (RestoreItemWrapper) fileEntry
                                  : null;
      if (wrapper == null) {
         RestoreFileSet fileSet = createReader(fileEntry);
         if (fileSet == null)
            return null;
         
         wrapper = new RestoreItemWrapper(fileEntry, fileSet);
      }

      return createWriter(wrapper);
   }
   
   /**
    * Tries sequence numbers until it finds an unused name: if "0.partial" exists, the next try is
    * "1.partial". Callers hold tempFileLock, which keeps the counter and the existence check
    * consistent across threads.
    */
   private File createTempFile(TempFileWriter writer, File destDir) throws IOException {
      File restoreDir = writer.getTempDir();
      if (restoreDir == null) {
         restoreDir = new File(destDir, partialDirName);
      }

      if (!FileOps.exists(restoreDir))
         FileOps.mkdirs(restoreDir);
      
      File tempFile;
      do {
         tempFile = new File(restoreDir, String.valueOf(tempFileSeq++) + partialSuffix);
      } while (FileOps.exists(tempFile));

      RandomAccessWriter.createWritableFile(tempFile);
      
      return tempFile;
   }
   
   /**
    * Opens the output for a file and returns null when writing should not go on. Shared-block
    * files get a fresh writer, and a fresh temp file if needed, starting at offset 0, with no
    * table record. Other files reuse a cached writer and their earlier temp path, resuming at the
    * written size, and their record is inserted or updated afterwards.
    */
   final FileWriter2 openStream(FileEntry fileEntry) {
      if (destroyed) {
         logWarn("[RestoreFileSetV2.openStream] This instance already destroy before the access to '" + fileEntry.getFullPath() + "'");
         return null;
      }
      
      synchronized(tempFileLock) {
         boolean isWriteToFile = fileEntry.isSharedBlock();
         
         FileWriter2 outStream = null;
         File tempFile = null;
         boolean doFirstWrite = false;
         boolean isWriteOK = true;
         String status = "WriteStart";
         TempFileRecord entry = new TempFileRecord(fileEntry, getTargetSize(fileEntry));
         TempFileRecord entryPrev = null;
         try {
            if (isWriteToFile) {
               doFirstWrite = true;
               outStream = openWriter(fileEntry);
               if (outStream == null)
                  return null;
               
               if (outStream instanceof TempFileWriter) {
                  tempFile = createTempFile((TempFileWriter) outStream, context.job.restoreSet.getRestoreDir());
                  ((TempFileWriter) outStream).setTempFile(tempFile);
               }
               
               outStream.init(0, getTargetSize(fileEntry));
            } else {
               entryPrev = (TempFileRecord) tmpFileTable.find(entry);
               String filePath = (entryPrev != null) ? entryPrev.getTempPath() : null;
               tempFile = (filePath != null) ? new File(filePath) : null;
               doFirstWrite = (entryPrev == null) || entryPrev.isFirstWrite();
               // The pool is keyed by name and key, so repeated opens of the same file return the
               // writer still held from the last call.
               outStream = (FileWriter2) writerCache.open(entry.getName(), entry.getKey(), new RestoreFileRequest(fileEntry, tempFile));
               if (outStream == null)
                  return null;
               
               if (outStream instanceof TempFileWriter)
                  tempFile = ((TempFileWriter) outStream).getTempFile();
               
               if (entryPrev != null && !entryPrev.isOk())
                  isWriteOK = false;
               
               // Resumes after the bytes already written: a record showing 4096 written bytes
               // starts the writer at 4096.
               outStream.init(
                     (entryPrev != null) 
                        ? entryPrev.getWrittenSize() 
                        : 0,
                     getTargetSize(fileEntry));
            }
            
            // A sequential writer is checked only on its first write. If it succeeded its commit
            // handle goes to the direct queue; otherwise the earlier progress is reported and the
            // status text records the skip.
            if (outStream instanceof SequentialWriter) {
               if (doFirstWrite) {
                  doFirstWrite = false;
                  
                  isWriteOK = outStream.isSuccess();
                  if (isWriteOK) {
                     FileHandle handle = outStream.getCommitTask();
                     if (handle != null)
                        directQueue.submit(handle, "[DirectWriter] " + entry.getName());
                  } else {
                     clearProgress();
                  
                     if (entryPrev == null)
                        reportProgress(0, 0, fileEntry);
                     else
                        reportProgress(entryPrev.getProcessedSize(), entryPrev.getWrittenSize(), fileEntry);
                     
                     status = "WriteStartButSkip";
                  }
               }
            }
         } catch (Throwable t) {
            // Table failures abort the restore as unchecked exceptions; any other failure only
            // marks this file as failed and is written to the log.
            if (t instanceof SQLException) {
               String errMsg = "[RestoreFileSetV2.openStream] Fail to access temp table for '" + 
                     fileEntry.getFullPath() + "'. Reason=" + ErrorFormatter.format(t, debugOn);
               throw new RuntimeException(errMsg, t);
            }

            logError(t);
            isWriteOK = false;
            status = "WriteStartError (" + t.getMessage() + ")";
         }

         // Reset is needed when there is no previous record or its written size is -1; sizes then
         // restart from zero and the writer is reset before it is returned.
         int needReset = (entryPrev != null && entryPrev.getWrittenSize() != -1) ? 0 : 1;
         
         if (!isWriteToFile) {
            try {
               // Status 2 is stored when the open failed or was skipped; 0 otherwise.
               int newStatus = isWriteOK ? 0 : 2;
               if (entryPrev == null) {
                  entry = new TempFileRecord(
                        entry.getName(), 
                        entry.getKey(),
                        (tempFile != null) ? tempFile.getAbsolutePath() : "-",
                        0,
                        0,
                        entry.getTargetSize(),
                        entry.isSequential(),
                        newStatus,
                        status,
                        false,
                        entry.isConfirmNeeded());
                  tmpFileTable.insert(entry);
               } else if (entryPrev.isFirstWrite() != doFirstWrite ||
                          entryPrev.isOk() != isWriteOK ||
                          needReset != 0) {
                  TempFileRecord entryNew = new TempFileRecord(
                        entryPrev.getName(), 
                        entryPrev.getKey(),
                        entryPrev.getTempPath(),
                        (needReset != 0) ? 0 : entryPrev.getProcessedSize(),
                        (needReset != 0) ? 0 : entryPrev.getWrittenSize(),
                        entryPrev.getTargetSize(),
                        entryPrev.isSequential(),
                        newStatus,
                        status,
                        doFirstWrite,
                        entryPrev.isConfirmNeeded());
                  tmpFileTable.update(entryPrev, entryNew);
               }
            } catch (SQLException e) {
               String errMsg = "[RestoreFileSetV2.openStream] Fail to access temp table for '" + 
                     fileEntry.getFullPath() + "'. Reason=" + ErrorFormatter.format(e, debugOn);
               throw new RuntimeException(errMsg, e);
            }
         }
         
         if (!isWriteOK) {
            return null;
         } else {
            if (needReset != 0)
               outStream.reset();
            
            return outStream;
         }
      }
   }

   /**
    * Records the bytes written by one call and decides whether the file is done. Non-shared files
    * add to their record and stay open in the cache until the written total reaches the target; a
    * shared-block file must be written in one pass matching its target size. On completion or
    * error the stream is closed and, unless sequential, its commit task is queued.
    */
   final void closeStream(FileEntry fileEntry, int writeCount, int writeSize, FileWriter2 origStream, Throwable e) {
      if (destroyed) {
         logWarn("[RestoreFileSetV2.closeStream] Instance already destroy before the access to '" + fileEntry.getFullPath() + "'");
         return;
      }
      
      synchronized(tempFileLock) {
         // The two arguments are assigned crosswise here: totalCount starts from writeSize and
         // totalSize from writeCount, and the sums below follow the same pairing.
         long totalCount = writeSize;
         long totalSize = writeCount;
         boolean isWriteToFile = fileEntry.isSharedBlock();
         TempFileRecord entry = new TempFileRecord(fileEntry, getTargetSize(fileEntry));
         
         if (!isWriteToFile) {
            // The pooled writer is released here but stays open until the file is complete or
            // failed.
            writerCache.release(origStream);

            try {
               TempFileRecord entryPrev = (TempFileRecord) tmpFileTable.find(entry);
               if (entryPrev == null)
                  throw new RuntimeException("[RestoreFileSetV2.closeStream] Status of '" + entry.getName() + "' not found");

               // On error the earlier totals are kept unchanged; otherwise this call's amounts are
               // added. For example, 100 written earlier plus 50 now gives 150, and with a target
               // of 150 the status becomes 1.
               totalCount = (e != null) ? entryPrev.getWrittenSize() : (entryPrev.getWrittenSize() + writeSize);
               totalSize = (e != null) ? entryPrev.getProcessedSize() : (entryPrev.getProcessedSize() + writeCount);
               int status = entryPrev.getStatus();
               String desc = entryPrev.getDescription();
         
               if (e != null) {
                  status = 2;
                  desc = "WriteStopError (" + e.getMessage() + ")";
               } else if (totalCount >= entryPrev.getTargetSize()) {
                  status = 1;
                  desc = "WriteCompleted";
               }
               
               TempFileRecord entryNew = new TempFileRecord(
                     entryPrev.getName(), 
                     entryPrev.getKey(),
                     entryPrev.getTempPath(),
                     totalSize,
                     totalCount,
                     entryPrev.getTargetSize(),
                     entryPrev.isSequential(),
                     status,
                     desc,
                     entryPrev.isFirstWrite(),
                     entryPrev.isConfirmNeeded());
               tmpFileTable.update(entryPrev, entryNew);
               
               // The record is saved before this check, so an overrun still leaves its totals in
               // the table. An incomplete file returns here and keeps its stream open for the next
               // call.
               if ( e == null ) {
                  long confSize = entryPrev.getTargetSize();
                  if (totalCount > confSize) {
                     throw new RuntimeException("[RestoreFileSetV2.closeStream] Un-expected writing fault on '" + 
                           entryPrev.getName() + "'. Reason = " + 
                           "'CurrentSize:" + totalCount + 
                           "', ExpectedSize:" + confSize + "'");
                  } else if (totalCount < confSize) {
                     return;
                  }
               }
            } catch (SQLException se) {
               String errMsg = "[RestoreFileSetV2.closeStream] Fail to access temp table for '" + 
                     fileEntry.getFullPath() + "'. Reason=" + ErrorFormatter.format(se, debugOn);
               throw new RuntimeException(errMsg, se);
            }
         } else if (writeSize != entry.getTargetSize()) {
            throw new RuntimeException("[RestoreFileSetV2.closeStream] Un-expected writing fault on '" + 
                                       entry.getName() + "'. Reason = " + 
                                       "'CurrentSize:" + writeSize + 
                                       "', ExpectedSize:" + entry.getTargetSize() + "'");
         }
         
         try {
            if (!isWriteToFile)
               writerCache.close(entry.getName(), entry.getKey());
            else
               origStream.close();
         } catch (Throwable t) {
            logError(t);
         }
         
         if (e != null) {
            // write error, report progress of the failed file
            clearProgress();
            reportProgress(totalSize, totalCount, fileEntry);
         }
         
         // Sequential writers queued their commit in openStream, so they are not queued again
         // here.
         if (origStream instanceof SequentialWriter)
            return;
         
         try {
            if (origStream.isSuccess()) {
               FileHandle handle = origStream.getCommitTask();
               if (handle != null)
                  directQueue.submit(handle, "[IndirectWriter] " + entry.getName());
            } else {
               // A failed writer with no error of its own still reports its progress; when there
               // was an error, that progress was already reported above.
               if (e == null) {
                  clearProgress();
                  reportProgress(totalSize, totalCount, fileEntry);
               }
            }
         } catch (Throwable t) {
            logError(t);
         }
      }
   }
   
   /**
    * Negative amounts are raised to zero, so a written size of -1 is reported as 0; the file's
    * full source and target sizes are then added to the totals.
    */
   private void reportProgress(long sizeCompleted, long dataCompleted, FileEntry fileEntry) {
      if (sizeCompleted < 0)
         sizeCompleted = 0;
      if (dataCompleted < 0)
         dataCompleted = 0;
      
      context.job.updateCompleted(false, false, sizeCompleted, dataCompleted);
      
      context.job.updateTotal(
            false, 
            false, 
            getSourceSize(fileEntry), 
            getTargetSize(fileEntry));
   }
   
   private void clearProgress() {
   }
   
   /**
    * Passes zero for both amounts with both flags set.
    */
   final void resetProgress() {
      context.job.updateCompleted(true, true, 0, 0);
   }
   
   private void updateProgress(int completed, int total) {
      context.job.setFileProgress(completed, total);
      context.job.setProgress(completed);
   }
   
   /**
    * No group key by default, so tryAcquireGroup and releaseGroup let every file through unless a
    * subclass supplies keys.
    */
   protected String getGroupKey(FileEntry fileEntry) {
      return null;
   }
   
   protected boolean acceptGroup(String groupKey) {
      return true;
   }

   protected void onGroupComplete(String groupKey) {
   }

   /**
    * Returns true with no group table, no key or no record. A completed count of -1 means no
    * decision has been made yet: acceptGroup is asked once and the answer is stored with count 0,
    * even if acceptGroup throws. Later calls return the stored answer. Failures are rethrown as
    * IOException carrying only the message.
    */
   final boolean tryAcquireGroup(FileEntry fileEntry) throws IOException {
      synchronized(groupLock) {
         if (groupTable == null)
            return true;
         
         boolean accepted = false;
         try {
            String groupKey = getGroupKey(fileEntry);
            GroupRecord groupRecord = (groupKey != null) 
                  ? (GroupRecord) groupTable.find(new GroupRecord(groupKey))
                  : null;
            if (groupRecord == null)
               return true;
            
            if (groupRecord.getCompletedCount() != -1)
               return groupRecord.isAccepted();
            
            accepted = false;
            try {
               accepted = acceptGroup(groupKey);
            } finally {
               groupTable.update(groupRecord, new GroupRecord(groupKey, groupRecord.getFileCount(), 0, accepted));
            }
            
            return accepted;
         } catch (Throwable e) {
            throw new IOException(e.getMessage());
         }
      }
   }

   /**
    * Counts one finished file for an accepted group. With a file count of 3 and 2 already done,
    * this call makes 3, calls onGroupComplete and stores accepted as false, so later
    * tryAcquireGroup calls for that group return false. Going past the file count is an error.
    */
   final void releaseGroup(FileEntry fileEntry) throws IOException {
      synchronized(groupLock) {
         if (groupTable == null)
            return;
         
         try {
            String groupKey = getGroupKey(fileEntry);
            GroupRecord groupRecord = (groupKey != null) 
                  ? (GroupRecord) groupTable.find(new GroupRecord(groupKey))
                  : null;
            
            if (groupRecord == null || !groupRecord.isAccepted())
               return;
            
            int finished = groupRecord.getCompletedCount() + 1;
            if (finished > groupRecord.getFileCount())
               throw new RuntimeException("[RestoreFileSetV2.restoreCompletedForGroup] Un-expected file count occur on group '" + 
                     groupKey + "'");
            
            boolean accepted = true;
            if (finished == groupRecord.getFileCount()) {
               accepted = false;
               onGroupComplete(groupKey);
            }
            
            groupTable.update(groupRecord, new GroupRecord(groupKey, groupRecord.getFileCount(), finished, accepted));
         } catch (Throwable t) {
            throw new IOException(t.getMessage());
         }
      }
   }
   
   /**
    * With no source id every file passes; otherwise the file passes only when the index returns a
    * non-null result for it under this source.
    */
   protected boolean verifyFile(BackupFile backupFile) {
      String sourceId = getSourceId();
      if (sourceId != null && !"".equals(sourceId)) {
         FileIndex fileIndex = getFileIndex(null);
         return (fileIndex.findFiles(
                  sourceId, 
                  new FileEntryIterator(Collections.singletonList(backupFile).iterator(), fileIndex)) != null);
      } else {
         return true;
      }
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
