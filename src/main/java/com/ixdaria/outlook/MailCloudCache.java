/*
 * Lets the generic cache fill directory listings from the mail service: listDirectory forwards to
 * listDirectFromCloud, which calls MailManager.listPath and turns any failure into a
 * CloudException that names the call chain.
 */
package com.ixdaria.outlook;

import lombok.SneakyThrows;

class MailCloudCache extends BaseCache {

	final MailManager manager;

	MailCloudCache(MailManager manager, BaseTaskManager taskManager, Class elementClass, int initialCapacity) {
		super(taskManager, elementClass, initialCapacity);
		this.manager = manager;
	}

	@SneakyThrows
	protected OutlookExportSource2 listDirectFromCloud(String directoryId, String path, boolean files, boolean directories, boolean symlinks, String filter, ListFilter lfilter) {
		try {
			// Both true literals fill listPath's b1 and bHidden slots, and symlinks lands in its
			// b2 slot after the directory id.
			return manager.listPath(path, files, directories, true, true, directoryId, symlinks, filter, lfilter);
		}
		catch (Throwable t) {
			final String errmsg = "[MailManager.init.CloudCache.listDirectFromCloud] Unexpected Throwable: " + t.getMessage();
			throw new CloudException(errmsg, t);
		}
	}

	@Override
	protected ListResult listDirectory(String directoryId, String path, boolean files, boolean directories, boolean symlinks, String filter, ListFilter lfilter) {
		return this.listDirectFromCloud(directoryId, path, files, directories, symlinks, filter, lfilter);
	}
}
