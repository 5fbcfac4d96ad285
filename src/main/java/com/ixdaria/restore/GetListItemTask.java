/*
 * Holds one list-item fetch until it is run: fetchListItem forwards the stored site, list, index,
 * arguments and session to owner.service.getListItem, and call() returns the resulting ListItem as
 * Object.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.util.List;

/**
 * Built by getListItem, with listTitle carrying listGuid and index carrying itemId.
 * SharePointException from the client propagates out of call().
 */
class GetListItemTask extends WebServiceRequest {
    final String siteUrl;
    final String listTitle;
    /**
     * A primitive int, so it cannot be null; whatever value the constructor received, including
     * zero or a negative number, is forwarded without checks.
     */
    final int index;
    final List arguments;
    final SharePointSession session;

    final SharePointService owner;

    GetListItemTask(final SharePointService owner, final String siteUrl, final String listTitle, final int index, final List arguments, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.listTitle = listTitle;
        this.index = index;
        this.arguments = arguments;
        this.session = session;
    }

    public ListItem fetchListItem() throws SharePointException {
        return this.owner.service.getListItem(siteUrl, listTitle, index, arguments, session);
    }

    @Override
    public Object call() throws SharePointException {
        return this.fetchListItem();
    }
}
