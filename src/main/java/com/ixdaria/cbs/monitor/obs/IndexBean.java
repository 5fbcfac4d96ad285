/*
 * Defines the form bean for the monitoring index page. It has six tabs: backup jobs, restored
 * jobs, restore drill jobs, backup errors, backup set log and activities log. Each tab label key
 * is LOG plus a name, and each tab is tied to a help mapping by that mapping's ordinal. There are
 * no left or middle buttons. Index swaps the right buttons between RIGHT_BUTTONS and
 * RIGHT_BUTTONS_NO_HELP on every request.
 */
package com.ixdaria.cbs.monitor.obs;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.help.IHelpConstant.Mapping;

import java.io.Serializable;
import java.lang.reflect.Method;

public class IndexBean extends EditTabsBean implements IConstant, Serializable
{
    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    private static final Method[] SETTER_METHODS = initSetterMethods(IndexBean.class);

    /**
     * TAB_LABELS reads this when the class loads. It must stay above TAB_LABELS; if moved below,
     * it would still be null there and the first label key would become "nullBackupJobs".
     */
    private static String LOG = "jsp.cbs.monitor.obs.";

    /**
     * Help ids come from Mapping ordinals, so reordering the Mapping constants changes which help
     * page each tab opens.
     */
    private static final TabInfo[] TAB_LABELS =
    { new TabInfo(LOG + "BackupJobs", null, true, null, Mapping.MONITORING_BACKUP_RESTORE_LOGS_BACKUP_JOBS.ordinal()),
      new TabInfo(LOG + "RestoredJobs", null, true, null, Mapping.MONITORING_BACKUP_RESTORE_LOGS_RESTORED_JOBS.ordinal()),
      new TabInfo(LOG + "RestoreDrillJobs", null, true, null, Mapping.MONITORING_BACKUP_RESTORE_LOGS_RESTORE_DRILL_JOBS.ordinal()),
      new TabInfo(LOG + "BackupErrors", null, true, null, Mapping.MONITORING_BACKUP_RESTORE_LOGS_BACKUP_ERRORS.ordinal()),
      new TabInfo(LOG + "BackupSetLog", null, true, null, Mapping.MONITORING_BACKUP_RESTORE_LOGS_BACKUP_SET_LOG.ordinal()),
      new TabInfo(LOG + "ActivitiesLog", null, true, null, Mapping.MONITORING_BACKUP_RESTORE_LOGS_ACTIVITIES_LOG.ordinal()), };

    private static final ButtonInfo[] LEFT_BUTTONS =
    {};

    private static final ButtonInfo[] MID_BUTTONS =
    {};

    /**
     * The constructor uses this set with help as the default; Index replaces it on each request.
     */
    public static final ButtonInfo[] RIGHT_BUTTONS =
    { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", Index.cancelTrigger),
      new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", Index.helpTrigger), };

    /**
     * The same Cancel button as above, without Help.
     */
    public static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP =
    { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", Index.cancelTrigger), };

    public IndexBean()
    {
        super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
    }
}
