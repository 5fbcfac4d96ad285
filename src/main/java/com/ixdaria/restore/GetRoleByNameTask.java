/*
 * Looks up a role by its name rather than by a numeric id: the site URL, role name and session are
 * stored and passed to getRoleByName on the owner's service, and no argument list is taken.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

class GetRoleByNameTask extends WebServiceRequest {
    final String siteUrl;
    final String roleName;
    final SharePointSession session;

    final SharePointService owner;

    GetRoleByNameTask(final SharePointService owner, final String siteUrl, final String roleName, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.roleName = roleName;
        this.session = session;
    }

    public SharePointRole fetchRoleByName() {
        return this.owner.service.getRoleByName(siteUrl, roleName, session);
    }

    @Override
    public Object call() {
        return this.fetchRoleByName();
    }
}
