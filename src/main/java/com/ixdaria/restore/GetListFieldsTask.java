/*
 * Wraps getListFields on the owner's service as a deferred task; the site URL, list title,
 * arguments and session given to the constructor are forwarded unchanged when call runs.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.util.List;

class GetListFieldsTask extends WebServiceRequest {
    final String siteUrl;
    final String listTitle;
    final List arguments;
    final SharePointSession session;

    /**
     * owner.service is read only inside fetchListFields, so a null there surfaces when the task
     * runs.
     */
    final SharePointService owner;

    GetListFieldsTask(final SharePointService owner, final String siteUrl, final String listTitle, final List arguments, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.listTitle = listTitle;
        this.arguments = arguments;
        this.session = session;
    }

    public List fetchListFields() {
        return this.owner.service.getListFields(siteUrl, listTitle, arguments, session);
    }

    @Override
    public Object call() {
        return this.fetchListFields();
    }
}
