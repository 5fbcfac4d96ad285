/*
 * Wraps either an EWS folder read from the server, or a name and comment for a folder yet to be
 * created. Without an EWS folder, the id is null and the count and modified time are 0. The parent
 * id is copied from the EWS folder at construction and can be reset through setParentFolderId.
 */
package com.ixdaria.outlook;

import com.ixdaria.exchange.ExchangeFolder;
import com.ixdaria.exchange.FolderId;

/**
 * A mailbox folder: read from the server (an EWS folder) or built to be created (name, comment
 * and, through FolderService.withParent, its parent).
 */
public class Folder
{
	private final ExchangeFolder folder;
	private final String name;
	private final String comment;
	private FolderId parentId;

	public Folder(String name, String comment)
	{
		this.folder = null;
		this.name = name;
		this.comment = comment;
	}

	public Folder(ExchangeFolder folder)
	{
		this.folder = folder;
		this.name = folder.getDisplayName();
		// A folder read this way has no comment; the package constructor takes one along with the
		// EWS folder.
		this.comment = null;
		this.parentId = folder.getParentFolderId();
	}

	Folder(ExchangeFolder folder, String comment)
	{
		this.folder = folder;
		this.name = folder.getDisplayName();
		this.comment = comment;
		this.parentId = folder.getParentFolderId();
	}

	public String getName()
	{
		return name;
	}

	public String getComment()
	{
		return comment;
	}

	public FolderId getFolderId()
	{
		return folder != null ? folder.getFolderId() : null;
	}

	public FolderId getParentFolderId()
	{
		return parentId;
	}

	void setParentFolderId(FolderId parentId)
	{
		this.parentId = parentId;
	}

	public int getTotalCount()
	{
		// Items and child folders are counted together: 5 items and 2 subfolders give 7.
		return folder != null ? folder.getItemCount() + folder.getChildFolderCount() : 0;
	}

	public long getLastModified()
	{
		return folder != null && folder.getLastModifiedTime() != null ? folder.getLastModifiedTime().getTime() : 0;
	}

	ExchangeFolder getExchangeFolder()
	{
		return folder;
	}
}
