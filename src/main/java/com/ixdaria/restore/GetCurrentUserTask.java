/*
 * Captures the inputs of a current-user lookup at construction and replays them later: call()
 * delegates to fetchCurrentUser, which forwards siteUrl and session to
 * owner.service.getCurrentUser and returns its CurrentUser as a plain Object.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

/**
 * getCurrentUser needs just siteUrl and session. call() fetches from owner.service, bypassing
 * requestHandler.
 */
class GetCurrentUserTask extends WebServiceRequest {
    final String siteUrl;
    final SharePointSession session;

    final SharePointService owner;

    GetCurrentUserTask(final SharePointService owner, final String siteUrl, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.session = session;
    }

    public CurrentUser fetchCurrentUser() {
        return this.owner.service.getCurrentUser(siteUrl, session);
    }

    @Override
    public Object call() {
        return this.fetchCurrentUser();
    }
}
