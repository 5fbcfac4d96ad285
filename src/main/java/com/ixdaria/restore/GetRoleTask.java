/*
 * Fetches one role by numeric id: the constructor stores the site URL, role id, arguments and
 * session, and call returns the SharePointRole from getRole on the owner's service.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.util.List;

class GetRoleTask extends WebServiceRequest {
    final String siteUrl;
    /**
     * Kept as a primitive int, so a role id can never be null, unlike the reference fields.
     */
    final int roleId;
    final List arguments;
    final SharePointSession session;

    final SharePointService owner;

    GetRoleTask(final SharePointService owner, final String siteUrl, final int roleId, final List arguments, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.roleId = roleId;
        this.arguments = arguments;
        this.session = session;
    }

    public SharePointRole fetchRole() {
        return this.owner.service.getRole(siteUrl, roleId, arguments, session);
    }

    @Override
    public Object call() {
        return this.fetchRole();
    }
}
