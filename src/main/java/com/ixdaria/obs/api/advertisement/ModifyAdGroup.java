/*
 * Handles a Struts action that updates an ad group. It checks the system password and license,
 * then forwards the admin credentials with AdGroupID and AdGroupName to the internal
 * ModifyAdGroup.do JSON action. It replies <OK/> on success or <err>message</err> when any step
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
 * 		<p><b>Provides Modifying of an Ad Group.</b></p>
 */
public class
ModifyAdGroup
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
			modifyAdGroup( request, response);
			out.write( "<OK/>");
		} catch ( Exception exc)
		{
			out.write( MessageFormat.format( "<err>{0}</err>", exc.getMessage()));
		} finally 
		{
			if ( out != null) out.close();
		}
		return null;		
	}

	@SneakyThrows
	private void
	modifyAdGroup(
			HttpServletRequest request,
			HttpServletResponse response)
	{
		checkSysPwd( request);
		checkRestrictedLicense();
		
		// Construct JSON Object for the request
		JSONObject jobRequest = new JSONObject();
		
		// Admin username and password
		jobRequest.put( "SysUser", request.getParameter( "SysUser"));
		jobRequest.put( "SysPwd",  request.getParameter( "SysPwd"));
		
		// adGroupID Parameter
		jobRequest.put( "AdGroupID", request.getParameter( "AdGroupID"));
		
		// adGroupName Parameter
		jobRequest.put( "AdGroupName", request.getParameter( "AdGroupName"));
		
		// Neither AdGroupID nor AdGroupName is validated here, unlike the name check in
		// AddAdGroup. With org.json, putting a null value for an absent parameter leaves that key
		// out.
		JSONObject jobResponse = Util.getJSONResponse(
										ContextListener.getServletContext(),
										request,
										response,
										jobRequest,
										"/api/json/ModifyAdGroup.do");
		
		// The internal action signals failure with Status Error. Turning its Message into an
		// exception makes execute skip <OK/> and write the error instead.
		if (jobResponse.getString( "Status").equals( "Error"))
			throw new Exception( jobResponse.getString( "Message"));
	}
}
