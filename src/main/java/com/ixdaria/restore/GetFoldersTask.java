/*
 * Packages a folder listing request: the constructor keeps the site URL, folder URL, arguments and
 * session, and call forwards them to getFolders on the owner's service, returning its list
 * unchanged.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.util.List;

class GetFoldersTask extends WebServiceRequest {
    final String siteUrl;
    final String folderUrl;
    final List arguments;
    final SharePointSession session;

    final SharePointService owner;

    GetFoldersTask(final SharePointService owner, final String siteUrl, final String folderUrl, final List arguments, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.folderUrl = folderUrl;
        this.arguments = arguments;
        this.session = session;
    }

    /**
     * Returns whatever list the service yields; no copy or null check is made here.
     */
    public List fetchFolders() {
        return this.owner.service.getFolders(siteUrl, folderUrl, arguments, session);
    }

    @Override
    public Object call() {
        return this.fetchFolders();
    }
}
