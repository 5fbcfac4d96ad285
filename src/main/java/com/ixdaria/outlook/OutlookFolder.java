/*
 * Lists one level of calendar data as OutlookItem2 entries. With no parent id it yields every
 * folder of the calendar service; otherwise it yields the items inside that folder. Children come
 * from the iterators of the CalendarManager's calendar service, pass through prepareEntry and are
 * added to options. The manager is stored as the generic task context and cast back on each use.
 */
package com.ixdaria.outlook;

public class OutlookFolder extends OutlookAttributeIterator {
	public OutlookFolder(String path, String uid, String name, CalendarManager context) {
		super(path, uid, name, context, OutlookItem2.class);
	}

	private OutlookFolder(CalendarManager context, String path, String uid, String name, Class entityType,
			boolean isTwoWayCheck, boolean nodelimiter, ListOptions options, ListRequest request,
			boolean isFixedDepth, String sortBy, boolean sortDesc) {
		super(path, uid, name, context, entityType, isTwoWayCheck, nodelimiter, options, request, isFixedDepth, sortBy, sortDesc);
	}

	protected OutlookFolder createNode(ListRequest request) {
		// Carries this node's current fields into a fresh node tied to the given request, reusing
		// the same manager.
		return new OutlookFolder(getService(), parentId, parentPath, criteria, entryClass, recursive, flatten, options, request, cacheEnabled, deltaToken, resync);
	}

	public CalendarManager getService() {
		return (CalendarManager) taskContext;
	}

	@Override
	protected void addChildren() throws CloudException {
		try {
			if (false) {
				throw (CloudApiException) null;
			}
			// A null or empty parent id marks the top of the tree, so folders are listed instead
			// of items.
			if (parentId == null || parentId.isEmpty()) {
				addAllFolders();
				return;
			}
			addItemsFromFolder();
		} catch (CloudApiException li) {
			throw new CloudException(li.getMessage(), li);
		}
	}

	private void addAllFolders() {
		FolderIterator iterator = getService().getCalendarService().listFolders();
		while (iterator.hasNext()) {
			ExchangeFolder folderData = (ExchangeFolder) iterator.next();
			OutlookItem2 item = new OutlookItem2(folderData);
			prepareEntry(item);
			options.add(item);
		}
	}

	private void addItemsFromFolder() {
		CalendarManager calendarService = getService();
		ItemIterator iterator = calendarService.getCalendarService().listItems(parentId);
		while (iterator.hasNext()) {
			ExchangeItem messageData = (ExchangeItem) iterator.next();
			// The name-encoding flag is true only when the storage is not in basic mode.
			OutlookItem2 item = new OutlookItem2(parentId, messageData, !calendarService.getStorage().isBasicMode());
			prepareEntry(item);
			options.add(item);
		}
	}

	public OutlookItem2 copyItem(OutlookItem2 item) {
		return item.copyItem();
	}

	@Override
	public Entry copyNode(Entry entry) {
		return copyItem((OutlookItem2) entry);
	}

	@Override
	public TaskContext getContext() {
		return getService();
	}

	@Override
	protected ListResult newNode(ListRequest request) {
		return createNode(request);
	}
}
