package com.ixdaria.outlook;

import com.ixdaria.exchange.DeleteMode;
import com.ixdaria.exchange.ExchangeFolder;
import com.ixdaria.exchange.ExchangeService;
import com.ixdaria.exchange.ExchangeServiceException;
import com.ixdaria.exchange.FolderId;
import com.ixdaria.exchange.ItemId;

/**
 * The folder and item operations of a mailbox on its EWS service: create and delete folders,
 * delete items, and the folder that item operations work in. A refusal of the service is a
 * ServiceResponseException with the service's response code.
 */
public class FolderService
{
	private final ExchangeService service;
	/**
	 * Held as the unique id string; null until set, or after setting a null FolderId.
	 */
	private String folderId;

	public FolderService(ExchangeService service)
	{
		this.service = service;
	}

	/** Selects the folder that item operations work in. */
	public void setFolderId(String folderId)
	{
		this.folderId = folderId;
	}

	public void setFolderId(FolderId folderId)
	{
		this.folderId = folderId != null ? folderId.getUniqueId() : null;
	}

	public String getFolderId()
	{
		return folderId;
	}

	/** The folder to be created, under the parent. */
	public Folder withParent(Folder folder, FolderId parentId)
	{
		// A fresh unsaved folder: the given one keeps its own parent, and any EWS folder it had is
		// dropped.
		Folder f = new Folder(folder.getName(), folder.getComment());
		f.setParentFolderId(parentId);
		return f;
	}

	/** Creates the folder (under its parent) and answers it as the service has it. */
	public Folder createFolder(Folder folder) throws ServiceResponseException
	{
		try
		{
			// Always made as a mail folder (IPF.Note), then read back by its new id so the answer
			// has the server's fields. The comment is not sent and rides on the returned Folder
			// only. If the read-back fails, the folder exists yet the call throws.
			FolderId id = service.createFolder(new ExchangeFolder(folder.getName(), "IPF.Note"), folder.getParentFolderId());
			return new Folder(service.getFolder(id), folder.getComment());
		}
		catch (ExchangeServiceException e)
		{
			// Each wrap keeps the message, the EWS response code and the cause.
			throw new ServiceResponseException(e.getMessage(), e.getResponseCode(), e);
		}
	}

	public void deleteFolder(FolderId id, DeleteMode mode) throws ServiceResponseException
	{
		try
		{
			service.deleteFolder(id, mode);
		}
		catch (ExchangeServiceException e)
		{
			throw new ServiceResponseException(e.getMessage(), e.getResponseCode(), e);
		}
	}

	public void deleteItem(ItemId id, DeleteMode mode) throws ServiceResponseException
	{
		try
		{
			service.deleteItem(id, mode);
		}
		catch (ExchangeServiceException e)
		{
			throw new ServiceResponseException(e.getMessage(), e.getResponseCode(), e);
		}
	}

	/** The item's attributes, read by its id. */
	public ItemAttributes getItem(ItemId id) throws ServiceResponseException
	{
		try
		{
			return new ItemAttributes(service.getItem(id));
		}
		catch (ExchangeServiceException e)
		{
			throw new ServiceResponseException(e.getMessage(), e.getResponseCode(), e);
		}
	}

	public ExchangeService getService()
	{
		return service;
	}
}
