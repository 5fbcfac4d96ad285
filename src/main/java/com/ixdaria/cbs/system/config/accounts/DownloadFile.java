package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.cbs.ErrorForwardHelper;
import com.ixdaria.cbs.Messages;
import com.ixdaria.cbs.system.advanced.restore.DownloadSystemFile;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.util.ArrayList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of the download link of a custom file of the edited system user's branding
 * (EditAbstractCustomFilesBean$CustomFileBean.getDownloadLink: category, type, name) for a signed-in
 * system user: the file kept in the branding folder, as it is (DownloadSystemFile.download, which
 * answers an HTTP Range with the bytes asked for).
 */
public class DownloadFile extends StrutsAction<DownloadFile>
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        // the system user page's bean names the edited system user; without it no file is known
        EditSysUserBean bean = (EditSysUserBean) request.getSession().getAttribute("EditSysUserBean");
        try
        {
            // Without the system user page's bean, the loop gets an empty list; nothing matches
            // and the error page shows.
            for (EditAbstractCustomFilesBean files : (bean == null) ? new ArrayList<EditAbstractCustomFilesBean>() : EditSysUser.brandingFiles(bean).values())
            {
                for (EditAbstractCustomFilesBean$CustomFileBean file : EditSysUser.customFiles(files).values())
                {
                    // The path is built from the edited user's id and the bean's own category,
                    // path and name. The request's values only choose among files the bean already
                    // knows.
                    File stored = EditSysUser.brandingFile(bean.getGeneral().getEditGeneralBean().getId(), file);
                    // All three parameters must match, and the file must exist. A file never
                    // uploaded falls through to the error.
                    if (file.getCategory().equals(request.getParameter("category")) && file.getType().equals(request.getParameter("type"))
                        && file.getName().equals(request.getParameter("name")) && stored.isFile())
                    {
                        DownloadSystemFile.download(stored.getPath(), false, file.getName(), request, response);
                        // null: the response has already been written, so there is no page to
                        // forward to.
                        return null;
                    }
                }
            }
        }
        catch (Exception e)
        {
            throw new ServletException("[DownloadFile.execute] Failed to send the custom file " + request.getParameter("name"), e);
        }
        return ErrorForwardHelper.errorForward(Messages.getMessage(request, "jsp.system.config.systemDiagnosis.jsp.SystemFiles.InvalidFile"));
    }
}
