/*
 * Answers a Struts request by writing the text of ReqInfo.getIntRandom() straight to the response
 * body and closing the writer in a finally block. It returns no forward, so the body is only that
 * value. @SneakyThrows lets IOException leave without a throws clause.
 */
package com.ixdaria.rdr.www;

import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.rdr.core.util.ReqInfo;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;

import lombok.SneakyThrows;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ConnectorCheck extends StrutsAction
{
    @SneakyThrows
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response)
    {
        BufferedWriter out = null;
		try
		{
			// OutputStreamWriter is given no charset, so it encodes with the platform default
			// charset.
			out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
			out.write(ReqInfo.getIntRandom().toString());
		}
		finally
		{
		    // If getOutputStream throws, out is still null, and the check stops a
		    // NullPointerException from hiding that exception.
		    if (out != null)
                out.close();
		}
		return null;
    }
}
