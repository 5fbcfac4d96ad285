/*
 * Struts action behind the dialog that adds or edits one proxy exclude host in the exclude list of
 * the EditConfigBean held by the ShowAdvancedIndexBean session attribute. execute fills the form
 * bean with the host of the entry whose hashCode equals the id parameter, or with an empty host
 * and a new id when no id is given. The OK trigger writes the form back to that same list,
 * matching entries by hashCode again. Both OK and Cancel return to the advanced settings page with
 * an ajax header. logChanges flattens two config beans' exclude lists and passes the result to the
 * system change log when ChangeLogUtil records a change.
 */
package com.ixdaria.cbs.system.advanced.proxy;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.CbsServer;
import com.ixdaria.cbs.ErrorForwardHelper;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.IConstant$ParentAction;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.cbs.help.HelpManager;
import com.ixdaria.cbs.system.advanced.IndexBean;
import com.ixdaria.cbs.system.config.EditConfigBean;
import com.ixdaria.cbs.system.config.EditConfigBean$ProxyExcludeHostBean;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditProxyExcludeHost extends EditTabs<EditProxyExcludeHost> implements IConstant
{			
	public static final ITrigger<EditProxyExcludeHost> okTrigger =
		(action, mapping, form, request, response) -> {
            HttpSession session = request.getSession();
            EditProxyExcludeHostBean fBean = (EditProxyExcludeHostBean) form;
            try
            {
            	IndexBean indexBean = (IndexBean)session.getAttribute("ShowAdvancedIndexBean");
            	// An empty hostname leaves the list untouched yet still answers ajaxOK; a null
            	// hostname throws here and ends in the error forward.
            	if (fBean.getHostname().length() > 0)
            	{
            		boolean isFound = false;
            		// Every entry is checked, so each entry whose hashCode equals the form id gets
            		// the new host.
            		for(EditConfigBean$ProxyExcludeHostBean proxyExclude : indexBean.getEditConfigBean().getProxyExcludeHostsCol())
            		{
            			if(proxyExclude.hashCode() == fBean.getId())
            			{
            				isFound = true;
            				proxyExclude.setHost(fBean.getHostname());
            			}
            		}
            		// No entry matched the id, as happens for a form opened without an id, so the
            		// host is appended as a new entry.
            		if(false == isFound)
            		{
            			indexBean.getEditConfigBean().getProxyExcludeHostsCol().add(new EditConfigBean$ProxyExcludeHostBean(fBean.getHostname()));
            		}
            	}
            }
            catch(Exception de)
            {
                CbsServer.getSystemLog().logError("", de, SystemLog$Type.SystemConfigError);
                return ErrorForwardHelper.errorForward(de.getMessage());
            }
            // The list is changed only in the session object; this forward sends the client back
            // to the advanced settings page with the ajaxOK header.
            return executeNAddHeader(request, response, IConstant$ParentAction.SYSTEM_SHOWADVANCED.getUrl(), "ajaxOK");
		};
	
	public static final ITrigger<EditProxyExcludeHost> cancelTrigger =
			(action, mapping, form, request, response) -> {
				return executeNAddHeader(request, response, IConstant$ParentAction.SYSTEM_SHOWADVANCED.getUrl(), "ajaxCancel");
		};
		
	public static final ITrigger<EditProxyExcludeHost> helpTrigger =
			(action, mapping, form, request, response) -> {
				return null;
		};
		
	public ActionForward execute(ActionMapping mapping, ActionForm form,
                                  HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();
        // Only the system attribute is checked here, whereas CheckProxy also accepts a user.
        if (session.getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
		String procResult = "";
        
        EditProxyExcludeHostBean fBean = (EditProxyExcludeHostBean)form;
        
        // Chooses the button row with or without Help for this request before any forward is
        // built.
        setRightButtons(request, fBean);

        try
        {
            IndexBean indexBean = (IndexBean)session.getAttribute("ShowAdvancedIndexBean");

            // When the framework returns a forward, it is returned as is and the form is not
            // refilled.
            ActionForward af = getActionForward(this, fBean, mapping, request, response);
            if (isForward(af))
            {
                return af;
            }
            Admin resellerAccSys = (Admin)session.getAttribute("system");

            if (!resellerAccSys.getName().equals(com.ixdaria.obs.core.CoreServer.getSystemConfig().getSystemUser())
            	|| !StringUtil.hashPwd(resellerAccSys.getPwd()).equals(com.ixdaria.obs.core.CoreServer.getSystemConfig().getSystemPwd()))
            {
                resellerAccSys.getName();
            }

            String idStr = request.getParameter("id");
            // Stays -1 when the id parameter is not an integer. The error is logged and the lookup
            // still runs with -1, which leaves the form as posted unless an entry hashes to -1.
            int id = -1;
            
            if (idStr != null && idStr.length() > 0)
            {         	
                try
                {
                	id = Integer.parseInt(idStr);
                }
                catch(Exception e)
                {
                    CbsServer.getSystemLog().logError("", e, SystemLog$Type.SystemConfigError);
                }
                editExcludeHost(fBean, id, indexBean.getEditConfigBean().getProxyExcludeHostsCol());
            }
            else
            {
            	// Without an id, the dialog opens blank for a new entry.
            	fBean.setHostname("");
            	// The hash code of a fresh bean serves as the id of a new entry
            	fBean.setId(new EditProxyExcludeHostBean().hashCode());
            }
            
            return getActionForward(mapping, "success", request, response);
        }
        catch(Exception e)
        {
            CbsServer.getSystemLog().logError("", e, SystemLog$Type.SystemConfigError);
            
            // Any exception while preparing the form is logged and routed to the failure forward.
            return getActionForward(mapping, "failure", request, response);
        }
    }

	
	private void setRightButtons(HttpServletRequest request,
            EditProxyExcludeHostBean fBean)
	{
		if (HelpManager.isShowHelp(request))
		{
			fBean.setRightButtons(EditProxyExcludeHostBean.RIGHT_BUTTONS);
		}
		else
		{
			fBean.setRightButtons(EditProxyExcludeHostBean.RIGHT_BUTTONS_NO_HELP);
		}
	}
	
	/**
	 * Copies the host and the hash id from the matching entry into the form; with several matches
	 * the last one wins, and with none the form is left unchanged.
	 */
	private void editExcludeHost(EditProxyExcludeHostBean fBean, int id, List<EditConfigBean$ProxyExcludeHostBean> proxyExcludeHosts)
		{    
        for(EditConfigBean$ProxyExcludeHostBean proxyExclude : proxyExcludeHosts)
        {
        	if(proxyExclude.hashCode() == id)
        	{
                fBean.setHostname(proxyExclude.getHost());               
                fBean.setId(proxyExclude.hashCode());
        	}
        }
    }

	
	/**
	 * Each list is flattened into bracketed hosts in order, so hosts a and b give [a][b], and a
	 * reordered list yields a different string.
	 */
	public static void logChanges(String logonName, EditConfigBean oldBean, EditConfigBean newBean)
    {
        ArrayList logEntries = new ArrayList();
        
        List<EditConfigBean$ProxyExcludeHostBean> newExcludeHosts = newBean.getProxyExcludeHostsCol();
        List<EditConfigBean$ProxyExcludeHostBean> oldExcludeHosts = oldBean.getProxyExcludeHostsCol();
        
        boolean isDiff = false;
        String diffMsg = "";
        String oldExcludeHostsGroupAll = "";
        
        for( EditConfigBean$ProxyExcludeHostBean oldExcludeHost : oldExcludeHosts)
        {
        	oldExcludeHostsGroupAll += "[" + oldExcludeHost.getHost() + "]";
        }
        
        String newExcludeHostsGroupAll = "";
        
        for( EditConfigBean$ProxyExcludeHostBean newExcludeHost : newExcludeHosts)
        {
        	newExcludeHostsGroupAll += "[" + newExcludeHost.getHost() + "]";
        }
        
        com.ixdaria.obs.core.dbs.admin.ChangeLogUtil.addChange(logEntries, "Exclude host",
        		oldExcludeHostsGroupAll, newExcludeHostsGroupAll);
        
        // A change is logged under the Proxy heading only if addChange put an entry in the list.
        if (logEntries.size() > 0)
        {
            isDiff = true;
            diffMsg += com.ixdaria.obs.core.dbs.admin.ChangeLogUtil.formatChanges("Proxy", logEntries);
        }
        
        if (isDiff)
        {
            com.ixdaria.obs.core.CoreServer.getSystemLog().logChange(logonName, diffMsg);
        }
    }
}
