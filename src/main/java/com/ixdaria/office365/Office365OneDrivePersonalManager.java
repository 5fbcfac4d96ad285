/*
 * Manages access to a personal OneDrive through Microsoft Graph, using the account settings and
 * Graph context it is given. The constructor builds OAuth credentials from fixed strings plus the
 * authority host and scope in settings, assigns its fields and only then runs the base setup.
 * Requests are OneDrivePersonalRequest objects scoped to the user in settings.
 */
package com.ixdaria.office365;

import java.io.File;

import com.ixdaria.sharepoint.DebugLogger;

public class Office365OneDrivePersonalManager extends Microsoft365Manager
{
    private final AccountSettings settings;
    private final GraphContext context;

    public Office365OneDrivePersonalManager(AccountSettings settings, GraphContext context,
                                            File cfd, com.ixdaria.afc.util.Options options, DebugLogger debug, com.ixdaria.afc.io.ProgressTracker progress,
                                            boolean pjra )
    {
        // Settings is read before any field is assigned, so a null settings throws a
        // NullPointerException here.
        super(new OAuthCredentials(
                "Office365OneDrivePersonalManager-dummy-client-id"
                , "Office365OneDrivePersonalManager-dummy-client-secret"
                , "Office365OneDrivePersonalManager-dummy-refresh-token"
                , ""
                , settings.getAuthorityHost()
                , settings.getScope()), cfd, options, debug, progress, pjra );
        this.settings = settings;
        this.context = context;
        // Base setup runs only after settings and context are assigned, so getContext and
        // createPersonalRequest see them during setup.
        super.initialize();
    }

    @Override
    protected void initialize()
    {
        // the constructor calls super.initialize() once the fields are set
    }

    @Override
    protected String getServiceName()
    {
        return "M365 OneDrive Personal";
    }

    @Override
    protected GraphContext getContext()
    {
        return context;
    }

    @Override
    protected String getAccessErrorMessage()
    {
        return "Failed to access Microsoft 365 OneDrive Personal";
    }

    protected OneDrivePersonalRequest createPersonalRequest()
    {
        // Uses the inherited graphContext. Credentials that are not OAuthCredentials make the cast
        // throw.
        return new OneDrivePersonalRequest(graphContext, (OAuthCredentials) getClientCredentials(), this, settings.getUser());
    }

    @Override
    protected GraphRequest buildRequest()
    {
        // Every request this manager builds is scoped to the personal account of the user in
        // settings.
        return createPersonalRequest();
    }
}
