/*
 * Serves a Struts request that sets the quota of one or more users, and only for sessions that
 * hold a "system" attribute. execute replies in text/xml: <OK/> on success, or the exception
 * message inside <err> when updateQuota throws; the writer is closed in both cases. updateQuota
 * checks the parameters and then calls the DBS manager once per login name. Each login name is
 * paired with an owner taken from the Owner parameter.
 */
package com.ixdaria.obs.api.www;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.api.ApiStructsAction;
import com.ixdaria.obs.core.dbs.DbsException;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UpdateQuota extends ApiStructsAction
{
    @Override
    @SneakyThrows
    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse resp)
    {
        if (null == req.getSession()
                       .getAttribute("system"))
        {
            // Sessions without a system object are redirected before the content type is set or
            // any output is written.
            return getActionForward(actionMapping, "system-logon", req, resp);
        }
        resp.setContentType("text/xml");
        Writer writer = new OutputStreamWriter(resp.getOutputStream(), "UTF8");
        try
        {
            updateQuota(req);

            writer.write("<OK/>");
        }
        catch (Exception e)
        {
            // Any failure, including the validation errors thrown by updateQuota, becomes an err
            // element in the body rather than an HTTP error status.
            writer.write(MessageFormat.format("<err>{0}</err>", e.getMessage()));
        }
        finally
        {
            writer.close();
        }
        return null;
    }

    @SneakyThrows
    private void updateQuota(HttpServletRequest req)
    {
        String lname = req.getParameter("LoginName");
        if (null == lname || "".equals(lname))
        {
            throw new DbsException("Login name cannot be empty.");
        }
        // UpdateQuota is not checked here and is passed straight to the DBS update as its
        // condition.
        String cond = req.getParameter("UpdateQuota");
        String quotas = req.getParameter("Quota");
        if (null == quotas || "".equals(quotas))
        {
            throw new DbsException("Quota cannot be empty.");
        }
        long v = -1;
        try
        {
            // Quota must parse as a long. For example, "10GB" fails and is reported as "Incorrect
            // number format".
            v = Long.parseLong(quotas);
        }
        catch (Exception e)
        {
            throw new DbsException("Incorrect number format");
        }

        ArrayList<String> loginNames = new ArrayList<String>();
        if (lname.contains("*"))
        {
            // Several users can be updated in one request by joining login names with '*'. For
            // example, "a*b" gives the two names a and b.
            loginNames.addAll(Arrays.asList(lname.split("\\*")));
        }
        else
        {
            loginNames.add(lname);
        }
        
        String sowner = req.getParameter("Owner");
        ArrayList<String> owners = new ArrayList<String>();
        if (sowner.contains("*"))
        {
            // The -1 limit keeps trailing empty entries, so "o1*" yields two owners, "o1" and "".
            // Each entry is trimmed.
            for(String s: sowner.split("\\*", -1) ){
                owners.add(s.trim());
            }
        }
        else
        {
            owners.add(sowner);
        }
        
        int i = 0;
        for (String s : loginNames)
        {
            // A single owner applies to every login name. Otherwise owners pair with login names
            // by position: names "a*b" with owners "o1*o2" pair a with o1 and b with o2.
            String unit = owners.size() == 1 ? owners.get(0) : owners.get(i);
            ObsManager.getDbsManager()
                         .updateQuota(s, unit, cond, v);
            i++;
        }
    }

}
