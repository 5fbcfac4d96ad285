package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.cbs.account.AccountAuthenticator;
import com.ixdaria.cbs.system.config.IndexBean;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The system users list, the first page after a system user signs in.
 */
public class ListSysUser extends StrutsAction<ListSysUser>
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        IndexBean bean = (IndexBean) form;
        bean.getEditConfigBean().setSysUserTable(AccountAuthenticator.getAdmins());
        return getActionForward(mapping, "success", request, response);
    }
}
