/*
 * List-table form bean for Exchange Server 2016 DAG host rows. It gives ListTableBean create and
 * delete buttons, no search button, an edit action path, dialog size values, an empty view list
 * and no heading. It also caches its setter methods for the parent.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.general;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.obs.access.user.backupSet.EditBackupSet;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Privilege;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListHostExServer2016DAGBean extends ListTableBean implements IConstant
{
    /**
     * Computed once per class by the inherited initSetterMethods and returned by getSetterMethods,
     * so every instance reuses one array.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(ListHostExServer2016DAGBean.class);

    /**
     * The create and delete buttons are both gated by the read privilege name of the Exchange
     * server settings.
     */
    private static final ButtonInfo CREATE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Create", "images/ico_24_add.png", EditBackupSet.CREATE_METHOD, true, PrivilegeConstant$Privilege.GeneralSettingsMSExchangeServer.getReadName(), null);

    private static final ButtonInfo DELETE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Delete", "images/ico_24_delete.png", EditBackupSet.DELETE_METHOD, true, PrivilegeConstant$Privilege.GeneralSettingsMSExchangeServer.getReadName(), null);

    private static final ButtonInfo SEARCH_ROW_BUTTON = null;

    private static final String EDIT_ACTION = "/obs/access/user/backupSet/general/EditHostExServer2016DAG.do";

    private static final String EDIT_VIEW_ACTION = null;

    private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;

    private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;

    /**
     * Static and shared by every instance; created with capacity zero and not filled anywhere in
     * this class.
     */
    private static final List<ListView> views = new ArrayList<ListView>(0);

    private static final String HEADING = null;

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListHostExServer2016DAGBean()
    {
        super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, ListView.DEFAULT_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT, HEADING, null, null, null);
    }

}
