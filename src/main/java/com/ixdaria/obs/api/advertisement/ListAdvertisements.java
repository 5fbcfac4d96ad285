/*
 * Returns advertisements as XML text after checking the system password and license. It builds a
 * JSON request with the admin credentials, an optional advertisement ID and the
 * AdvertisementNameOnly flag. It then sends this to the internal ListAdvertisements.do action and
 * turns each object in the Data array into one Advertisement element. Errors from any step reach
 * execute and are written as <err>message</err>.
 */
package com.ixdaria.obs.api.advertisement;

import com.ixdaria.obs.api.util.AdvertisementUtil;
import com.ixdaria.obs.core.CoreSettings;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 		<p><b>Provides lists of Advertisements.</b></p>
 * <pre>
 * &lt;Advertisements&gt;
 * &lt;Advertisement ID=""  Name=""   AdGroupList=""  StartDate=""  Text=""  TextAnimation=""  TextAlign=""
 * Target=""  Tracking=""  DisplayTime=""  Hits=""/&gt;
 * &lt;Advertisement ID=""  Name=""/&gt;
 * ...
 * &lt;/Advertisements&gt;
 * 
 * &lt;Advertisements&gt;
 * &lt;/Advertisements&gt;
 * </pre>
 */
public class 
ListAdvertisements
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
			listAdvertisements( request, response, out);
		} catch ( Exception exc) 
		{
			out.write( MessageFormat.format( "<err>{0}</err>", exc.getMessage()));
		} finally 
		{
			if ( out != null) out.close();
		}
		return null;		
	}

	/**
	 * <pre>
	&lt;Advertisements&gt;
	&lt;Advertisement ID=""  Name=""   AdGroupList=""  StartDate=""  Text=""  TextAnimation=""  TextAlign=""
	Target=""  Tracking=""  DisplayTime=""  Hits=""/&gt;
	&lt;Advertisement ID=""  Name=""/&gt;
	...
	&lt;/Advertisements&gt;
	</pre>
	 */
	@SneakyThrows
	private void
	listAdvertisements(
			HttpServletRequest request,
			HttpServletResponse response,
			Writer out)
	{
		checkSysPwd( request);
		checkRestrictedLicense();
		
		// Construct JSON Object for the request
		JSONObject jobRequest = new JSONObject();
		
		// Admin username and password
		jobRequest.put( "SysUser", request.getParameter( "SysUser"));
		jobRequest.put( "SysPwd",  request.getParameter( "SysPwd"));
		
		// advertisementID Parameter
		if ( validateAdvertisementIdParam(request, CoreSettings.getAdvertisementIdConfig(), false))
			jobRequest.put( "AdvertisementID", request.getParameter( "AdvertisementID"));
		
		// onlyIdNameStr
		String onlyIdNameStr = request.getParameter( "AdvertisementNameOnly");
		validateBooleanParam( "AdvertisementNameOnly", onlyIdNameStr);
		// Only the exact value Y selects the short form. An absent parameter gives null here and
		// so false, as does any other value that validateBooleanParam lets through.
		boolean onlyIdName = ( "Y".equals( onlyIdNameStr));
		jobRequest.put( "AdvertisementNameOnly", onlyIdName);
		
		// AdvertisementID is included only when validateAdvertisementIdParam accepted it;
		// otherwise the key is missing from the request.
		JSONObject jobResponse = Util.getJSONResponse(
				ContextListener.getServletContext(),
				request,
				response,
				jobRequest,
				"/api/json/ListAdvertisements.do");
		
		if (jobResponse.getString( "Status").equals( "Error"))
			throw new Exception( jobResponse.getString( "Message"));
		
		// Here Data is read as a JSON array of objects, whereas ListAdGroups reads its Data as a
		// string. org.json throws if the key is missing or of another type, which ends in an <err>
		// reply.
		JSONArray jsonArray = jobResponse.getJSONArray("Data");
		
		StringBuffer buf = new StringBuffer( "");
		buf.append( "<Advertisements>");
		JSONObject jsonObject;
		for( int i = 0; i < jsonArray.length(); i++) {
			jsonObject = jsonArray.getJSONObject( i);
			buf.append( "<Advertisement");
			writeRespStr( buf, jsonObject, "ID");
			writeRespStr( buf, jsonObject, "Name");
			// In the short form each element has only ID and Name; otherwise nine more attributes
			// follow in this fixed order, from AdGroupList to Hits.
			if ( ! onlyIdName) {
				writeRespStr( buf, jsonObject, "AdGroupList");
				writeRespStr( buf, jsonObject, "StartDate");
				writeRespStr( buf, jsonObject, "Text");
				writeRespStr( buf, jsonObject, "TextAnimation");
				writeRespStr( buf, jsonObject, "TextAlign");
				writeRespStr( buf, jsonObject, "Target");
				writeRespStr( buf, jsonObject, "Tracking");
				writeRespStr( buf, jsonObject, "DisplayTime");
				writeRespStr( buf, jsonObject, "Hits");
			}
			buf.append( " />");
		}		
		// An empty Data array produces just <Advertisements></Advertisements>.
		buf.append( "</Advertisements>");
		
		// Writing only after the loop means a failure partway through the list sends no partial
		// XML before the <err> body.
		out.write( buf.toString());
	}
}
