/*
 * Returns ad groups as XML text after checking the system password, fetching the list from the
 * internal ListAdGroups.do JSON action. The Data field, a JSON string, is turned into AdGroupBean
 * objects, and each bean becomes one AdGroup element with ID and Name attributes. Any exception
 * yields <err>message</err> instead.
 */
package com.ixdaria.obs.api.advertisement;

import com.ixdaria.obs.api.util.AdvertisementUtil;
import com.ixdaria.obs.www.ContextListener;
import com.ixdaria.obs.www.Util;
import com.ixdaria.obs.www.system.config.ListAdGroupForm$AdGroupBean;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;

import lombok.SneakyThrows;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;

/**
 * 		<p><b>Provides lists of Ad Group.</b></p>
 * <pre>
 * &lt;AdGroups&gt;
 * &lt;AdGroup ID=""  Name=""/&gt;
 * &lt;AdGroup ID=""  Name=""/&gt;
 * ...
 * &lt;/AdGroups&gt;
 * 
 * </pre>
 */
public class
ListAdGroups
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
			// No <OK/> is written here, because listAdGroups writes the whole body itself on
			// success.
			listAdGroups( request, response, out);
		} catch (Exception exc)
		{
			out.write( MessageFormat.format( "<err>{0}</err>", exc.getMessage()));
		} finally
		{
			if (out != null) out.close();
		}
		return null;
	}

	/**
	 * <pre>
	&lt;AdGroups&gt;
	&lt;/AdGroups&gt;
	</pre>
	 */
	@SneakyThrows
	private void
	listAdGroups(
			HttpServletRequest request,
			HttpServletResponse response,
			Writer out)
	{
		// Only the system password is checked here, while AddAdGroup and ModifyAdGroup also call
		// checkRestrictedLicense.
		checkSysPwd( request);
		
		// Construct JSON Object for the request
		JSONObject jobRequest = new JSONObject();
		
		// Admin username and password
		jobRequest.put( "SysUser", request.getParameter( "SysUser"));
		jobRequest.put( "SysPwd",  request.getParameter( "SysPwd"));
		
		JSONObject jobResponse = Util.getJSONResponse(
										ContextListener.getServletContext(),
										request,
										response,
										jobRequest,
										"/api/json/ListAdGroups.do");
		
		if (jobResponse.getString( "Status").equals( "Error"))
			throw new Exception( jobResponse.getString( "Message"));
		
		Collection chCollection = Util.getBeanArrayList(jobResponse.getString( "Data"), ListAdGroupForm$AdGroupBean.class);
		Iterator itr = chCollection.iterator();
		
		// The XML is built in a buffer and written only at the end, so a failure anywhere earlier
		// leaves the body as just the <err> element.
		StringBuffer buf = new StringBuffer( "");
		buf.append( "<AdGroups>");
		
		ListAdGroupForm$AdGroupBean bean;
		while ( itr.hasNext())
		{
			bean = (ListAdGroupForm$AdGroupBean)itr.next();
			buf.append( "<AdGroup");
			buf.append( getAttrib( "ID",    bean.getId()));
			buf.append( getAttrib( "Name",  bean.getName()));
			buf.append( " />");
		}
		// With no groups in Data the output is just <AdGroups></AdGroups>, and two groups give two
		// self-closing AdGroup elements between those tags.
		buf.append( "</AdGroups>");
		
		out.write( buf.toString());
	}
}
