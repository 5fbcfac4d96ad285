/*
 * Captures a site URL, an argument list and a session at construction, then on call forwards them
 * unchanged to getAvailableContentTypes on the owner's service and hands back that list.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.util.List;

class GetAvailableContentTypesTask extends WebServiceRequest {
    final String siteUrl;
    final List arguments;
    final SharePointSession session;

    /**
     * The service is read through this field on each fetch, not at construction, so the one used
     * is whatever owner.service holds when the task runs.
     */
    final SharePointService owner;

    GetAvailableContentTypesTask(final SharePointService owner, final String siteUrl, final List arguments, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.arguments = arguments;
        this.session = session;
    }

    public List fetchAvailableContentTypes() {
        return this.owner.service.getAvailableContentTypes(siteUrl, arguments, session);
    }

    /**
     * Returns the fetched list typed as Object, so callers of call must cast it back.
     */
    @Override
    public Object call() {
        return this.fetchAvailableContentTypes();
    }
}
