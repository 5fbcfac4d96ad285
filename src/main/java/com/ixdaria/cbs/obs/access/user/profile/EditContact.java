package com.ixdaria.cbs.obs.access.user.profile;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.system.config.email.UploadDigitalCertificate;
import com.ixdaria.obs.core.CorePaths;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of the edit page of one contact of a backup user (the edit action ListContactsBean
 * names; the form EditContactBean, the contact id of the user uid) for a signed-in system user: shows
 * it ("success"); OK stores its name, e-mail address and whether mail to it is encrypted, and goes
 * back to the user, as does Cancel. A contact needs an e-mail address, as when it is added.
 */
public class EditContact extends EditTabs<EditContact>
{
    /**
     * A missing or blank address is refused with EmailEmpty. Returning null lets execute show the
     * page again with the typed values. A null name is stored as "".
     */
    public static final ITrigger<EditContact> SUBMIT_ACTION = (action, mapping, form, request, response) ->
    {
        EditContactBean bean = (EditContactBean) form;
        String email = (bean.getEmailBean().getEmail() == null) ? "" : bean.getEmailBean().getEmail().trim();
        if ("".equals(email))
        {
            bean.setErrorMessage("jsp.obs.access.user.contact.EmailEmpty");
            return null;
        }
        ObsManager.getDbsManager().updateUserContact(bean.getUid(), bean.getId(), (bean.getName() == null) ? "" : bean.getName().trim(), email,
            bean.getEmailBean().isEncrypt());
        return back(bean);
    };

    public static final ITrigger<EditContact> CANCEL_ACTION = (action, mapping, form, request, response) -> back((EditContactBean) form);

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        EditContactBean bean = (EditContactBean) form;
        // A non-null forward from super.execute, such as the one back() returns, ends the request
        // here.
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        // After a refused OK the page is shown as submitted, without reloading the contact over
        // the user's input.
        if (!"".equals(bean.getErrorMessage()))
        {
            return getActionForward(mapping, "success", request, response);
        }
        try
        {
            // Each contact row is [0] ID, [1] name, [2] e-mail address, [3] "Y" when mail to it is
            // encrypted.
            for (String[] contact : ObsManager.getDbsManager().getUserContacts(bean.getUid()))
            {
                if (contact[0].equals(Long.toString(bean.getId())))
                {
                    bean.setName(contact[1]);
                    bean.setEmailBean(new EditContactBean$EmailBean("Y".equals(contact[3]), contact[2], certificate(contact[2])));
                    return getActionForward(mapping, "success", request, response);
                }
            }
            // No contact of this user has the ID, so the page returns to the user instead.
            return back(bean);
        }
        catch (Exception e)
        {
            throw new ServletException("[EditContact.execute] Failed to read contact " + bean.getId() + " of " + bean.getUid(), e);
        }
    }

    /** The subject of the certificate the server holds for this address (UploadDigitalCertificate), or "" when it holds none. */
    private static String certificate(String email)
    {
        // The certificate file is <address>.cer in UploadDigitalCertificate.CERT_FOLDER under the
        // conf folder. A missing file or one that does not parse as X.509 both give "".
        File file = new File(new File(CorePaths.confFolder, UploadDigitalCertificate.CERT_FOLDER), email + ".cer");
        try (InputStream in = new FileInputStream(file))
        {
            return ((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in)).getSubjectX500Principal().getName();
        }
        catch (Exception e)
        {
            return "";
        }
    }

    private static ActionForward back(EditContactBean bean) throws Exception
    {
        // The uid is URL-encoded so a login name with spaces or '&' stays one parameter. The
        // forward is a redirect.
        return new ActionForward("/obs/access/user/EditUser.do?reload=true&uid=" + URLEncoder.encode(bean.getUid(), "UTF-8"), true);
    }
}
