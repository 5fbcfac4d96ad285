/*
 * Base for the strategies an Office365FileFilter hands its accept decision to; subclasses
 * implement matches, and the shared helpers build a FilterMatcher from the entry's folder flag,
 * category, source id and effective name.
 */
package com.ixdaria.restore;

import java.util.List;

abstract class EffectiveFilter
{
    public abstract boolean matches(Office365FileFilter fileFilter, BackupFile file, List customFilters);

    protected FilterMatcher createFilterMatcher(BackupFile file)
    {
        return FilterMatcherFactory.create(file.isFolder(), file.getCategory(), resolveEffectiveName(file), file.getSourceId());
    }

    protected String resolveEffectiveName(BackupFile file)
    {
        String resolvedName = file.getEffectivePath();

        // A null, empty or whitespace-only effective path falls back to the raw path, so the
        // matcher always gets the best name available.
        if (resolvedName == null || "".equals(resolvedName.trim()))
        {
            resolvedName = file.getPath();
        }

        return resolvedName;
    }

    @Override
    public String toString()
    {
        return "[EffectiveFilter]";
    }
}
