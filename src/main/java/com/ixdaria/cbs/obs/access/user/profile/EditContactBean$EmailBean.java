/*
 * Struts form for one email contact: an encrypt flag, the address and a certificate, starting as
 * false and two empty strings. clone copies all three into a new or given bean, and reset clears
 * only the flag.
 */
package com.ixdaria.cbs.obs.access.user.profile;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditContactBean$EmailBean
        extends ActionForm {

    private boolean encrypt;

    private String email;

    private String certificate;

    public EditContactBean$EmailBean()
    {
        this(false, "", "");
    }

    public EditContactBean$EmailBean(boolean encrypt, String email, String certificate)
    {
        this.encrypt = encrypt;
        this.email = email;
        this.certificate = certificate;
    }

    public boolean isEncrypt()
    {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt)
    {
        this.encrypt = encrypt;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getCertificate()
    {
        return certificate;
    }

    public void setCertificate(String certificate)
    {
        this.certificate = certificate;
    }

    @Override
    public EditContactBean$EmailBean clone()
    {
        return this.clone(new EditContactBean$EmailBean());
    }

    /**
     * A null target falls back to clone(), which builds a fresh bean and comes back here with it;
     * strings are copied by reference.
     */
    public EditContactBean$EmailBean clone(EditContactBean$EmailBean out)
    {
        if (out == null)
        {
            return clone();
        }
        out.setEncrypt(this.isEncrypt());
        out.setEmail(this.getEmail());
        out.setCertificate(this.getCertificate());
        return out;
    }

    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // Only encrypt is cleared because a browser omits an unticked checkbox, so without this a
        // ticked flag would survive a later unticked submit.
        super.reset(mapping, request);
        this.setEncrypt(false);
    }
}
