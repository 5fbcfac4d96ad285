/*
 * Handles a Struts action that creates an ad group. It checks the system password and license,
 * validates the name, and forwards a JSON request to the internal AddAdGroup.do action. The
 * plain-text reply is <OK/> when the helper returns normally, or <err>message</err> when any step
 * throws.
 */
package com.ixdaria.obs.api.advertisement;

import com.ixdaria.obs.api.util.AdvertisementUtil;
import com.ixdaria.obs.www.ContextListener;
import com.ixdaria.obs.www.Util;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;

import lombok.SneakyThrows;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;

/**
 * 		<p><b>Provides Adding of New Ad Group.</b></p>
 */
public class
AddAdGroup
	extends AdvertisementUtil
{
	@SneakyThrows
	public ActionForward
	execute(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
	{
		response.setContentType( "text/plain");
		Writer out = null;
		try
		{
			out = new OutputStreamWriter( response.getOutputStream(), "UTF8");
			addAdGroup( request, response);
			out.write( "<OK/>");
		} catch (Exception exc)
		{
			out.write( MessageFormat.format( "<err>{0}</err>", exc.getMessage()));
		} finally
		{
			if (out != null) out.close();
		}
		// Returning null tells Struts the response is already written, so no forward follows.
		return null;
	}

	@SneakyThrows
	private void
	addAdGroup(
			HttpServletRequest request,
			HttpServletResponse response)
	{
		checkSysPwd( request);
		checkRestrictedLicense();
		
		// Ad group name parameter
		if ( ! validateAdGroupNameParam( request)) return;
		
		// Construct JSON Object for the request
		JSONObject jobRequest = new JSONObject();
		
		// Admin username and password
		jobRequest.put( "SysUser", request.getParameter( "SysUser"));
		// AdGroupName from the query is sent under the key NewAdGroupName, and the admin
		// credentials travel in the same JSON body.
		jobRequest.put( "SysPwd",  request.getParameter( "SysPwd"));
		
		// adGroupName Parameter
		jobRequest.put( "NewAdGroupName",  request.getParameter( "AdGroupName"));
		
		JSONObject jobResponse = Util.getJSONResponse(
										ContextListener.getServletContext(),
										request,
										response,
										jobRequest,
										"/api/json/AddAdGroup.do");
		
		// A Status of Error from the internal action becomes an exception carrying its Message,
		// which execute writes as <err>message</err> in place of <OK/>.
		if (jobResponse.getString( "Status").equals( "Error"))
			throw new Exception( jobResponse.getString( "Message"));
	}
}
