/*
 * Holds the Active Directory form for Index. It has no tabs and only Save and Cancel buttons,
 * which call Index.SAVE and Index.CANCEL. Its setter methods are looked up once per class.
 */
package com.ixdaria.cbs.obs.config;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

/**
 * The form of the OBS configuration's Active Directory settings (Index): the domain, its domain
 * controller, and whether backup users deleted or disabled in the directory are removed.
 */
public class IndexBean extends EditTabsBean implements IConstant
{
    private static final Method[] SETTER_METHODS = initSetterMethods(IndexBean.class);

    private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[]
    {
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Save",   "images/btn_ico_save_72.png",   Index.SAVE),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", Index.CANCEL) };

    /**
     * Starts non-null because reset delegates to it without a check. Index.execute replaces it
     * with freshly loaded settings.
     */
    private IndexBean$ActiveDirectoryBean activeDirectory = new IndexBean$ActiveDirectoryBean();

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public IndexBean()
    {
        super(new TabInfo[] {}, true, new ButtonInfo[] {}, new ButtonInfo[] {}, RIGHT_BUTTONS);
    }

    public IndexBean$ActiveDirectoryBean getActiveDirectory()
    {
        return activeDirectory;
    }

    public void setActiveDirectory(IndexBean$ActiveDirectoryBean activeDirectory)
    {
        this.activeDirectory = activeDirectory;
    }

    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // Only the nested bean is reset, so activeDirectory must not be null when this runs.
        activeDirectory.reset(mapping, request);
    }
}
