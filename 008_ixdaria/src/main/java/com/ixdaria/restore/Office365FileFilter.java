/*
 * Office 365 restore filter that adds site-collection handling, nested custom filters and an
 * optional EffectiveFilter on top of the Exchange Online filter. accept passes entries of other
 * types straight through. For the rest it hands the decision to the EffectiveFilter, which calls
 * back into matchesFilters, usesActualPath and isMailTarget; without one it runs matchesFilters
 * directly. The name hooks switch to the entry's actual path when site collections are restored,
 * or when the path lies under a site collection, user site or user team.
 */
package com.ixdaria.restore;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Office365FileFilter extends Office365ExchangeOnlineFileFilter
{
    /**
     * When true, names always come from the actual path, and both effective filters take their
     * site-collection branch.
     */
    protected boolean restoreSiteCollections;
    protected boolean debugView;
    /**
     * Already built FileFilter objects; every one must accept an entry before the inherited checks
     * run.
     */
    protected List customFilters;
    protected EffectiveFilter effectiveFilter;

    public Office365FileFilter(boolean useFilter, String pattern, String type, String target, Locale locale, String bSetType, String bSetVersion, String mailMode, String cloudSrcType, String fromDate, String toDate, boolean restoreSiteCollections, boolean debugView, List customFilter, EffectiveFilter effectiveFilter)
    {
        super(useFilter, pattern, type, target, locale, bSetType, bSetVersion, mailMode, cloudSrcType, fromDate, toDate);
        this.restoreSiteCollections = restoreSiteCollections;
        this.debugView = debugView;
        this.customFilters = customFilter;
        this.effectiveFilter = effectiveFilter;
    }

    /**
     * Matches the pattern against the actual path instead of the inherited name check when site
     * collections are restored, or when the path is a site-collection, user site or user team
     * path.
     */
    @Override
    protected boolean matchesName(BackupFile file)
    {
        if (!restoreSiteCollections && !usesActualPath(file.getPath()))
        {
            return super.matchesName(file);
        }
        else
        {
            return matchesPattern(file.getActualPath());
        }
    }

    /**
     * Uses the same condition as matchesName to choose between the inherited name and the actual
     * path.
     */
    @Override
    protected String filterName(BackupFile file)
    {
        if (!restoreSiteCollections && !usesActualPath(file.getPath()))
        {
            return super.filterName(file);
        }
        else
        {
            return file.getActualPath();
        }
    }

    /**
     * The parent accept uses getEntryName for its folder pattern check, so folders under site
     * collections are matched by their actual path.
     */
    @Override
    protected String getEntryName(BackupFile file)
    {
        if (!restoreSiteCollections && !usesActualPath(file.getPath()))
        {
            return super.getEntryName(file);
        }
        else
        {
            return file.getActualPath();
        }
    }

    @Override
    public boolean accept(BackupFile file)
    {
        byte fileType = file.getType();

        // other entry types are always accepted
        if (fileType != 2 && fileType != 0)
        {
            return true;
        }

        // When an effective filter is present it owns the whole decision and reaches the base
        // checks only through matchesFilters.
        if (effectiveFilter != null)
        {
            return effectiveFilter.matches(this, file, customFilters);
        }
        else
        {
            return matchesFilters(file, customFilters, true);
        }
    }

    /**
     * Every custom filter must accept the entry, with a null list counting as none. The inherited
     * Exchange Online accept then runs unless applyBase is false. EffectiveRestoreFilter passes
     * false for entries its matcher finds invisible, so only the custom filters judge those.
     */
    protected boolean matchesFilters(BackupFile file, List customFilters, boolean applyBase)
    {
        if (customFilters != null)
        {
            for (Iterator i = customFilters.iterator(); i.hasNext(); )
            {
                FileFilter customFilter = (FileFilter) i.next();
                if (!customFilter.accept(file))
                {
                    return false;
                }
            }
        }

        return !applyBase || super.accept(file);
    }

    protected boolean usesActualPath(String s)
    {
        return OfficeSourceConfig.isSiteCollectionPath(s) || Office365Users.isUserSitePath(s) || Office365Users.isUserTeamPath(s);
    }

    /**
     * Mail-field targets; both effective filters use this to route mail searches away from
     * site-collection matching.
     */
    protected boolean isMailTarget()
    {
        return "toMailSubject".equals(this.target) ||
               "toMailFrom".equals(this.target) ||
               "toMailTo".equals(this.target) ||
               "toMailReceivedDate".equals(this.target) ||
               "toMailSentDate".equals(this.target) ||
               "toMailCC".equals(this.target) ||
               "toMailBCC".equals(this.target);
    }

    @Override
    public boolean supportsSorting()
    {
        return true;
    }

    /**
     * Any unknown option, null included, falls back to the modified-date comparator. The combined
     * received/sent options sort by received date, except the variant that names sent date.
     */
    @Override
    public Comparator getComparator(String option)
    {
        if ("toFileModifiedDate".equals(option))
        {
            return RestoreSetSource.MODIFIED_DATE_COMPARATOR;
        }
        else if ("toMailReceivedDate".equals(option) ||
                 "toMailReceivedSentDate".equals(option) ||
                 "toMailReceivedSentModifiedDate".equals(option))
        {
            return RestoreSetSource.RECEIVED_DATE_COMPARATOR;
        }
        else if ("toMailSentDate".equals(option) ||
                 "toMailReceivedSentModifiedDateSortBySentDate".equals(option))
        {
            return RestoreSetSource.SENT_DATE_COMPARATOR;
        }

        return RestoreSetSource.MODIFIED_DATE_COMPARATOR;
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("[Office365FileFilter] ");
        sb.append("useFilter=");
        sb.append(useFilter);
        sb.append(", applyToDir=");
        sb.append(isApplyToDir());
        sb.append(", applyToFile=");
        sb.append(isApplyToFile());
        sb.append(", pattern=");
        sb.append(pattern);
        sb.append(", type=");
        sb.append(type);
        sb.append(", target=");
        sb.append(target);
        sb.append(", locale=");
        sb.append(getLocale());
        sb.append(", bSetType=");
        sb.append(getBSetType());
        sb.append(", bSetVersion=");
        sb.append(bSetVersion);
        sb.append(", mailMode=");
        sb.append(mailMode);
        sb.append(", cloudSrcType=");
        sb.append(cloudSrcType);
        sb.append(", restoreSiteCollections=");
        sb.append(restoreSiteCollections);
        sb.append(", debugView=");
        sb.append(debugView);
        sb.append(", customFilter=");
        sb.append(customFilters.size() > 0 ? customFilters : "none");
        sb.append(", effectiveFilter=");
        sb.append(effectiveFilter);

        return sb.toString();
    }
}
