/*
 * Holds a site URL, an argument list and a session, and when called passes them as they are to
 * getAvailableFields on the owner's service, returning its list.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.util.List;

class GetAvailableFieldsTask extends WebServiceRequest {
    final String siteUrl;
    final List arguments;
    final SharePointSession session;

    final SharePointService owner;

    GetAvailableFieldsTask(final SharePointService owner, final String siteUrl, final List arguments, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.arguments = arguments;
        this.session = session;
    }

    public List fetchAvailableFields() {
        return this.owner.service.getAvailableFields(siteUrl, arguments, session);
    }

    /**
     * Widens the list result to Object; nothing is cached, so each call forwards to the service
     * again.
     */
    @Override
    public Object call() {
        return this.fetchAvailableFields();
    }
}
