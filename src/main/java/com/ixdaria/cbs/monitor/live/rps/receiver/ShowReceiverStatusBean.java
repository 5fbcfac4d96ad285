/*
 * Holds what a receiver status page shows: every receiver status entry, the subset being shown,
 * and an optional list-table bean. The base tab bean is given empty tab and button arrays, so no
 * tabs or buttons come from here. Each collection is exposed twice, as an array copy for display
 * and as the live collection the setter installed.
 */
package com.ixdaria.cbs.monitor.live.rps.receiver;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class ShowReceiverStatusBean extends EditTabsBean
{
    /**
     * Computed once per class load and returned by getSetterMethods so the base class works with
     * this class's setters.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(ShowReceiverStatusBean.class);

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    private static final TabInfo[] tabInfos = { };
    private static final ButtonInfo[] buttonInfos = { };
    private static final ButtonInfo[] extraButtonInfos = { };
    private static final ButtonInfo[] footerButtonInfos = { };
    
    private ListReceiverStatusBean receiverStatusTable;
    private Collection totalRecStatusCollection = new ArrayList();
    private Collection recStatusShownCollection = new ArrayList();

    /**
     * Calls only the base reset; the collections and the table are not cleared here.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        super.reset(mapping, request);
    }
    
    
    public ShowReceiverStatusBean()
    {
        // Empty lists keep the array getters from failing before the setters are called.
        this(new ArrayList(), new ArrayList());
    }
    
    
    public ShowReceiverStatusBean(Collection totalRecStatusCollection, 
            Collection recStatusShownCollection)
    {
        super(tabInfos, true, buttonInfos, extraButtonInfos, footerButtonInfos);
        this.totalRecStatusCollection = totalRecStatusCollection;
        this.recStatusShownCollection = recStatusShownCollection;
    }
    
    public ListReceiverStatusBean getReceiverStatusTable()
    {
        return receiverStatusTable;
    }
    
    
    public void setReceiverStatusTable(ListReceiverStatusBean receiverStatusTable)
    {
        this.receiverStatusTable = receiverStatusTable;
    }
    
    
    public Object[] getTotalRecStatusList()
    {
        // toArray gives a fresh array on each call, so edits to it never reach the collection; a
        // null collection makes this throw NullPointerException.
        return totalRecStatusCollection.toArray();
    }
    
    
    public Collection getTotalRecStatusListCol()
    {
        // Returns the same object the setter stored, so changes through it are seen by both
        // getters.
        return totalRecStatusCollection;
    }
    
    
    public void setTotalRecStatusList(Collection totalRecStatusCollection)
    {
        // No copy is made; the caller and this bean share the collection afterwards.
        this.totalRecStatusCollection = totalRecStatusCollection;
    }
    
    
    public Object[] getRecStatusShownList()
    {
        return recStatusShownCollection.toArray();
    }
    
    
    public Collection getRecStatusShownListCol()
    {
        return recStatusShownCollection;
    }
    
    
    public void setRecStatusShownList(Collection recStatusShownCollection)
    {
        this.recStatusShownCollection = recStatusShownCollection;
    }
}
