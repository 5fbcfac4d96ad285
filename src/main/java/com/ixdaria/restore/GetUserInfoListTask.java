/*
 * Fetches a single SharePointList, not a list of items: the site URL, arguments and session go to
 * getUserInfoList on the owner's service when called.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.util.List;

class GetUserInfoListTask extends WebServiceRequest {
    final String siteUrl;
    final List arguments;
    final SharePointSession session;

    final SharePointService owner;

    GetUserInfoListTask(final SharePointService owner, final String siteUrl, final List arguments, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.arguments = arguments;
        this.session = session;
    }

    public SharePointList fetchUserInfoList() {
        return this.owner.service.getUserInfoList(siteUrl, arguments, session);
    }

    /**
     * Returns that SharePointList as Object; callers must cast it back.
     */
    @Override
    public Object call() {
        return this.fetchUserInfoList();
    }
}
