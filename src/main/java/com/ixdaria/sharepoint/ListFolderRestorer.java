/*
 * Restore task for one list folder: it calls restoreStream on a SharePointListRestorer with no
 * item context and reads success from the folder's recorded result, while its condition follows
 * the folder's disabled flag.
 */
package com.ixdaria.sharepoint;

class ListFolderRestorer extends RestoreTask
{
    final ListFolderEntry folder;

    final SharePointListRestorer restorer;

    ListFolderRestorer(SharePointListRestorer spListRestorer, ListFolderEntry folder)
    {
        this.restorer = spListRestorer;
        this.folder = folder;
    }

    @Override
    protected RestoreCondition createCondition()
    {
        return new FolderRestoreCondition(this);
    }

    @Override
    protected boolean restore(AbstractSharePointRestorer sharepointRestorer, RestoreFile item, RestoreProgress progress)
    {
        try
        {
            // Any other restorer type raises an exception, which the catch below rethrows
            // unchecked to the caller.
            if (sharepointRestorer instanceof SharePointListRestorer)
                ((SharePointListRestorer) sharepointRestorer).restoreStream(item, progress, folder, null);
            else
                throw new Exception("SharePointList restorer is required");

            return folder.result != null && folder.result.restored;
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
