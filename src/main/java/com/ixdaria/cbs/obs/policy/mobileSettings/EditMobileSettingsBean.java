/*
 * Top-level form bean for the mobile settings edit page. It extends EditTabsBean with empty tab
 * and button arrays. It holds three sub-beans: a destination-options bean, an encryption-key bean
 * and the default-value bean. reset and clone pass through to each sub-bean that is not null, and
 * the default-value bean in turn passes them on to its own src and sch parts.
 */
package com.ixdaria.cbs.obs.policy.mobileSettings;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.obs.policy.bsetSettings.EditBSetSettingsBean$DestOptBean;
import com.ixdaria.cbs.obs.policy.userSettings.EditUserSettingsBean$EncryptionKeyBean;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

public class EditMobileSettingsBean extends EditTabsBean implements IConstant
{
    /**
     * Built once from this class and shared by every instance through getSetterMethods.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(EditMobileSettingsBean.class);

    private static final boolean USE_FORM = true;

    /**
     * The tab-label and button arrays are empty, not null. The superclass receives zero-length
     * arrays.
     */
    private static final TabInfo[] TAB_LABELS = new TabInfo[] {};

    private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[] {};

    private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[] {};

    private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[] {};

    private EditBSetSettingsBean$DestOptBean destOptBean;
    private EditUserSettingsBean$EncryptionKeyBean encryptionKeyBean;
    private EditMobileSettingsBean$DefaultValueBean defaultValueBean;

    public EditMobileSettingsBean()
    {
        // Each sub-bean is created through its own no-argument constructor. The clone() method
        // relies on this form, since it copies into an instance built here.
        this(
                new EditBSetSettingsBean$DestOptBean(), new EditUserSettingsBean$EncryptionKeyBean(), new EditMobileSettingsBean$DefaultValueBean());
    }

    public EditMobileSettingsBean(EditBSetSettingsBean$DestOptBean destOptBean, EditUserSettingsBean$EncryptionKeyBean encryptionKeyBean, EditMobileSettingsBean$DefaultValueBean defaultValueBean)
    {
        super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
        this.destOptBean = destOptBean;
        this.encryptionKeyBean = encryptionKeyBean;
        this.defaultValueBean = defaultValueBean;
    }

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public EditBSetSettingsBean$DestOptBean getDestOpt()
    {
        return destOptBean;
    }

    /**
     * The property name is destOpt, matching getDestOpt. It does not follow the field name
     * destOptBean.
     */
    public void setDestOpt(EditBSetSettingsBean$DestOptBean bOBean)
    {
        this.destOptBean = bOBean;
    }

    public EditUserSettingsBean$EncryptionKeyBean getEncryptionKey()
    {
        return encryptionKeyBean;
    }

    public void setEncryptionKey(EditUserSettingsBean$EncryptionKeyBean encryptionKeyBean)
    {
        this.encryptionKeyBean = encryptionKeyBean;
    }

    public EditMobileSettingsBean$DefaultValueBean getDefaultValue()
    {
        return defaultValueBean;
    }

    public void setDefaultValue(EditMobileSettingsBean$DefaultValueBean defaultValueBean)
    {
        this.defaultValueBean = defaultValueBean;
    }

    /**
     * Unlike reset in the default-value bean, each sub-bean is null-checked here. A sub-bean
     * cleared through its setter is skipped instead of being reset.
     */
    @Override
    public void reset(ActionMapping actionMapping, HttpServletRequest request)
    {
        if(destOptBean != null)
        {
            destOptBean.reset(actionMapping, request);
        }
        if(encryptionKeyBean != null)
        {
            encryptionKeyBean.reset(actionMapping, request);
        }

        if(defaultValueBean != null)
        {
            defaultValueBean.reset(actionMapping, request);
        }
    }

    /**
     * Builds a new instance through the no-argument constructor, then overwrites its three
     * sub-beans through clone(o).
     */
    @Override
    public EditMobileSettingsBean clone()
    {
        return clone(new EditMobileSettingsBean());
    }

    /**
     * Each sub-bean is replaced with its own clone, or with null if the source sub-bean is null.
     * The default sub-beans that o was created with are therefore discarded. A null o falls back
     * to clone(), which passes a non-null instance back into this method.
     */
    public EditMobileSettingsBean clone(EditMobileSettingsBean o)
    {
        if(o == null)
            return clone();

        o.setDestOpt(getDestOpt() == null ? null : getDestOpt().clone());
        o.setEncryptionKey(getEncryptionKey() == null ? null : getEncryptionKey().clone());
        o.setDefaultValue(getDefaultValue() == null ? null : getDefaultValue().clone());
        return o;
    }
}
