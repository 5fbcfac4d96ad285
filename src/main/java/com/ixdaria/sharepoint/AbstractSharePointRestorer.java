/*
 * Restores SharePoint entities from a backup index by walking its folder tree. restore picks an
 * EntitySource and calls processEntity, which lists each folder, hands meta folders to restoreFile
 * and descends into other folders when the filter is recursive. restoreFile finds the metadata
 * record, checks the selection and class, gathers dependency links and reads the object group with
 * readWithRetry; dispatchRestore then splits member groups and calls back into the source's visit.
 * visitFiles is a separate walk for raw and history files, and restoreEntry, restoreNextItem and
 * restoreRecord resolve targets through the Office365Connector and register what was restored.
 * Subclasses supply the abstract hooks, and the static helpers build names and search reference
 * lists.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.afc.io.InvalidDataException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import lombok.SneakyThrows;

import org.xerial.snappy.SnappyIOException;

public abstract class AbstractSharePointRestorer {
    protected AbstractSharePointRestorer() {
    }
    
    /**
     * Short tag placed in brackets at the front of the RuntimeException messages from visitFiles
     * and downloadFile, e.g. "[tag.processFile] ...".
     */
    protected abstract String getTag();
    
    // Context
    protected SharePointRestoreContext createRebasedContext(AccessParams source, String newPath, 
            SharePointRestoreContext current, RestoreOptions dp, ListInfo context) {
        // Keeps the site name and policy of the current context and swaps in the new source, path,
        // options and list; it goes through newRestoreContext, so a subclass that overrides that
        // method also changes rebased contexts.
        return newRestoreContext(source, newPath, current.siteName, current.policy, dp, context);
    }
    
    protected SharePointRestoreContext newRestoreContext(AccessParams source, String newPath, 
            String sitePath, RestoreTarget policy, RestoreOptions options, ListInfo context) {
        // The last constructor argument is passed as null here.
        return new SharePointRestoreContext(source, newPath, sitePath, policy, options, context, null);
    }
    
    // Data
    protected ListPart toTargetType(String ownerType) {
        // The raw type code is normalized with RefType.normalize before the ListPart lookup; meta
        // folders, metadata files and member keys all pass through this mapping.
        return ListPart.of(RefType.normalize(ownerType));
    }
    
    // Execute
    protected boolean processEntity(RestoreSession2 session, String path, FileEntry info, EntitySource source) {
        // Results are combined with |=, so one restored entity anywhere in the subtree makes the
        // whole call return true.
        boolean restored = false;
        SharePointContext context = session.getContext();
        // These are the flags of the folder itself; they go to restoreFile and to the all-entities
        // visit, while recursive children look up flags for their own entry.
        ChangeFlags changeFlags = context.getChangeFlags(path);
        EntityFilter filter = source.getFilter();
        // An all-entities filter hands the whole subtree to the source in one call, with no
        // per-item listing.
        if (filter instanceof AllEntitiesFilter) {
            return source.visit(this, session, null, null, null, null, changeFlags);
        }
        // The prepare hook's result counts as restored; the base hook returns false.
        restored |= prepare(session, path, info, source);
        // The source's item filter narrows only this listing, and the recursive call below applies
        // it again at the next level.
        Collection fileItor = context.listItems(path, source.getItemFilter());
        for (Iterator itor = fileItor.iterator(); itor.hasNext();) {
            // Cancellation is checked before each entry, so whatever was restored so far is
            // returned as a partial result.
            if (context.isCancelled()) {
                return restored;
            }
            // Parent and item path are the same string here, so the first-occurrence replacement
            // in createFileInfo leaves the name as it was.
            FileEntry file = createFileInfo(path, path, (RestoreFileRecord)itor.next());
            if (file.isUnexpected()) {
                String msg = "Unexpected file '" + file.getName() + "'";
                session.getContext().logMessage(msg + " (" + source.toString() + ")");
                continue;
            }
            // Only meta folders are restored at this level; any other entry is at most descended
            // into, and only when the filter is recursive.
            FileFilterConstants type = FileFilterConstants.fromCode(file.getType());
            if (type == FileFilterConstants.META_FOLDER) {
                ListPart targetType = toTargetType(file.getType());
                if (targetType == ListPart.LIST_FOLDER_ITEM && (source instanceof SharePointItemRestorer)) {
                    ListItemWrapper pass = ((SharePointItemRestorer)source).listItem;
                    // A list-folder item is skipped when there is no current list item or when its
                    // index is 2.
                    if (pass == null || pass.index == 2) {
                        continue;
                    }
                }
                // restoreFile can also throw undeclared checked exceptions through @SneakyThrows,
                // which end this loop and the whole walk.
                Boolean result = restoreFile(session, file, changeFlags, source);
                // A null result means the item was skipped (not selected or no restorer), not that
                // it failed, so scanning carries on.
                if (result == null) {
                    continue;
                }
                restored |= result.booleanValue();
                // A selection filter that does not stop after the first match keeps scanning;
                // every other filter stops after the first restored meta folder.
                if ((filter instanceof SelectionFilter) && !((SelectionFilter) filter).isStopAfterFirst()) {
                    continue;
                } else {
                    break;
                }
            } else if (filter.isRecursive()) {
                // A child is judged by the flags of its own entry, not by the flags of the folder
                // being scanned.
                ChangeFlags childFlags = context.getChangeFlagsFor(file);
                if (!(filter instanceof SelectionFilter)) {
                    // Without a selection filter, a child is visited only if it is enabled or set
                    // to overwrite.
                    if (!childFlags.enabled && !childFlags.overwrite) 
                        continue;
                } else if (!((SelectionFilter)filter).matches(childFlags)) 
                    continue;
                // The same source is passed down, so its filter and item filter apply at every
                // depth.
                restored |= processEntity(session, file.getPath(), file, source);
            }
        }
        return restored;
    }
    
    /**
     * Lets restoreFile throw the checked exceptions below without declaring them.
     */
    @SneakyThrows
    protected Boolean restoreFile(RestoreSession2 session, FileEntry meta, ChangeFlags changeFlags, EntitySource source) {
        SharePointContext context = session.getContext();
        EntityFilter filter = source.getFilter();
        String path = meta.getPath();
        // The listing is not filtered, so both the metadata record and the dependency-link entries
        // of the meta folder are seen.
        Collection items = context.listItems(path, null);
        FileEntry target = null;
        // The first METADATA record in listing order is used, and any later one is ignored.
        for (Iterator itor = items.iterator(); itor.hasNext();) {
            RestoreFileRecord record = (RestoreFileRecord)itor.next();
            RefType type = RefType.fromCode(record.getType());
            if (type == RefType.METADATA) {
                target = createFileInfo(path, path, record);
                break;
            }
        }
        if (target == null) {
            // Thrown as a plain checked Exception through @SneakyThrows, so callers see it without
            // any throws clause.
            throw new Exception("Meta file does not exist in meta folder '" + meta.getPath() + "'");
        }
        
        ListPart targetType = toTargetType(target.getType());
        // When the filter does not match the type, the flags of the enclosing folder are used
        // unchanged for the selection check and the restore.
        ChangeFlags changeFlags2 = changeFlags;
        if (filter.matchesType(targetType)) {
            String metadataPath = target.getPath();
            // When the metadata name equals its path, the flags are looked up from the entry
            // itself rather than by path.
            if (target.getName().equals(metadataPath)) {
                changeFlags2 = context.getChangeFlagsFor(target);
            } else {
                changeFlags2 = context.getChangeFlags(metadataPath);
            }
        }
        if (filter instanceof SelectionFilter && !((SelectionFilter)filter).matches(changeFlags2)) {
            String msg = "'" + target.getName() + "' is not selected";
            session.getContext().logMessage(msg + " (" + source.toString() + ")");
            return null;
        }
        
        // The class is chosen from the target type and the metadata entry's source ID; a null
        // class means no restorer applies.
        Class targetClass = source.resolveClass(targetType, target.getSourceId());
        if (targetClass == null) {
            String msg = "No restorer can associate to '" + target.getName() + "'";
            session.getContext().logMessage(msg + " (" + source.toString() + ")");
            return null;
        }
        
        // The list is built before reading so that a fallback group from createGroup receives the
        // same references.
        List refList = buildRestoreList(session, items, target);
        ObjectGroup group;
        try {
            // If reading fails and the source does not handle the error itself, a group built by
            // the source is used; only when that is also null is the original error rethrown.
            group = readWithRetry(context, target, targetClass, session.tempDir);
        } catch (Exception e) {
            if (source.onError(target.getName(), e)) {
                return null;
            }
            group = source.createGroup(target, targetType, refList);
            if (group == null) {
                throw e;
            }
        }
        // The reference list replaces whatever the group held, whether it was read from the stream
        // or built by the source.
        group.setRefs(refList);
        
        // The metadata path is passed as both the entity path and the parent path; dispatchRestore
        // derives member paths from it.
        return dispatchRestore(session, source, targetType, target.getPath(), target.getPath(), group, changeFlags2);
    }
    
    /**
     * Returns a flat list of dependency links in listing order, with the links found inside a
     * hidden meta folder inserted right after the point where that folder was listed.
     */
    protected List buildRestoreList(RestoreSession2 session, Collection itor, FileEntry metadata) {
        List refList = new LinkedList();
        SharePointContext context = session.getContext();
        for (Iterator iterator = itor.iterator(); iterator.hasNext();) {
            RestoreFileRecord r = (RestoreFileRecord)iterator.next();
            String filePath = r.getPath();
            // Entries are created relative to their parent folder, the same way meta folders are
            // listed.
            String fileName = FileUtil.getParent(filePath);
            FileEntry file = createFileInfo(fileName, fileName, r);
            // Entries that are not dependency links give null and are left out of the list.
            ObjectRef ref = buildDependencyLink(file, metadata);
            if (ref != null) {
                refList.add(ref);
            }
            // Hidden meta folders are descended into, so their dependency links join the same flat
            // list.
            if (FileFilterConstants.META_HIDDEN_FOLDER.name().equals(r.getExtType())) {
                // The hidden folder is listed with no filter, and its links are resolved against
                // the same metadata entry.
                refList.addAll(buildRestoreList(session, context.listItems(filePath, null), metadata));
            }
        }
        return refList;
    }
    
    /**
     * The extension type is accepted under either spelling, the filter-constant name or the
     * reference-type name of DEPENDENCY_LINK; anything else gives null.
     */
    protected ObjectRef buildDependencyLink(FileEntry finfo, FileEntry metadata) {
        String ownerType = finfo.getExtType();
        if (!FileFilterConstants.DEPENDENCY_LINK.name().equals(ownerType) && !RefType.DEPENDENCY_LINK.name().equals(ownerType)) {
            return null;
        }
        // Level 0 links are decoded as filter constants, deeper ones as reference types.
        boolean isFilter = finfo.getLevel() == 0;
        DependencyLink link = (DependencyLink) Office365Connector.createDependency(isFilter, ownerType, finfo.getPath(), finfo.getSourceId());
        String rawName = finfo.getRawPath();
        // The last segment of the raw path is decoded as a type code, and the enum constant's name
        // becomes the reference name.
        String level1 = FileUtil.getName(rawName);
        String name = isFilter? FileFilterConstants.fromCode(level1).name() : RefType.fromCode(level1).name();
        // The reference keeps the raw path, while the key and label come from the link that the
        // connector created.
        return new ObjectRef(name, link.getKey(), link.getLabel(), rawName);
    }
    
    /**
     * Recursive: a member whose decoded payload is itself a MemberGroup is split again, and each
     * level appends its own prefix and suffix to the names built so far.
     */
    private Boolean dispatchRestore(RestoreSession2 session, EntitySource source, 
            ListPart targetType, String path, String parentPath, 
            ObjectGroup parent, ChangeFlags changeFlags) 
                    throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // A member group is split into one restore per member, each with the prefix added to its
        // path and the suffix added to its parent path.
        boolean isMulti = parent.getPayload() instanceof MemberGroup;
        if (isMulti) {
            Boolean result = null;
            // Both names are reduced to their parent folder plus separator, so member prefixes and
            // suffixes are appended to a folder path rather than to the metadata file name.
            String name = normalizeName(path);
            String parentName = normalizeName(parentPath);
            for (Iterator itor = ((MemberGroup)parent.getPayload()).getMembers().entrySet().iterator(); itor.hasNext();) {
                Map.Entry entry = (Map.Entry)itor.next();
                String memberType = (String)entry.getKey();
                MemberValue mv = (MemberValue)entry.getValue();
                
                ListPart tt = toTargetType(memberType);
                Class memberClass = source.resolveClass(tt, mv.getClassName());
                if (memberClass == null) {
                    continue;
                }
                // Each member is decoded from its own data with the default configuration,
                // independently of the enclosing group.
                ObjectGroup member = ObjectGroup.create(memberClass, mv.getData(), RestoreSession2.defaultConfig);
                // The result stays null when no member resolves to a class, and callers treat that
                // as skipped.
                if (result == null) {
                    result = Boolean.FALSE;
                }
                result |= dispatchRestore(session, source, tt, name + mv.getPrefix(), parentName + mv.getSuffix(), member, changeFlags);
            }
            return result;
        } else {
            // A plain group goes to the source with this restorer as the callback target, and the
            // source's result is returned as is.
            return source.visit(this, session, targetType, path, parentPath, parent, changeFlags);
        }
    }
    
    /**
     * Hook run once per processEntity level before the listing, except in all-entities mode;
     * returning true marks that level as restored even if nothing below is.
     */
    protected boolean prepare(RestoreSession2 session, String path, FileEntry info, EntitySource source) {
        return false;
    }
    
    /**
     * Returns the parent of filePath followed by the separator that FileUtil reports for filePath;
     * a null or empty parent gives an empty string, so member names start bare.
     */
    private String normalizeName(String filePath) {
        String fileName = FileUtil.getParent(filePath);
        if (fileName == null || "".equals(fileName)) {
            return "";
        } else {
            return fileName + FileUtil.getSeparator(filePath);
        }
    }
    
    /**
     * Makes two passes over one listing: first the candidate files at this level, then the
     * subfolders, and combines the visitor results with |=.
     */
    protected boolean visitFiles(RestoreSession2 session, String path, String fileId, FileVisitor visitor) {
        SharePointContext context = session.getContext();
        OptionBase options = visitor.getOptions();
        boolean result = false;
        Collection fileItor = context.listItems(path, null);
        for (Iterator itor = fileItor.iterator(); itor.hasNext();) {
            FileEntry file = createFileInfo(path, path, (RestoreFileRecord)itor.next());
            if (file.isDir()) {
                // Folders are considered only when options are disabled, and then only raw
                // folders; unexpected files only when enabled, and then only raw or history files.
                if (!options.isDisabled()) {
                    continue;
                }
                FileFilterConstants type = FileFilterConstants.fromCode(file.getType());
                if ((FileFilterConstants.RAW_FOLDER != type)) {
                    continue;
                }
            } else if (file.isUnexpected()) {
                if (!options.isEnabled()) {
                    continue;
                }
                RefType type = RefType.fromCode(file.getType());
                if ((RefType.RAW_FILE != type) && (RefType.HISTORY_FILE != type)) {
                    continue;
                }
            } else {
                continue;
            }
            
            // Every candidate needs a backup set; a missing one aborts the whole walk, and this
            // check runs before the fileId comparison.
            if (context.getBackupSet(file) == null) {
                throw new RuntimeException("[" + getTag() + ".processFile] Fail to create a DownloadFileSet from \"" + file.getPath() + "\"");
            }
            String targetType = RefType.normalize(file.getType());
            // A null fileId accepts any type; otherwise both sides are normalized before they are
            // compared.
            if (fileId != null && !SessionInfo.normalize(fileId).equals(targetType)) {
                continue;
            }
            result |= visitor.visit(this, session, file);
            // Restricted options stop after the first visited file; unrestricted ones visit them
            // all.
            if (options instanceof ConfigurableBase) {
                if (!((ConfigurableBase)options).isRestricted()) {
                    continue;
                }
            }
            // Options that are not ConfigurableBase, or are restricted, return right after the
            // first visited file, so the subfolder pass is not reached.
            return result;
        }
        
        // Subfolders are searched only after no file at this level ended the scan.
        for (Iterator itor = fileItor.iterator(); itor.hasNext();) {
            FileEntry file = createFileInfo(path, path, (RestoreFileRecord)itor.next());
            if (!file.isDir()) {
                continue;
            }
            // Each subfolder gets the same fileId and visitor; with restricted or non-configurable
            // options the scan stops after the first subfolder, whatever it returned.
            result |= visitFiles(session, file.getPath(), fileId, visitor);
            if (options instanceof ConfigurableBase) {
                if (!((ConfigurableBase)options).isRestricted()) {
                    continue;
                }
            }
            break;
        }
        return result;
    }

    /**
     * A null export is turned into a tagged RuntimeException; exceptions thrown by exportFile
     * itself propagate unchanged.
     */
    protected File downloadFile(SharePointContext context, final FileEntry file, File tempFolder) 
            throws RestoreFailedException, IOException, InterruptedException, SQLException {
        File f = context.exportFile(file, tempFolder);
        if (f == null) {
            throw new RuntimeException("[" + getTag() + ".downloadFileToLocal] Fail to download file");
        }
        return f;
    }

    /**
     * Each attempt reopens the stream, so a retry after handleError reads the data again from the
     * start; errorCodeList is passed from one handleError call to the next.
     */
    protected ObjectGroup readWithRetry(SharePointContext context, FileEntry file, Class cls, File tempDir) 
            throws InvalidDataException, com.ixdaria.afc.util.UtilException, ErrorHandlingException, IOException, 
                IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException {
        List errorCodeList = null;
        UploadSession myOptions = context.getOptions();
        // Retries without limit on corruption or decryption errors; ending the loop depends on
        // handleError throwing, since every other exception is rethrown at once.
        while (true) {
            try {
                // A null stream becomes an IOException, which then goes through the same
                // classification below as any other failure.
                InputStream stream = openStream(context, file, tempDir);
                if (stream == null) {
                    throw new IOException("Data " + file.getType() + " not exist");
                }
                try {
                    return ObjectGroup.create(cls, stream, RestoreSession2.defaultConfig);
                } finally {
                    // The stream is closed even when decoding throws, so failed attempts do not
                    // leak streams.
                    stream.close();
                }
            } catch (Exception e) {
                // The cause message is appended to msg, so the gzip and key markers tested below
                // also match when they appear only in the cause.
                String msg = e.getMessage();
                Throwable cause = e.getCause();
                // An empty cause message is replaced by the exception class name, e.g. "read
                // failed (SnappyIOException)".
                String causeMsg = (cause != null)? cause.getMessage() : null;
                if (causeMsg != null) {
                    if ("".equals(causeMsg)) {
                        causeMsg = e.getClass().getSimpleName();
                    }
                    msg += " (" + causeMsg + ")";
                }
                // Retryable failures are Snappy, invalid-data and corrupt-stream errors,
                // IOExceptions whose message carries a gzip or key marker, and any exception whose
                // cause is a cipher block-size or padding error.
                if (e instanceof SnappyIOException ||
                    e instanceof InvalidDataException ||
                    e instanceof com.ixdaria.afc.io.CorruptStreamException ||
                    ((e instanceof IOException) && 
                            msg != null && (
                            msg.indexOf("NotInGZipFormat") != -1 || 
                            msg.toLowerCase().indexOf("Not in GZIP format".toLowerCase()) != -1 || 
                            msg.indexOf("IncorrectKey") != -1
                            ) 
                    ) || 
                    ((cause instanceof IllegalBlockSizeException) || 
                            (cause instanceof BadPaddingException))) 
                {
                    // On the first handled error the list is null, and the options are whatever
                    // context.getOptions returned before the loop.
                    errorCodeList = context.handleError(file, errorCodeList, myOptions, e);
                    // The options are fetched only once, after the first handled error.
                    if (myOptions == null) {
                        myOptions = context.getOptions();
                    }
                } else {
                    throw e;
                }
            }
        }
    }
    
    /**
     * Overridable hook; readWithRetry opens every attempt's stream through it.
     */
    protected InputStream openStream(SharePointContext context, FileEntry file, File tempDir) 
            throws IOException, InterruptedException {
        return context.openStream(file, tempDir);
    }
    
    protected List handleError(SharePointContext context, FileEntry file, List errorCodeList, UploadSession myOptions, Exception e) 
            throws com.ixdaria.afc.util.UtilException, ErrorHandlingException {
        return context.handleError(file, errorCodeList, myOptions, e);
    }
    
    // Model
    protected abstract FileFilterConstants getTargetType();
    /**
     * Default filter factory; subclasses override it to supply a different EntityFilter.
     */
    protected EntityFilter createDefaultVisitor() {
        return new ItemFieldFactory();
    }
    protected abstract Class getTargetClass(ListPart tt);
    /**
     * Builds the entity that is registered with the connector after a successful restore.
     */
    protected abstract ResolvedEntity resolveTarget(SharePointRestoreContext context, RestoreResult result);
    /**
     * Both file references carry a session info that is null when their path did not resolve.
     */
    protected abstract RestoreResult createRestoreResult(SharePointRestoreContext context, 
            ListPart targetType, FileRef source, FileRef parent, ObjectGroup group, RestoreDecision decision);
    /**
     * The returned wrapper is registered only when it is flagged.
     */
    protected abstract ListItemWrapper restoreNext(SharePointRestoreContext context, ListPart targetType, 
            ListItemWrapper item, ObjectGroup group, RestoreDecision decision);
    protected abstract boolean restoreDirect(DirectItem item, ObjectGroup group);

    // Helper
    protected static String appendRestoredIndex(String name, int number) {
        return appendSuffix(name, "Restored", number);
    }
    
    /**
     * Null and empty names are returned unchanged; e.g. ("doc", "Restored", 2) gives
     * "doc_Restored2", and a number of 0 gives "doc_Restored".
     */
    protected static String appendSuffix(String name, String suffix, int number) {
        if (name == null) {
            return null;
        }
        if ("".equals(name)) {
            return name;
        }
        return name + "_" + suffix + ((number > 0)? ("" + number) : "");
    }
    
    /**
     * E.g. ("a.txt", 1.5f) gives "a_Restored1.5.txt"; a zero or negative number gives
     * "a_Restored.txt".
     */
    protected static String appendRestoredScore(String name, float number) {
        return appendToFileName(name, "Restored" + ((number > 0)? String.valueOf(number) : ""));
    }
    
    /**
     * The suffix goes before the last dot, e.g. "a.txt" with "Restored" gives "a_Restored.txt"; a
     * name with no dot just gets the suffix appended.
     */
    protected static String appendToFileName(String name, String suffix) {
        if (name == null) {
            return null;
        }
        if ("".equals(name)) {
            return name;
        }
        // The last dot is used, so "a.tar.gz" gives "a.tar_Restored.gz", and a name such as ".cfg"
        // gives "_Restored.cfg".
        int last = name.lastIndexOf(".");
        String ext = "";
        if (last >= 0) {
            ext = name.substring(last);
            name = name.substring(0, last);
        }
        return name + "_" + suffix + ext;
    }
    
    /**
     * The base hook accepts every payload, so restoreEntry treats every non-null group as an item
     * that needs an existing target.
     */
    protected boolean accepts(SpObject object) {
        return true;
    }
    
    /**
     * Chooses the visitor, then walks from session.path with no file entry for the starting
     * folder.
     */
    public void restore(RestoreSession2 session) {
        EntitySource visitor;
        // A session that carries its own source but has a null source restores nothing at all.
        if ((session instanceof SharePointRestoreContext) && (((SharePointRestoreContext)session).parent instanceof RestoreWithSource)) {
            visitor = ((RestoreWithSource)((SharePointRestoreContext)session).parent).source;
            if (visitor == null) {
                return;
            }
        } else {
            // Sessions without their own source get a default visitor that wraps this restorer.
            visitor = new DefaultRestoreVisitor(this);
        }
        processEntity(session, session.path, null, visitor);
    }
    
    /**
     * targetPath comes from resolveValue on the parent of context.path, and parentPath is
     * targetPath plus the last name of context.path; e.g. "/sites/s" with a path ending in "item"
     * gives "/sites/s/item".
     */
    protected RestoreResult restoreEntry(SharePointRestoreContext context, ListPart targetType, ObjectGroup group, RestoreDecision decision) {
        AccessParams source = context.getAccessParams();
        Office365Connector spoManager = source.getSpoManager();
        String targetPath = source.resolveValue(source, getTargetType().name(), FileUtil.getParent(context.path));
        // A null group is never an item, so its target may be missing.
        boolean targetIsItem = group != null && accepts(group.getPayload());
        
        ResolvedEntity object = spoManager.resolveEntity(targetPath);
        // An item payload needs an existing target; other payloads go on with a null target
        // reference.
        if (targetIsItem && object == null) {
            return null;
        }
        String parentPath = targetPath;
        // The slash is added only when it is missing, so "/sites/s" and "/sites/s/" both give a
        // single separator.
        if (!parentPath.endsWith("/")) {
            parentPath = parentPath + "/";
        }
        parentPath = parentPath + FileUtil.getName(context.path);
        ResolvedEntity parentInfo;
        // Site collections resolve their parent through the site manager at the root path rather
        // than by path.
        if (FileFilterConstants.SITE_COLLECTION == getTargetType()) {
            parentInfo = source.getSiteManager().resolveEntity("");
        } else {
            parentInfo = spoManager.resolveEntity(parentPath);
        }
        RestoreResult result = createRestoreResult(context, targetType, 
            new FileRef(targetPath, (object == null)? null : object.getSessionInfo()), 
            new FileRef(parentPath, (parentInfo == null)? null : parentInfo.getSessionInfo()), group,  
            decision);
        // Only successful results are registered, so later lookups of that path find the restored
        // entity.
        if (result != null && result.success) {
            // The key is result.target.path as set by createRestoreResult, which can differ from
            // targetPath.
            spoManager.register(result.target.path, resolveTarget(context, result));
        }
        return result;
    }
    
    /**
     * Follows the same registration pattern as restoreEntry, but registers when the wrapper is
     * flagged rather than when a result reports success.
     */
    protected ListItemWrapper restoreNextItem(SharePointRestoreContext context, ListPart targetType, ListItemWrapper item, ObjectGroup group, RestoreDecision decision) {
        Office365Connector spoManager = context.getAccessParams().getSpoManager();
        ListItemWrapper result = restoreNext(context, targetType, item, group, decision);
        if (result != null && result.flagged) {
            spoManager.register(result.target.path, resolveTarget(context, result));
        }
        return result;
    }
    
    /**
     * The target is the parent of value.path; when it does not resolve, nothing is restored or
     * registered and null is returned.
     */
    protected ResolvedEntity restoreRecord(SharePointRestoreContext context, EntityValue value, boolean register) {
        AccessParams source = context.getAccessParams();
        Office365Connector spoManager = source.getSpoManager();
        String targetPath = FileUtil.getParent(value.path);
        
        ResolvedEntity target = spoManager.resolveEntity(targetPath);
        if (target == null) {
            // Target does not exist
            return null;
        }
        
        // Registration of the value path happens only when asked for, but the object is always
        // registered by type once the target resolves.
        ResolvedEntity result = resolveTarget(context, new RestoreResult(new FileRef(targetPath, target.getSessionInfo()), value, register));
        if (result != null) {
            if (register) {
                spoManager.register(value.path, result);
            }
            // The context's object is registered under the target type's name on every non-null
            // result, whatever register says.
            source.registerObject(getTargetType().name(), context.getObject());
        }

        return result;
    }
    
    /**
     * Resolves the path the same way restoreEntry resolves targetPath, without the parent step;
     * null means nothing is registered under that path.
     */
    protected static ResolvedEntity findTarget(AccessParams source, String type, String path) {
        Office365Connector spoManager = source.getSpoManager();
        String targetPath = source.resolveValue(source, type, path);
        return spoManager.resolveEntity(targetPath);
    }
    
    protected static List filterGroup(ObjectGroup group, FileFilterConstants type, String name, String value) {
        // Matches on the constant's name, so references stored under the RefType spelling of the
        // same name also match.
        return filterGroup(group, type.name(), name, value);
    }
    
    /**
     * A null group or null reference list gives an empty list, never null.
     */
    protected static List filterGroup(ObjectGroup group, String type, String name, String value) {
        List result = new LinkedList();
        List list = (group != null)? group.getRefs() : null;
        if (list != null) {
            for (Iterator itor = list.iterator(); itor.hasNext();) {
                ObjectRef ref = (ObjectRef)itor.next();
                // A null type, name or value acts as a wildcard; the matches keep the order of the
                // reference list.
                if (type != null && !ref.getType().equals(type)) {
                    continue;
                }
                if (name != null && !ref.getName().equals(name)) {
                    continue;
                }
                if (value != null && !ref.getValue().equals(value)) {
                    continue;
                }
                result.add(ref);
            }
        }
        return result;
    }
    
    protected static ObjectRef findGroupItem(ObjectGroup group, FileFilterConstants type, String name, String value) {
        // A null constant becomes a null type, which matches any reference type.
        return findGroupItem(group, (type != null)? type.name() : null, name, value);
    }
    
    /**
     * Same matching as filterGroup, but it returns only the first match, or null.
     */
    protected static ObjectRef findGroupItem(ObjectGroup group, String type, String name, String value) {
        List list = (group != null)? group.getRefs() : null;
        if (list != null) {
            for (Iterator itor = list.iterator(); itor.hasNext();) {
                ObjectRef ref = (ObjectRef)itor.next();
                if (type != null && !ref.getType().equals(type)) {
                    continue;
                }
                if (name != null && !ref.getName().equals(name)) {
                    continue;
                }
                if (value != null && !ref.getValue().equals(value)) {
                    continue;
                }
                return ref;
            }
        }
        return null;
    }
    
    /**
     * Depth-first: a path whose extension type is in the config is added before anything below it,
     * so parents come before their contents.
     */
    private static void collectPaths(SharePointContext context, String path, List list) {
        for (Iterator itor = context.listItems(path, null).iterator(); itor.hasNext();) {
            FileEntry file = createFileInfo(path, path, (RestoreFileRecord)itor.next());
            String filePath = file.getPath();
            if (context.getConfig().contains(file.getExtType())) {
                list.add(filePath);
            }
            if (file.isDir()) {
                // Links whose path lies under their own link path are not followed, which keeps
                // the recursion from looping.
                if (file.isLinkTarget() && filePath.startsWith(file.getLinkPath())) {
                    continue;
                }
                collectPaths(context, filePath, list);
            }
        }
    }
    
    protected static void applyHandlers(SharePointRestoreContext context, RestoreOptions dp, String path) {
        // Starts from a fresh list, so only path and the paths found below it are handled.
        applyHandlers(context, dp, path, new LinkedList());
    }
    
    @SuppressWarnings("unchecked")
    protected static void applyHandlers(SharePointRestoreContext context, RestoreOptions dp, String path, List paths) {
        SharePointContext sessionContext = context.getContext();
        // The root path is handled first, then every collected path in discovery order; a cancel
        // stops before the next handler.
        paths.add(path);
        // Paths already in a caller's list stay ahead of path and are handled first.
        collectPaths(sessionContext, path, paths);
        for (Iterator pathItor = paths.iterator(); pathItor.hasNext();) {
            if (sessionContext.isCancelled()) {
                return;
            }
            String pathToApply = (String)pathItor.next();
            // Paths without a handler are skipped; the others get the session config, the path,
            // the restore context and the options.
            FileHandler handler = sessionContext.getFileHandler(pathToApply);
            if (handler != null) {
                handler.apply(sessionContext.getConfig(), pathToApply, context, dp);
            }
        }
    }
    
    /**
     * Entries are built from the row, and non-empty alias, title and secondary alias are set
     * again; the secondary alias also goes into the alias, so it wins when both are present.
     */
    protected static FileEntry createFileInfo(String parentPath, String itemPath, RestoreFileRecord row) {
        FileEntry finfo = new FileEntry(row);
        finfo.setName(finfo.getName());
        String alias = finfo.getAlias();
        if (StringUtil.isNotEmpty(alias)) {
            finfo.setAlias(alias);
        }
        String title = finfo.getTitle();
        if (StringUtil.isNotEmpty(title)) {
            finfo.setTitle(title);
        }
        String secondAlias = finfo.getSecondaryAlias();
        if (StringUtil.isNotEmpty(secondAlias)) {
            finfo.setAlias(secondAlias);
        }
        // The drive checks run in the order CD, C, D, I, F, and the first one that matches sets
        // the tag.
        if (finfo.isDriveTagged()) {
            if (finfo.isDriveCD()) {
                finfo.setDriveTag("CD");
            } else if (finfo.isDriveC()) {
                finfo.setDriveTag("C");
            } else if (finfo.isDriveD()) {
                finfo.setDriveTag("D");
            } else if (finfo.isDriveI()) {
                finfo.setDriveTag("I");
            } else if (finfo.isDriveF()) {
                finfo.setDriveTag("F");
            }
        }
        // A null or empty itemPath leaves the name as built and sets no original name.
        if (itemPath != null && !"".equals(itemPath)) {
            String fileName = finfo.getName();
            // Only the first occurrence of itemPath in the name is replaced with parentPath; the
            // unmodified name is kept as the original name.
            finfo.setName(StringUtil.replace(fileName, itemPath, parentPath, 1));
            finfo.setOriginalName(fileName);
        }
        return finfo;
    }
}
