/*
 * File listing used by the SharePoint Online restore command; it keeps a reference to the owning
 * command and accepts every restore block.
 */
package com.ixdaria.sharepoint;

import java.io.File;

class SharePointOnlineFileSet extends FileListing {
	final SharePointOnlineRestoreCmd owner;

	SharePointOnlineFileSet(SharePointOnlineRestoreCmd owner, File root, RandomAccessFileCache pages, ListingTuner tuner) {
        super(root, pages, tuner);

		this.owner = owner;
	}

	@Override
    protected boolean acceptAll(RestoreBlock rb) {
        return true;
    }
}
