/*
 * Answers a system user's request for the server's user home paths as a small XML text, or as an
 * err element when sign-in or reading the settings fails. The whole answer is first built in a
 * buffer and then written once, so a failure part way through replaces the partial output with the
 * error.
 */
package com.ixdaria.obs.api;

import com.ixdaria.cbs.account.AccountAuthenticator;
import com.ixdaria.obs.core.ObsServer;
import com.ixdaria.obs.www.system.config.EditServerConfigForm$HomeBean;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The server's system settings for a system user (parameters SysUser, SysPwd), as a replication
 * receiver reads them to map the server's user homes (cbs.UserHomeReader):
 * <pre>
 * &lt;SystemSetting&gt;
 * &lt;UserHome Path=""/&gt;
 * ...
 * &lt;/SystemSetting&gt;
 * </pre>
 * or {@code <err>message</err>}.
 */
public class GetSystemSetting extends ApiStructsAction
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        response.setContentType("text/plain");
        try (Writer out = new OutputStreamWriter(response.getOutputStream(), StandardCharsets.UTF_8))
        {
            StringBuilder buf = new StringBuilder();
            try
            {
                // A null from the authenticator means the SysUser and SysPwd pair was rejected,
                // and the thrown message becomes the err text.
                if (AccountAuthenticator.authenticate(request.getParameter("SysUser"), request.getParameter("SysPwd"), true, com.ixdaria.obs.www.Util.getRemoteAddr(request)) == null)
                {
                    throw new Exception("Incorrect SysUser or SysPwd");
                }
                buf.append("<SystemSetting>");
                for (EditServerConfigForm$HomeBean home : ObsServer.getConfig().getUserHomes())
                {
                    // Escaping keeps the attribute well formed, e.g. a path C:\A&B is written as
                    // C:\A&amp;B.
                    buf.append("<UserHome Path=\"").append(StringEscapeUtils.escapeXml10(home.getPath())).append("\"/>");
                }
                buf.append("</SystemSetting>");
            }
            catch (Exception e)
            {
                // Drops any partial SystemSetting text so the answer holds only the err element.
                buf.setLength(0);
                buf.append("<err>").append(StringEscapeUtils.escapeXml10(e.getMessage())).append("</err>");
            }
            out.write(buf.toString());
        }
        // Null tells Struts the response is already written, so no forward follows.
        return null;
    }
}
