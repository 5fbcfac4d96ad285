/*
 * Form bean for the color-scheme settings page, holding one OBM and one ACB style-scheme sub-bean.
 * It has no tabs or buttons of its own. reset and clone pass straight through to the sub-beans,
 * skipping any that are null. clone() builds a new instance and fills it through clone(bean),
 * which copies each sub-bean through that sub-bean's own clone().
 */
package com.ixdaria.cbs.system.config.accounts.client;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

public class EditColorSchemeSettings extends EditTabsBean
{
    /**
     * Built once per class load and shared by every instance; getSetterMethods hands out this same
     * array.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(EditColorSchemeSettings.class);

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    /**
     * All four arrays are empty, so the base bean gets no tabs and no buttons.
     */
    private static final TabInfo[] TAB_LABELS = {};
    private static final ButtonInfo[] LEFT_BUTTONS = {
    };
    private static final ButtonInfo[] MID_BUTTONS = {
    };
    private static final ButtonInfo[] RIGHT_BUTTONS = {
    };

    private EditColorSchemeSettings$OBMBean obmBean;
    private EditColorSchemeSettings$ACBBean acbBean;


    public EditColorSchemeSettings()
    {
        // Starts with non-null sub-beans, so reset and clone act on both of them until a setter
        // passes null.
        this(new EditColorSchemeSettings$OBMBean(), new EditColorSchemeSettings$ACBBean());
    }

    public EditColorSchemeSettings(EditColorSchemeSettings$OBMBean obmBean, EditColorSchemeSettings$ACBBean acbBean)
    {
        super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
        this.obmBean = obmBean;
        this.acbBean = acbBean;
    }


    public EditColorSchemeSettings$OBMBean getObmBean()
    {
        return obmBean;
    }

    public void setObmBean(EditColorSchemeSettings$OBMBean obmBean)
    {
        this.obmBean = obmBean;
    }

    public EditColorSchemeSettings$ACBBean getAcbBean()
    {
        return acbBean;
    }

    public void setAcbBean(EditColorSchemeSettings$ACBBean acbBean)
    {
        this.acbBean = acbBean;
    }

    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // The setters accept null, so each sub-bean is checked before its reset is called.
        if(this.obmBean != null)
            this.obmBean.reset(mapping, request);
        if(this.acbBean != null)
            this.acbBean.reset(mapping, request);
    }

    @Override
    public EditColorSchemeSettings clone()
    {
        return clone(new EditColorSchemeSettings());
    }


    public EditColorSchemeSettings clone(EditColorSchemeSettings _bean)
    {
        if(_bean == null)
        {
            // A null target falls back to a fresh instance, so the result is never null.
            return clone();
        }

        // A null sub-bean stays null in the copy.
        _bean.setObmBean(getObmBean() == null ? null : getObmBean().clone());
        _bean.setAcbBean(getAcbBean() == null ? null : getAcbBean().clone());

        return _bean;
    }
}
