package com.ixdaria.outlook;

import com.ixdaria.exchange.FolderId;
import com.ixdaria.exchange.ItemId;

/**
 * An entry of a Microsoft 365 manager's tree: a fixed folder of the tree (see ListEntry), a
 * mailbox folder (Folder) or a mailbox item (ItemAttributes). Its path is its name, the key its
 * folder's listing holds it under.
 */
public class FileAttribute implements Entry
{
	private final String name;
	private final String displayName;
	private final EntryType type;
	private final String id;
	private final String parentId;
	private final long modified;
	private final long size;
	private int totalItemCount;
	private String comment;
	private Folder folder;
	private ItemAttributes item;

	public FileAttribute(String name, String displayName, EntryType type, String id, String parentId, long modified, long size)
	{
		this.name = name;
		this.displayName = displayName;
		this.type = type;
		this.id = id;
		this.parentId = parentId;
		this.modified = modified;
		this.size = size;
	}

	/** A mailbox folder. */
	public FileAttribute(Folder folder)
	{
		// A folder not yet created has no FolderId, so id and parent id stay null. Size is always
		// 0, and the count is items plus child folders.
		this(folder.getName(), folder.getName(), EntryType.DIRECTORY, folder.getFolderId() != null ? folder.getFolderId().getUniqueId() : null,
				folder.getParentFolderId() != null ? folder.getParentFolderId().getUniqueId() : null, folder.getLastModified(), 0);
		this.folder = folder;
		this.comment = folder.getComment();
		this.totalItemCount = folder.getTotalCount();
	}

	/** A mailbox item. */
	public FileAttribute(ItemAttributes item)
	{
		// Size and time come from the item's attributes; id is null while it has no ItemId.
		this(item.getName(), item.getName(), EntryType.FILE, item.getItemId() != null ? item.getItemId().getUniqueId() : null,
				item.getParentFolderId() != null ? item.getParentFolderId().getUniqueId() : null, item.getLastModified(), item.getSize());
		this.item = item;
	}

	public String getId()
	{
		return id;
	}

	public EntryType getType()
	{
		return type;
	}

	public String getName()
	{
		return name;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getParentId()
	{
		return parentId;
	}

	public String getPath()
	{
		return name;
	}

	public long getModified()
	{
		return modified;
	}

	public long getSize()
	{
		return size;
	}

	/** An entry read from the service (a placeholder for a missing one is not). */
	public boolean exists()
	{
		// Only the name decides, so any entry built with a null name counts as missing.
		return name != null;
	}

	public int getTotalItemCount()
	{
		return totalItemCount;
	}

	public void incrementTotalItemCount()
	{
		totalItemCount++;
	}

	public void decrementTotalItemCount()
	{
		// Never drops below 0, so extra decrements leave the count at 0.
		if (totalItemCount > 0) totalItemCount--;
	}

	public String getComment()
	{
		return comment;
	}

	public Folder getFolder()
	{
		return folder;
	}

	public FolderId getFolderId()
	{
		return folder != null ? folder.getFolderId() : null;
	}

	public FolderId getParentFolderId()
	{
		// A folder's parent first, else an item's; null for a fixed tree folder, which has
		// neither.
		return folder != null ? folder.getParentFolderId() : item != null ? item.getParentFolderId() : null;
	}

	public ItemId getItem()
	{
		// Null for folder and fixed entries, which carry no ItemId.
		return item != null ? item.getItemId() : null;
	}
}
