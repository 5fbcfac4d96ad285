/*
 * Presents the fixed top level of the Outlook tree as directory entries for Mail, Calendar,
 * Contact and Task, each tagged with its folder category.
 */
package com.ixdaria.outlook;

public class OutlookRootFolder extends OutlookAttributeIterator {
	final OutlookManager context;

	public OutlookRootFolder(OutlookManager context) {
		super("", "", "", context, ItemInfo.class);
		this.context = context;
	}

	protected OutlookRootFolder createNode(ListRequest request) {
		// The request is not used; every new node is a fresh root over the same manager.
		return new OutlookRootFolder(context);
	}

	@Override
	protected void addChildren() {
		options.add(new ItemInfo("Mail", EntryType.DIRECTORY, "Mail", MailFolderType.OUTLOOK_MAIL));
		options.add(new ItemInfo("Calendar", EntryType.DIRECTORY, "Calendar", FolderCategory.CALENDAR));
		options.add(new ItemInfo("Contact", EntryType.DIRECTORY, "Contact", FolderCategory.CONTACTS));
		// Task is left out when the session region is CHINA.
		if (context.session.getRegion() != CloudRegion.CHINA) {
			options.add(new ItemInfo("Task", EntryType.DIRECTORY, "Task", FolderCategory.TASKS));
		}
	}

	public ItemInfo copyItem(ItemInfo item) {
		return item.duplicate();
	}

	@Override
	public Entry copyNode(Entry entry) {
		return copyItem((ItemInfo) entry);
	}

	@Override
	protected ListResult newNode(ListRequest request) {
		return createNode(request);
	}
}
