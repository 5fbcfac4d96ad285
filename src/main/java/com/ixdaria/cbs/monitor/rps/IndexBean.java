/*
 * Form bean for the tab page driven by Index: three tabs, each with a message key and the ordinal
 * of its help mapping, no left or middle buttons, and two right-hand button sets. The constructor
 * installs the set with Help, and Index.setRightButtons swaps in the Cancel-only set when help is
 * hidden, which is why both arrays are read from Index.
 */
package com.ixdaria.cbs.monitor.rps;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.help.IHelpConstant;

import java.io.Serializable;
import java.lang.reflect.Method;

public class IndexBean extends EditTabsBean implements IConstant, Serializable
{
	/**
	 * Built once when the class initialises and handed back by getSetterMethods on every call, so
	 * every instance shares one array.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(IndexBean.class);

    private static final TabInfo[] TAB_LABELS =
        {
        	new TabInfo("jsp.cbs.monitor.rps.ReplicationSending", null, true, null, IHelpConstant.Mapping.MONITORING_REPLICATION_LOGS_REPLICATION_SENDING.ordinal()),
        	new TabInfo("jsp.cbs.monitor.rps.ReplicationReceiving", null, true, null, IHelpConstant.Mapping.MONITORING_REPLICATION_LOGS_REPLICATION_RECEIVING.ordinal()),
        	new TabInfo("jsp.cbs.monitor.rps.ActivitiesLog", null, true, null, IHelpConstant.Mapping.MONITORING_REPLICATION_LOGS_ACTIVITIES_LOG.ordinal())
        };
    private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[0];
    private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[0];
    /**
     * Index.CANCEL_TRIGGER and Index.HELP_TRIGGER are static fields of Index, so reading them here
     * initialises Index first if it has not been already.
     */
    public static final ButtonInfo[] RIGHT_BUTTONS =
        {
            new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", Index.CANCEL_TRIGGER),
            new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", Index.HELP_TRIGGER),
        };
    /**
     * Same Cancel entry as RIGHT_BUTTONS, without Help; Index picks it when HelpManager.isShowHelp
     * returns false.
     */
    public static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP =
    {
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", Index.CANCEL_TRIGGER),
    };

    @Override
    protected Method[] getSetterMethods() { return SETTER_METHODS; }

    public IndexBean() { super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS); }
}
