/*
 * Form bean for a Linux bare-metal backup set's general settings: an option flag, a mode, read and
 * read-only flags, and an applied-module bean tied to the Linux bare-metal page. It has no reset
 * override. clone and clone(bean) copy all five fields into a target, the applied module through
 * its own clone.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.general;

import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean;
import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean$Page;

import org.apache.struts.action.ActionForm;

public class EditGeneralBean$LinuxBareMetalBean extends ActionForm
{
    private boolean enableOption;

    private String mode;

    /**
     * Created per bean by the default constructor; it may be null when set that way, and clone
     * handles that case.
     */
    private AppliedModuleBean appliedModule;

    private boolean enableRead;

    private boolean readOnly;

    public EditGeneralBean$LinuxBareMetalBean()
    {
        // Defaults: option enabled, empty mode, an applied module built for the Linux bare-metal
        // page name, enableRead on and readOnly off.
        this(true, "", new AppliedModuleBean(AppliedModuleBean$Page.LINUX_BARE_METAL.getName()), true, false);
    }

    public EditGeneralBean$LinuxBareMetalBean(boolean enableOption, String mode, AppliedModuleBean appliedModule, boolean enableRead, boolean readOnly)
    {
        this.enableOption = enableOption;
        this.mode = mode;
        this.appliedModule = appliedModule;
        this.enableRead = enableRead;
        this.readOnly = readOnly;
    }

    public boolean isEnableOption()
    {
        return enableOption;
    }

    public void setEnableOption(boolean enableOption)
    {
        this.enableOption = enableOption;
    }

    public String getMode()
    {
        return mode;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public AppliedModuleBean getAppliedModule()
    {
        return appliedModule;
    }

    public void setAppliedModule(AppliedModuleBean appliedModule)
    {
        this.appliedModule = appliedModule;
    }

    public boolean isEnableRead()
    {
        return enableRead;
    }

    public void setEnableRead(boolean enableRead)
    {
        this.enableRead = enableRead;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    @Override
    public EditGeneralBean$LinuxBareMetalBean clone()
    {
        return clone(new EditGeneralBean$LinuxBareMetalBean());
    }

    public EditGeneralBean$LinuxBareMetalBean clone(EditGeneralBean$LinuxBareMetalBean bean)
    {
        // A null target is replaced by a fresh default bean through clone().
        if (bean == null)
        {
            return clone();
        }

        bean.setEnableOption(isEnableOption());
        bean.setMode(getMode());
        // Null stays null; otherwise the module is cloned, so the copy and this bean never share
        // one applied-module object.
        bean.setAppliedModule(getAppliedModule() == null ? null : getAppliedModule().clone());
        bean.setEnableRead(isEnableRead());
        bean.setReadOnly(isReadOnly());
        return bean;
    }

}
