package com.ixdaria.rdr.core.lic;

/**
 * A licence the licence server granted: its licensee, its enabled modules and its quotas. The
 * subclasses are the licence types.
 */
public abstract class License
{
    private final InfoBean info;

    private final EnabledModuleBean moduleBean;

    private final QuotaBean quotaBean;

    /**
     * The beans are kept as given; null is not checked.
     */
    protected License(InfoBean info, EnabledModuleBean moduleBean, QuotaBean quotaBean)
    {
        this.info = info;
        this.moduleBean = moduleBean;
        this.quotaBean = quotaBean;
    }

    public abstract String getProductName();

    public abstract String getName();

    /**
     * The numeric licence type each subclass reports.
     */
    public abstract int getType();

    public InfoBean getInfo()
    {
        return info;
    }

    public EnabledModuleBean getModuleBean()
    {
        return moduleBean;
    }

    public QuotaBean getQuotaBean()
    {
        return quotaBean;
    }
}
