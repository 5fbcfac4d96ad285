package com.ixdaria.backup;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <b>An abstract class that can be extended to restore the items recorded in the metadata files of a
 * backup session.</b><br>
 * <br>
 * It features the following functionalities:
 * <ul>
 * <li>An endpoint to start from.</li>
 * <li>The discovery of metadata files from a directory hierarchy.</li>
 * <li>The downloading of these files.</li>
 * <li>The iteration of a directory to process its raw files, history files and raw folders.</li>
 * <li>The creation of target nodes in the node store of the restore scope.</li>
 * </ul>
 */
public abstract class AbstractRestorer
{
    protected AbstractRestorer()
    {
    }

    /** Return the name that prefixes the error messages of this restorer */
    protected abstract String getLogName();

    /**
     * Create a new restore request based on an existing one.
     * 
     * @param scope
     *            the scope of the new request
     * @param path
     *            the target path of the new request
     * @param previous
     *            the prior request to take the sub path and the option from
     * @param callback
     *            an object that will be notified of events pertaining to the new request
     * @param map
     *            the configuration of the new request
     */
    protected RestoreRequest deriveRequest(RestoreScope scope, String path, RestoreRequest previous, RestoreCallback callback, RestoreConfig map)
    {
        return createRequest(scope, path, previous.subPath, previous.option, callback, map);
    }

    /**
     * Create a new restore request without relying on an existing instance.
     * 
     * @param scope
     *            the scope of the new request
     * @param path
     *            the target path of the new request
     * @param subPath
     *            the relative path following the target path
     * @param option
     *            a setting that expresses the manner of the restoration process
     * @see RestoreOption
     * @param callback
     *            an object that will be notified of events pertaining to the new request
     * @param map
     *            the configuration of the new request
     */
    protected RestoreRequest createRequest(RestoreScope scope, String path, String subPath, RestoreOption option, RestoreCallback callback, RestoreConfig map)
    {
        return new RestoreRequest(scope, path, subPath, option, callback, map, null);
    }

    /** Convert the file kind to an item type */
    private ItemType toItemType(String kindName)
    {
        return ItemType.of(FileKind.nameOf(kindName));
    }

