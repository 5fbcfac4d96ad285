package com.ixdaria.cbs.system.config.email;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.ErrorForwardHelper;
import com.ixdaria.cbs.obs.access.user.profile.UploadReceiverDigitalCertificateForm;
import com.ixdaria.obs.core.CorePaths;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collections;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

/**
 * Struts action of the upload of an e-mail recipient's digital certificate (the form
 * UploadDigitalCertificateForm; the ACTION_ names are the buttons' names in the backup users'
 * receiver certificate form, UploadReceiverDigitalCertificateForm, which has no password and whose
 * Cancel goes back to the backup user it came from) for a signed-in system user: the uploaded file is a PKCS#12 file opened with the given password, or,
 * without a password, an X.509 certificate. Its certificate is kept, DER-encoded, as
 * cert/ADDRESS.cer in the server's conf folder, to encrypt the mails to that address. A file that
 * cannot be read shows the page again with the error.
 */
public class UploadDigitalCertificate extends EditTabs<UploadDigitalCertificate>
{
    public static final String CERT_FOLDER = "cert";

    public static final ITrigger<UploadDigitalCertificate> SUBMIT_ACTION = (action, mapping, form, request, response) ->
    {
        // Exactly one of rBean and fBean is set. The receiver form wins when the form is one, and
        // every other form is cast to UploadDigitalCertificateForm.
        UploadReceiverDigitalCertificateForm rBean = (form instanceof UploadReceiverDigitalCertificateForm) ? (UploadReceiverDigitalCertificateForm) form : null;
        UploadDigitalCertificateForm fBean = (rBean == null) ? (UploadDigitalCertificateForm) form : null;
        String address = (rBean == null) ? fBean.getEmailAddress() : rBean.getEmailAddress();
        // A missing address becomes empty and is turned away by the check below.
        String email = (address == null) ? "" : address.trim();
        File dir = new File(CorePaths.confFolder, CERT_FOLDER);
        File file = new File(dir, email + ".cer");
        FormFile upload = (rBean == null) ? fBean.getDigitalCert() : rBean.getDigitalCert();
        // An address holding a path separator would name a file in another folder. The parent
        // check keeps every stored file directly in the cert folder. An empty upload is refused
        // like a missing one.
        if ("".equals(email) || !dir.equals(file.getParentFile()) || (upload == null) || (upload.getFileSize() == 0))
        {
            return error(mapping, form, "No e-mail address or certificate file");
        }
        Certificate cert;
        try
        {
            // The receiver form has no password, so its upload is always read as an X.509
            // certificate.
            cert = read(upload.getFileData(), (rBean == null) ? fBean.getPassword() : null);
        }
        catch (Exception e)
        {
            // Any read failure, including a wrong PKCS#12 password, shows the page again with the
            // exception's message.
            return error(mapping, form, "Invalid certificate: " + e.getMessage());
        }
        dir.mkdirs();
        // Files.write replaces an existing file, so a new upload for the same address overwrites
        // its earlier certificate.
        Files.write(file.toPath(), cert.getEncoded());
        return ErrorForwardHelper.messageForward("The certificate of " + email + " is stored");
    };

    public static final ITrigger<UploadDigitalCertificate> CANCEL_ACTION = (action, mapping, form, request, response) ->
        (form instanceof UploadReceiverDigitalCertificateForm)
            ? new ActionForward("/obs/access/user/EditUser.do?reload=true&uid=" + java.net.URLEncoder.encode(((UploadReceiverDigitalCertificateForm) form).getFrom(), "UTF-8"), true)
            : new ActionForward("/system/config/email/ListAdminContacts.do", true);

    public static final ITrigger<UploadDigitalCertificate> HELP_ACTION = (action, mapping, form, request, response) -> mapping.findForward("help");

    /**
     * The same triggers under the names the receiver form's buttons use.
     */
    public static final ITrigger<UploadDigitalCertificate> ACTION_SUBMIT = SUBMIT_ACTION;

    public static final ITrigger<UploadDigitalCertificate> ACTION_CANCEL = CANCEL_ACTION;

    public static final ITrigger<UploadDigitalCertificate> ACTION_HELP = HELP_ACTION;

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // Without a signed-in system user no trigger runs.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ActionForward af = super.execute(mapping, form, request, response);
        // A null forward from the triggers means the page is shown again.
        return (af != null) ? af : mapping.findForward("success");
    }

    /**
     * The certificate of a PKCS#12 file (its first entry that has one), or of an X.509 certificate
     * file when there is no password.
     */
    static Certificate read(byte[] data, String password) throws Exception
    {
        // An empty password counts as none.
        if ((password == null) || "".equals(password))
        {
            return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(data));
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new ByteArrayInputStream(data), password.toCharArray());
        // The first alias, in the keystore's order, whose entry has a certificate wins. For a key
        // entry that is the first certificate of its chain.
        for (String alias : Collections.list(ks.aliases()))
        {
            if (ks.getCertificate(alias) != null)
            {
                return ks.getCertificate(alias);
            }
        }
        throw new Exception("no certificate in the file");
    }

    /**
     * Both forms show the same page again, now carrying the message and its flag.
     */
    private static ActionForward error(ActionMapping mapping, ActionForm form, String msg)
    {
        if (form instanceof UploadReceiverDigitalCertificateForm)
        {
            ((UploadReceiverDigitalCertificateForm) form).setsErrMsg(msg);
            ((UploadReceiverDigitalCertificateForm) form).setHasErrMsg(true);
            return mapping.findForward("success");
        }
        UploadDigitalCertificateForm fBean = (UploadDigitalCertificateForm) form;
        fBean.setsErrMsg(msg);
        fBean.setHasErrMsg(true);
        return mapping.findForward("success");
    }
}
