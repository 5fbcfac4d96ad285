/*
 * Needs only a site URL and session: call passes them to getTimeZone on the owner's service and
 * returns the resulting TimeZoneInfo, typed as Object.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

class GetTimeZoneTask extends WebServiceRequest {
    final String siteUrl;
    final SharePointSession session;

    final SharePointService owner;

    GetTimeZoneTask(final SharePointService owner, final String siteUrl, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.session = session;
    }

    public TimeZoneInfo fetchTimeZone() {
        return this.owner.service.getTimeZone(siteUrl, session);
    }

    @Override
    public Object call() {
        return this.fetchTimeZone();
    }
}