    /**
     * Obtain metadata files under a target node and restore their associated entries.
     * 
     * @param context
     *            the object that encapsulates additional state variables
     * @param path
     *            the path to a metadata file or a node that holds one or more of them
     * @param policy
     *            defines which entries to restore
     * @return <code>true</code> indicates restoration of at least one entry
     */
    protected boolean restoreMetadata(RestoreContext context, String path, RestoreHandler policy) throws RestoreException, IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException
    {
        // The session, its selections and the listing all come from the context; the requested
        // path may name a single metadata file or a node above several.
        BackupSession session = context.getSession();
        FileSelection rootSel = session.getSelection(path);
        RestorePolicy restorePolicy = policy.createPolicy();
        // A direct policy hands the root selection to the handler with no type, path or data, and
        // no metadata file is listed or downloaded.
        if (restorePolicy instanceof DirectRestorePolicy)
        {
            return policy.restoreEntry(this, context, null, null, null, null, rootSel);
        }
        // Only the last reason for skipping survives; it is cleared once any metadata file is
        // read, so the log line below appears only when nothing was attempted.
        String skipMsg = "Skipping '" + path + "'";
        boolean restored = false;
       
        // The handler's filter factory decides which entries appear, so folders show up only for a
        // recursive policy and files only when a restorer class exists.
        Collection list = session.listEntries(path, policy.createFilterFactory());
        for (BackupFileEntry entry : (Collection<BackupFileEntry>)list)
        {
            FileInfo info = toFileInfo(path, path, entry); 
            if (!info.isFile())
            {
                skipMsg = "'" + info.getName() + "' is not a file";
                continue;
            }
            // By default a file inherits the selection of the requested path; only accepted types
            // take the selection of their own metadata file.
            FileSelection fileSel = rootSel;
            FileKind kind = FileKind.of(info.getTypeCode());
            if (FileKind.METADATA != kind)
            {
                skipMsg = "'" + info.getName() + "' is not a metadata file";
                continue;
            }
            ItemType type = toItemType(info.getTypeCode());
            if (restorePolicy.acceptsType(type))
            {
                String pathName = info.getFullPath();
                // A bare name with no parent directory is looked up by its file info rather than
                // by path.
                if (info.getName().equals(pathName))
                {
                    fileSel = session.getSelection(info);
                }
                else
                {
                    fileSel = session.getSelection(pathName);
                }
            }
            if (restorePolicy instanceof SelectiveRestorePolicy)
            {
                if (!((SelectiveRestorePolicy)restorePolicy).isSelected(fileSel))
                {
                    skipMsg = "'" + info.getName() + "' is not selected";
                    continue;
                }
            }
            Class clazz = policy.getRestorerClass(type, info.getSubtype());
            if (clazz == null)
            {
                skipMsg = "No restorer can associate to '" + info.getName() + "'";
                continue;
            }
            DownloadFileSet fileSet = session.createDownloadSet(info);
            if (fileSet == null)
            {
                throw new RuntimeException("[" + getLogName() + ".doRestoreMetadata] Fail to create a DownloadFileSet from \"" + info.getFullPath() + "\"");
            }
            // A null local file makes readMetadata download to a temporary file and delete it
            // afterwards.
            BackupData current = readMetadata(session, fileSet, clazz, context.localFile);
            skipMsg = null;
            Boolean result = restoreMetadataEntry(context, policy, type, info.getFullPath(), info.getFullPath(), current, fileSel);
            // A null result means the map held no entry with a restorer class, so the loop goes on
            // to the next file as if nothing was found.
            if (null != result)
            {
                restored |= result;
                if (restorePolicy instanceof SelectiveRestorePolicy)
                {
                    // With allowsMultiple false the loop continues to later files; any other
                    // policy returns after the first file that produced a result.
                    if (!((SelectiveRestorePolicy)restorePolicy).allowsMultiple())
                        continue;
                }
                return restored;
            }
        }
        // Subfolders are searched only after every file at this level, and only those selected
        // directly or through a parent.
        if (restorePolicy.isRecursive())
        for (BackupFileEntry entry : (Collection<BackupFileEntry>)list)
        {
            FileInfo info = toFileInfo(path, path, entry); 
            if (info.isFile())
                continue;
            FileSelection fileSel = session.getSelection(info);
            if (!(fileSel.directSelected || fileSel.parentSelected))
                continue;
            // The recursive call logs its own skip message, and the message of this level is still
            // logged below if no file here was read.
            restored |= restoreMetadata(context, info.getFullPath(), policy);
            if (restorePolicy instanceof SelectiveRestorePolicy)
            {
                if (!((SelectiveRestorePolicy)restorePolicy).allowsMultiple())
                    continue;
            }
            return restored;
        }
        if (skipMsg != null)
        {
            context.getSession().logMessage(skipMsg + " (" + policy.toString() + ")");
        }
        return restored;
    }

    /**
     * Walks nested metadata maps depth first, rebuilding paths from the parent directory of the
     * enclosing file plus each entry's path or suffix, and returns null when no entry had a
     * restorer class.
     */
    private Boolean restoreMetadataEntry(RestoreContext context, RestoreHandler policy, ItemType type, String basePath, String baseName, BackupData current, FileSelection fileSel)
            throws RestoreException, IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
            InvocationTargetException
    {
        Object data = current.getData();
        if (data instanceof MetadataMap)
        {
            Boolean restored = null;
            String basePath2 = getBaseName(basePath);
            String baseName2 = getBaseName(baseName);
            for (Map.Entry entry : (Set<Map.Entry>)((MetadataMap)data).getEntries().entrySet())
            {
                String kindName = (String)entry.getKey();
                MetadataEntry meta = (MetadataEntry)entry.getValue();
                ItemType type2 = toItemType(kindName);
                Class clazz = policy.getRestorerClass(type2, meta.getKind());
                if (clazz == null) continue;
                BackupData meta2 = BackupData.load(clazz, meta.getData(), RestoreContext.DEFAULT_OPTIONS);
                if (restored == null)
                {
                    restored = false;
                }
                // Example: base "a/b.meta" and entry path "c.dat" give "a/c.dat".
                restored |= Boolean.TRUE.equals(restoreMetadataEntry(context, policy, type2, basePath2+meta.getPath(), baseName2+meta.getSuffix(), meta2, fileSel));
            }
            return restored;
        }
        else
        {
            return policy.restoreEntry(this, context, type, basePath, baseName, current, fileSel);
        }
    }

