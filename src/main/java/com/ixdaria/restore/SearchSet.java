/*
 * Holds the fixed parameters of one search over a set, given once to the constructor and read back
 * through getters and toString. Its static factory builds the matching file filter from the set
 * type and mail mode, so callers get the Exchange-specific filter without choosing it themselves.
 */
package com.ixdaria.restore;

import java.util.Locale;

public class SearchSet implements RestoreSetSource
{
    private String setId;
    private String setType;
    private int view;
    private String pattern;
    private String parent;
    private String type;
    private String target;
    private int count;
    private String jobName;
    private String fromDate;
    private String toDate;

    /**
     * The argument order differs from the field order: parent comes before pattern, and count
     * comes last.
     */
    public SearchSet(String setId, String setType, String jobName, int view, String parent, String pattern, String type, String target, String fromDate, String toDate, int count)
    {
        this.setId = setId;
        this.setType = setType;
        this.jobName = jobName;
        this.view = view;
        this.pattern = pattern;
        this.parent = parent;
        this.type = type;
        this.target = target;
        this.count = count;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    public String getSetId()
    {
        return setId;
    }

    public String getSetType()
    {
        return setType;
    }

    public String getJobName()
    {
        return jobName;
    }

    public int getView()
    {
        return view;
    }

    public String getPattern()
    {
        return pattern;
    }

    public String getParent()
    {
        return parent;
    }

    public String getType()
    {
        return type;
    }

    public String getTarget()
    {
        return target;
    }

    public int getCount()
    {
        return count;
    }

    public String getFromDate()
    {
        return fromDate;
    }

    public String getToDate()
    {
        return toDate;
    }

    /**
     * Always false for this class.
     */
    public boolean isShowActualValue()
    {
        return false;
    }

    @Override
    public String toString()
    {
        return "[SearchSet] bSetID=" + setId + ", bSetType="+  setType + ", bJob=" + jobName + ", view=" + view + ", pattern=" + pattern + ", parent=" + parent + ", type=" + type + ", target=" +
               target + ", fromDate=" + fromDate + ", toDate=" + toDate + ", count=" + count + ", isShowActualValue=" + isShowActualValue();
    }

    /**
     * Uses the Exchange Online filter for Exchange Online sets, and for MAPI sets whose mail mode
     * is EWS. For example, a MAPI set in EWS mode gets the Exchange Online filter, while a MAPI
     * set in any other mode gets a plain FileFilter.
     */
    public static FileFilter createFilter(boolean useFilter, String pattern, String type, String target, Locale locale, String setType, String bSetVersion, String mailMode, String cloudSource, String fromDate, String toDate)
    {
        boolean isOffice365Exchange = Office365QuotaUtil.isExchangeOnlineType(setType);
        boolean isMSExchange = "Microsoft Exchange Mail (MAPI)".equals(setType);

        if (isOffice365Exchange || (isMSExchange && "EWS".equals(mailMode)))
            return new Office365ExchangeOnlineFileFilter(useFilter, pattern, type, target, locale, setType, bSetVersion, mailMode, cloudSource, fromDate, toDate);
        else
            return new FileFilter(useFilter, pattern, type, target, locale, setType, bSetVersion, mailMode, cloudSource, fromDate, toDate);
    }
}
