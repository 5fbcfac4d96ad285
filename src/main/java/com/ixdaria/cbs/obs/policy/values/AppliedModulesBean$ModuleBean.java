/*
 * Stores a pair of flags for one module, enable and show, as a Struts form; the no-argument form
 * starts with enable false and show true. reset clears both flags before request binding, and
 * clone copies both into a new or supplied instance.
 */
package com.ixdaria.cbs.obs.policy.values;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class AppliedModulesBean$ModuleBean extends ActionForm
{

    private boolean enable;
    private boolean show;

    public AppliedModulesBean$ModuleBean()
    {
        this(false, true);
    }

    public AppliedModulesBean$ModuleBean(boolean enable, boolean show)
    {
        this.enable = enable;
        this.show = show;
    }

    public boolean isEnable()
    {
        return enable;
    }

    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }

    public boolean isShow()
    {
        return show;
    }

    public void setShow(boolean show)
    {
        this.show = show;
    }

    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // Clearing both lets an unchecked checkbox, which a browser leaves out of the submission,
        // end up false after population.
        setShow(false);
        setEnable(false);
    }

    @Override
    public AppliedModulesBean$ModuleBean clone()
    {
        return clone(new AppliedModulesBean$ModuleBean());
    }

    public AppliedModulesBean$ModuleBean clone(AppliedModulesBean$ModuleBean bean)
    {
        if (bean == null)
        {
            return clone();
        }

        bean.setEnable(isEnable());
        bean.setShow(isShow());
        return bean;
    }
}