    /**
     * Returns the parent path with a trailing separator, or "" when there is no parent, so callers
     * can concatenate a child name directly.
     */
    private String getBaseName(String path)
    {
        String basePath = FileUtil.getParentPath(path);
        if (basePath != null && !"".equals(basePath))
        {
            basePath = basePath + FileUtil.getSeparator(path);
        }
        else
        {
            basePath = "";
        }
        return basePath;
    }

    /**
     * Obtain multiple files under a target node and process their associated entries.
     * 
     * @param context
     *            the object that encapsulates additional state variables
     * @param path
     *            the path to a node that holds one or more files
     * @param kind
     *            the category of files to process
     * @param processor
     *            performs work on the entries
     * @return <code>true</code> indicates processing of at least one entry
     */
    protected boolean processFiles(RestoreContext context, String path, String kind, FileProcessor processor)
    {
        BackupSession session = context.getSession();
        RestoreFilter restorePolicy = processor.getFilter();
        boolean processed = false;
        
        // No filter factory is passed, so every entry is listed and the filtering happens below.
        Collection list = session.listEntries(path, (FileFilterFactory)null);
        for (BackupFileEntry entry : (Collection<BackupFileEntry>)list)
        {
            FileInfo info = toFileInfo(path, path, entry); 
            if (info.isFolder())
            {
                if (!restorePolicy.includesFolders())
                    continue;
                FolderKind folderKind = FolderKind.of(info.getTypeCode());
                if (FolderKind.RAW_FOLDER != folderKind)
                    continue;
            }
            else if (info.isFile())
            {
                if (!restorePolicy.includesFiles())
                    continue;
                FileKind fileKind = FileKind.of(info.getTypeCode());
                if (FileKind.RAW_FILE != fileKind && FileKind.HISTORY_FILE != fileKind)
                    continue;
            }
            else
                continue;

            // The download set is created before the kind check, so a null set fails even for an
            // entry that would have been skipped.
            DownloadFileSet fileSet = session.createDownloadSet(info);
            if (fileSet == null)
            {
                throw new RuntimeException("[" + getLogName() + ".processFile] Fail to create a DownloadFileSet from \"" + info.getFullPath() + "\"");
            }
            String member = FileKind.nameOf(info.getTypeCode());
            // A null kind processes every raw file, history file and raw folder that the filter
            // admits.
            if (kind != null && !PathName.kindName(kind).equals(member))
            {
                continue;
            }
            processed |= processor.processFile(this, context, fileSet);

            // A continuous filter keeps going after a processed entry; any other filter returns
            // after the first one.
            if (restorePolicy instanceof ContinuousFilter)
            {
                if (((ContinuousFilter)restorePolicy).isContinuous())
                    continue;
            }
            return processed;
        }
        // Recurses into every folder after the entries at this level, without a selection check.
        for (BackupFileEntry entry : (Collection<BackupFileEntry>)list)
        {
            FileInfo info = toFileInfo(path, path, entry); 
            if (!info.isFolder())
                continue;
            processed |= processFiles(context, info.getFullPath(), kind, processor);

            if (restorePolicy instanceof ContinuousFilter)
            {
                if (!processed || ((ContinuousFilter)restorePolicy).isContinuous())
                    continue;
            }
            return processed;
        }
        return processed;
    }

    /** Download a file, failing if the download yields no file */
    protected File downloadFileToLocal(BackupSession session, DownloadFileSet fileSet, File localFile)
            throws RestoreException, IOException, InterruptedException
    {
        // A null download is raised as a runtime error rather than returned.
        File file = session.downloadFile(fileSet, localFile);
        if (file == null)
        {
            throw new RuntimeException("[" + getLogName() + ".downloadFileToLocal] Fail to download file");
        }
        return file;
    }

    /** Download and reconstruct the contents of a metadata file */
    protected BackupData readMetadata(BackupSession session, DownloadFileSet fileSet, Class clazz, File localFile)
            throws RestoreException, IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
            InvocationTargetException
    {
        BackupData current = null;
        File file = downloadFileToLocal(session, fileSet, localFile);
        InputStream input = null;
        try
        {
            input = new FileInputStream(file);
            current = BackupData.load(clazz, input, RestoreContext.DEFAULT_OPTIONS);
        }
        finally
        {
            if (input != null)
            {
                input.close();
            }
            // a temporary download is removed; a given local file is kept
            if (localFile == null)
            {
                FileUtil.delete(file);
            }
        }
        return current;
    }

