/*
 * Defers a request for the children of one navigation node: fetchNavigationNodeChildren hands
 * siteUrl, index, arguments and session to owner.service.getNavigationNodeChildren, and call()
 * returns the resulting List as Object.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.util.List;

/**
 * index holds the node id given to getNavigationNodeChildren and is forwarded as is. call()
 * bypasses requestHandler via owner.service.
 */
class GetNavigationNodeChildrenTask extends WebServiceRequest {
    final String siteUrl;
    final int index;
    final List arguments;
    final SharePointSession session;

    final SharePointService owner;

    /**
     * No argument is validated here; a null siteUrl or session, or any int index, is stored as is
     * and reaches the client only when the task runs.
     */
    GetNavigationNodeChildrenTask(final SharePointService owner, final String siteUrl, final int index, final List arguments, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.index = index;
        this.arguments = arguments;
        this.session = session;
    }

    public List fetchNavigationNodeChildren() {
        return this.owner.service.getNavigationNodeChildren(siteUrl, index, arguments, session);
    }

    @Override
    public Object call() {
        return this.fetchNavigationNodeChildren();
    }
}
