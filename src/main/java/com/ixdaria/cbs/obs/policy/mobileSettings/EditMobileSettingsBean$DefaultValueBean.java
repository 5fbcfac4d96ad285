/*
 * Pairs a source-flags bean with a schedule bean, so the pair can travel as a single Struts form.
 * reset and clone are applied to both parts in turn.
 */
package com.ixdaria.cbs.obs.policy.mobileSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditMobileSettingsBean$DefaultValueBean extends ActionForm
{
    private EditMobileSettingsBean$DefaultSrcBean src;
    private EditMobileSettingsBean$DefaultScheduleBean sch;

    public EditMobileSettingsBean$DefaultValueBean()
    {
        // The no-argument form starts with fresh, non-null src and sch beans.
        this(new EditMobileSettingsBean$DefaultSrcBean(), new EditMobileSettingsBean$DefaultScheduleBean());
    }

    public EditMobileSettingsBean$DefaultValueBean(EditMobileSettingsBean$DefaultSrcBean src, EditMobileSettingsBean$DefaultScheduleBean sch)
    {
        this.src = src;
        this.sch = sch;
    }

    public EditMobileSettingsBean$DefaultSrcBean getSrc()
    {
        return src;
    }

    public void setSrc(EditMobileSettingsBean$DefaultSrcBean src)
    {
        this.src = src;
    }
    
    public EditMobileSettingsBean$DefaultScheduleBean getSch()
    {
        return sch;
    }

    public void setSch(EditMobileSettingsBean$DefaultScheduleBean sch)
    {
        this.sch = sch;
    }

    /**
     * src and sch are used here without null checks, so both must be non-null when Struts calls
     * reset. The setters can set them to null.
     */
    @Override
    public void reset(ActionMapping actionMapping, HttpServletRequest request)
    {
        src.reset(actionMapping, request);
        sch.reset(actionMapping, request);
    }

    
    
    @Override
    public EditMobileSettingsBean$DefaultValueBean clone()
    {
        return clone(new EditMobileSettingsBean$DefaultValueBean());
    }
    
    public EditMobileSettingsBean$DefaultValueBean clone(EditMobileSettingsBean$DefaultValueBean o)
    {
        if(o == null)
        {
            return clone();
        }
        
        // Each part is deep-copied through its own clone, and a null part stays null in the copy.
        // This means the copy and the original never share a src or sch instance.
        o.setSrc(getSrc() == null ? null : getSrc().clone());
        o.setSch(getSch() == null ? null : getSch().clone());
        
        return o;
    }
    
    
}
