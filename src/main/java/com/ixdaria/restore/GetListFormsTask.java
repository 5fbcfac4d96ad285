/*
 * Freezes the inputs of a list-forms query so it can run later: fetchListForms passes siteUrl,
 * listTitle, the arguments list and session to owner.service.getListForms, and call() returns that
 * List as an Object.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.util.List;

/**
 * Wraps getListForms with listTitle and arguments. Going through owner.service means running it
 * does not re-enter requestHandler.
 */
class GetListFormsTask extends WebServiceRequest {
    final String siteUrl;
    final String listTitle;
    /**
     * Stored by reference, not copied, so changes made to this list before the task runs alter the
     * query.
     */
    final List arguments;
    final SharePointSession session;

    final SharePointService owner;

    GetListFormsTask(final SharePointService owner, final String siteUrl, final String listTitle, final List arguments, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.listTitle = listTitle;
        this.arguments = arguments;
        this.session = session;
    }

    public List fetchListForms() {
        return this.owner.service.getListForms(siteUrl, listTitle, arguments, session);
    }

    @Override
    public Object call() {
        return this.fetchListForms();
    }
}
