package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.system.config.accounts.profile.GeneralBean;

import java.lang.reflect.Method;

/**
 * Form bean of the edit page of one system user (kept in the session as EditSysUserBean): its
 * general settings (profile, security, authentication), whose profile holds its delegate
 * administrators.
 */
public class EditSysUserBean extends EditTabsBean implements IConstant
{
    private static final Method[] SETTER_METHODS = initSetterMethods(EditSysUserBean.class);

    private GeneralBean general = new GeneralBean();

    private String errorMsg = "";

    public EditSysUserBean()
    {
        super(new TabInfo[0], true, new ButtonInfo[0], new ButtonInfo[0], new ButtonInfo[0]);
    }

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public GeneralBean getGeneral()
    {
        return general;
    }

    public void setGeneral(GeneralBean general)
    {
        this.general = general;
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg)
    {
        this.errorMsg = errorMsg;
    }
}
