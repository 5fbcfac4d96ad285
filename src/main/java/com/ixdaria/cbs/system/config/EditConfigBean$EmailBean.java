package com.ixdaria.cbs.system.config;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * One administrator contact of the server configuration: its name, its e-mail address and whether
 * the mails to it are encrypted (with its uploaded digital certificate).
 */
public class EditConfigBean$EmailBean extends ActionForm
{
    private String name = "";

    private String email = "";

    private boolean encryptEmail;

    /**
     * The no-argument constructor lets Struts create the form before filling it from the request.
     */
    public EditConfigBean$EmailBean() {}

    /**
     * Takes the values as given; nothing is trimmed or checked here.
     */
    public EditConfigBean$EmailBean(String name, String email, boolean encryptEmail)
    {
        this.name = name;
        this.email = email;
        this.encryptEmail = encryptEmail;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public boolean isEncryptEmail()
    {
        return encryptEmail;
    }

    public void setEncryptEmail(boolean encryptEmail)
    {
        this.encryptEmail = encryptEmail;
    }

    /**
     * An unchecked box is not posted: the flag is cleared before the form is filled.
     */
    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // Without this, a box ticked in an earlier request would stay set when it is now unticked.
        encryptEmail = false;
    }
}
