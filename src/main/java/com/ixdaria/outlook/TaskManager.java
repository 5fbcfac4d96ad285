/*
 * Maps a task service onto file operations: task lists act as top-level folders and tasks act as
 * files inside them. Listings come from ListTask, single lookups from getAttributeFromCloud, and
 * writes go through a pipe drained by an OutputStreamTask thread. Many operations need a task's
 * parent list id, which they read from the entry getEntryByPath returns for the path, so a task
 * without such an entry cannot be fetched or deleted. The CloudCache2 built in the constructor is
 * kept in step by mkdirs, delete and the upload thread.
 */
package com.ixdaria.outlook;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

public class TaskManager extends BaseTaskManager
{
    /**
     * True when any of the force-cache, list-cache or file-cache flags is on; the same value is
     * passed to the task service and returned by isCacheEnabled.
     */
    private static final boolean caseSensitive = AppFlags.forceCache || listCacheEnabled || fileCacheEnabled;

    final TodoTaskService taskRepository;
    final CloudConfig cloudConfig;
    final OutlookManager pathUtil;

    @SneakyThrows
    public TaskManager(CloudConfig config, AuthContext authCtx, File shadowRoot, com.ixdaria.afc.util.FileEventListener listener, Executor executor, com.ixdaria.afc.io.ProgressTracker factory, boolean buffered, String rootPath, OutlookManager pathUtil)
    {
        super(shadowRoot, listener, executor, factory, new TaskManagerContext(TaskManager.class.getSimpleName()));
        try
        {
            this.cloudConfig = config;
            this.pathUtil = pathUtil;
            pathResolver.bind(this);
            // Buffered mode for the service is requested only when this manager is not read-only.
            taskRepository = new TodoTaskService(authCtx, config, this, rootPath, caseSensitive, executor, !isReadOnly() && buffered);
            // Listing cache of CloudEntry objects with capacity 32; CloudCache2 calls back into
            // listPath for directory listings.
            cache = new CloudCache2(this, this, CloudEntry.class, 32);
        }
        catch (CloudException ex)
        {
            // Partly built state is released before the error leaves; a CloudException passes
            // through as is, anything else is wrapped with a description.
            release();
            throw ex;
        }
        catch (Throwable e)
        {
            release();
            throw new CloudException("Failed to create TaskManager. Error=" + LogUtil.describe(e, true), e);
        }
    }

    protected TodoTaskService getTaskRepository()
    {
        return taskRepository;
    }

    /**
     * List the entries of a specific remote folder
     *
     * @param path Full path of remote folder to be listed
     * @param parentId Id of the remote folder
     * @return Listing of the folder
     */
    @SneakyThrows
    protected ListTask listPath(String path, final boolean recursive, final boolean flatten, final boolean w, final boolean scanLocal, final String parentId, final boolean verifyExistence, final String sParent, final ListFilter filter)
    {
        if (debugEnabled)
        {
            System.out.println(LogUtil.format(path + " (" + parentId + ")"));
        }

        long startTime = timingEnabled ? System.nanoTime() : 0;
        try
        {
            // Only parentId, path and sParent reach the ListTask, with sParent as its criteria;
            // the timing below covers building the task.
            return new ListTask(parentId, path, sParent, this);
        }
        catch (Throwable e)
        {
            String message = "Failed to list path: " + path + ". Error: " + e;
            throw new CloudException(LogUtil.format(message), e);
        }
        finally
        {
            if (timingEnabled)
            {
                System.out.println("[" + LogUtil.getCaller() + "] takes " + ((System.nanoTime() - startTime) / 1000000) + "ms to complete.");
            }
        }
    }

    @Override // BaseTaskManager
    protected ListResult listDirect(String path, boolean recursive, boolean flatten, boolean w, boolean scanLocal, String parentId, boolean verifyExistence, String parent, ListFilter filter)
    {
        return listPath(path, recursive, flatten, w, scanLocal, parentId, verifyExistence, parent, filter);
    }

