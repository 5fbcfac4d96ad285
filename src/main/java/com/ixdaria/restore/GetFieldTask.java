/*
 * Defers a single-field lookup: the constructor stores the site, list and field identifiers with
 * the session, and call() later forwards them through fetchField to owner.service.getField,
 * returning the SharePointField typed as Object.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

/**
 * fieldName holds the internalFieldName given to getField. All three strings reach the client in
 * the order received.
 */
class GetFieldTask extends WebServiceRequest {
    final String siteUrl;
    final String listTitle;
    final String fieldName;
    final SharePointSession session;

    final SharePointService owner;

    GetFieldTask(final SharePointService owner, final String siteUrl, final String listTitle, final String fieldName, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.listTitle = listTitle;
        this.fieldName = fieldName;
        this.session = session;
    }

    /**
     * Nothing is cached, so each call invokes owner.service.getField again with the stored values.
     */
    public SharePointField fetchField() {
        return this.owner.service.getField(siteUrl, listTitle, fieldName, session);
    }

    @Override
    public Object call() {
        return this.fetchField();
    }
}
