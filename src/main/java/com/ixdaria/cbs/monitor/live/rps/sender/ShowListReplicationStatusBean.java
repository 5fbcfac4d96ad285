/*
 * Carries the state of a page listing replication statuses between a source host and a target
 * host. It holds the two host names, a table bean with the statuses, and two string lists: all
 * statuses and those shown. Like the other list pages, it passes empty tab and button arrays to
 * EditTabsBean with the form flag set to true. Its setter methods are gathered once at class load.
 */
package com.ixdaria.cbs.monitor.live.rps.sender;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ShowListReplicationStatusBean extends EditTabsBean
{

    /**
     * This value is the same as ShowListBackupStatusBean's; Java checks the version for each class
     * on its own.
     */
    private static final long serialVersionUID = -8224488793804074952L;

    /**
     * Returns the cached setter array instead of looking the setters up for each instance.
     */
    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    private static final Method[] SETTER_METHODS = initSetterMethods(ShowListReplicationStatusBean.class);

    private static final TabInfo[] TAB_LABELS =
    {};

    private static final ButtonInfo[] LEFT_BUTTONS =
    {};

    private static final ButtonInfo[] MID_BUTTONS =
    {};

    private static final ButtonInfo[] RIGHT_BUTTONS =
    {};

    /**
     * Defaults to an empty string, not null, when the no-argument constructor is used.
     */
    private String fromObsHost;

    private String toRpsHost;

    /**
     * Neither constructor sets this, so it is null until setReplicationStatusTable is called.
     */
    private ListReplicationStatusBean replicationStatusTable;

    /**
     * Both lists are stored by reference, so changes made through the getter are seen by anyone
     * else holding the same list.
     */
    private List<String> totalRepStatusList;

    private List<String> repStatusShownList;

    /**
     * Uses empty strings and new empty lists, so only the replication table starts as null.
     */
    public ShowListReplicationStatusBean()
    {
        this("", "", new ArrayList<String>(), new ArrayList<String>());
    }

    /**
     * The arguments are two Strings followed by two Lists, so swapping the hosts or the lists
     * compiles without error; the order is source host, target host, all statuses, shown statuses.
     */
    public ShowListReplicationStatusBean(String fromObsHost, String toRpsHost, List<String> totalRepStatusList, List<String> repStatusShownList)
    {
        super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
        this.fromObsHost = fromObsHost;
        this.toRpsHost = toRpsHost;
        this.totalRepStatusList = totalRepStatusList;
        this.repStatusShownList = repStatusShownList;
    }

    public String getFromObsHost()
    {
        return fromObsHost;
    }

    public void setFromObsHost(String fromObsHost)
    {
        this.fromObsHost = fromObsHost;
    }

    public String getToRpsHost()
    {
        return toRpsHost;
    }

    public void setToRpsHost(String toRpsHost)
    {
        this.toRpsHost = toRpsHost;
    }

    public ListReplicationStatusBean getReplicationStatusTable()
    {
        return replicationStatusTable;
    }

    public void setReplicationStatusTable(ListReplicationStatusBean replicationStatusTable)
    {
        this.replicationStatusTable = replicationStatusTable;
    }

    public List<String> getTotalRepStatusList()
    {
        return totalRepStatusList;
    }

    public void setTotalRepStatusList(List<String> totalRepStatusList)
    {
        this.totalRepStatusList = totalRepStatusList;
    }

    public List<String> getRepStatusShownList()
    {
        return repStatusShownList;
    }

    public void setRepStatusShownList(List<String> repStatusShownList)
    {
        this.repStatusShownList = repStatusShownList;
    }
}
