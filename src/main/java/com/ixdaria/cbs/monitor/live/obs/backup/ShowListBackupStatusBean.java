/*
 * Carries the state of a page listing backup statuses: a list of all status keys, a list of the
 * keys shown, and a table bean with the statuses. No tabs or buttons are offered, and the form
 * flag passed to EditTabsBean is true. The lists are kept by reference, so the caller and the bean
 * share them.
 */
package com.ixdaria.cbs.monitor.live.obs.backup;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ShowListBackupStatusBean extends EditTabsBean
{

    private static final long serialVersionUID = -8224488793804074952L;

    /**
     * Returns the setter array computed once at class load for this class.
     */
    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    private static final Method[] SETTER_METHODS = initSetterMethods(ShowListBackupStatusBean.class);

    private static final TabInfo[] TAB_LABELS =
    {};

    private static final ButtonInfo[] LEFT_BUTTONS =
    {};

    private static final ButtonInfo[] MID_BUTTONS =
    {};

    private static final ButtonInfo[] RIGHT_BUTTONS =
    {};

    /**
     * Held by reference; a setter call replaces the whole list rather than merging into it.
     */
    private List<String> totalBkpStatusKeyList;

    private List<String> bkpStatusKeyShownList;

    /**
     * No constructor sets this, so it stays null until setBackupStatusTable is called.
     */
    private ListBackupStatusBean backupStatusTable;

    /**
     * Starts both lists as new empty ArrayLists, so neither getter returns null unless a setter is
     * later given null.
     */
    public ShowListBackupStatusBean()
    {
        this(new ArrayList<String>(), new ArrayList<String>());
    }

    /**
     * Argument order is total list first, then shown list; both are List<String>, so swapping them
     * still compiles.
     */
    public ShowListBackupStatusBean(List<String> totalBkpStatusKeyList, List<String> bkpStatusKeyShownList)
    {
        super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
        this.totalBkpStatusKeyList = totalBkpStatusKeyList;
        this.bkpStatusKeyShownList = bkpStatusKeyShownList;
    }

    public List<String> getTotalBkpStatusKeyList()
    {
        return totalBkpStatusKeyList;
    }

    public void setTotalBkpStatusKeyList(List<String> totalBkpStatusKeyList)
    {
        this.totalBkpStatusKeyList = totalBkpStatusKeyList;
    }

    public List<String> getBkpStatusKeyShownList()
    {
        return bkpStatusKeyShownList;
    }

    public void setBkpStatusKeyShownList(List<String> bkpStatusKeyShownList)
    {
        this.bkpStatusKeyShownList = bkpStatusKeyShownList;
    }

    public ListBackupStatusBean getBackupStatusTable()
    {
        return backupStatusTable;
    }

    public void setBackupStatusTable(ListBackupStatusBean backupStatusTable)
    {
        this.backupStatusTable = backupStatusTable;
    }

}
