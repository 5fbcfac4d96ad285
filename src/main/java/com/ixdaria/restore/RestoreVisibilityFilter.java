/*
 * Path resolver used by EffectiveSearchFilter.searchFile. It rejects entries that its
 * FilterMatcher finds invisible and renames visible entries to their restore name. The request
 * flag is restoreFiles inverted, the same way EffectiveRestoreFilter builds its request from
 * restoreSiteCollections.
 */
package com.ixdaria.restore;

final class RestoreVisibilityFilter extends RestoreFileResolver
{
    final boolean restoreFiles;
    final String callerName;

    RestoreVisibilityFilter(boolean restoreFiles, String callerName)
    {
        this.restoreFiles = restoreFiles;
        this.callerName = callerName;
    }

    @Override
    protected FileEntry postProcess(FileEntry fe)
    {
        try
        {
            if (!FilterMatcherFactory.forEntry(fe).isVisible(new FilterRequest(fe.getPath(), !restoreFiles, false, callerName)))
            {
                throw new Exception("Invisible restore file \"" + fe.getPath() + "\"");
            }

            String restoredName = fe.getRestoreName();
            if (restoredName != null && !"".equals(restoredName))
            {
                fe.setName(restoredName);
            }

            return fe;
        }
        catch (Throwable t)
        {
            // Rethrows the original throwable unwrapped even though this override declares no
            // checked exceptions; searchFile catches it and returns null.
            throw sneakyThrow(t);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
