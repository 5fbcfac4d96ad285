/*
 * Backs the advanced system settings page: five tabs, right-hand Save, Cancel and Help buttons,
 * and two nested form beans for configuration and system files that travel with it. On reset it
 * first checks the request against the URL list for the advanced settings action and checks
 * whether any parameters were sent. Only then does it reset itself and both nested beans, so a
 * request that does not qualify leaves all three beans as they were. A load-values flag, true by
 * default, is stored for callers to read.
 */
package com.ixdaria.cbs.system.advanced;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.IConstant$ParentAction;
import com.ixdaria.cbs.help.IHelpConstant;
import com.ixdaria.cbs.system.advanced.restore.ShowSystemFileBean;
import com.ixdaria.cbs.system.config.EditConfigBean;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

public class IndexBean extends EditTabsBean implements IConstant {
    /**
     * Computed once when the class loads, from this class, by the inherited initSetterMethods.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(IndexBean.class);

    public final static String SHOW_ADVANCED_INDEX_BEAN = "ShowAdvancedIndexBean";

    /**
     * Each tab pairs a label key with the ordinal of its help mapping, which keeps each tab tied
     * to its help topic.
     */
    private static final TabInfo[] TAB_LABELS =
            {
                    new TabInfo("jsp.system.advanced.AutoSave", null, false, (String) null, IHelpConstant.Mapping.SYSTEM_SETTINGS_ADVANCED_AUTO_SAVE.ordinal()),
                    new TabInfo("jsp.system.advanced.Proxy", null, false, (String) null, IHelpConstant.Mapping.SYSTEM_SETTINGS_ADVANCED_PROXY.ordinal()),
                    new TabInfo("jsp.system.advanced.Logging", null, false, (String) null, IHelpConstant.Mapping.SYSTEM_SETTINGS_ADVANCED_LOGGING.ordinal()),
                    new TabInfo("jsp.system.advanced.FileExplorer", null, false, (String) null, IHelpConstant.Mapping.SYSTEM_SETTINGS_ADVANCED_FILE_EXPLORER.ordinal()),
                    new TabInfo("jsp.system.advanced.RuntimeOptions", null, false, (String) null, IHelpConstant.Mapping.SYSTEM_SETTINGS_ADVANCED_RUNTIME_OPTIONS.ordinal()),
            };

    private static final ButtonInfo[] LEFT_BUTTONS = {};
    private static final ButtonInfo[] MID_BUTTONS = {};

    public final static ButtonInfo[] RIGHT_BUTTONS = {
            new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Save", "images/btn_ico_save_72.png", Index.SAVE_ACTION),
            new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", Index.CANCEL_ACTION),
            new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", Index.HELP_ACTION)
    };

    /**
     * The first slot shows an empty icon wired to Cancel where RIGHT_BUTTONS has Save, so Cancel
     * and Help keep the same positions in the read-only set.
     */
    public final static ButtonInfo[] READ_ONLY_RIGHT_BUTTONS = {
            new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_empty_72.png", Index.CANCEL_ACTION),
            new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", Index.CANCEL_ACTION),
            new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", Index.HELP_ACTION)
    };

    public final static ButtonInfo[] RIGHT_BUTTONS_NO_HELP = {
            new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Save", "images/btn_ico_save_72.png", Index.SAVE_ACTION),
            new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", Index.CANCEL_ACTION),
    };

    /**
     * A two-button read-only layout matching RIGHT_BUTTONS_NO_HELP, again with an empty-icon
     * Cancel in the Save slot.
     */
    public final static ButtonInfo[] READ_ONLY_RIGHT_BUTTONS_NO_HELP = {
            new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_empty_72.png", Index.CANCEL_ACTION),
            new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", Index.CANCEL_ACTION)
    };

    private EditConfigBean editConfigBean = null;
    private ShowSystemFileBean showSystemFileBean = null;
    /**
     * Starts true; reset does not change it.
     */
    private boolean isLoadValues = true;

    /**
     * Get the setter methods for this bean
     *
     * @return Method[]     The setter methods
     */
    protected Method[] getSetterMethods() {
        return SETTER_METHODS;
    }

    public IndexBean() {
        // The no-argument form builds fresh nested beans, so reset has non-null ones to work on.
        this(new EditConfigBean(), new ShowSystemFileBean());
    }

    public IndexBean(EditConfigBean editConfigBean, ShowSystemFileBean showSystemFileBean) {
        // Form handling is on, and the editable RIGHT_BUTTONS set is the starting layout.
        super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
        this.editConfigBean = editConfigBean;
        this.showSystemFileBean = showSystemFileBean;
    }

    public EditConfigBean getEditConfigBean() {
        return editConfigBean;
    }

    /**
     * Passing null here makes a later qualifying reset throw a NullPointerException.
     */
    public void setEditConfigBean(EditConfigBean editConfigBean) {
        this.editConfigBean = editConfigBean;
    }

    public ShowSystemFileBean getShowSystemFileBean() {
        return showSystemFileBean;
    }

    public void setShowSystemFileBean(ShowSystemFileBean showSystemFileBean) {
        this.showSystemFileBean = showSystemFileBean;
    }

    /**
     * Reset the bean
     *
     * @param mapping - The ActionMapping used to select this instance
     * @param request -The HTTP Request we are processing
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        // Returns without resetting unless isReset4NoIframe answers true for this request and the
        // advanced settings URL list.
        if (!EditTabs.isReset4NoIframe(request, IConstant$ParentAction.getUrlList(IConstant$ParentAction.SYSTEM_SHOWADVANCED)))
            return;

        // Keep the current settings when the request carries no parameters
        if (request.getParameterMap().isEmpty())
            return;

        // This bean is reset before its nested beans, and both nested beans receive the same
        // mapping and request.
        super.reset(mapping, request);
        editConfigBean.reset(mapping, request);
        showSystemFileBean.reset(mapping, request);
    }

    public void clear() {
    }

    public void setLoadValues(boolean isLoadValues) {
        this.isLoadValues = isLoadValues;
    }

    public boolean getLoadValues() {
        return this.isLoadValues;
    }
}
