/*
 * Base for backup commands that run as tasks tied to CDP mode. The constructor derives a per-set
 * spool directory. tick calls triggerSpool whenever isSpoolDue is true, and triggerSpool calls the
 * subclass's runSpoolJob while holding the task factory's lock, only if the set is active and no
 * stop is requested. canStart lets the task begin only in CDP mode and when the factory allows
 * spooling; the remaining lifecycle hooks do nothing.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.util.Task;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.io.File;

public abstract class SpoolBackupCommand extends FileBackupCommand implements Task
{
   // the working directory of the spool service
   protected File spoolArea;

   public SpoolBackupCommand(BackupSet set, String backupSetOwner, String strTag, BackupSetListener listener, String byWhat, BackupTaskFactory factory, AbstractDestination destination, SpoolCallback callback)
   {
      super(set, backupSetOwner, strTag, listener, byWhat, factory, destination);

      String wkdir;
      try
      {
         // The canonical form resolves relative parts, and any failure falls back to the raw
         // working directory; for example, /data/w with set ID 42 gives /data/w/42/SpoolArea.
         wkdir = new File(set.getWorkingDir()).getCanonicalPath();
      }
      catch (Exception e)
      {
         wkdir = set.getWorkingDir();
      }

      File setDir = new File(wkdir, set.getID());
      spoolArea = new File(setDir, "SpoolArea");

      spoolCallback = callback;
   }

   protected File getSpoolArea()
   {
      return spoolArea;
   }

   protected SpoolConfig getSpoolConfig()
   {
      return spoolConfig;
   }

   @Override
   protected void triggerSpool()
   {
      // The factory lock makes the active check and the job start one step with respect to other
      // code that locks the factory, and runSpoolJob runs while that lock is held.
      synchronized (taskFactory)
      {
         if (taskFactory.isSetActive(targetSet.getID()))
         {
            if (!isStopRequested())
            {
               runSpoolJob();
            }
         }
      }
   }

   protected abstract void runSpoolJob();

   @Override
   protected boolean isSpoolPaused()
   {
      return false;
   }

   @Override
   protected boolean canStart()
   {
      synchronized (taskFactory)
      {
         // When cdpMode is false the task never starts, whatever canSpool would report.
         if (!((BackupTaskFactory) taskFactory).cdpMode)
         {
            return false;
         }
         else
         {
            return taskFactory.canSpool();
         }
      }
   }

   @Override
   protected void onStart()
   {
   }

   @Override
   protected void tick()
   {
      if (isSpoolDue())
      {
         triggerSpool();
      }
   }

   @Override
   protected void onPause()
   {
   }

   @Override
   protected void onResume()
   {
   }

   @Override
   protected void onStop()
   {
   }

   @Override
   protected void onFinish()
   {
   }

   @Override
   protected void onError()
   {
   }

   @Override
   protected void onCleanup()
   {
   }

   @Override
   protected void onReset()
   {
   }
}
