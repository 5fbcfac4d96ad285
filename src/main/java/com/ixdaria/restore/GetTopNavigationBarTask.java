/*
 * Stores a site URL, arguments and session, and on call forwards them to getTopNavigationBar on
 * the owner's service, returning its list untouched.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.util.List;

class GetTopNavigationBarTask extends WebServiceRequest {
    final String siteUrl;
    final List arguments;
    final SharePointSession session;

    /**
     * Read on every fetch rather than cached, so the service used is whatever the owner holds when
     * the task runs.
     */
    final SharePointService owner;

    GetTopNavigationBarTask(final SharePointService owner, final String siteUrl, final List arguments, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.arguments = arguments;
        this.session = session;
    }

    public List fetchTopNavigationBar() {
        return this.owner.service.getTopNavigationBar(siteUrl, arguments, session);
    }

    @Override
    public Object call() {
        return this.fetchTopNavigationBar();
    }
}
