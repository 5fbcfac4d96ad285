/*
 * Form bean for the add-destination dialog: it holds the ListDestinationsBean whose rows the
 * action fills and whose checked rows the Add trigger reads, and it has no tabs and only
 * right-hand buttons.
 */
package com.ixdaria.cbs.system.config.accounts.backupUser;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

public class EditAddDestinationBean extends EditTabsBean implements IConstant {
    private static final Method[] SETTER_METHODS = EditAddDestinationBean.initSetterMethods(EditAddDestinationBean.class);
    private static final boolean USE_FORM = true;
    private static final TabInfo[] TAB_LABELS = new TabInfo[0];
    private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[0];
    private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[0];
    /**
     * Add, Cancel and Help, each pairing a label key and an icon with the matching trigger in
     * EditAddDestination; public so that the action can assign it again.
     */
    public static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[]{new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add", "images/btn_ico_add_72.png", EditAddDestination.addTrigger), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditAddDestination.cancelTrigger), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditAddDestination.helpTrigger)};
    private ListDestinationsBean listDestinationsBean;

    @Override
    protected Method[] getSetterMethods() {
        return SETTER_METHODS;
    }

    /**
     * Starts with an empty list bean, so getListDestinations is non-null before the action fills
     * it.
     */
    public EditAddDestinationBean() {
        this(new ListDestinationsBean());
    }

    public EditAddDestinationBean(ListDestinationsBean listDestinationsBean) {
        super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
        this.listDestinationsBean = listDestinationsBean;
    }

    public ListDestinationsBean getListDestinations() {
        return this.listDestinationsBean;
    }

    public void setListDestinations(ListDestinationsBean listDestinationsBean) {
        this.listDestinationsBean = listDestinationsBean;
    }

    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        super.reset(mapping, request);
        // The list bean can be replaced or set to null through the setter, so reset passes the
        // call on only when one is present.
        if (this.listDestinationsBean != null) {
            this.listDestinationsBean.reset(mapping, request);
        }
    }
}
