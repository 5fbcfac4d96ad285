/*
 * Struts action that tests the server's proxy settings and answers with a message forward whose
 * text starts with a CheckProxy$Result name, followed by any detail text. The check first sends
 * the client to logon when the session has neither a system nor a user attribute. It then
 * classifies the host and port fields, and only when both are filled does it run TestProxy against
 * them.
 */
package com.ixdaria.cbs.system.advanced.proxy;

import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.cbs.CbsServer;
import com.ixdaria.cbs.ErrorForwardHelper;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.LocaleMessages;
import com.ixdaria.cbs.SystemInfo;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;
import com.ixdaria.obx.cxp.cloud.ProxySettings;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CheckProxy extends StrutsAction implements IConstant
{
    /**
     * Static, so one value is shared by all instances and requests; execute clears it before each
     * check, and isProxySettingConfigured sets it to the detail text.
     */
    private static String statusMessage = "";
 
    public CheckProxy()
    {
    }
    
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                  HttpServletRequest request, HttpServletResponse response)
    {
        try
        {
        	HttpSession session = request.getSession();
        	SystemInfo system = (SystemInfo) session.getAttribute("system");
        	User user = (User) session.getAttribute("user");
        	// Logon is required only when both attributes are missing; either one alone lets the
        	// check run.
        	if (system == null && user == null)
        	{
        		return getActionForward(mapping, "system-logon", request, response);
        	}
        	
        	statusMessage = "";
        	CheckProxy$Result result = isProxySettingConfigured(request);
        	// For example, unset host and port give NOT_CONFIGURED followed by the localized
        	// message, while a passing test gives just OK because the message stays empty.
        	return ErrorForwardHelper.messageForward(result.name() + statusMessage);
        }
        catch(Exception e)
        {
        	com.ixdaria.obs.core.CoreServer.getSystemLog().logError(e.getMessage(), e, "", "", SystemLog$Type.SystemError);
        	return ErrorForwardHelper.errorForward(e.getMessage());
        }
    }
    
    private static CheckProxy$Result isProxySettingConfigured(HttpServletRequest request)
    {
    	ProxySettings proxySettings = CbsServer.getServerConfig().getProxySettings(true);
    	// Host and port both empty means NOT_CONFIGURED; exactly one empty, say host set and port
    	// empty, means ERROR.
    	if ("".equals(proxySettings.getHost()) && "".equals(proxySettings.getPort()))
    	{
    		statusMessage = LocaleMessages.getMessage(request, "jsp.cbs.system.advanced.proxy.ProxyNotConfigured");
    		return CheckProxy$Result.NOT_CONFIGURED;
    	}
    	else if ("".equals(proxySettings.getHost()) || "".equals(proxySettings.getPort()))
    	{
    		statusMessage = LocaleMessages.getMessage(request, "jsp.cbs.system.advanced.proxy.ProxySettingIncorrect");
    		return CheckProxy$Result.ERROR;
    	}
    	
    	try
    	{
    		TestProxy.testProxy(request, proxySettings);
    	}
    	catch (Exception e)
    	{
    		// Any exception from the test becomes ERROR, with the exception message as the detail.
    		statusMessage = e.getMessage();
    		return CheckProxy$Result.ERROR;
    	}
    	
    	return CheckProxy$Result.OK;
    }
}