    /** Return the folder kind that this restorer targets */
    protected abstract FolderKind getFolderKind();

    /** Return the default restore policy */
    protected RestorePolicy createDefaultPolicy()
    {
        return new DefaultRestorePolicy();
    }

    /** Return a restorer that can process files of the given type */
    protected abstract Class getRestorerClass(ItemType type);

    /**
     * Create the node that will represent an item in the target system.
     * 
     * @param request
     *            the object that encapsulates additional state variables
     * @param value
     *            the item created prior to this operation
     * @see #buildItem(RestoreRequest, ItemType, RestoreLocation, RestoreLocation, BackupData, RestoreAction)
     */
    protected abstract BackupNode buildNode(RestoreRequest request, RestoreItem value);

    /**
     * For a given item, create its corresponding target item.
     * 
     * @param request
     *            the object that encapsulates additional state variables
     * @param type
     *            the element type of the input data
     * @param parent
     *            the location of the parent in the target system
     * @param alias
     *            the location of the item itself in the target system
     * @param current
     *            an object that reconstitutes the contents of the source metadata file
     * @param whatif
     *            the action to perform on the current item
     */
    protected abstract RestoreItem buildItem(RestoreRequest request, ItemType type, RestoreLocation parent, RestoreLocation alias, BackupData current, RestoreAction whatif);

    /**
     * Create the next result following the given one; a result whose next index is -1 ends the
     * sequence.
     * 
     * @param request
     *            the object that encapsulates additional state variables
     * @param type
     *            the element type of the input data
     * @param value
     *            the result returned previously
     * @param current
     *            an object that reconstitutes the contents of the source metadata file
     * @param whatif
     *            the action to perform on the current item
     */
    protected abstract RestoreResult buildNext(RestoreRequest request, ItemType type, RestoreResult value, BackupData current, RestoreAction whatif)
            throws RestoreException, IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
            InvocationTargetException;

    /**
     * Restore a target from its corresponding source metadata.
     */
    protected abstract boolean restoreTarget(RestoreTarget target, BackupData current) throws RestoreException, IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException;

    //---------------------------------------------------------------------------------------------

    /** Append the "Restored" text and the version to the given name */
    protected static String appendRestoredSuffix(String name, int version)
    {
        return appendSuffix(name, "Restored", version);
    }

    /**
     * Append a string to the given file or folder name.
     * 
     * @param name
     *            the entity descriptor to manipulate
     * @param suffix
     *            the string to append
     * @param version
     *            appended when greater than zero
     */
    protected static String appendSuffix(String name, String suffix, int version)
    {
        if (name == null)
            return null;
        if ("".equals(name))
        {
            return name;
        }
        // Example: ("file", "Restored", 3) gives "file_Restored3"; version 0 gives
        // "file_Restored".
        return name + "_" + suffix + (version > 0 ? "" + version : "");
    }

    /** Insert the "Restored" text between the file name and its extension */
    protected static String appendVersionSuffix(String name, float version)
    {
        // Example: "report.txt" with version 2.0 gives "report_Restored2.0.txt"; zero or a
        // negative version gives "report_Restored.txt".
        return insertSuffixBeforeExtension(name, "Restored" + (version > 0 ? version : ""));
    }

    protected static String insertSuffixBeforeExtension(String name, String suffix)
    {
        if (name == null)
            return null;
        if ("".equals(name))
        {
            return name;
        }
        String extension = "";
        // Only the last dot counts, so "a.tar.gz" becomes "a.tar_X.gz"; a name with no dot has the
        // suffix appended at the end.
        int index = name.lastIndexOf(".");
        if (index >= 0)
        {
            extension = name.substring(index);
            name = name.substring(0, index);
        }
        return name + "_" + suffix + extension;
    }

    protected boolean shouldRestore(RestoreAttributes attrs)
    {
        return true;
    }

    //---------------------------------------------------------------------------------------------

