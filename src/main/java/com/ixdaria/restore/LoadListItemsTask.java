/*
 * Produces no value of its own: call forwards the site URL, list title, view name, arguments,
 * start and end bounds, filters, session, TempTable and options to loadListItems on the owner's
 * service and returns null.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.util.List;
import java.util.Map;

class LoadListItemsTask extends WebServiceRequest {
    final String siteUrl;
    final String listTitle;
    final String viewName;
    final List arguments;
    /**
     * start and end are passed straight through; no range check is made here.
     */
    final int start;
    final int end;
    final List filters;
    final SharePointSession session;
    final TempTable tempTable;
    final Map options;

    final SharePointService owner;

    LoadListItemsTask(final SharePointService owner, final String siteUrl, final String listTitle, final String viewName, final List arguments, final int start, final int end, final List filters, final SharePointSession session, final TempTable tempTable, final Map options) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.listTitle = listTitle;
        this.viewName = viewName;
        this.arguments = arguments;
        this.start = start;
        this.end = end;
        this.filters = filters;
        this.session = session;
        this.tempTable = tempTable;
        this.options = options;
    }

    /**
     * The Void return type makes null the only possible result; a SharePointException from the
     * service propagates through call unchanged.
     */
    public Void loadListItems() throws SharePointException {
        this.owner.service.loadListItems(siteUrl, listTitle, viewName, arguments, start, end, filters, session, tempTable, options);
        return null;
    }

    @Override
    public Object call() throws SharePointException {
        return this.loadListItems();
    }
}
