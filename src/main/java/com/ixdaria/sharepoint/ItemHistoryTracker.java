package com.ixdaria.sharepoint;

import java.util.LinkedList;
import java.util.List;

/**
 * Utility for tracking of previous item history name.
 */
class ItemHistoryTracker {
    
    private SharePointRestoreContext context;
    
    private Node itemList;

    String deletableName = null;
    //older version
    String previousName = null;
    //current version
    String currentName = null;

    private List pendingNames = new LinkedList();

    /**
     * Constructor of item history tracker.
     * 
     * @param context
     *             Object that contains the information of restore.    
     * @param itemList
     *             SP entity from restore destination. 
     * */
    ItemHistoryTracker(SharePointRestoreContext context, Node itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    /**
     * Returns true if verification is enabled and the list has groups.
     * 
     * @return whether item history is tracked
     */
    protected boolean hasPendingDeletes() {
        // Tracking applies only when verification is on and the list has groups.
        if(!SharePointListRestorer.noVerify && itemList.hasGroups()) {
            return true;
        }
        return false;
    }

    /**
     * Updates related field for tracking item history name.
     * 
     * @param currentName     Item current history name
     * @param hasNext         Defines whether to go to next version of history name
     */
    protected void setCurrentName(String currentName, boolean hasNext) {
        this.previousName = this.currentName;

        this.currentName = currentName;
        // deletableName is set only for the last name, when hasNext is false.
        this.deletableName = hasNext ? null : currentName;
    }

    /**
     * Deletes all pending history versions.
     * 
     * <p>This method should be called at the end of the operation.
     * 
     * @param id   Related item id
     * @param callContext   Call context object  
     */
    protected void flushPending(int id, CallContext callContext) {
        // Deletes every pending name, so it must run after the last trackHistory call for the
        // item.
        for (Object name : pendingNames) {
            deleteHistoryItem(id, (String) name, callContext);
        }
        pendingNames.clear();
    }

    /**
     * Delete item version and log the deletion.
     * 
     * @param id              Related item id 
     * @param versionName     Item version name
     * @param callContext     Call context object
     */
    private void deleteHistoryItem(int id, String versionName, CallContext callContext) {
        this.context.getLogger().logMessage("Delete item history '" + id + "' - " + versionName); 
        this.context.getServiceContext().deleteListItemVersion(this.context.getResolvedPath(), this.itemList.getTypes(), id, versionName, callContext);
    }
    
    /**
     * Deletes the item history versions that are no longer needed.
     * 
     * Walks the available names from the last one; the first name without versions is kept
     * as the only pending name, all other names are deleted.
     * 
     * @param id               Related item id
     * @param sync             Whether pending names are deleted first
     * @param availableNames   Item history names
     * @param callContext      Call context object
     */
    final void trackHistory(int id
            , boolean sync
            , List availableNames
            , CallContext callContext)
    {
        // When sync is true, names left pending from an earlier call are deleted before the new
        // list is processed.
        if(sync && pendingNames.size() > 0) {
            for(Object name : pendingNames) {
                this.deleteHistoryItem(id, (String) name, callContext);
            }
            pendingNames.clear();
        }
        
        if(availableNames.size() == 0) {
            return;
        }

        String nextName = null;
        // Walks from the last name backwards. Names with versions are always deleted. The first
        // version-free name is kept pending and later version-free names are deleted. For example,
        // with [a, b, c] and none versioned, c is kept and b and a are deleted.
        for(int index = availableNames.size() - 1; index >= 0; index--) {
            String name = (String) availableNames.get(index);
            
            //delete old archive, if any
            if(VersionSpecs.countVersions(name) > 0) {
                deleteHistoryItem(id, name, callContext);
                continue;
            }

            //prevent current item version get deleted
            if(nextName == null) {
                nextName = name;
                for(Object pending : pendingNames) {
                    this.deleteHistoryItem(id, (String) pending, callContext);
                }
                pendingNames.clear();
                pendingNames.add(nextName);
            }
            else {
                this.deleteHistoryItem(id, name, callContext);
            }
        }
    }
}
