/*
 * Form bean for the add-user-groups dialog, with no tabs and no left or middle buttons. Its
 * right-side Add and Cancel buttons, plus Help in one set, are wired to the triggers of
 * EditAddUserGroups. It carries the ListUserGroupsBean that EditAddUserGroups fills and whose
 * checked rows addTrigger reads.
 */
package com.ixdaria.cbs.obs.access.user.profile;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.obs.access.userGroup.ListUserGroupsBean;

import java.lang.reflect.Method;

public class EditAddUserGroupsBean
        extends EditTabsBean
        implements IConstant {

    private final static Method[] SETTER_METHODS = initSetterMethods(EditAddUserGroupsBean.class);

    private static final boolean USE_FORM = true;

    private static final TabInfo[] TAB_LABELS = new TabInfo[] { };

    private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[] { };

    private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[] { };

    /**
     * Default set given to the constructor; on every request execute replaces it with this set or
     * RIGHT_BUTTONS_NO_HELP, depending on the help setting.
     */
    public static final ButtonInfo[] RIGHT_BUTTONS =
            new ButtonInfo[] { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add",
                                              "images/btn_ico_add_72.png",
                                              EditAddUserGroups.addTrigger),
                               new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel",
                                              "images/btn_ico_cancel_72.png",
                                              EditAddUserGroups.cancelTrigger),
                               new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help",
                                              "images/btn_ico_help_72.png",
                                              EditAddUserGroups.helpTrigger)};

    /**
     * The same Add and Cancel buttons and triggers, without Help.
     */
    public static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP =
            new ButtonInfo[] { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add",
                                              "images/btn_ico_add_72.png",
                                              EditAddUserGroups.addTrigger),
                               new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel",
                                              "images/btn_ico_cancel_72.png",
                                              EditAddUserGroups.cancelTrigger)};

    /**
     * Starts as a fresh ListUserGroupsBean from the no-argument constructor; editAddUserGroups
     * still recreates it if it has been set to null.
     */
    private ListUserGroupsBean listUserGroupsBean;

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public EditAddUserGroupsBean()
    {
        this(new ListUserGroupsBean());
    }

    /**
     * Starts with the help button set; the given list bean is stored as passed.
     */
    public EditAddUserGroupsBean(ListUserGroupsBean listUserGroupsBean)
    {
        super(TAB_LABELS,
              USE_FORM,
              LEFT_BUTTONS,
              MID_BUTTONS,
              RIGHT_BUTTONS);
        this.listUserGroupsBean = listUserGroupsBean;
    }

    public ListUserGroupsBean getListUserGroups()
    {
        return this.listUserGroupsBean;
    }

    public void setListUserGroups(ListUserGroupsBean listUserGroups)
    {
        this.listUserGroupsBean = listUserGroups;
    }

}
