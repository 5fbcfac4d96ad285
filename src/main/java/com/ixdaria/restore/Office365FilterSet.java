/*
 * Builder that records an Office 365 search's pattern, type, target and date range along with
 * nested search builders, and turns them into an Office365FileFilter when buildFilter is called.
 * Each nested builder is built with the same arguments and passed on as a custom filter, so every
 * one must also accept an entry. wrap copies an existing builder into this type with new
 * site-collection, debug and effective-filter settings, keeping the original's nested builders. It
 * reports that actual values should be shown.
 */
package com.ixdaria.restore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class Office365FilterSet extends SearchSetFilterBuilder implements ActualValueProvider
{
    private boolean applyFilter;
    private boolean restoreSiteCollections;
    private boolean debugView;
    private EffectiveFilter effectiveFilter;
    private List customFilters = new LinkedList();

    public Office365FilterSet(SearchSetFilterBuilder ssfProto, boolean restoreSiteCollections, boolean debugView, EffectiveFilter effectiveFilter)
    {
        // A null prototype gives empty criteria and applyFilter false. The built filter's own
        // criteria are then switched off, though its custom filters and any effective filter still
        // apply.
        this(ssfProto != null ? ssfProto.getPattern() : "", ssfProto != null ? ssfProto.getType() : "", ssfProto != null ? ssfProto.getTarget() : "", ssfProto != null ? ssfProto.getFromDate() : "", ssfProto != null ? ssfProto.getToDate() : "", ssfProto != null, restoreSiteCollections, debugView, effectiveFilter);
    }

    private Office365FilterSet(String pattern, String type, String target, String fromDate, String toDate, boolean applyFilter, boolean restoreSiteCollections, boolean debugView, EffectiveFilter effectiveFilter)
    {
        super(pattern, type, target, fromDate, toDate);

        this.applyFilter = applyFilter;
        this.restoreSiteCollections = restoreSiteCollections;
        this.debugView = debugView;
        this.effectiveFilter = effectiveFilter;
    }

    @Override
    public FileFilter buildFilter(boolean useFilter, Locale locale, String bSetType, String bSetVersion, String mailMode, String cloudSrcType)
    {
        List customFilter = new ArrayList();
        for (Iterator i = customFilters.iterator(); i.hasNext(); )
        {
            SearchSetFilterBuilder ssfb = (SearchSetFilterBuilder) i.next();
            customFilter.add(ssfb.buildFilter(useFilter, locale, bSetType, bSetVersion, mailMode, cloudSrcType));
        }
        // The filter is active only if both this set and the caller enable it. The custom filters
        // are built fresh on each call.
        return new Office365FileFilter(applyFilter && useFilter, getPattern(), getType(), getTarget(), locale, bSetType, bSetVersion, mailMode, cloudSrcType, getFromDate(), getToDate(), restoreSiteCollections, debugView, customFilter, effectiveFilter);
    }

    @Override
    public boolean isShowActualValue()
    {
        return true;
    }

    /**
     * Null builders are ignored. Builders are kept in the order added, which is the order
     * matchesFilters tries their filters.
     */
    public void addFilter(SearchSetFilterBuilder ssfb)
    {
        if (ssfb != null)
        {
            customFilters.add(ssfb);
        }
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("[Office365FilterSet] ");
        sb.append("bSetID=");
        sb.append(getBSetId());
        sb.append(", bSetType=");
        sb.append(getBSetType());
        sb.append(", bJob=");
        sb.append(getJob());
        sb.append(", view=");
        sb.append(getView());
        sb.append(", pattern=");
        sb.append(getPattern());
        sb.append(", parent=");
        sb.append(getParent());
        sb.append(", type=");
        sb.append(getType());
        sb.append(", target=");
        sb.append(getTarget());
        sb.append(", fromDate=");
        sb.append(getFromDate());
        sb.append(", toDate=");
        sb.append(getToDate());
        sb.append(", count=");
        sb.append(getCount());
        sb.append(", applyFilter=");
        sb.append(applyFilter);
        sb.append(", restoreSiteCollections=");
        sb.append(restoreSiteCollections);
        sb.append(", debugView=");
        sb.append(debugView);
        sb.append(", customFilter=");
        sb.append(customFilters.size() > 0 ? customFilters : "none");
        sb.append(", effectiveFilter=");
        sb.append(effectiveFilter);
        sb.append(", isShowActualValue=");
        sb.append(isShowActualValue());

        return sb.toString();
    }

    public static Office365FilterSet wrap(SearchSetFilterBuilder ssfb, boolean restoreSiteCollections, boolean debugView, EffectiveFilter effectiveFilter)
    {
        Office365FilterSet backup;

        if (ssfb instanceof Office365FilterSet)
        {
            backup = new Office365FilterSet(ssfb.getPattern(), ssfb.getType(), ssfb.getTarget(), ssfb.getFromDate(), ssfb.getToDate(), ((Office365FilterSet) ssfb).applyFilter, restoreSiteCollections, debugView, effectiveFilter);
            // The nested builder objects are shared with the source, but the lists are separate,
            // so a later addFilter on either one does not reach the other.
            backup.customFilters.addAll(((Office365FilterSet) ssfb).customFilters);
        }
        else
        {
            // Any other builder, null included, becomes a set built from its criteria.
            backup = new Office365FilterSet(ssfb, restoreSiteCollections, debugView, effectiveFilter);
        }

        return backup;
    }
}
