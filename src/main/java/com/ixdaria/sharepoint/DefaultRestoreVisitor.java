/*
 * Adapts an AbstractSharePointRestorer to the EntitySource visiting scheme: the filter and the
 * target class come from the stored restorer, while visit restores one entry and then its
 * following items through the restorer passed to that call.
 */
package com.ixdaria.sharepoint;

class DefaultRestoreVisitor extends EntitySource {
    final AbstractSharePointRestorer restorer;
    
    DefaultRestoreVisitor(AbstractSharePointRestorer restorer) {
        this.restorer = restorer;
    }
    
    @Override
    protected EntityFilter getFilter() {
        return restorer.createDefaultVisitor();
    }
    
    @Override
    protected Class resolveClass(ListPart targetType, String typeId) {
        // The typeId argument is ignored; the class depends only on the target type.
        return restorer.getTargetClass(targetType);
    }
    
    @Override
    public String toString() {
        return "TargetType='" + restorer.getTargetType().name() + "'";
    }

    @Override
    protected boolean visit(AbstractSharePointRestorer currentRestorer, 
            RestoreSession2 session, ListPart targetType, String path, String parentPath, ObjectGroup group, ChangeFlags changeFlags) {
        // Direct items skip the restore decision and are restored as a whole.
        if (session instanceof DirectItem) {
            return currentRestorer.restoreDirect((DirectItem)session, group);
        }
        if (!(session instanceof SharePointRestoreContext)) {
            return false;
        }
        SharePointRestoreContext context = (SharePointRestoreContext)session;
        RestoreDecision decision = decideRestoreAction(context, targetType, changeFlags);
        RestoreResult result = currentRestorer.restoreEntry(context, targetType, group, decision);
        if (result == null) {
            return false;
        }
        // Runs only after restoreEntry returned a result, and registers under the stored
        // restorer's type name, not currentRestorer's.
        context.getAccessParams().registerObject(restorer.getTargetType().name(), context.getObject());

        ListItemWrapper wrapper = new ListItemWrapper(result);
        // Runs at least once and stops when restoreNextItem returns null or an item whose index is
        // -1.
        do {
            wrapper = currentRestorer.restoreNextItem(context, targetType, wrapper, group, decision);
        } while (wrapper != null && -1 != wrapper.index);
        return true;
    }
} // End of DefaultRestoreVisitor
