/*
 * Defers a getFields lookup: the constructor only stores the site URL, arguments and session, and
 * fetchFields or call later forwards them to the owner's service.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.util.List;

class GetFieldsTask extends WebServiceRequest {
    final String siteUrl;
    final List arguments;
    final SharePointSession session;

    /**
     * Dereferenced on each fetch, so a null owner or service fails only when the task runs, not
     * when it is built.
     */
    final SharePointService owner;

    GetFieldsTask(final SharePointService owner, final String siteUrl, final List arguments, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.arguments = arguments;
        this.session = session;
    }

    public List fetchFields() {
        return this.owner.service.getFields(siteUrl, arguments, session);
    }

    @Override
    public Object call() {
        return this.fetchFields();
    }
}
