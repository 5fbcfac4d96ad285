/*
 * Merges five name-ordered entry streams (local, archived, remote, unsynced deletes and recent
 * changes) into one sequence by repeatedly taking the smallest current name. Archived and
 * unsynced-delete entries take the place of a local entry with the same name, while a matching
 * remote or recent-change entry silently drops it. Each source keeps one look-ahead entry, which
 * is advanced once it has been consumed. hasNext does the work of moving forward and stores the
 * result, which next and getCurrent then return.
 */
package com.ixdaria.cloud;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.backup.CloudEntry;
import com.ixdaria.ani.fsutil.FolderIterator;

import java.util.Locale;

/**
 * <b>SnapshotFolderIterator</b> is a class to iterate files in a snapshot directory in-order.
 * <p/>
 * It merges five input iterators by file name and returns the files in name order,
 * skipping the entries that match in the remote view or the recent change list.
 */
public class SnapshotFolderIterator extends FolderIterator {
    /**
     * A is the local view, B archived, C remote, D unsynced deletes and E recent changes; any of
     * them may be null and is then treated as empty.
     */
    FolderIterator sourceA;
    FolderIterator sourceB;
    FolderIterator sourceC;
    FolderIterator sourceD;
    FolderIterator sourceE;

    /**
     * Look-ahead head of each source; null means that source is absent or exhausted.
     */
    CloudEntry currentA = null;
    CloudEntry currentB = null;
    CloudEntry currentC = null;
    CloudEntry currentD = null;
    CloudEntry currentE = null;

    /**
     * Entry chosen by the last hasNext call, returned by next and getCurrent.
     */
    CloudEntry current = null;
    final ReplicableManager manager;

    /**
     * Construct a SnapshotFolderIterator.
     * @param manager  the replicable manager, used for its replication configuration.
     * @param localView iterator of files in local view.
     * @param archivedView iterator of files in archived view.
     * @param remoteView iterator of files in remote view.
     * @param unsyncedDeleteList iterator of files deleted on local.
     * @param recentChangedList iterator of files that has recently changed.
     */
    public SnapshotFolderIterator(ReplicableManager manager,
                          FolderIterator localView,
                          FolderIterator archivedView,
                          FolderIterator remoteView,
                          FolderIterator unsyncedDeleteList,
                          FolderIterator recentChangedList) {
        this.manager = manager;
        sourceA = localView;
        sourceB = archivedView;
        sourceC = remoteView;
        sourceD = unsyncedDeleteList;
        sourceE = recentChangedList;

        // Each head is primed here, so the first hasNext can compare names straight away.
        currentA = advance(localView, false);
        currentB = advance(archivedView, true);
        currentC = advance(remoteView, true);
        currentD = advance(unsyncedDeleteList, false);
        currentE = advance(recentChangedList, false);
    }


    /**
     * Move to the next object.
     * To get the object, call getCurrent().
     */
    @Override
    public boolean hasNext() {
        // Every call consumes an entry, so hasNext must be called exactly once before each next;
        // calling it twice skips an entry.
        current = selectNext();
        return current != null;
    }

    public CloudEntry getCurrent() {
        return current;
    }

    /**
     * Returns the source's next entry, or null when the source is null or has nothing left.
     */
    private CloudEntry advance(FolderIterator input, boolean skipFiles) {
        if (input == null || !input.hasNext())
            return null;
        
        CloudEntry next = (CloudEntry)input.next();
        return next;
    }

    private String smallestName() {
        String smallest = null;
        String A = currentA == null ? "\uffff" : currentA.getName();
        String B = currentB == null ? "\uffff" : currentB.getName();
        String C = currentC == null ? "\uffff" : currentC.getName();
        String D = currentD == null ? "\uffff" : currentD.getName();
        String E = currentE == null ? "\uffff" : currentE.getName();

        for (String name : new String[]{A, B, C, D, E}) {
            // Strict less-than keeps the first of equal names; the value only matters as a name,
            // not as a source.
            if (smallest == null || (name != null && name.compareTo(smallest) < 0)) {
                smallest = name;
            }
        }

        return smallest;
    }

