/*
 * Carries only a search pattern, type, target and date range, leaving the set fields empty, view 0
 * and count -1. It turns them into a filter through the shared factory, which picks the class from
 * the set type and mail mode passed in.
 */
package com.ixdaria.restore;

import java.util.Locale;

public class SearchSetFilterBuilder extends SearchSet
{
    public SearchSetFilterBuilder(String pattern, String type, String target, String fromDate, String toDate)
    {
        super("", "", "", 0, "", pattern, type, target, fromDate, toDate, -1);
    }

    public FileFilter buildFilter(boolean applyNameFilter, Locale locale, String setType, String bSetVersion, String mailMode, String cloudSrcType)
    {
        return createFilter(applyNameFilter, getPattern(), getType(), getTarget(), locale, setType, bSetVersion, mailMode, cloudSrcType, getFromDate(), getToDate());
    }
}
