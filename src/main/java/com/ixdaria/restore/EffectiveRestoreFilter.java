/*
 * Restore-side EffectiveFilter. Site-collection entries, or every entry when site collections are
 * restored, pass a FilterMatcher check before the normal filters; all other entries go straight to
 * Office365FileFilter.matchesFilters.
 */
package com.ixdaria.restore;

import java.util.List;

public class EffectiveRestoreFilter extends EffectiveFilter
{
    @Override
    public boolean matches(Office365FileFilter fileFilter, BackupFile file, List customFilters)
    {
        String entryName = file.getPath();
        String filterName = resolveEffectiveName(file);

        // A site-collection name counts here only when the raw path is not a user mail or drive
        // path; in this branch mail targets never match.
        if (fileFilter.restoreSiteCollections || (OfficeSourceConfig.isSiteCollectionPath(filterName) && !Office365Users.isUserMailPath(entryName) && !Office365Users.isUserDrivePath(entryName)))
        {
            if (fileFilter.isMailTarget())
            {
                return false;
            }

            if (OfficeSourceConfig.isSiteContentPath(filterName) || OfficeSourceConfig.isSiteCollectionPath(filterName))
            {
                FilterMatcher filterMatcher = createFilterMatcher(file);
                FilterRequest filterCtx = new FilterRequest(filterName, !fileFilter.restoreSiteCollections, fileFilter.debugView, "Office365EffectiveRestoreFilter");

                // The matcher must accept the entry. Its visibility then decides whether the
                // inherited checks run, so an invisible entry is judged by the custom filters
                // alone.
                return filterMatcher.accepts(filterCtx) && applyFilter(file, fileFilter, customFilters, filterMatcher.isVisible(filterCtx));
            }
            else
            {
                return false;
            }
        }
        else
        {
            return fileFilter.matchesFilters(file, customFilters, true);
        }
    }

    /**
     * Hook for subclasses to change how the final filters run; generalCheckResult becomes the
     * applyBase flag of matchesFilters.
     */
    protected boolean applyFilter(BackupFile file, Office365FileFilter fileFilter, List customFilters, boolean generalCheckResult)
    {
        return fileFilter.matchesFilters(file, customFilters, generalCheckResult);
    }

    @Override
    public String toString()
    {
        return "[EffectiveRestoreFilter]";
    }
}
