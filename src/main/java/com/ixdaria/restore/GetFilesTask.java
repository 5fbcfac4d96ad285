/*
 * Stores a site URL, a folder URL, arguments and a session, then on call passes them in that order
 * to getFiles on the owner's service and returns the list it yields.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.util.List;

class GetFilesTask extends WebServiceRequest {
    final String siteUrl;
    final String folderUrl;
    final List arguments;
    final SharePointSession session;

    final SharePointService owner;

    /**
     * Parameter order matches the service call: site URL comes before folder URL.
     */
    GetFilesTask(final SharePointService owner, final String siteUrl, final String folderUrl, final List arguments, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.folderUrl = folderUrl;
        this.arguments = arguments;
        this.session = session;
    }

    public List fetchFiles() {
        return this.owner.service.getFiles(siteUrl, folderUrl, arguments, session);
    }

    @Override
    public Object call() {
        return this.fetchFiles();
    }
}
