/*
 * Holds what a replication status page shows: the source and target host names, every replication
 * status entry, the subset being shown, and an optional list-table bean. The base tab bean is
 * built with empty tab and button arrays, so no tabs or buttons are defined here. Each collection
 * is exposed both as an array snapshot and as the live collection last set.
 */
package com.ixdaria.cbs.monitor.live.rps.sender;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class ShowReplicationStatusBean extends EditTabsBean
{
    /**
     * Computed once when the class loads and handed to the base class through getSetterMethods.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(ShowReplicationStatusBean.class);

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    private static final TabInfo[] tabInfos = { };
    private static final ButtonInfo[] buttonInfos = { };
    private static final ButtonInfo[] extraButtonInfos = { };
    private static final ButtonInfo[] footerButtonInfos = { };
    
    /**
     * Both hosts default to the empty string rather than null, both here and in the no-argument
     * constructor.
     */
    private String fromObsHost = "";
    private String toRpsHost = "";
    private ListReplicationStatusBean replicationStatusTable;
    private Collection totalRepStatusCollection = new ArrayList();
    private Collection repStatusShownCollection = new ArrayList();

    /**
     * Only the base reset runs; host names, collections and table keep their current values.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        super.reset(mapping, request);
    }
    
    
    public ShowReplicationStatusBean()
    {
        // Empty host names and empty lists let every getter return a usable value before any
        // setter runs.
        this("", "", new ArrayList(), new ArrayList());
    }
    
    
    public ShowReplicationStatusBean(String fromObsHost, String toRpsHost, 
            Collection totalRepStatusCollection, Collection repStatusShownCollection)
    {
        super(tabInfos, true, buttonInfos, extraButtonInfos, footerButtonInfos);
        this.fromObsHost = fromObsHost;
        this.toRpsHost = toRpsHost;
        this.totalRepStatusCollection = totalRepStatusCollection;
        this.repStatusShownCollection = repStatusShownCollection;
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
    
    
    public Object[] getTotalRepStatusList()
    {
        // Builds a new array on each call, so the page can walk it without touching the
        // collection; a null collection set earlier makes this throw NullPointerException.
        return totalRepStatusCollection.toArray();
    }
    
    
    public Collection getTotalRepStatusListCol()
    {
        // Returns the live collection, not a copy, so edits through it change what both getters
        // report.
        return totalRepStatusCollection;
    }
    
    
    public void setTotalRepStatusList(Collection totalRepStatusCollection)
    {
        // Keeps the caller's reference as is, with no copy and no null check.
        this.totalRepStatusCollection = totalRepStatusCollection;
    }
    
    
    public Object[] getRepStatusShownList()
    {
        return repStatusShownCollection.toArray();
    }
    
    
    public Collection getRepStatusShownListCol()
    {
        return repStatusShownCollection;
    }
    
    
    public void setRepStatusShownList(Collection repStatusShownCollection)
    {
        this.repStatusShownCollection = repStatusShownCollection;
    }    
}
