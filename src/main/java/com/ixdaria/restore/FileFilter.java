/*
 * Extends the entry filter with a cloud source type and a from/to date pair, which it only stores
 * and exposes through getters and toString. The inherited check is tightened: when a backup set
 * version is present, the check also fails in EWS mail mode. Names come from the inherited logic
 * and are then passed through the provider decoder, keyed by the stored cloud source type, before
 * matching.
 */
package com.ixdaria.restore;

import java.util.Locale;

public class FileFilter extends EntryFilter
{
    protected String cloudSrcType;

    protected String fromDate;
    protected String toDate;

    public FileFilter(boolean applyNameFilter, String pattern, String type, String target, Locale locale, String setType, String bSetVersion, String mailMode, String cloudSource, String fromDate, String toDate)
    {
        super(applyNameFilter, pattern, type, target, locale, setType, bSetVersion, mailMode);

        this.cloudSrcType = cloudSource;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    /** The filter that takes every entry: no name filter, no date range. */
    public FileFilter()
    {
        this(false, null, null, null, null, null, null, null, null, null, null);
    }

    @Override
    protected boolean checkFilter()
    {
        boolean ok = super.checkFilter();
        // With no set version the inherited result stands; otherwise EWS mail mode turns a pass
        // into a fail, while a null mail mode keeps the pass.
        if (bSetVersion == null) return ok;
        return ok && !"EWS".equals(mailMode);
    }

    @Override
    protected String filterName(BackupFile file)
    {
        return CloudManager.decodeByProvider(cloudSrcType, super.filterName(file));
    }

    @Override
    public String toString()
    {
        return "[FileFilter] useFilter=" + useFilter + ", applyToDir=" + isApplyToDir() + ", applyToFile=" + isApplyToFile() + ", pattern=" + pattern + ", type=" + type + ", target=" + target + ", locale=" + getLocale()
            + ", bSetType=" + getSetType() + ", bSetVersion=" + bSetVersion + ", mailMode=" + mailMode + ", cloudSrcType=" + cloudSrcType
            + ", fromDate=" + fromDate + ", toDate=" + toDate;
    }

    public String getFromDate()
    {
        return fromDate;
    }

    public String getToDate()
    {
        return toDate;
    }
}
