/*
 * Runs one replication pass for a user's backup set as a schedulable task. run first replicates
 * system files when that is enabled and a replicator is set. It then acquires a destination cloud
 * manager from the config, replicates user files with it, syncs the temp dir through a
 * FileSyncTask, and releases the manager in a finally block. Each stage catches and logs its own
 * failures, so an error in one does not end the other. cancel reaches only the objects run has
 * created so far, and ordering among tasks is decided by login.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.util.RunnableTask;
import com.ixdaria.afc.util.Task;

public class ReplicateTask
    implements RunnableTask
{
    private ReplicateConfig config;
    private FileSyncTask fileSync;
    private SystemFileReplicator userFiles;
    private SystemFileReplicator systemFiles;

    private boolean sysFilesEnabled;

    @Override
    public void run()
    {
        // Failures while replicating system files or getting their cloud manager are caught and
        // logged inside, so the user-file stage still runs.
        replicateSystemFiles();

        LogI logger = config.getConfig().getLogger();

        try
        {
            // If acquiring fails, the outer catch logs it and nothing is freed, because the inner
            // finally is never entered.
            CloudManager cloudManager = config.getCloudManagerDest();
            
            try
            {
                // Kept in fields so that cancel, called while run is working, can stop them; both
                // are rebuilt on every run.
                userFiles = new SystemFileReplicator(config, cloudManager);
                userFiles.process(config);

                fileSync = new FileSyncTask(config, cloudManager);
                fileSync.sync(config.getTempDir());
            }
            finally
            {
                if(ReplicateSettings.DEBUG)
                {
                    logger.info("Finished replicate task");
                    logger.info("[ReplicateTask.run] BEGIN repCfg.freeCloudManagerDest...");
                }

                // Releases the reference taken above even when processing or sync throws; for a
                // shared manager this only lowers the count until the last holder frees it.
                config.freeCloudManagerDest(cloudManager);
            }
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            logger.error("Failed to replicate user " + config.getLogin() + ", backup set " + config.getBackupSetId() +
                ", error = " + t.getClass().getSimpleName() + ", " + t.getMessage());
        }
    }

    private void replicateSystemFiles()
    {
        // Skipped unless system files are enabled and a system-file replicator has been set.
        if (!sysFilesEnabled)
        {
            return;
        }

        if(systemFiles == null)
        {
            return;
        }

        LogI logger = systemFiles.getConfig().getConfig().getLogger();

        try
        {
            // A separate acquire and free pair from run's, so this reference is freed before the
            // user-file stage acquires its own.
            CloudManager cm = systemFiles.getConfig().getCloudManagerDest();

            systemFiles.setCloudManager(cm);
            try
            {
                // Mode is RESYNC during replicate and finish and becomes SLEEP only if both
                // complete; on an exception it stays at RESYNC.
                systemFiles.getConfig().setMode(ReplayMode.RESYNC);

                systemFiles.replicate(systemFiles.getConfig());
                systemFiles.finish(systemFiles.getConfig());
                systemFiles.getConfig().setMode(ReplayMode.SLEEP);
            }
            catch(Throwable t)
            {
                t.printStackTrace();
                logger.error("Failed to replicate system files, error = " + t.getClass().getSimpleName() + ", " + t.getMessage());
            }
            finally
            {
                systemFiles.getConfig().freeCloudManagerDest(cm);
            }
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            logger.error("Failed to get cloud manager destination, error = " + t.getClass().getSimpleName() + ", " + t.getMessage());
        }
    }

    @Override
    public void cancel()
    {
        // Null checks cover cancel arriving before run has created the replicator or the sync
        // task.
        if (userFiles != null)
        {
	        userFiles.cancel();
        }
        
        if(fileSync != null) {
            fileSync.cancel();
        }
    }

    public ReplicateConfig getConfig()
    {
        return config;
    }

    @Override
    public boolean hasPriorityOver(Task obj)
    {
        if(obj instanceof ReplicateTask)
        {
            ReplicateTask other = (ReplicateTask)obj;
            // This task wins when the other login sorts before or equals its own: with this login
            // bob and the other alice, compareTo is negative and the result is true.
            return other.getConfig().getLogin().compareTo(getConfig().getLogin()) > 0 ? false : true;
        }
        // Any task that is not a ReplicateTask yields to this one.
        return true;
    }

    @Override
    public String getName()
    {
        return "[Replicate]" + config.getLogin();
    }

    @Override
    public boolean isBlocking()
    {
        return false;
    }
}
