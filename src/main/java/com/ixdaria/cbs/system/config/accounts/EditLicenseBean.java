/*
 * Holds the license quota figures for six modules as a form bean, one nested ModuleQuota per
 * module, plus a flag that decides whether full quota detail is shown. Each ModuleQuota keeps its
 * limit, usage and remaining amount as display strings, built from raw numbers by the (long, int)
 * constructor or set directly. The bean's clone gives the copy its own ModuleQuota objects rather
 * than shared ones, and reset passes the form reset down to each of the six quotas.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.ConfigBean;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditLicenseBean extends EditTabsBean implements ConfigBean
{
    /**
     * All four arrays are empty, so the base class is given no tabs and no buttons for this page.
     */
    private static final TabInfo[] tabs = new TabInfo[]
    {
    };

    private static final ButtonInfo[] buttons = new ButtonInfo[]
    {
    };

    private static final ButtonInfo[] rightButtons = new ButtonInfo[]
    {
    };

    private static final ButtonInfo[] bottomButtons = new ButtonInfo[]
    {
    };

    /**
     * Each quota starts as a default ModuleQuota (no limit, all figures "0"), so the getters
     * return non-null until a setter stores null.
     */
    private ModuleQuota obmQuota = new ModuleQuota();
    private ModuleQuota acbQuota = new ModuleQuota();
    private ModuleQuota msExMailboxQuota = new ModuleQuota();
    private ModuleQuota msVmQuota = new ModuleQuota();
    private ModuleQuota vmWareQuota = new ModuleQuota();
    private ModuleQuota jvmQuota = new ModuleQuota();
    private boolean showFullQuotaInfo;

    public EditLicenseBean()
    {
        super(tabs, true, buttons, rightButtons, bottomButtons);
    }

    public ModuleQuota getVmWareQuota()
    {
        return vmWareQuota;
    }

    public void setVmWareQuota(ModuleQuota vmWareQuota)
    {
        this.vmWareQuota = vmWareQuota;
    }

    public ModuleQuota getObmQuota()
    {
        return obmQuota;
    }

    public void setObmQuota(ModuleQuota obmQuota)
    {
        this.obmQuota = obmQuota;
    }

    public ModuleQuota getAcbQuota()
    {
        return acbQuota;
    }

    public void setAcbQuota(ModuleQuota acbQuota)
    {
        this.acbQuota = acbQuota;
    }

    public ModuleQuota getMsExMailboxQuota()
    {
        return msExMailboxQuota;
    }

    public void setMsExMailboxQuota(ModuleQuota msExMailboxQuota)
    {
        this.msExMailboxQuota = msExMailboxQuota;
    }

    public ModuleQuota getMsVmQuota()
    {
        return msVmQuota;
    }

    public void setMsVmQuota(ModuleQuota msVmQuota)
    {
        this.msVmQuota = msVmQuota;
    }

    public ModuleQuota getJvmQuota()
    {
        return jvmQuota;
    }

    public void setJvmQuota(ModuleQuota jvmQuota)
    {
        this.jvmQuota = jvmQuota;
    }

    public boolean isShowFullQuotaInfo()
    {
        return showFullQuotaInfo;
    }

    public void setShowFullQuotaInfo(boolean showFullQuotaInfo)
    {
        this.showFullQuotaInfo = showFullQuotaInfo;
    }

    public EditLicenseBean clone()
    {
        return clone(new EditLicenseBean());
    }

    /**
     * Copies this bean's state into the given bean and returns it; a null target falls back to a
     * fresh instance. Each quota goes through ModuleQuota.clone, so null quotas stay null and
     * non-null ones become new objects.
     */
    public EditLicenseBean clone(EditLicenseBean bean)
    {
        if (bean == null)
        {
            return clone();
        }

        bean.setObmQuota(getObmQuota() == null ? null : getObmQuota().clone());
        bean.setAcbQuota(getAcbQuota() == null ? null : getAcbQuota().clone());
        bean.setMsExMailboxQuota(getMsExMailboxQuota() == null ? null : getMsExMailboxQuota().clone());
        bean.setMsVmQuota(getMsVmQuota() == null ? null : getMsVmQuota().clone());
        bean.setVmWareQuota(getVmWareQuota() == null ? null : getVmWareQuota().clone());
        bean.setJvmQuota(getJvmQuota() == null ? null : getJvmQuota().clone());
        bean.setShowFullQuotaInfo(isShowFullQuotaInfo());

        return bean;
    }

    /**
     * Struts calls reset before filling the form from the request; each quota clears only its
     * useLimit flag, so a useLimit value absent from the submission ends up false while the
     * figures keep their values.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        getObmQuota().reset(mapping, request);
        getAcbQuota().reset(mapping, request);
        getMsExMailboxQuota().reset(mapping, request);
        getMsVmQuota().reset(mapping, request);
        getVmWareQuota().reset(mapping, request);
        getJvmQuota().reset(mapping, request);
    }

    public static class ModuleQuota extends ActionForm
    {
        boolean useLimit;
        String quota;
        String used;
        String available;

        public ModuleQuota()
        {
            useLimit = false;
            quota = "0";
            used = "0";
            available = "0";
        }

        /**
         * A negative quota means no limit: useLimit is false and both quota and available become
         * "--". Otherwise available is quota minus used, floored at "0". For example quota 10 and
         * used 3 give "10", "3", "7"; quota 5 and used 8 give available "0"; quota -1 gives "--".
         * The used figure is always printed as given.
         */
        public ModuleQuota(long quota, int used)
        {
            this((quota >= 0), (quota < 0 ? "--" : Long.toString(quota)), Long.toString(used), (quota < 0 ? "--" : ((quota - used) < 0 ? "0" : Long.toString(quota - used))));
        }

        public ModuleQuota(boolean useLimit, String quota, String used, String available)
        {
            this.useLimit = useLimit;
            this.quota = quota;
            this.used = used;
            this.available = available;
        }

        public boolean isUseLimit()
        {
            return useLimit;
        }

        public void setUseLimit(boolean useLimit)
        {
            this.useLimit = useLimit;
        }

        public String getQuota()
        {
            return quota;
        }

        public void setQuota(String quota)
        {
            this.quota = quota;
        }

        public String getUsed()
        {
            return used;
        }

        public void setUsed(String used)
        {
            this.used = used;
        }

        public String getAvailable()
        {
            return available;
        }

        public void setAvailable(String available)
        {
            this.available = available;
        }

        public void reset(ActionMapping mapping, HttpServletRequest request)
        {
            this.useLimit = false;
        }

        public ModuleQuota clone()
        {
            return clone(new ModuleQuota());
        }

        /**
         * Copies the four fields into the given quota and returns it, or into a new one when the
         * target is null; the values are strings and a boolean, so nothing deeper needs copying.
         */
        public ModuleQuota clone(ModuleQuota quota)
        {
            if (quota == null)
            {
                return clone();
            }

            quota.setUseLimit(isUseLimit());
            quota.setAvailable(getAvailable());
            quota.setQuota(getQuota());
            quota.setUsed(getUsed());
            return quota;
        }
    }
}
