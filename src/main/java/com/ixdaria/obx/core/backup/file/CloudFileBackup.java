/*
 * Runs file backups against a cloud store reached through a TokenStore, supplying the concrete
 * task for each backup mode and the store-backed reads the base job needs. Each factory method
 * gives the new task this job and the shared settings, and most also pass the token store and item
 * source. The change set is registered with the token store at construction, and applyChanges
 * hands it either to a change-aware file source or to the base job. Pending paths are copied and
 * tracked as they arrive; flushPendingChanges then runs a share task for each remaining path
 * between two hook methods that subclasses may override.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.io.InputStreamWrapper;
import com.ixdaria.afc.lotus.LotusBackupManager;
import com.ixdaria.afc.util.Options;
import com.ixdaria.outlook.ApplyException;
import com.ixdaria.restore.BackupContext;
import com.ixdaria.outlook.ChangeListener;
import com.ixdaria.outlook.ChangeSet;
import com.ixdaria.outlook.CloudErrors;
import com.ixdaria.outlook.CloudPath;
import com.ixdaria.backup.CloudType;
import com.ixdaria.outlook.FileChangeSource;
import com.ixdaria.outlook.FileEntry;
import com.ixdaria.outlook.ItemOrder;
import com.ixdaria.outlook.PlatformBase;
import com.ixdaria.outlook.ReadException;
import com.ixdaria.outlook.Target;
import com.ixdaria.outlook.TokenStore;
import com.ixdaria.outlook.UserArea;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public class CloudFileBackup extends FileBackupJob implements ChangeListener
{
    /**
     * Set once in the constructor, shared with the tasks the factory methods create, and used by
     * openStream to find and read content.
     */
    protected TokenStore tokenStore;
    
    /**
     * Created with the job and registered with the token store in the constructor, so the store
     * and the job work on the same change set.
     */
    protected ChangeSet changeSet = new ChangeSet();

    public CloudFileBackup(BackupContext pContext, UserArea pUserArea, BackupSet pBackupSet, 
                           String pName, Target pTarget,
                           String pTargetName, TokenStore pTokenStore, TaskListener pReporter, BackupSettings pSettings, 
                           String pProxyPath, int pThreads, Options pOptions,
                           boolean pVerifyAll, Runnable pOnCompleted)
    {
        // Delegates with a cache size of 128.
        this(pContext, pUserArea, pBackupSet, pName, pTarget, pTargetName, pTokenStore, pReporter, pSettings, pProxyPath, pThreads,
             128, pOptions, pVerifyAll, pOnCompleted);
    }
    
    public CloudFileBackup(BackupContext pContext, UserArea pUserArea, BackupSet pBackupSet, 
                           String pName, Target pTarget, String pTargetName, TokenStore pTokenStore,
                           TaskListener pReporter, BackupSettings pSettings, String pProxyPath, int pThreads,
                           int pCacheSize, Options pOptions, boolean pVerifyAll, Runnable pOnCompleted)
    {
        super(pContext, pUserArea, pBackupSet, pName, pTarget, pTargetName, false, pReporter, pSettings, pProxyPath, pThreads, 
              pCacheSize, pOptions, pVerifyAll, pOnCompleted);
        tokenStore = pTokenStore;
        // Registration requires a non-null store; a null tokenStore fails here with a
        // NullPointerException.
        tokenStore.register(changeSet);
    }
    
    @Override
    public TokenStore getStore()
    {
        return tokenStore;
    }
    
    @Override
    public ChangeSet getChangeSet()
    {
        return changeSet;
    }
    
    /**
     * Lets a change-aware file source apply the changes itself
     */
    @Override
    protected void applyChanges(ChangeSet pChanges) throws ApplyException, BackupException, InterruptedException
    {
        // Any other file source, including null, gets the base job's handling.
        if (fileSource instanceof FileChangeSource)
        {
            ((FileChangeSource)fileSource).applyChanges(pChanges);
        }
        else
        {
            super.applyChanges(pChanges);
        }
    }

    @Override
    protected AbstractBackupTask createFullTask(CloudPath pConfigPath) throws BackupException
    {
        return new AbstractBackupTask(this, pConfigPath, tokenStore, settings, itemSource);
    }

    @Override
    protected AbstractBackupTask createPathTask(CloudPath pConfigPath, String pMode) throws BackupException
    {
        return new PathBackupTask(this, pConfigPath, pMode, tokenStore, settings, itemSource);
    }

    @Override
    protected AbstractBackupTask createScanTask(CloudPath pConfigPath)
    {
        return new SnapshotBackupTask(this, pConfigPath, tokenStore, settings, itemSource);
    }

    @Override
    protected AbstractBackupTask createIncrementalTask(CloudPath pConfigPath)
    {
        return new ContentBackupTask(this, pConfigPath, tokenStore, settings, itemSource);
    }

    @Override
    protected AbstractBackupTask createDeltaTask(CloudPath pConfigPath)
    {
        return new DeltaBackupTask(this, pConfigPath, tokenStore, settings, itemSource);
    }

    @Override
    protected AbstractBackupTask createDeleteTask(CloudPath pConfigPath)
    {
        // Unlike most factories, this one passes no token store to its task.
        return new DeleteItemTask(this, pConfigPath, settings, itemSource);
    }

    @Override
    protected AbstractBackupTask createChangeTask(CloudPath pConfigPath)
    {
        return new ChangeBackupTask(this, pConfigPath, tokenStore, settings, itemSource);
    }

    @Override
    protected AbstractBackupTask createShareTask(CloudPath pConfigPath)
    {
        return new ShareBackupTask(this, pConfigPath, tokenStore, settings, itemSource);
    }

    @Override
    protected AbstractBackupTask createReadOnlyTask(CloudPath pConfigPath)
    {
        // This factory passes no item source to its task.
        return new ListBackupTask(this, pConfigPath, tokenStore, settings);
    }

    @Override
    protected AbstractBackupTask createArchiveTask(CloudPath pConfigPath)
    {
        // Passes archiveOptions in place of the token store.
        return new ArchiveBackupTask(this, pConfigPath, settings, archiveOptions, itemSource);
    }
    
    @Override
    public InputStream openStream(String pQuery, String pType, String pItemType, String pScheme) 
                                    throws ReadException
    {
        // Example: an item type of "I" gives ItemOrder.LAST, while any other value, null included,
        // keeps FIRST.
        ItemOrder order = ItemOrder.FIRST;
        if ("I".equals(pItemType))
        {
            order = ItemOrder.LAST;
        }
        // Lookups always pass "Current" as the first argument, and a miss returns null instead of
        // throwing.
        FileEntry item = tokenStore.find("Current", pQuery, order, pScheme);
        if (item != null)
        {
            if (item.isLink())
            {
                // A link entry is replaced by the entry it points to, once; a link to another link
                // is not followed further.
                item = tokenStore.lookup(item.getLinkId());
            }
            return new InputStreamWrapper(tokenStore.openContent(item));
        }
        return null;
    }
    
    @Override
    protected final int getBatchSize(String pTargetPath)
    {
        // Returns 256 for the listed set types, some only when the target path or platform
        // supports batching, and -1 for every other type. A null type also gives -1, because each
        // check calls equals on the literal.
        String type = backupSet.getType();
        if ("Lotus Domino".equals(type))
        {
            // For the two batch-aware types, an unsupported target path falls through to -1.
            if (LotusBackupManager.isBatchSupported(getTargetPath(pTargetPath)))
            {
                return 256;
            }
        }
        else if ("Lotus Notes".equals(type))
        {
            if (LotusBackupManager.isBatchSupported(getTargetPath(pTargetPath)))
            {
                return 256;
            }
        }
        else if ("Oracle Database Server".equals(type) || "Tibero Database Server".equals(type))
        {
            return 256;
        }
        else if ("System State".equals(type))
        {
            if (PlatformBase.isSystemStateSupported())
            {
                return 256;
            }
        }
        else if ("Microsoft Windows System Backup".equals(type))
        {
            return 256;
        }
        else if ("ShadowProtect Bare Metal".equals(type))
        {
            return 256;
        }
        else if ("VMware Virtualization".equals(type))
        {
            return 256;
        }
        else if ("Microsoft Exchange Server".equals(type))
        {
            return 256;
        }
        else if ("Microsoft Windows Virtualization".equals(type))
        {
            return 256;
        }
        else if ("Microsoft SQL Server".equals(type))
        {
            return 256;
        }
        
        return -1;
    }
    
    @Override
    public void addPendingPath(CloudPath pConfigPath, ArrayList pArray)
    {
        // Copy the path
        CloudPath copy = pConfigPath.copy();
        // Add path to the pending map
        pendingPaths.put(copy.getPathId(), copy);
        // Track the path
        tracker.track(copy, true);
    }
    
    @Override
    public void flushPendingChanges()
    {
        // Returns before the removal pass when nothing is pending.
        if (pendingPaths.isEmpty()) return;
        // Drop the paths that were removed
        for (String id : (Set<String>) removedKeys)
        {
            pendingPaths.remove(id);
        }
        // Update the change token of each remaining path
        for (CloudPath tracked : (Collection<CloudPath>) pendingPaths.values())
        try
        {
            beforeChangeToken(tracked);
            AbstractBackupTask task = createShareTask(tracked);
            task.run();
            afterChangeToken(tracked);
        }
        catch (Exception e)
        {
            log.warn("Failed to update change token for path \"" + tracked.getName() + "\"");
        }
    }
    
    @Override
    public void processItem(CloudPath pConfigPath)
    {
        // The task runs synchronously on the calling thread.
        AbstractBackupTask task = createReadOnlyTask(pConfigPath);
        task.run();
    }
    
    /**
     * Hook called before each share task in flushPendingChanges; it does nothing here.
     */
    protected void beforeChangeToken(CloudPath pConfigPath)
    {
    }
    
    /**
     * Hook called only after a share task finishes without throwing; it does nothing here.
     */
    protected void afterChangeToken(CloudPath pConfigPath)
    {
    }

    @Override
    public boolean isRetryableError(Throwable e)
    {
        // The base rules come first. Beyond them, only one cloud source type adds the cloud error
        // check, and every other type gets false.
        if (super.isRetryableError(e))
        {
            return true;
        }
        
        String type = backupSet.getCloudFileSourceType();
        if (CloudType.GDrive.name().equals(type))
        {
            return CloudErrors.isRetryable(e);
        }
        
        return false;
    }
}
