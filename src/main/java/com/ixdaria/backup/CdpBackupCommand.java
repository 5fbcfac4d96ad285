/*
 * Runs one continuous backup pass. It reads the pending change events from a BackupQueue and
 * merges them so each path, or each rename's source and target pair, keeps only its last event. It
 * then groups and prunes them and hands them one at a time to a RequestGenerator running on its
 * own daemon thread. The command and the generator share the queue object and the generator itself
 * as monitors: each entry is passed under both locks, the generator is notified, and the command
 * then waits on the queue until woken, for example by wakeUp. After the loop the server session is
 * released, the generator thread is joined and its result is collected.
 */
package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CdpBackupCommand extends FileBackupCommand implements QueueConsumer
{
   /**
    * Built in the constructor and handed to the request generator; it is also the monitor that the
    * dispatch loop waits on.
    */
   private BackupQueue queue;

   /**
    * Passed to readEntries when the queue is drained at the start of a pass.
    */
   private long stopTimeMs = 0;

   public CdpBackupCommand(BackupSet set, String backupSetOwner, String backupDevice, BackupSetListener listener, String bySchedule, BackupTaskFactory factory, AbstractDestination destination, long stopTimeMs)
   {
      super(set, backupSetOwner, backupDevice, listener, bySchedule, factory, destination);
      queue = new BackupQueue(set, destination);
      this.stopTimeMs = stopTimeMs;
   }

   @Override
   protected String getJobName()
   {
      // The job name combines the set type and name with the fixed labels BACKUP and CDP.
      return JobProcess.buildName(backupSet.getType(), backupSet.getName(), "BACKUP", "CDP");
   }

   @Override
   public void wakeUp()
   {
      super.wakeUp();
      // Besides the superclass wake-up, this notifies the queue monitor so a dispatch loop blocked
      // in queue.wait() can go on to the next entry.
      synchronized (queue)
      {
         queue.notify();
      }
   }

   @Override
   protected void initRequestGenerator()
   {
      // The generator receives this command's queue, the same object that runOffsiteBackup locks
      // and waits on.
      requestGenerator = new RequestGenerator(commandEnv, logger, backupSet, ownerInfo, targetStore, "", selectionFilter, statusListener, cipherSetting, workingDir, 1, queue);
   }

   @Override
   protected void onBeforeRun(List list)
   {
   }

   @Override
   protected void onAfterRun(List list)
   {
   }

   @Override
   protected void runOffsiteBackup(BackupRunInfo runInfo, List list) throws BackupException, InterruptedException
   {
      final String logTitle = "[BackupCDPCmd.runOffsitBackup] ";

      // Returns early when a stop is requested or there is no server session; in both cases no
      // generator thread is started.
      if (isStopRequested())
      {
         return;
      }
      if (serverSession == null)
      {
         return;
      }

      Thread rgThread = null;
      try
      {
         requestGenerator.setRunInfo(runInfo);
         requestGenerator.setServerSession(serverSession);

         rgThread = new Thread(requestGenerator, "RequestGenerator@" + hashCode());
         // The daemon flag keeps this thread from holding the JVM open; the thread is joined only
         // after the session is released.
         rgThread.setDaemon(true);
         rgThread.start();

         while (!rgThread.isAlive() && rgThread.getState() == Thread.State.NEW)
         {
            Thread.sleep(100);
         }

         List vector = new ArrayList(0);
         // Keyed per path. Remove-then-put moves a repeated key to the end, so the last event wins
         // and the order follows last occurrence: add A, modify B, modify A becomes modify B,
         // modify A.
         Map queueMap = new LinkedHashMap();
         // read all entries pending in the queue
         Iterator rqIter = queue.readEntries(stopTimeMs, true);
         QueueEntry rq = null;
         String queueKey = "";
         while (rqIter.hasNext())
         {
            rq = (QueueEntry) rqIter.next();
            // a rename (action 4) is keyed by both of its paths
            queueKey = (rq.getAction() == 4) ? buildQueueKey(rq.getPath(), rq.getTargetPath()) : rq.getPath();
            queueMap.remove(queueKey);
            queueMap.put(queueKey, rq);
         }

         if (debugEnabled)
         {
            Iterator entries = queueMap.entrySet().iterator();
            while (entries.hasNext())
            {
               logger.debug("Before sorting: " + describeEntry((Map.Entry) entries.next()));
            }

            logger.debug("Start to group QueueEntry.");
         }
         // Grouping runs before sorting, so pruning sees the collapsed entries; both calls change
         // queueMap and return it.
         Iterator bfIter = sortQueue(groupRequests(queueMap)).values().iterator();
         QueueEntry bf = null;
         while (bfIter.hasNext())
         {
            // Each entry is dispatched while holding the queue lock, and the stop check here ends
            // the loop between entries.
            synchronized (queue)
            {
               if (isStopRequested())
               {
                  break;
               }

               bf = (QueueEntry) bfIter.next();
               String bfPath = bf.getPath();

               // Holding the generator lock keeps it from consuming while the vector is filled;
               // notify below wakes it to take the new request.
               synchronized (requestGenerator)
               {
                  // actions: 1 added, 2 removed, 3 modified, 4 renamed
                  char action = (char) bf.getAction();
                  switch (action)
                  {
                     case 1:
                     {
                        File original = null;
                        // Added and modified paths are turned into local paths when a pathMapper
                        // exists, while the queued path stays as the backup-side name.
                        if (pathMapper != null)
                        {
                           original = new File(pathMapper.toLocalPath(bfPath));
                        }
                        else
                        {
                           original = new File(bfPath);
                        }
                        BackupFile bfLocal = createBackupFile(original, bfPath);
                        if (debugEnabled)
                        {
                           logger.debug(logTitle + "FILE_ACTION_ADDED, bfLocal = " + bfLocal.toString());
                        }

                        requestGenerator.addFile(bfLocal, vector);
                        break;
                     }
                     case 3:
                     {
                        File original = null;
                        if (pathMapper != null)
                        {
                           original = new File(pathMapper.toLocalPath(bfPath));
                        }
                        else
                        {
                           original = new File(bfPath);
                        }
                        BackupFile bfLocal = createBackupFile(original, bfPath);
                        if (debugEnabled)
                        {
                           logger.debug(logTitle + "FILE_ACTION_MODIFIED, bfLocal = " + bfLocal.toString());
                        }

                        requestGenerator.modifyFile(bfLocal, vector);
                        break;
                     }
                     case 4:
                     {
                        // For a rename the BackupFile is built for the target path and tagged with
                        // the source path through setRenamedFrom.
                        String path2 = bf.getTargetPath();
                        File renameTo = null;
                        if (pathMapper != null)
                        {
                           renameTo = new File(pathMapper.toLocalPath(path2));
                        }
                        else
                        {
                           renameTo = new File(path2);
                        }
                        BackupFile bfLocalTo = createBackupFile(renameTo, path2);
                        bfLocalTo.setRenamedFrom(bfPath);
                        if (debugEnabled)
                        {
                           // The source-side BackupFile is built only for this debug message.
                           File renameFrom = null;
                           if (pathMapper != null)
                           {
                              renameFrom = new File(pathMapper.toLocalPath(bfPath));
                           }
                           else
                           {
                              renameFrom = new File(bfPath);
                           }
                           BackupFile bfLocalFrom = createBackupFile(renameFrom, bfPath);
                           logger.debug(logTitle + "FILE_ACTION_RENAMED, bfLocalFrom= " + bfLocalFrom.toString() + " , bfLocalTo = " + bfLocalTo.toString());
                        }
                        requestGenerator.renameFile(bfLocalTo, vector);
                        break;
                     }
                     case 2:
                     {
                        // Removed entries build the File directly from the queued path, without
                        // pathMapper.
                        BackupFile bfLocal = createBackupFile(new File(bfPath), bfPath);
                        if (debugEnabled)
                        {
                           logger.debug(logTitle + "FILE_ACTION_REMOVED, bfLocal = " + bfLocal.toString());
                        }
                        requestGenerator.removeFile(bfLocal, vector);
                        break;
                     }
                     default:
                        // An unknown action skips both the generator notify and the queue wait,
                        // moving straight to the next entry.
                        continue;
                  }
                  requestGenerator.notify();
               }
               // Releases the queue lock until notified, so the next entry is handed over only
               // after this wait ends.
               queue.wait();
            }
         }
      }
      finally
      {
         // The session is released even when dispatch throws or is interrupted.
         serverSession.release();
      }

      // Join, result collection and the timestamp update run only on normal completion, after the
      // session is released.
      rgThread.join();
      requestGenerator.collectResult(backupResult);
      updateLastBackupTime();
   }

   protected String buildQueueKey(String path, String path2)
   {
      // Example: "a.txt" renamed to "b.txt" gives the key "a.txt_&_b.txt".
      return path + "_&_" + path2;
   }

   /**
    * Compares every entry with every entry and drops any rename whose source or target equals the
    * source or target of an add; the add itself is kept. Example: add b.txt together with rename
    * a.txt to b.txt removes the rename. Removals are collected first and applied in finally, so
    * the entry set is not changed while it is being iterated.
    */
   private Map sortQueue(Map vec)
   {
      String logTitle = "[BackupCDPCmd.sortQueue] ";
      Set queueEntries = vec.entrySet();
      Set queueEntries2 = vec.entrySet();
      Iterator iter = null;
      Iterator iter2 = null;
      Map.Entry e1 = null;
      Map.Entry e2 = null;
      Map removeMap = new HashMap();
      try
      {
         /*
          * If an "add" request and a "rename" request share a path, remove
          * the "rename" request.
          */
         char state1 = 0;
         char state2 = 0;
         String path1 = "";
         String path2 = "";
         String path12 = "";
         String path22 = "";
         for (iter = queueEntries.iterator(); iter.hasNext();)
         {
            e1 = (Map.Entry) iter.next();
            state1 = (char) (((QueueEntry) e1.getValue()).getAction());
            path1 = ((QueueEntry) e1.getValue()).getPath();
            path12 = ((QueueEntry) e1.getValue()).getTargetPath();
            if (debugEnabled)
            {
               logger.debug(logTitle + describeEntry(e1));
            }

            for (iter2 = queueEntries2.iterator(); iter2.hasNext();)
            {
               e2 = (Map.Entry) iter2.next();
               state2 = (char) (((QueueEntry) e2.getValue()).getAction());
               path2 = ((QueueEntry) e2.getValue()).getPath();
               path22 = ((QueueEntry) e2.getValue()).getTargetPath();

               // This branch handles the add as the outer entry; the mirrored branch below handles
               // the rename as the outer entry, so a pair is caught in either order.
               if (state1 == 1 && state2 == 4)
               {
                  if ((path1.equals(path2)) || (path1.equals(path22)) || (path12.equals(path2)) || (path12.equals(path22)))
                  {
                     if (debugEnabled)
                     {
                        logger.debug(logTitle + describeEntry(e2) + " is pended to be removed.");
                     }
                     removeMap.put(e2.getKey(), e2.getValue());
                  }
               }
               else if (state1 == 4 && state2 == 1)
               {
                  if ((path1.equals(path2)) || (path1.equals(path22)) || (path12.equals(path2)) || (path12.equals(path22)))
                  {
                     if (debugEnabled)
                     {
                        logger.debug(logTitle + describeEntry(e1) + " is pended to be removed.");
                     }
                     removeMap.put(e1.getKey(), e1.getValue());
                     // Once the outer rename is marked, there is no need to scan further adds for
                     // it.
                     break;
                  }
               }
            }
         }
      }
      finally
      {
         Iterator it = removeMap.entrySet().iterator();
         while (it.hasNext())
         {
            Map.Entry e = (Map.Entry) it.next();
            if (debugEnabled)
            {
               logger.debug(logTitle + "Remove Map. Entry: " + describeEntry(e));
            }
            // Keys are the strings built by runOffsiteBackup or groupRequests.
            vec.remove((String) e.getKey());
         }
      }
      return vec;
   }
   private static String describeEntry(Map.Entry entry)
   {
      // Debug text holding the map key and action; it expects a String key and a QueueEntry value.
      String msg = "[Map.Entry]";
      if (entry == null)
      {
         msg += "[Entry=NULL]";
         return msg;
      }
      msg += "[Key=" + (String) entry.getKey() + "]";
      msg += "[Action=" + ((QueueEntry) entry.getValue()).getAction() + "]";
      return msg;
   }
   private String describeQueueEntry(QueueEntry entry)
   {
      String msg = "[Map.Entry]";
      if (entry == null)
      {
         msg += "[Entry=NULL]";
         return msg;
      }
      // buildQueueKey is applied to every entry here, even non-renames, so the text shows the path
      // joined to the target path.
      msg += "[Key=" + buildQueueKey(entry.getPath(), entry.getTargetPath()) + "]";
      msg += "[Action=" + entry.getAction() + "]";
      return msg;
   }
   /*
    * Collapses three consecutive requests of the form
    * - add X
    * - rename Y -> Z
    * - rename X -> Y
    * into
    * - add Z
    * - modify Y
    */
   private Map groupRequests(Map vec)
   {

      String logTitle = "[BackupCDPCmd.groupRequest] ";

      // Three parallel lists hold each entry's source path, target path and entry by position; a
      // window over positions i-2, i-1 and i looks for the pattern described above.
      ArrayList srcPaths = new ArrayList(); // source paths
      ArrayList dstPaths = new ArrayList(); // target paths

      ArrayList reqs = new ArrayList(); // queue entries

      Set entries = vec.entrySet();
      Iterator iter = entries.iterator();
      QueueEntry bf = null;
      Map sortedMap = new LinkedHashMap();

      String path = "";
      int i = 0;
      while (iter.hasNext())
      {
         Map.Entry entry = (Map.Entry) iter.next();

         srcPaths.add(i, ((QueueEntry) entry.getValue()).getPath());
         dstPaths.add(i, ((QueueEntry) entry.getValue()).getTargetPath());
         reqs.add(i, (QueueEntry) entry.getValue());

         if (i > 1)
         {
            String lastFrom = (String) srcPaths.get(i - 2);
            QueueEntry lastBF = (QueueEntry) reqs.get(i - 2);
            String midFrom = (String) srcPaths.get(i - 1);
            String midTo = (String) dstPaths.get(i - 1);
            QueueEntry midBF = (QueueEntry) reqs.get(i - 1);
            String lastTo = (String) srcPaths.get(i);
            String destTo = (String) dstPaths.get(i);
            QueueEntry lastBF2 = (QueueEntry) reqs.get(i);

            // For add X, rename Y to Z, rename X to Y, this gives lastFrom = lastTo = X and
            // midFrom = destTo = Y.
            if (lastFrom.equals(lastTo) && midFrom.equals(destTo))
            {
               // Matching paths are not enough; the actions must also be add, rename, rename in
               // that order.
               if (lastBF.getAction() == 1 && midBF.getAction() == 4 && lastBF2.getAction() == 4)
               {
                  bf = new QueueEntry((byte) 3, destTo, "");
                  reqs.set(i, bf);

                  // Updating the middle slot's paths means any later window that includes this
                  // slot sees the new add of Z rather than the old rename.
                  srcPaths.set(i - 1, midTo);
                  dstPaths.set(i - 1, "");

                  if (debugEnabled)
                  {
                     logger.debug(logTitle + "Change " + describeQueueEntry(lastBF2) + " to " + describeQueueEntry(bf));
                  }
                  // the middle rename's target becomes an added file
                  bf = new QueueEntry((byte) 1, midTo, "");
                  reqs.set(i - 1, bf);
                  // the first add no longer applies; its slot repeats the new add, merged by key below
                  reqs.set(i - 2, bf);
               }
            }
         }
         i++;
      }

      // This pass rebuilds the map with the same keys as runOffsiteBackup. The duplicated add Z
      // collapses into one entry at the later slot, so the example ends as add Z, then modify Y.
      i = 0;
      int size = reqs.size();
      String path2 = "";
      while (i < size)
      {
         bf = (QueueEntry) reqs.get(i);
         path = bf.getPath();
         if (bf.getAction() == 4)
         {
            path2 = bf.getTargetPath();
            path = buildQueueKey(path, path2);
         }
         sortedMap.remove(path);
         sortedMap.put(path, bf);
         i++;
      }

      if (debugEnabled)
      {
         Iterator ents = sortedMap.entrySet().iterator();
         String msg = "";
         while (ents.hasNext())
         {
            msg = logTitle + " After sort " + describeEntry((Map.Entry) ents.next());

            logger.debug(msg);
         }
      }

      // The caller's map is cleared and refilled, so the returned map is the same object that was
      // passed in.
      vec.clear();
      vec.putAll(sortedMap);

      if (debugEnabled)
      {
         String msg = logTitle + "Finish group QueueEntry.";
         if (vec.isEmpty())
         {
            msg = logTitle + "Map of QueueEntry is empty!";
         }

         logger.debug(msg);
      }

      return vec;
   }
}