    protected CloudEntry getAttributeFromCloud(Object oFileId, String sPath, boolean bIsDir)
        throws CloudApiException
    {
        // A null id fails fast with IllegalArgumentException rather than giving a null result.
        if (oFileId == null)
        {
               throw new IllegalArgumentException("[TaskManager._getFileAttributeDirectFromCloud] oFileId is null. sPath=" + sPath + ", bIsDir=" + bIsDir);
        }

        if (bIsDir)
        {
            // Task lists are fetched by id alone; a missing list gives null.
            DirectoryItem directoryItem = taskRepository.getTaskList((String) oFileId);
            return (directoryItem != null) ? new CloudEntry(directoryItem) : null;

        }
        else
        {
            // A task lookup also needs its list id, taken from the entry getEntryByPath returns
            // for the normalized path; without that entry the result is null.
            CloudEntry sibling = (CloudEntry) getEntryByPath(normalizePath(sPath));
            if (sibling == null)
            {
                return null;
            }

            String parentId = sibling.getParentId();
            FileItem fileItem = taskRepository.getTask(parentId, (String) oFileId);
            return (fileItem != null) ? new CloudEntry(parentId, fileItem, !cloudConfig.isNativeTaskMode()) : null;
        }
    }

    public CloudConfig getConfig()
    {
        return cloudConfig;
    }

    /**
     * @param parent
     * @param name
     * @return
     */
    @Override
    public boolean delete(ItemHandle itemHandle, String parent, String name, EntryType entryType)
        throws CloudException
    {
        final String methodName = "TaskManager.delete";

        long startTime = timingEnabled ? System.nanoTime() : 0;

        String sFullPath = pathResolver.join(parent, name);
        if (sFullPath == null || sFullPath.isEmpty())
        {
            String message = "Invalid file name.";
            logWarning(methodName, message);
            throw new CloudException(LogUtil.format(methodName, message));
        }

        if (debugEnabled)
        {
            System.out.println(LogUtil.format(methodName, sFullPath));
        }

        try
        {
            // A path with no entry is not an error: delete returns false and touches nothing.
            CloudEntry attr = (CloudEntry) getEntryByPath(sFullPath);
            if (attr == null)
            {
                return false;
            }

            boolean isDir = (attr.getType().isDirectory());
            // deleteEntry gets the entry's id, path and type; a false result stops before the
            // cache is changed.
            if (!deleteEntry(attr.getId(), sFullPath, isDir))
            {
                return false;
            }

            // The cloud delete has already succeeded, so a cache failure is only logged and delete
            // still returns true.
            try
            {
                cache.remove(parent, name);
            }
            catch (CloudException ex)
            {
                logError(methodName, "Failed to remove from cache: " + parent + name, ex);
            }

            return true;
        }
        catch (Throwable e)
        {
            // Any other failure is reported to the listener, logged, and rethrown as
            // CloudException.
            listener.onFailure(sFullPath);
            logError(methodName, "delete", e);
            throw new CloudException(LogUtil.format(methodName, e.getMessage()), e);
        }
        finally
        {
            if (timingEnabled)
            {
                System.out.println(LogUtil.format(methodName, "Takes " + ((System.nanoTime() - startTime) / 1000000) + "ms to complete."));
            }
        }
    }

    /**
     * Delete List or Item from cloud
     *
     * @return True - if file deleted successfully.
     * @throws CloudApiException
     * @throws CloudException
     */
    @Override // BaseTaskManager
    protected boolean deleteDirectFromCloud(Object oFileId, String sFullPath, boolean bIsDir)
        throws CloudApiException, CloudException
    {
        // Errors are signalled by exceptions from the service, so a normal return is always true.
        if (bIsDir) // delete task list
        {
            taskRepository.deleteTaskList((String) oFileId);

        }
        else // delete task
        {
            // The task's list id comes from the entry known for sFullPath; with no entry the task
            // cannot be addressed and the call fails.
            CloudEntry sibling = (CloudEntry) getEntryByPath(sFullPath);
            if (sibling == null)
            {
                throw new CloudException("Failed to delete task. Task attribute not found: " + sFullPath);
            }
            
            taskRepository.deleteTask(sibling.getParentId(), (String) oFileId);
        }
        return true;
    }

    @Override // BaseTaskManager
    protected boolean isCacheEnabled()
    {
        // Reports the combined cache flag computed in the static field.
        return caseSensitive;
    }

    @Override
    public boolean isSymlinkSupported()
    {
        return false;
    }

