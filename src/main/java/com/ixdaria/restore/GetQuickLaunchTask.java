/*
 * Stores a site URL, arguments and session, and on call forwards them to getQuickLaunch on the
 * owner's service, returning the list it gives back.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.util.List;

class GetQuickLaunchTask extends WebServiceRequest {
    final String siteUrl;
    final List arguments;
    final SharePointSession session;

    final SharePointService owner;

    GetQuickLaunchTask(final SharePointService owner, final String siteUrl, final List arguments, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.arguments = arguments;
        this.session = session;
    }

    public List fetchQuickLaunch() {
        return this.owner.service.getQuickLaunch(siteUrl, arguments, session);
    }

    /**
     * Delegates to fetchQuickLaunch so both entry points share one code path.
     */
    @Override
    public Object call() {
        return this.fetchQuickLaunch();
    }
}