    /**
     * Move to next item, remove any duplicates.
     */
    private CloudEntry selectNext() {                
        String sSubLoggerPrefix = Thread.currentThread().getName() + " [ReplicableManager.SnapshotFolderIterator.getNextFile]" +
            "[Login = " + manager.repConfig.getLoginName() + ", BSetID = " + manager.repConfig.getBackupSetId() + ", DestID = " + manager.repConfig.getDestId() + "]";
            
        if (CloudConstants.DEBUG) {
            System.out.println(sSubLoggerPrefix + DateUtil.getTimestamp(Locale.US) + "Start getNextFile" + 
                                         ", repCfg.isEnableReplication() = " + manager.repConfig.isReplicationEnabled() +
                                         ", repCfg.getMode() = " + manager.repConfig.getMode() +
                                         ", repCfg.isSnapshotTaken() = " + manager.repConfig.isSnapshotTaken());
        }
        
        CloudEntry faResult = null;
        
        while (faResult == null) {
            // Only A, B and D can yield a result, so once all three are exhausted the iteration
            // ends even if C or E still hold entries, because those two only suppress entries.
            if (currentA != null || currentB != null || currentD != null) {
                String name = smallestName();

                if (name == null) return null;

                // When the local head has the smallest name, one other source is checked in the
                // order B, C, D, E. Example: A has "a","c", B has "c", D has "b". The first call
                // returns A's "a", the second returns D's "b", and the third finds "c" in both A
                // and B, returns B's entry and advances both.
                if (currentA != null && name.equals(currentA.getName())) {
                    if (currentB != null && name.equals(currentB.getName())) {
                        faResult = currentB;
                        currentA = advance(sourceA, false);
                        currentB = advance(sourceB, true);
                    }
                    else if (currentC != null && name.equals(currentC.getName())) {
                        // skip without returning it
                        currentA = advance(sourceA, false);
                        currentC = advance(sourceC, true);
                    }
                    else if (currentD != null && name.equals(currentD.getName())) {
                        faResult = currentD;
                        currentA = advance(sourceA, false);
                        currentD = advance(sourceD, false);
                    }
                    else if (currentE != null && name.equals(currentE.getName())) {
                        // skip without returning it
                        currentA = advance(sourceA, false);
                        currentE = advance(sourceE, false);
                    }
                    else {
                        faResult = currentA;
                        currentA = advance(sourceA, false);
                    }
                }
                else if (currentB != null && name.equals(currentB.getName())) {
                        faResult = currentB;
                        currentB = advance(sourceB, true);
                }                            
                else if (currentC != null && name.equals(currentC.getName())) {
                        // skip without returning it
                        currentC = advance(sourceC, true);
                }                            
                else if (currentD != null && name.equals(currentD.getName())) {
                        faResult = currentD;
                        currentD = advance(sourceD, false);
                }
                else if (currentE != null && name.equals(currentE.getName())) {
                    // skip without returning it
                    currentE = advance(sourceE, false);
                }
            }
            else {
                return null;
            }
        }

        if (CloudConstants.DEBUG) {
            System.out.println(sSubLoggerPrefix + DateUtil.getTimestamp(Locale.US) + "End getNextFile" + 
                                         ", repCfg.isEnableReplication() = " + manager.repConfig.isReplicationEnabled() +
                                         ", repCfg.getMode() = " + manager.repConfig.getMode() +
                                         ", repCfg.isSnapshotTaken() = " + manager.repConfig.isSnapshotTaken() +
                                            ", faResult.getName() = " + (faResult == null ? "null" : faResult.getName()));
        }
        
        return faResult;
    }

    @Override                               
    public void close() {
        // Nested finally blocks make sure every source still gets closed even when closing an
        // earlier one throws.
        try {
            if (sourceA != null) sourceA.close();
        } finally {
            try {
                if (sourceB != null) sourceB.close();
            } finally {
                try {
                    if (sourceD != null) sourceD.close();
                } finally {
                    try {
                        if (sourceC != null) sourceC.close();
                    } finally {
                        if (sourceE != null) sourceE.close();
                    }
                }
            }
        }
    }

    @Override
    public Object next() {
        // Does not advance; it returns the entry that the preceding hasNext selected.
        return getCurrent();
    }
}
