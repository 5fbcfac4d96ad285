/*
 * Decides whether a backup entry matches a search, resolving site-collection paths against the
 * restore set where needed. matches picks one of three branches from the filter's
 * restoreSiteCollections flag and its mail target. The non-mail branch rewrites the entry through
 * path mappings from the subclass (getPathMappings, getMappingKey) and then runs the normal
 * filters. findMappedFile and searchFile are static so other callers can reuse the mapping and
 * lookup. A null restoreSet field makes every lookup come back null, because searchFile swallows
 * the failure.
 */
package com.ixdaria.restore;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class EffectiveSearchFilter extends EffectiveFilter
{
    protected RestoreSet restoreSet;

    @Override
    public boolean matches(Office365FileFilter fileFilter, BackupFile file, List customFilters)
    {
        boolean isMailTarget = fileFilter.isMailTarget();
        String entryName = file.getPath();

        // In site-collection mode only non-mail site-collection paths that pass the filters can
        // match, and only when the lookup resolves to that very same path.
        if (fileFilter.restoreSiteCollections)
        {
            if (!isMailTarget && OfficeSourceConfig.isSiteCollectionPath(entryName) && fileFilter.matchesFilters(file, customFilters, true))
            {
                FileEntry siteFile = searchFile(
                    restoreSet, entryName, fileFilter.restoreSiteCollections, "Office365EffectiveSearchFilter");

                return siteFile != null && entryName.equals(siteFile.getPath());
            }
            else
            {
                return false;
            }
        }
        else if (isMailTarget)
        {
            return (!fileFilter.usesActualPath(entryName) && fileFilter.matchesFilters(file, customFilters, true));
        }
        else // map a site collection path before filtering
        {
            // Entries outside site collections are filtered as they are. A site-collection entry
            // is filtered as the entry it maps to. An entry with no mapped match, or one that
            // resolves to a user site or team root, is rejected.
            BackupFile mappedFile = file;
            if (OfficeSourceConfig.isSiteCollectionPath(entryName))
            {
                FileEntry siteFile = findMappedFile(
                    restoreSet, entryName, getPathMappings(), getMappingKey(), fileFilter.restoreSiteCollections, "Office365EffectiveSearchFilter");

                if (siteFile == null)
                {
                    return false;
                }
                else if (Office365Users.isUserSiteRoot(siteFile.getPath()) || Office365Users.isUserTeamRoot(siteFile.getPath()))
                {
                    mappedFile = null;
                }
                else
                {
                    mappedFile = siteFile;
                }
            }

            return mappedFile != null && fileFilter.matchesFilters(mappedFile, customFilters, true);
        }
    }

    protected abstract Map getPathMappings();

    protected abstract String getMappingKey();

    /**
     * Rewrites entryName through the first mapping whose from-path equals it or is a parent folder
     * of it; e.g. a mapping from /a to /b turns /a/x into /b/x. A non-null mappingKey limits the
     * search to that key's list. The rewritten path is looked up only when it is not itself a
     * site-collection path. A hit counts only when its original path equals the unmapped
     * entryName; every other case returns null.
     */
    public static FileEntry findMappedFile(RestoreSet restoreSet, String entryName, Map pathMappings, String mappingKey, boolean restoreSiteCollections, String callerName)
    {
        String mappedEntry = null;
        if (pathMappings != null)
        {
            for (Iterator i = pathMappings.entrySet().iterator(); i.hasNext();)
            {
                Map.Entry mapEntry = (Map.Entry) i.next();
                if (mappingKey != null && !mappingKey.equals(mapEntry.getKey()))
                {
                    continue;
                }

                List mapList = (List) mapEntry.getValue();
                for (Iterator k = mapList.iterator(); k.hasNext();)
                {
                    PathMapping item = (PathMapping) k.next();
                    String targetEntry = item.getFromPath();
                    String targetPath = item.getToPath();

                    if (entryName.equals(targetEntry))
                    {
                        mappedEntry = targetPath;
                        break;
                    }
                    else if (entryName.startsWith(targetEntry + "/"))
                    {
                        mappedEntry = targetPath + entryName.substring(targetEntry.length());
                        break;
                    }
                }

                if (mappedEntry != null)
                {
                    break;
                }
            }
        }
        if (mappedEntry == null)
        {
            mappedEntry = entryName;
        }

        // only paths below a site collection are looked up
        if (!OfficeSourceConfig.isSiteCollectionPath(mappedEntry))
        {
            FileEntry file = searchFile(restoreSet, mappedEntry, restoreSiteCollections, callerName);

            if (file != null && entryName.equals(file.getOriginalPath()))
            {
                return file;
            }
        }

        return null;
    }

    /**
     * Any failure during resolution becomes null, including an entry that RestoreVisibilityFilter
     * rejects as invisible, so callers cannot tell an error from a miss.
     */
    public static FileEntry searchFile(RestoreSet restoreSet, String entryName, boolean restoreSiteCollections, String callerName)
    {
        try
        {
            return new RestoreVisibilityFilter(restoreSiteCollections, callerName).resolvePath(restoreSet, entryName, "", restoreSet.getBackupJob(), null, null);
        }
        catch (Throwable t)
        {
            return null;
        }
    }

    @Override
    public String toString()
    {
        return "[EffectiveSearchFilter]";
    }
}
