/*
 * Performs a write rather than a read: it stores the site URL, list title, field name, field value
 * and session, and call passes them to updateListField on the owner's service.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

class UpdateListFieldTask extends WebServiceRequest {
    final String siteUrl;
    final String listTitle;
    final String fieldName;
    final String fieldValue;
    final SharePointSession session;

    final SharePointService owner;

    UpdateListFieldTask(final SharePointService owner, final String siteUrl, final String listTitle, final String fieldName, final String fieldValue, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.listTitle = listTitle;
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
        this.session = session;
    }

    public Void updateListField() {
        this.owner.service.updateListField(siteUrl, listTitle, fieldName, fieldValue, session);
        return null;
    }

    /**
     * The result is null every time, so a caller cannot tell success from the return value; unlike
     * LoadListItemsTask this call declares no checked exception.
     */
    @Override
    public Object call() {
        return this.updateListField();
    }
}
