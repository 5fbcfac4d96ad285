/*
 * Runs one client request from start to end. doPost wraps the request's parameters and signs the
 * client in with its login name and password. It then passes the signed-in user to the subclass's
 * handle, which fills the result. Any exception, including a refused sign-in, turns the result
 * into Error with its message. writeResult then serializes the result as XML.
 */
package com.ixdaria.obs.obc;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * The base of the client (OBC/ACB) protocol requests: the client posts its login name and password
 * ("LOGIN_NAME", "PASSWORD") with the request's parameters; the answer is an XML result,
 * &lt;Result Status="OK"&gt; or "Error", with the request's values and messages.
 */
public abstract class ObcRequest extends HttpServlet
{
    protected abstract void handle(HttpServletRequest req, ObcRequest$Param param, User user, ObcRequest$Result result) throws Exception;

    @Override
    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException
    {
        ObcRequest$Param param = new ObcRequest$Param(req);
        ObcRequest$Result result = new ObcRequest$Result();
        try
        {
            // Sign-in runs before handle, so handle always receives a user who passed
            // authenticate. A wrong password or a suspended user never reaches the subclass.
            handle(req, param, ObsManager.getUserCacheManager().authenticate(param.getLoginName(), param.getPassword()), result);
        }
        catch (Exception e)
        {
            result.setError();
            // An exception with no message still gives a Msg, its class's simple name, so the
            // error is never blank.
            result.addMsg((e.getMessage() == null) ? e.getClass().getSimpleName() : e.getMessage());
        }
        resp.setContentType("text/xml; charset=UTF-8");
        Writer out = resp.getWriter();
        writeResult(out, result);
        out.flush();
    }

    public static void writeResult(Writer out, ObcRequest$Result result) throws IOException
    {
        // The elements go in a fixed order: values, then File items, then messages.
        out.write("<Result Status=\"" + (result.isOK() ? "OK" : "Error") + "\">");
        for (Map.Entry<String, String> e : result.getValues().entrySet())
        {
            out.write("<Value Name=\"" + escape(e.getKey()) + "\" Value=\"" + escape(e.getValue()) + "\"/>");
        }
        for (Map<String, String> item : result.getItems())
        {
            out.write("<File");
            for (Map.Entry<String, String> e : item.entrySet())
            {
                out.write(" " + e.getKey() + "=\"" + escape(e.getValue()) + "\"");
            }
            out.write("/>");
        }
        for (String msg : result.getMsgs())
        {
            out.write("<Msg>" + escape(msg) + "</Msg>");
        }
        out.write("</Result>");
    }

    private static String escape(String s)
    {
        // The ampersand is replaced first, so the entities added later are not escaped again. For
        // example, "<" becomes "&lt;", not "&amp;lt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
