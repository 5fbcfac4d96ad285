/*
 * Connects the restore search back to an AbstractRestorer: the policy, restorer lookup and log
 * name come from the owner, and restoreEntry acts on the context type. A RestoreTarget goes
 * straight to restoreTarget. A RestoreRequest gets one item from restoreItem, is marked restored,
 * then calls restoreNext until it returns null or a result whose nextIndex is -1. Any other
 * context restores nothing.
 */
package com.ixdaria.backup;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * <b>A restore handler that relies on {@link AbstractRestorer} callback methods for functionality.
 * </b><br>
 * <br>
 * 
 * This class restores {@link RestoreTarget} and {@link RestoreRequest} contexts.
 */
class DefaultRestoreHandler extends RestoreHandler
{
    final AbstractRestorer owner;
    
    DefaultRestoreHandler(AbstractRestorer owner)
    {
        super();
        this.owner = owner;
    }
    
    /** @inheritDoc */
    protected RestorePolicy createPolicy()
    {
        return owner.createDefaultPolicy();
    }

    /** @inheritDoc */
    protected Class getRestorerClass(ItemType type, String kind)
    {
        // The kind argument is ignored, so the lookup depends only on the item type.
        return owner.getRestorerClass(type);
    }

    /** @inheritDoc */
    public String toString()
    {
        return "TargetType='" + owner.getFolderKind().name() + "'";
    }

    /** @inheritDoc */
    protected boolean restoreEntry(AbstractRestorer restorer, RestoreContext context, ItemType type, String path, String filter, BackupData data, FileSelection fileSel)
            throws RestoreException, IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
            InvocationTargetException
    {
        if (context instanceof RestoreTarget)
        {
            return restorer.restoreTarget((RestoreTarget)context, data);
        }
        else if (context instanceof RestoreRequest)
        {
            RestoreRequest request = (RestoreRequest)context;
            // A null type, as in the direct-policy call from restoreMetadata, yields a
            // SKIP_RESTORE action.
            RestoreAction whatif = createSettings(request, type, fileSel);
            RestoreItem result = restorer.restoreItem(request, type, data, whatif);
            if (result == null)
            {
                return false;
            }
            request.getScope().markRestored(owner.getFolderKind().name(), request.getId());
            // Seeds the sibling loop with a copy of the first item; each pass feeds the previous
            // result back into restoreNext.
            RestoreResult siblingResult = new RestoreResult(result);
            do
            {
                siblingResult = restorer.restoreNext(request, type, siblingResult, data, whatif);
                if (siblingResult == null)
                    return true;
            }
            while (-1 != siblingResult.nextIndex);
            return true;
        }
        return false;
    }
}
