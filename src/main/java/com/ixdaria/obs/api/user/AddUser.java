/*
 * Answers the add-user call. It checks the system user's credentials, gathers the four user
 * parameters into a map, wraps that map with this action as a request that addUser reads, and
 * writes <OK/> or <err>message</err> as the whole response. Any failure, the credential check
 * included, gives the same <err> answer.
 */
package com.ixdaria.obs.api.user;

import com.ixdaria.cbs.account.AccountAuthenticator;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.HashMap;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The XML API that adds a backup user (/api/AddUser.do): a system user (SysUser, SysPwd) names
 * the new user's LoginName, Password and optionally Type (PAID by default) and ClientType (ACB,
 * OBM). The answer is &lt;OK/&gt; or &lt;err&gt;message&lt;/err&gt;.
 */
public class AddUser extends Action
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        response.setContentType("text/plain");
        // The writer is closed when the block ends, which also closes the response stream, so the
        // answer is complete when execute returns.
        try (Writer out = new OutputStreamWriter(response.getOutputStream(), "UTF8"))
        {
            try
            {
                // authenticate yields null when the pair is refused; the caller's address is
                // passed along with it.
                if (AccountAuthenticator.authenticate(request.getParameter("SysUser"), request.getParameter("SysPwd"), true, com.ixdaria.obs.www.Util.getRemoteAddr(request)) == null)
                {
                    throw new Exception("Incorrect SysUser or SysPwd");
                }
                HashMap<String, String> hmParam = new HashMap<String, String>();
                // A parameter the caller left out is stored as null; addUser treats it like an
                // empty value.
                for (String name : new String[] {"LoginName", "Password", "Type", "ClientType"})
                {
                    hmParam.put(name, request.getParameter(name));
                }
                addUser(new AddUser$InfoRequest(this, hmParam));
                out.write("<OK/>");
            }
            catch (Exception e)
            {
                // An exception without a message prints as <err>null</err>.
                out.write(MessageFormat.format("<err>{0}</err>", e.getMessage()));
            }
        }
        // A null forward tells Struts the response is already written.
        return null;
    }

    /**
     * Adds the user the request's parameters describe.
     */
    private void addUser(HttpServletRequest info) throws Exception
    {
        String loginName = info.getParameter("LoginName");
        String password = info.getParameter("Password");
        String type = info.getParameter("Type");
        if ((loginName == null) || loginName.trim().isEmpty())
        {
            throw new Exception("LoginName is missing");
        }
        // Only an empty password is refused; a password of spaces is kept as given, untrimmed.
        if ((password == null) || password.isEmpty())
        {
            throw new Exception("Password is missing");
        }
        // The login name is trimmed for both the lookup and the insert, so " bob " and "bob" count
        // as the same user.
        if (ObsManager.getDbsManager().getUser(loginName.trim()) != null)
        {
            throw new Exception("User '" + loginName.trim() + "' already exists");
        }
        ObsManager.getDbsManager().addUser(loginName.trim(), password, ((type == null) || type.isEmpty()) ? "PAID" : type);
        String clientType = info.getParameter("ClientType");
        // ClientType is applied only after the user is stored, so a failure here still answers
        // <err> while the new user remains.
        if ((clientType != null) && !clientType.isEmpty())
        {
            ObsManager.getDbsManager().setUserClientType(loginName.trim(), clientType);
        }
    }
}
