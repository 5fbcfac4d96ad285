/*
 * Site URL, list title, arguments and session are fixed at construction and passed, in that order,
 * to getListContentTypes on the owner's service when the task is called, whose list is returned.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.util.List;

class GetListContentTypesTask extends WebServiceRequest {
    final String siteUrl;
    final String listTitle;
    final List arguments;
    final SharePointSession session;

    final SharePointService owner;

    GetListContentTypesTask(final SharePointService owner, final String siteUrl, final String listTitle, final List arguments, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.listTitle = listTitle;
        this.arguments = arguments;
        this.session = session;
    }

    /**
     * No result is kept on the task, so calling twice forwards to the service twice.
     */
    public List fetchListContentTypes() {
        return this.owner.service.getListContentTypes(siteUrl, listTitle, arguments, session);
    }

    @Override
    public Object call() {
        return this.fetchListContentTypes();
    }
}
