/*
 * A servlet that returns a file from the conf folder as a download once the request's credentials
 * pass a check. GET is routed to POST. POST reads SysUser and SysPwd from the JSON body, checks
 * them with AccountAuthenticator, and takes the file name from the filename request parameter. It
 * then confirms the file exists and lies inside the conf folder before passing it to
 * DownloadSystemFile.writeFormattedJSON. Any failure is caught and written back as a UTF-8 JSON
 * object with Status and Message.
 */
package com.ixdaria.cbs;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.cbs.account.AccountAuthenticator;
import com.ixdaria.cbs.system.advanced.restore.DownloadSystemFile;
import com.ixdaria.obs.core.CorePaths;
import com.ixdaria.obs.www.Util;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class DownloadFormattedJSON extends HttpServlet implements com.ixdaria.afc.acp.ws.IConstant
{
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	{
		doPost(request, response);
	}

	@SneakyThrows
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	{
		JSONObject result = new JSONObject();
		try
		{
			JSONObject json = null;
			try
			{

				// A body that fails to parse is swallowed here, so it is reported as the same
				// empty-parameter error as a missing body.
				json = Util.getReqJSONObj(request);
			}
			catch (Exception e)
			{
				// do nth
			}

			if (json == null)
			{
				throw new Exception("[Error] Parameter is empty!");
			}

			Object obj = null;

			// optString gives "" for a missing key, so the isEmpty test is what rejects an absent
			// parameter.
			obj = json.optString("SysUser");
			if (obj == null  || obj.toString().isEmpty())
			{
				throw new Exception("[Error] Parameter " + "SysUser" + " is null/empty!");
			}
			String sSysUser = obj.toString();

			obj = json.optString("SysPwd");
			if (obj == null  || obj.toString().isEmpty())
			{
				throw new Exception("[Error] Parameter " + "SysPwd" + " is null/empty!");
			}
			String sSysPwd = obj.toString();

			if (AccountAuthenticator.authenticate(sSysUser, sSysPwd, false) == null)
			{
				throw new Exception("[Error] Incorrect system username/password!");
			}
			
			String sFilename = request.getParameter("filename");
			if(sFilename == null  || sFilename.isEmpty())
			{
				throw new Exception("[Error] Parameter " + "filename" + " is null/empty!");
			}

			File f = new File(CorePaths.confFolder, sFilename);
			if (!FileUtil.exists(f))
			{
				throw new Exception(sFilename + " does not exist in conf folder");
			}

			// the requested file must stay inside the conf folder
			String sConfPath = new File(CorePaths.confFolder, "").getCanonicalPath();
			// Adding the separator stops a sibling folder whose name begins with the conf folder's
			// name from passing the prefix test; a name such as ../x resolves outside the folder
			// and is rejected here.
			if (!f.getCanonicalPath().startsWith(sConfPath + File.separator))
			{
				throw new Exception(sFilename + " does not exist in conf folder");
			}

			response.setContentType("application/octet-stream");
			response.setHeader("Content-Disposition", "attachment; filename=\"" + sFilename + "\"");

			DownloadSystemFile.writeFormattedJSON(f, response.getOutputStream());

		}
		catch (Exception e)
		{
			result.put("Status", "Error");
			result.put("Message", e.getMessage());

			Writer writer = new OutputStreamWriter(response.getOutputStream(), "UTF-8");
			result.write(writer);
			writer.close();

		}

	}

}