    /**
     * @throws CloudException
     */
    @Override
    public InputStream getInputStream(String parent, String name)
        throws CloudException
    {
        CloudEntry entry = (CloudEntry) getEntry(parent, name);
        // Missing entries and task lists both raise NotFoundException.
        if (entry == null || entry.getType() != EntryType.FILE)
        {
            throw new NotFoundException("Target is not a file, sParent=" + parent + ", sName=" + name);
        }

        String parentId = entry.getParentId();
        String taskId = entry.getId();
        try
        {
            InputStream inputStream = taskRepository.downloadTask(parentId, taskId);
            // In buffered mode the stream is counted for usage, reports progress to listener,
            // and is read through a 256 KiB buffer.
            if (isBuffered())
            {
                com.ixdaria.afc.io.ProgressInputStream aosListener = new com.ixdaria.afc.io.ProgressInputStream( new com.ixdaria.afc.io.ProgressInputStream(inputStream, usage), listener);
                return new java.io.BufferedInputStream(aosListener, 256*1024);
            }
            // Unbuffered streams are only wrapped for listener progress, with no usage counting or
            // buffer.
            return new com.ixdaria.afc.io.ProgressInputStream(inputStream, listener);
        }
        catch (Throwable t)
        {
            throw new CloudException("Failed to getInputStream of file: " + getFullPath(parent, name) + "; Error: " + t, t);
        }
    }

    public InputStream getExportItemsStream(Map requestPayload, Map entityIdMapping)
        throws CloudException
    {
        try
        {
            Map<String, String> pathToIdMapping = new HashMap<String, String>();
            // Keys are caller ids and values are paths; each path is resolved to the cloud id of
            // its entry, so the map passed on pairs caller id with cloud id.
            for (Map.Entry<String, String> entry : ((Set<Map.Entry>) entityIdMapping.entrySet()))
            {
                String id = entry.getKey();
                String path = entry.getValue();

                CloudEntry fileAttrib = (CloudEntry) getEntryByPath(toFullPath(normalizePath(path)));
                if (fileAttrib != null)
                {
                    pathToIdMapping.put(id, fileAttrib.getId());
                    
                }
                else
                {
                    // A single unresolved path aborts the whole export.
                    throw new CloudException("Failed to getExportItemsStream. List not found. sFullPath=" + path); 
                }
            }

            return taskRepository.getExportItemsStream(pathToIdMapping, requestPayload);

        }
        catch (CloudApiException ex)
        {
            throw new CloudException("[TaskManager.getExportItemsStream] Failed. Reason=" + ex, ex);
        }
    }

    /**
     * Get OutputStream for uploading file to cloud
     *
     * @param parent Parent to target file
     * @param name Name of shadow file
     * @return OutputStream of target file on cloud
     * @throws CloudException
     */
    @Override
    public OutputStream getOutputStream(String parent, String name)
        throws CloudException
    {
        final String methodName = "TaskManager.getOutputStream";

        long startTime = timingEnabled ? System.nanoTime() : 0;
        
        String sParent = pathResolver.normalize(parent);
        // A null normalized parent is treated as the top level, which the check below then rejects
        // because tasks need a list.
        sParent = (sParent == null) ? "" : sParent;
        String sFullPath = pathResolver.join(sParent, name);
        if (sFullPath == null)
        {
                String message = "Null target file name.";
                logWarning(methodName, message);
                throw new CloudException(LogUtil.format(methodName, message));
        }

        if ("".equals(sFullPath))
        {
            String message = "Empty target file name.";
            logWarning(methodName, message);
            throw new CloudException(LogUtil.format(methodName, message));
        }

        // Tasks can only exist under a task list, root level tasks are not allowed
        if (sParent.isEmpty())
        {
            String message = "Task must be created under a task list. sName: " + name;
            logWarning(methodName, message);
            throw new CloudException(LogUtil.format(methodName, message));
        }

        logDebug(methodName, parent, name);
        if (debugEnabled)
        {
            logWarning(methodName, sFullPath);
        }

        try
        {
            // mkdirs makes sure the parent list exists; it only handles top-level names and throws
            // for deeper paths.
            mkdirs(sParent);
            // The list id comes from the cache entry for the parent; a missing or non-directory
            // entry stops the upload before any thread starts.
            CloudEntry attrib = (CloudEntry) cache.get(sParent);
            if (attrib == null || !attrib.isDirectory())
            {
                String message = "Failed to get arent attribute from cache, sTargetDir: " + sParent;
                logWarning(methodName, message);
                throw new CloudException(LogUtil.format(methodName, message));
            }

            String sTargetDirId = attrib.getId();
            // The caller writes into this pipe while the started thread reads it and creates the
            // task; upload errors reach the caller only through the pipe.
            com.ixdaria.afc.io.PipeOutputStream aPos = new com.ixdaria.afc.io.PipeOutputStream(true);
            // The thread gets the list id as target, the raw parent as cache key and the full path
            // for messages.
            new Thread(new OutputStreamTask(this, aPos, sTargetDirId, parent, sFullPath), methodName + ": " + sFullPath).start();
            return aPos;
        }
        finally
        {
            // The timing covers only setup; the upload runs on the other thread.
            if (timingEnabled)
            {
                long executionTime = System.nanoTime() - startTime;
                System.out.println(LogUtil.format(methodName, "Takes " + executionTime / 1000000 + "ms to complete."));
            }
        }
    }