    /**
     * Restore the entries of each metadata file under the path of the given context, using the
     * handler held by the request or, if there is no such holder, a default handler.
     * 
     * @see RestoreHandler
     */
    public void restore(RestoreContext context)
            throws RestoreException, IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
            InvocationTargetException
    {
        RestoreHandler policy = null;
        // The default handler is used unless the context is a request holding a handler holder; a
        // holder with a null handler restores nothing.
        if (!(context instanceof RestoreRequest
                && ((RestoreRequest)context).holder instanceof RestoreHandlerHolder))
        {
            policy = new DefaultRestoreHandler(this);
        }
        else
        {
            policy = ((RestoreHandlerHolder)((RestoreRequest)context).holder).handler;
            if (policy == null)
            {
                return;
            }
        }
        restoreMetadata(context, context.path, policy);
    }

    protected RestoreItem restoreItem(RestoreRequest request, ItemType type, BackupData data, RestoreAction whatif)
    {
        RestoreScope scope = request.getScope();
        NodeStore store = scope.getNodeStore();
        String parentPath = scope.buildPath(scope, getFolderKind().name(), FileUtil.getParentPath(request.path));
        // When there is data to restore the parent node has to exist already; without data the
        // item is still built with a null parent name.
        boolean respond = (data != null && shouldRestore(data.getData()));
        BackupNode node = store.getNode(parentPath);
        if (respond && node == null)
        {
            return null;
        }
        String path = parentPath;
        if (!path.endsWith("/"))
        {
            path += "/";
        }
        path += FileUtil.getFileName(request.path);
        BackupNode destNode = null;
        // For a site collection the destination is always the root node of the scope, whatever the
        // request path.
        if (FolderKind.SITE_COLLECTION == getFolderKind())
        {
            destNode = scope.getRoot().getNode(""); // if folder kind is SITE_COLLECTION
        }
        else
        {
            destNode = store.getNode(path);
        }
        RestoreItem result = buildItem(request, type, 
                new RestoreLocation(parentPath, (node != null) ? node.getPathName() : null),
                new RestoreLocation(path, (destNode != null) ? destNode.getPathName() : null),
                data, whatif);
        // Only results flagged for saving are written to the node store, under their spec key.
        if (result != null && result.needsSave)
        {
            store.putNode(result.spec.key, buildNode(request, result));
        }
        return result;
    }

    protected RestoreResult restoreNext(RestoreRequest request, ItemType type, RestoreResult result, BackupData data, RestoreAction whatif)
            throws RestoreException, IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException
    {
        RestoreScope scope = request.getScope();
        NodeStore store = scope.getNodeStore();
        result = buildNext(request, type, result, data, whatif);
        // Saving here depends on saveNeeded of the result, not needsSave.
        if (result != null && result.saveNeeded)
        {
            store.putNode(result.spec.key, buildNode(request, result));
        }
        return result;
    }

    protected BackupNode restoreNode(RestoreRequest request, RestoreSpec spec, boolean needsSave)
    {
        RestoreScope scope = request.getScope();
        NodeStore store = scope.getNodeStore();
        String parentPath = FileUtil.getParentPath(spec.key);
        BackupNode node = store.getNode(parentPath);
        // A node is never created without its parent in the store.
        if (node == null)
        {
            return null;
        }
        BackupNode result = buildNode(request, new RestoreItem(new RestoreLocation(parentPath, node.getPathName()), spec, needsSave));
        if (result != null)
        {
            if (needsSave)
            {
                store.putNode(spec.key, result);
            }
            // The request is marked restored even when the node is not saved, as long as one was
            // built.
            scope.markRestored(getFolderKind().name(), request.getId());
        }
        return result;
    }

    //-----------------------------------------------------------------------------------------------------------------

    protected static BackupNode findNode(RestoreScope scope, String folderKind, String path)
    {
        return scope.getNodeStore().getNode(scope.buildPath(scope, folderKind, path));
    }

    protected static List findItems(BackupData data, FolderKind folderKind, String name, String path)
    {
        String kind = folderKind.name();
        return findItems(data, kind, name, path);
    }

