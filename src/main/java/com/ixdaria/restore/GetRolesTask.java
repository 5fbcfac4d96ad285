/*
 * Defers a getRoles call: the site URL, arguments and session are held and passed to the owner's
 * service when the task is called, and its list is returned.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.util.List;

class GetRolesTask extends WebServiceRequest {
    final String siteUrl;
    final List arguments;
    final SharePointSession session;

    final SharePointService owner;

    GetRolesTask(final SharePointService owner, final String siteUrl, final List arguments, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.arguments = arguments;
        this.session = session;
    }

    public List fetchRoles() {
        return this.owner.service.getRoles(siteUrl, arguments, session);
    }

    /**
     * Each call queries the service again; the list is not stored on the task.
     */
    @Override
    public Object call() {
        return this.fetchRoles();
    }
}