    /**
     * Create a task list for the given directory
     *
     * @param dir Directory to create
     * @return True - successfully created the task list or dir is empty<br>
     * False - the task list already exists
     */
    @Override
    public boolean mkdirs(String dir)
        throws CloudException
    {
        final String methodName = "TaskManager.mkdirs";
        final String methodNamePrefix = "[" + methodName + "] ";
        
        if (debugEnabled)
        {
            System.out.println(methodNamePrefix + dir);
        }
        
        long startTime = timingEnabled ? System.nanoTime() : 0;

        // Null is an error, but an empty path counts as already present and returns true.
        if (dir == null)
        {
            String message = "Directory cannot be null.";
            logWarning(methodName, message);
            throw new CloudException(methodNamePrefix + message);
        }
        
        if ("".equals(dir))
        {
            return true;
        }
        
        String sep = getSeparator();
        String path = pathResolver.normalize(dir);
        path = (path == null) ? "" : path; 
        // One trailing separator is removed before the path is split into parent and name.
        if (path.endsWith(sep))
        {
            path = path.substring(0, path.length() - 1);
        }

        String parentPath = PathResolver.parentOf(path);
        String sName = PathResolver.nameOf(path);
        
        // Only top-level paths can become task lists; anything with a parent throws the
        // nested-list error below.
        if (parentPath == null || parentPath.isEmpty())
        {
            boolean listCreated = false;
            boolean listCreateAttemped = false;
            try
            {
                // An existing list returns false without calling the service.
                if (exists(parentPath, sName))
                {
                    return false;
                }

                String title = toCloudName(sName);
                if (listener != null)
                {
                    // The listener hears of the create before the service call, so it is notified
                    // even if creation then fails.
                    listener.onCreate(path);
                }

                DirectoryItem directoryItem = taskRepository.createTaskList(title);
                listCreateAttemped = true;
                CloudEntry entry = new CloudEntry(directoryItem);

                // The new list is added to the cached top-level listing; the result records
                // whether that worked.
                listCreated = cache.add(parentPath, entry, true);
                return true;

            }
            catch (CloudApiException ex)
            {
                // A folder-exists error from the service is handled like the exists check above:
                // logged and returned as false.
                if ("ErrorFolderExists".equals(ex.getErrorCode()))
                {
                    listCreateAttemped = true;
                    logError(methodName, "Folder exists :" + dir, ex);
                    return false;
                }

                String message = "Failed to mkdirs: " + dir + ". Reason= " + ex;
                logError(methodName, message, ex);
                throw new CloudException(methodNamePrefix + message, ex);

            }
            catch (Throwable e)
            {
                String message = "Failed to mkdirs, path: " + dir + ", (" + e.getClass().getSimpleName() + ": " + e + ")";
                logError(methodName, message, e);
                throw new CloudException(methodNamePrefix + message, e);
                
            }
            finally
            {
                // When creation was attempted but the cache does not hold the new list, as after a
                // cache failure or a folder-exists error, the top-level listing is invalidated so
                // the next read fetches it again.
                if (!listCreated && listCreateAttemped)
                {
                    cache.invalidate(parentPath);
                }

                if (timingEnabled)
                {
                    long executionTime = System.nanoTime() - startTime;
                    System.out.println(methodNamePrefix + "takes " + executionTime / 1000000 + "ms to complete.");
                }
           }

        }
        else
        {
            throw new CloudException(methodNamePrefix + "Nested task list is not expected: " + dir);
        }
    }

    @Override
    public boolean renameTo(String oldParent, String oldName, String newParent, String newName)
    {
        throw new UnsupportedOperationException("[TaskManager.renameTo] Not supported");
    }

    @Override // BaseTaskManager
    protected Entry getEntryDirect(Object oFileId, String sPath, boolean bIsDir)
        throws CloudApiException
    {
        // Single-entry lookup hook for the base class, answered by getAttributeFromCloud.
        return getAttributeFromCloud(oFileId, sPath, bIsDir);
    }

    public CloudConfig getOptions()
    {
        return getConfig();
    }
}
