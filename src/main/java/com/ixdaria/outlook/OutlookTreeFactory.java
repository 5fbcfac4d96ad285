/*
 * Cache of ItemInfo listings for Outlook whose directory fetch delegates to
 * OutlookManager.listDirect, with the marker moved after the flags and two extra flags fixed to
 * true.
 */
package com.ixdaria.outlook;

class OutlookTreeFactory extends BaseCache {
	final OutlookManager context;

	OutlookTreeFactory(OutlookManager context) {
		super(context, ItemInfo.class, CacheType.OUTLOOK);
		this.context = context;
	}

	@Override
	protected ListResult listDirectory(String marker, String path, boolean recurse, boolean isTwoWayCheck,
			boolean nodelimiter, String sortOrder, ListFilter filter) throws CloudException {
		return context.listDirect(path, recurse, isTwoWayCheck, true, true, marker, nodelimiter, sortOrder, filter);
	}
}
