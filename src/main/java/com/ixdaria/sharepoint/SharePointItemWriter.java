/*
 * Builds an item store from restored attachment streams: each written stream goes under an item
 * node found by walking parent paths through the backup index, with nodes created on demand and
 * cached by record name. One lock guards all state, and once close() has run, writes, removals and
 * creations do nothing. close() must come last; it closes cached nodes deepest first, then the
 * root, then the store.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.obx.core.backup.file.FileSetProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public abstract class SharePointItemWriter extends AttachmentWriter {
    /**
     * Guards closed, itemsByPath and the store; synchronized is reentrant, so resolveItem can
     * recurse and call createItem while holding it.
     */
    private final Object lock = new Object();
    
    /**
     * Set at the start of close() and never reset, so later calls become no-ops.
     */
    private boolean closed = false;
    private FileSetProvider owner;
    private Locale locale;
    private File outputDir;
    private ItemStore store;
    private RootNode rootItem;
    /**
     * Reverse depth order means close() walks deepest paths first, so children are closed before
     * their parents and the root; with equal depth, the last path segment and then the whole path
     * are compared, so two keys at the same depth count as one entry only when their paths match.
     */
    private Map itemsByPath = new TreeMap(Collections.reverseOrder(new Comparator() {
        private final Comparator byDepth = new PathDepthComparator();
        public int compare(Object a, Object b) {
            int result = byDepth.compare(a, b);
            return (result != 0) ? result : String.valueOf(a).compareTo(String.valueOf(b));
        }
    }));
    
    protected SharePointItemWriter(FileSetProvider owner, File baseDir, File outputDir, String backupSetName, String userName, String userDisplay, Locale locale) 
            throws ItemStoreException, IOException, SQLException {
        this.owner = owner;
        this.locale = locale;
        this.outputDir = outputDir;
        // A temp folder left over for the same user is deleted so the store starts empty.
        File tempFolder = new File(baseDir, "PST_" + userName);
        if (FileUtil.exists(tempFolder)) {
            FileUtil.delete(tempFolder);
        }
        store = new ItemStore(this.outputDir, tempFolder, userName + "_" + backupSetName, userDisplay, false);
        // If the root cannot be opened, the store is closed before rethrowing, so the constructor
        // leaves nothing open.
        try {
            rootItem = store.openRoot();
        } catch (Exception e) {
            store.close();
            throw e;
        }
    }
    
    protected void close() throws ItemStoreException, IOException, SQLException {
        synchronized(lock) {
            // Set before closing nodes, so any caller waiting on the lock finds the writer already
            // closed.
            closed = true;
            // Reversed depth order closes child nodes before their parents; null or already closed
            // entries are skipped and remain in the map.
            for (Iterator itor = itemsByPath.entrySet().iterator(); itor.hasNext();) {
                Map.Entry entry = (Map.Entry)itor.next();
                ItemNode itemNode = (ItemNode)entry.getValue();
                if (itemNode != null && !itemNode.isClosed()) {
                    itemNode.close();
                }
            }
            // The root closes after every cached node, and the store only after the root.
            if (!rootItem.isClosed()) {
                rootItem.close();
            }
            store.close();
            logMessage(MessageResource.messages.getMessage("SHAREPOINT_IS_CREATED", locale, new Object[] { outputDir.getPath() }));
        }
    }
    
    @Override
    protected void write(WriteRequest request, InputStream in) {
        synchronized(lock) {
            if (closed) {
                // Just drop all messages
                return;
            }
            FileEntry finfo = request.getContext().getFileEntry();
            // Streams whose file entry is not accepted are dropped without error.
            boolean itemParent = accepts(finfo);
            if (!itemParent) {
                return;
            }
            ItemNode parent = resolveItem(finfo);
            // No parent could be resolved from the backup index, so the stream is dropped.
            if (parent == null) {
                return;
            }
            try {
                ItemSession session = parent.openSession();
                try {
                    // Nested finally blocks close the writer before the session, even when writing
                    // fails.
                    ItemStreamWriter writer = new ItemStreamWriter(in);
                    try {
                        writer.write(session);
                    } finally {
                        writer.close();
                    }
                } finally {
                    session.close();
                }
            } catch (Throwable t) {
                // Any failure, checked or not, reaches the caller wrapped in a RuntimeException.
                throw new RuntimeException(t);
            }
        }
    }
    
    protected void removeItem(RestoreFileRecord record) throws ItemStoreException, IOException, SQLException {
        synchronized(lock) {
            if (closed) {
                return;
            }
            String key = record.getName();
            // Removed from the cache before closing, so close() will not visit it again; an
            // unknown name does nothing.
            ItemNode toDelete = (ItemNode)itemsByPath.remove(key);
            if (toDelete != null) {
                toDelete.close();
            }
        }
    }
    
    protected ItemNode getItem(RestoreFileRecord record) {
        synchronized(lock) {
            // A missing parent yields null, which createItem replaces with the root node.
            ItemNode parent = (ItemNode)itemsByPath.get(record.getParentPath());
            ItemNode result = createItem(record, parent);
            return result;
        }
    }
    
    private ItemNode createItem(RestoreFileRecord record, ItemNode parent) {
        synchronized(lock) {
            if (closed) {
                return null;
            }
            String key = record.getName();
            // A name already cached returns the same node, so repeated calls create it once.
            ItemNode result = (ItemNode)itemsByPath.get(key);
            if (result != null) {
                return result;
            }
            // Deleted-items records get their node from the store itself and ignore the parent
            // argument.
            if (ItemKind.DELETED_ITEMS.name().equals(record.getExtType())) {
                DeletedItemsNode deletedItems = store.newDeletedItems();
                deletedItems.setAttributes(record.getAttributes());
                result = deletedItems;
                itemsByPath.put(key, result);
                return result;
            } else {
                result = new ItemNode((parent == null)? rootItem : parent, record.getAttributes(), record.getDetails());
                itemsByPath.put(key, result);
                return result;
            }
        }
    }
    
    // Looks up the record of the parent path and builds the chain of parent nodes recursively
    private ItemNode resolveItem(RestoreFileRecord record) {
        synchronized (lock) {
            String path = record.getParentPath();
            ItemNode result = (ItemNode)itemsByPath.get(path);
            if (result != null) {
                return result;
            }
            // Asks the file set owning this path for the records stored at it; only the first
            // record is used.
            BackupFileIterator itor = owner.getFileSet(record.getOwnerId(), path).getIndex().findFiles(record.getOwnerId(), path);
            try {
                if (!itor.hasNext()) {
                    return null;
                }
                RestoreFileRecord attachmentRecord = itor.next();
                boolean accepted = accepts(attachmentRecord);
                if (!accepted) {
                    // An unaccepted parent ends the chain, so the item goes straight under the
                    // root.
                    return rootItem;
                } else {
                    // Climbs one path level per call: a record under a/b/c finds the record at
                    // a/b/c, which then resolves a/b, until a cached node, an unaccepted record or
                    // an empty lookup stops it.
                    ItemNode parent = resolveItem(attachmentRecord);
                    // A null anywhere up the chain makes the whole lookup null.
                    if (parent == null) {
                        return null;
                    }
                    return createItem(attachmentRecord, parent);
                }
            } finally {
                itor.close();
            }
        }
    }
    
    /**
     * Receives the completion message that close() builds with the output folder path.
     */
    protected abstract void logMessage(String message);
} // End of SharePointItemWriter
