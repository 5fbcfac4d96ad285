/*
 * Restore task for one list item: it passes the item entry and its context to restoreStream on a
 * SharePointListRestorer and reports success from the result stored on the entry. Any throwable
 * from the call, including the type check's exception, is rethrown unchecked.
 */
package com.ixdaria.sharepoint;

class ListItemRestorer extends RestoreTask
{
    final ListItemEntry source;

    final ItemRestoreContext context;

    final SharePointListRestorer restorer;

    ListItemRestorer(SharePointListRestorer spListRestorer, ListItemEntry source, ItemRestoreContext context)
    {
        this.restorer = spListRestorer;
        this.source = source;
        this.context = context;
    }

    @Override
    protected RestoreCondition createCondition()
    {
        // Only a SelectableEntry has the disabled flag that ItemRestoreCondition reads through a
        // cast; other entries get the default condition.
        if (source instanceof SelectableEntry)
            return new ItemRestoreCondition(this);
        else
            return new DefaultRestoreCondition();
    }

    @Override
    protected boolean restore(AbstractSharePointRestorer sharepointRestorer, RestoreFile item, RestoreProgress progress)
    {
        try
        {
            if (sharepointRestorer instanceof SharePointListRestorer)
                ((SharePointListRestorer) sharepointRestorer).restoreStream(item, progress, source, context);
            else
                throw new Exception("SharePointList restorer is required");

            return source.result != null && source.result.restored;
        }
        catch (Throwable tr)
        {
            throw sneakyThrow(tr);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
