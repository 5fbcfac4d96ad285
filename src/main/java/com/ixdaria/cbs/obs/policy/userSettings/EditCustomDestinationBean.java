package com.ixdaria.cbs.obs.policy.userSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The application a web-drive destination (OneDrive, Google Drive, Dropbox ...) signs its users in
 * through, as a system user predefines it for its backup users: whether it replaces the built-in
 * one (customize), and its values by EditCustomDestinationBean$Type (client ID, secret, redirect
 * URI). Each provider has its own piece (EditCustomDestinationBean$OneDriveBean ...).
 */
public abstract class EditCustomDestinationBean extends ActionForm
{
    private boolean customize;

    /**
     * The values start empty, not null, so getValue gives "" until one is set.
     */
    private String id = "";

    private String secret = "";

    private String redirectUri = "";

    public boolean isCustomize()
    {
        return customize;
    }

    public void setCustomize(boolean customize)
    {
        this.customize = customize;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getSecret()
    {
        return secret;
    }

    public void setSecret(String secret)
    {
        this.secret = secret;
    }

    public String getRedirectUri()
    {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri)
    {
        this.redirectUri = redirectUri;
    }

    /** The value of the type. */
    public String getValue(EditCustomDestinationBean$Type type)
    {
        // Any type other than ID or SECRET, null included, reads redirectUri.
        return (type == EditCustomDestinationBean$Type.ID) ? id : (type == EditCustomDestinationBean$Type.SECRET) ? secret : redirectUri;
    }

    public void setValue(EditCustomDestinationBean$Type type, String value)
    {
        // As in getValue, any type other than ID or SECRET, null included, writes redirectUri.
        if (type == EditCustomDestinationBean$Type.ID)
        {
            id = value;
        }
        else if (type == EditCustomDestinationBean$Type.SECRET)
        {
            secret = value;
        }
        else
        {
            redirectUri = value;
        }
    }

    /** An unchecked box sends nothing: customize is cleared before the form is filled. */
    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        customize = false;
    }

    /** This bean's flag and values copied into target, which is returned. */
    protected <T extends EditCustomDestinationBean> T copyTo(T target)
    {
        target.setCustomize(customize);
        target.setId(id);
        target.setSecret(secret);
        target.setRedirectUri(redirectUri);
        return target;
    }
}
