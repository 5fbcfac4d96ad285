/*
 * Looks up a single group: it stores the site URL, group name, arguments and session, and call
 * returns the SharePointGroup that getGroup on the owner's service produces for them.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.util.List;

class GetGroupTask extends WebServiceRequest {
    final String siteUrl;
    final String groupName;
    final List arguments;
    final SharePointSession session;

    final SharePointService owner;

    GetGroupTask(final SharePointService owner, final String siteUrl, final String groupName, final List arguments, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.groupName = groupName;
        this.arguments = arguments;
        this.session = session;
    }

    public SharePointGroup fetchGroup() {
        return this.owner.service.getGroup(siteUrl, groupName, arguments, session);
    }

    /**
     * Returns the group typed as Object; callers cast it back to SharePointGroup.
     */
    @Override
    public Object call() {
        return this.fetchGroup();
    }
}
