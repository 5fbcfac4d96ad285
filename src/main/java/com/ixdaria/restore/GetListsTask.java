/*
 * Packages a site's list enumeration for deferred execution: the constructor records site,
 * arguments and session, and call() runs fetchLists, which forwards them to owner.service.getLists
 * and returns the List as Object.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.util.List;

/**
 * call() declares SharePointException because the client's getLists does, and the exception
 * propagates out of call() unwrapped.
 */
class GetListsTask extends WebServiceRequest {
    final String siteUrl;
    /**
     * Kept by reference; the list is read only when fetchLists runs, not at construction.
     */
    final List arguments;
    final SharePointSession session;

    final SharePointService owner;

    GetListsTask(final SharePointService owner, final String siteUrl, final List arguments, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.arguments = arguments;
        this.session = session;
    }

    public List fetchLists() throws SharePointException {
        return this.owner.service.getLists(siteUrl, arguments, session);
    }

    @Override
    public Object call() throws SharePointException {
        return this.fetchLists();
    }
}
