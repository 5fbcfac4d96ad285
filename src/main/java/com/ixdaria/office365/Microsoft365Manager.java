package com.ixdaria.office365;

import java.io.File;

import com.ixdaria.afc.io.ProgressTracker;
import com.ixdaria.afc.util.Options;
import com.ixdaria.sharepoint.DebugLogger;

/**
 * Base of the managers of one Microsoft 365 account signed in with OAuth client credentials. The
 * constructor runs initialize(); a subclass whose initialize needs its own fields runs it later.
 */
public abstract class Microsoft365Manager extends Microsoft365Task
{
    protected final File configFolder;
    protected final Options options;
    protected final DebugLogger debug;
    protected final ProgressTracker progress;
    protected final boolean versionControl;

    protected Microsoft365Manager(OAuthCredentials credentials, File configFolder, Options options, DebugLogger debug,
                                  ProgressTracker progress, boolean versionControl)
    {
        // Set before initialize, since buildRequest may read the credentials.
        this.credentials = credentials;
        this.configFolder = configFolder;
        this.options = options;
        this.debug = debug;
        this.progress = progress;
        this.versionControl = versionControl;
        // Runs before any subclass constructor body, so overrides of getContext or buildRequest
        // still see the subclass's own fields as null or zero.
        initialize();
    }

    protected Credentials getClientCredentials()
    {
        return credentials;
    }
}