    /**
     * A null kind, name or path matches any record; the result keeps the record order and is empty
     * for null data.
     */
    protected static List findItems(BackupData data, String folderKind, String name, String path)
    {
        List result = new LinkedList();
        List recordList = (data != null ? data.getItems() : null);
        if (recordList != null)
        {
            for (BackupItemRecord record : (List<BackupItemRecord>)recordList)
            {
                if ((folderKind != null && !record.getKind().equals(folderKind))
                        || (name != null && !record.getName().equals(name))
                        || (path != null && !record.getPath().equals(path)))
                    continue;
                result.add(record);
            }
        }
        return result;
    }

    protected static BackupItemRecord findItem(BackupData data, FolderKind folderKind, String name, String path)
    {
        String kind = (folderKind == null ? null : folderKind.name());
        return findItem(data, kind, name, path);
    }

    /**
     * Returns the first record matching every non-null criterion, or null.
     */
    protected static BackupItemRecord findItem(BackupData data, String folderKind, String name, String path)
    {
        List recordList = (data != null ? data.getItems() : null);
        if (recordList != null)
        {
            for (BackupItemRecord record : (List<BackupItemRecord>)recordList)
            {
                if ((folderKind != null && !record.getKind().equals(folderKind))
                        || (name != null && !record.getName().equals(name))
                        || (path != null && !record.getPath().equals(path)))
                    continue;
                return record;
            }
        }
        return null;
    }

    //-----------------------------------------------------------------------------------------------------------------

    /**
     * Collect the paths of the indexed subentries of a folder, recursing into subfolders.
     * 
     * @param session
     *            a container that provides information about the files in the current event
     * @param parent
     *            the directory path of the entry
     * @param paths
     *            a list to contain the collected paths
     */
    private static void collectPaths(BackupSession session, String parent, List paths)
    {
        Collection children = session.listEntries(parent, (FileFilterFactory)null);
        for (BackupFileEntry entry : (Collection<BackupFileEntry>)children)
        {
            FileInfo child = toFileInfo(parent, parent, entry); 
            String path = child.getFullPath();
            // Only indexed entries are collected, but folders are searched whether or not they are
            // indexed.
            if (session.getIndex().contains(child.getKey()))
            {
                paths.add(path);
            } 
            if (child.isFolder())
            {
                collectPaths(session, path, paths);
            }
        }
    }

    protected static void notifyCallbacks(RestoreRequest request, RestoreCallback callback, String path)
    {
        notifyCallbacks(request, callback, path, new LinkedList());
    }

    protected static void notifyCallbacks(RestoreRequest request, RestoreCallback callback, String path, List paths)
    {
        BackupSession sess = request.getSession();
        // The starting path is notified first, before its subentries.
        paths.add(path);
        collectPaths(sess, path, paths);
        for (String path2 : (List<String>)paths)
        {
            // Cancellation stops the notifications between paths; already notified paths are not
            // undone.
            if (sess.isCancelled())
                break;
            FileCallback fileCallback = sess.getCallback(path2);
            if (fileCallback != null)
            {
                fileCallback.notify(sess.getIndex(), path2, request, callback);
            }
        }
    }
    
    private static FileInfo toFileInfo(String dir, String filter, BackupFileEntry entry)
    {
        FileInfo fi  = new FileInfo(entry);
        fi.setName(fi.getName());
        String prefix = fi.getPrefix();
        if (StringUtil.isNotEmpty(prefix))
        {
            fi.setPrefix(prefix);
        }
        String suffix = fi.getSuffix();
        if (StringUtil.isNotEmpty(suffix))
        {
            fi.setSuffix(suffix);
        }
        String path = fi.getPath();
        if (StringUtil.isNotEmpty(path))
        {
            fi.setPrefix(path);
        }
        // Kinds are tested in this order, and a drive matching none keeps its kind.
        if (fi.isDriveBased())
        {
            if (fi.isCdDrive())
            	fi.setKind("CD");
            else if (fi.isDriveC())
            	fi.setKind("C");
            else if (fi.isDriveD())
            	fi.setKind("D");
            else if (fi.isDriveI())
            	fi.setKind("I");
            else if (fi.isDriveF())
            	fi.setKind("F");
        }
        // Replaces the first occurrence of the filter in the name with the directory; the previous
        // name becomes the path.
        if (filter != null && !"".equals(filter))
        {
            String name = fi.getName(); 
            fi.setName(StringUtil.replace(name, filter, dir, 1));
            fi.setPath(name);
        }
        return fi;
    }
}
