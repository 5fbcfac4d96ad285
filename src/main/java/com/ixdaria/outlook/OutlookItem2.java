/*
 * Wraps either an Exchange folder or an Exchange item as a listing entry. It fills the ItemInfo
 * fields from that object and keeps the object for later use. Folders become directories with
 * unknown time and size, and items become files whose size comes from computeSize. Every copy
 * method goes through the copy constructor, which passes on the same folder and item references.
 */
package com.ixdaria.outlook;

import java.util.List;

public class OutlookItem2 extends ItemInfo {
	private ExchangeFolder folderData;
	private ExchangeItem messageData;

	public OutlookItem2() {
	}

	private OutlookItem2(String path, String parentId, String name, EntryType type, long lastModifiedTime, long size,
			String displayName, ItemCategory attributes, EntryState status, ExchangeFolder folderData, ExchangeItem messageData) {
		super(name, type, path, parentId, lastModifiedTime, size, displayName, attributes, status);
		this.folderData = folderData;
		this.messageData = messageData;
	}

	protected OutlookItem2(OutlookItem2 other) {
		this(other.getId(), other.getParentId(), other.getPath(), other.getType(), other.getModified(), other.getSize(),
				other.getName(), other.getCategory(), other.getDeleteStatus(),
				other.getFolderData(), other.getMessageData());
	}

	public OutlookItem2(ExchangeFolder folderData) {
		// The folder id serves as the path and the parent is empty; -1 marks the modified time and
		// size as unknown.
		this(folderData.getId(), "", OutlookManager.toOutlookFolder(folderData.getDisplayName()), EntryType.DIRECTORY,
				-1L, -1L, folderData.getDisplayName(), null, EntryState.NORMAL, folderData, null);
	}

	public OutlookItem2(String parentFolderId, ExchangeItem messageData, boolean nameEncode) {
		// A missing modification time becomes -1; the item id is the path, and the name comes from
		// decodeBase64 applied to that id.
		this(messageData.getId(), parentFolderId, decodeBase64(messageData.getId(), nameEncode), EntryType.FILE,
				messageData.getLastModifiedDateTime() != null ? messageData.getLastModifiedDateTime().getTime() : -1L, computeSize(messageData),
				messageData.getDisplayName(), null, EntryState.CREATED, null, messageData);
	}

	// uses the stored size property when present, otherwise a base size plus the blocks
	public static long computeSize(ExchangeItem messageData) {
		if (messageData == null)
			return -1L;
		List list;
		if ((list = messageData.getExtendedProperties()) != null) {
			for (ExtendedProperty property : (List<ExtendedProperty>) list) {
				if ("Long 0xe08".equalsIgnoreCase(property.getId())) {
					// The stored value must parse as a long, else Long.parseLong throws
					// NumberFormatException.
					return Long.parseLong(property.getValue());
				}
			}
		}
		// Example: with no matching property and blocks of 1000 and 500 bytes, the size is 8192 +
		// 1500 = 9692.
		long size = 8192L;
		if (messageData.getBlocks() != null) {
			for (FileBlock block : (List<FileBlock>) messageData.getBlocks()) {
				size += block.getSize();
			}
		}
		return size;
	}

	public OutlookItem2 copyItem() {
		return new OutlookItem2(this);
	}

	public ExchangeFolder getFolderData() {
		return folderData;
	}

	public ExchangeItem getMessageData() {
		return messageData;
	}

	@Override
	public ItemInfo duplicate() {
		return this.copyItem();
	}

	@Override
	public Entry asEntry() {
		return this.copyItem();
	}

	@Override
	public Item asItem() {
		return this.copyItem();
	}
}
