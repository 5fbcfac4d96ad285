/*
 * Holds what a redirection status page shows: the full collection of status entries, the subset
 * being shown, and an optional list-table bean. The base tab bean gets empty tab and button
 * arrays, so this page defines no tabs or buttons of its own. Each collection has two getters: one
 * returns an array snapshot, the other the live collection the setter installed.
 */
package com.ixdaria.cbs.monitor.live.rdr;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class ShowRedirectionStatusBean extends EditTabsBean
{
    /**
     * Built once when the class loads and handed to the base class through getSetterMethods.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(ShowRedirectionStatusBean.class);

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    private static final TabInfo[] tabInfos = { };
    private static final ButtonInfo[] buttonInfos = { };
    private static final ButtonInfo[] extraButtonInfos = { };
    private static final ButtonInfo[] footerButtonInfos = { };

    private Collection totalRedStatusCollection = new ArrayList();
    private Collection redStatusShownCollection = new ArrayList();
    private ListRedirectionStatusBean redirectionStatusTable;

    /**
     * Only delegates to the base reset; the collections and table keep their values.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        super.reset(mapping, request);
    }
    
    
    public ShowRedirectionStatusBean()
    {
        // Starts with empty lists so the array getters work before any setter runs.
        this(new ArrayList(), new ArrayList());
    }
    
    
    public ShowRedirectionStatusBean(Collection totalRedStatusCollection, Collection redStatusShownCollection)
    {
        super(tabInfos, true, buttonInfos, extraButtonInfos, footerButtonInfos);
        this.totalRedStatusCollection = totalRedStatusCollection;
        this.redStatusShownCollection = redStatusShownCollection;
    }
    
    public Object[] getTotalRedStatusList()
    {
        // Returns a new array, so changing it leaves the collection alone; if a null collection
        // was set, this throws NullPointerException.
        return totalRedStatusCollection.toArray();
    }
    
    
    public Collection getTotalRedStatusListCol()
    {
        return totalRedStatusCollection;
    }
    
    
    public void setTotalRedStatusList(Collection totalRedStatusCollection)
    {
        // Stores the reference without copying, so later changes by the caller show through both
        // getters.
        this.totalRedStatusCollection = totalRedStatusCollection;
    }
    
    
    public Object[] getRedStatusShownList()
    {
        return redStatusShownCollection.toArray();
    }
    
    
    public Collection getRedStatusShownListCol()
    {
        return redStatusShownCollection;
    }
    
    public void setRedStatusShownList(Collection redStatusShownCollection)
    {
        this.redStatusShownCollection = redStatusShownCollection;
    }
    
    public ListRedirectionStatusBean getRedirectionStatusTable()
    {
        return redirectionStatusTable;
    }

    public void setRedirectionStatusTable(ListRedirectionStatusBean redirectionStatusTable)
    {
        this.redirectionStatusTable = redirectionStatusTable;
    }
    
    
}
