/*
 * Lists the sub-folders and items below a starting Exchange folder through an ExchangeService,
 * fetching 1000 entries per page. hasNext and next each hand a HasNextCall or NextCall to a
 * RetryRunner. Those calls come back into hasNextFolder, hasNextItem, nextFolder and nextItem,
 * which share the current folder, the page iterators, the offsets and the done flags. Items are
 * tried only when hasNextFolder returns false. Each returned sub-folder is queued by queueFolder,
 * and recursive mode takes queued folders from the front, so folders are visited breadth-first.
 */
package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

import com.ixdaria.afc.util.RetryRunner;
import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterates over the sub-folders and items of an Exchange folder page by page, retrying failed calls.
 * Folder classes and folder types which are not supported are filtered out.
 */
public class ExchangeFolderIterator extends FolderIterator implements FileManager
{
	/**
	 * Passed, together with TIMEOUT_MS, to each RetryRunner.run call of this class.
	 */
	private static int RETRY_COUNT = 4;
	private static int TIMEOUT_MS = 20000;
	/**
	 * One client is shared by all instances and passed to each findFolders call.
	 */
	private static ServiceClient SERVICE_CLIENT = new ServiceClient(ServiceFactory.getDefault());
	
	private ExchangeManager cacheSession;
	protected ExchangeService service;
	private ExchangeFolder rootFolder;
	ExchangeFolder currentFolder;
	
	private boolean noItems;
	private boolean recursive;

	/**
	 * Starts true, so an iterator from the no-argument constructor reports no entries; reset sets
	 * it to false.
	 */
	boolean finished = true;
	
	private Iterator folderPageIterator;
	private Iterator itemPageIterator;

	/**
	 * Offsets advance by 1000 per page, matching the page size given to both PagingCursor objects.
	 */
	private int folderOffset;
	private int itemOffset;
	
	private PagingCursor folderPaging;
	private PagingCursor itemPaging;
	
	/**
	 * foldersDone and itemsDone end one side for good. currentFoldersDone and currentItemsDone
	 * only mean that the last page of the current folder has been fetched.
	 */
	private boolean foldersDone = false;
	private boolean currentFoldersDone = false;
	
	private boolean itemsDone = false;
	private boolean currentItemsDone = false;
	
	/**
	 * pendingFolders holds folders whose sub-folders still need listing in recursive mode.
	 * pendingItemFolders holds folders whose items still need listing.
	 */
	private LinkedList pendingFolders;
	private LinkedList pendingItemFolders;
	
	/**
	 * Item types allowed directly under the mailbox root. It is null when the start folder is not
	 * the root, which turns that check off.
	 */
	private List allowedFolderClasses;
	
	private RetryRunner taskRunner;

	public ExchangeFolderIterator()
	{
	}
	
	public ExchangeFolderIterator(ExchangeManager oSession, FolderId oFolderId, boolean noItems, boolean recursive)
	{
		// A null or empty folder id lists from the mailbox root; if the lookup fails construction
		// throws.
		this(oSession, resolveRootFolder(oSession.getService(), oFolderId), noItems, recursive);
	}
	
	public ExchangeFolderIterator(ExchangeManager cacheSession, ExchangeFolder eFolder, boolean noItems, boolean recursive)
	{
		this.cacheSession = cacheSession;
		this.service = cacheSession.getService();
		
		this.reset(eFolder, noItems, recursive);
		
		AccessInfo accessInfo = cacheSession.getConfig();
		// Checked while currentFolder is still null, so this tests the start folder.
		this.allowedFolderClasses = this.isAtMailboxRoot() ? accessInfo.getIncludedItemTypes() : null;
	}
	
	
	/**
	 * A listing through a service and settings of a manager other than ExchangeManager (009's
	 * EwsManager).
	 */
	public ExchangeFolderIterator(ExchangeService service, AccessInfo accessInfo, FolderId oFolderId, boolean noItems, boolean recursive)
	{
		this.service = service;
		this.reset(resolveRootFolder(service, oFolderId), noItems, recursive);
		this.allowedFolderClasses = this.isAtMailboxRoot() ? accessInfo.getIncludedItemTypes() : null;
	}

	private void reset(ExchangeFolder eFolder, boolean noItems, boolean recursive)
	{
		this.rootFolder = eFolder;
		this.currentFolder = null;
		this.noItems = noItems;
		this.recursive = recursive;
		this.finished = false;
		this.folderOffset = 0;
		this.folderPageIterator = null;
		this.folderPaging = new PagingCursor(this.folderOffset, PagingMode.BEGINNING, 1000);
		this.itemOffset = 0;
		this.itemPageIterator = null;
		this.itemPaging = new PagingCursor(this.itemOffset, PagingMode.BEGINNING, 1000);
		this.pendingFolders = new LinkedList();
		this.pendingItemFolders = new LinkedList();
		// The start folder is queued like any other, so in recursive mode it is the first folder
		// polled for sub-folders and for items.
		this.queueFolder(eFolder);
		this.taskRunner = new RetryRunner();
	}
	
	/**
	 * currentFolder changes during recursion, so root-only filtering applies only while the root's
	 * own children are being listed.
	 */
	private boolean isAtMailboxRoot() 
	{
		// Uses the current folder if one is set, otherwise the root folder.
		return currentFolder != null ?
				currentFolder.getFolderType() == MailboxFolderType.MAILBOX_ROOT :
				(rootFolder != null && rootFolder.getFolderType() == MailboxFolderType.MAILBOX_ROOT);
	}

	/**
	 * Wraps a service error in a runtime exception, so callers get the original error instead of
	 * a null root folder.
	 */
	private static ExchangeFolder resolveRootFolder(ExchangeService oService, FolderId oFolderId)
	{
		if(oFolderId == null || "".equals(oFolderId.getId()))
		{
			oFolderId = new MailboxRootFolder(MailboxFolderType.MAILBOX_ROOT);
		}
		try
		{
			return oService.getFolder(oFolderId);
		}
		catch (ExchangeServiceException e)
		{
			throw new RuntimeException(e);
		}
	}

	private void queueFolder(ExchangeFolder eFolder)
	{
		// A folder is queued for sub-folders only in recursive mode, and for items only when items
		// are wanted. Example: a folder with 0 children and 12 items goes only to
		// pendingItemFolders, and only when noItems is false.
		if(this.recursive && eFolder.getChildFolderCount() > 0)
		{
			this.pendingFolders.add(eFolder);
		}
		if(!this.noItems && eFolder.getItemCount() > 0)
		{
			this.pendingItemFolders.add(eFolder);
		}
	}
	
	private ExchangeFolder pollFolderWithSubfolders()
	{
		ExchangeFolder ef;
		
		// Folders with no children are dropped on the way. removeFirst throws
		// NoSuchElementException once the list is empty, and hasNextFolder treats that as the end
		// of the folder side.
		do
		{
			ef = (ExchangeFolder)this.pendingFolders.removeFirst();
		}
		while(ef.getChildFolderCount() <= 0);
		
		return ef;
	}

	private ExchangeFolder pollFolderWithItems()
	{
		ExchangeFolder ef;
		
		// Same pattern for items; hasNextFolder and hasNextItem catch the exception when no folder
		// with items remains.
		do
		{
			ef = (ExchangeFolder)this.pendingItemFolders.removeFirst();
		}
		while(ef.getItemCount() <= 0);
		
		return ef;
	}
	
	/**
	 * Folder classes and folder types which are not supported are filtered out of the page.
	 */
	private Iterator filterFolders(FolderPage folderPage)
	{
		List folders;
		
		// At the mailbox root three checks run in order: the ExternalContacts contact folder, then
		// a class that parses to Unknown or whose item type is not in allowedFolderClasses, then a
		// folder type in unsupportedFolderTypes. Example: a child with class "IPF.Contact" named
		// "Contacts" passes the first check and goes on to the class check.
		if(this.isAtMailboxRoot())
		{
			folders = new ArrayList();
	
			List folderList = folderPage.getFolders();
			Iterator folderIterator = folderList.iterator();
			
			while(folderIterator.hasNext())
			{
				ExchangeFolder folder = (ExchangeFolder)folderIterator.next();
				String sFolderClass = folder.getFolderClass();

				if(sFolderClass != null && "IPF.Contact".equals(sFolderClass) && "ExternalContacts".equals(folder.getDisplayName()))
				{
					// Folders named "ExternalContacts" with folder class "IPF.Contact" are skipped.
					if(debugLog)
					{
						System.out.println("[" + ExchangeFolderIterator.class.getSimpleName() 
								+ ".getFolderIteratorFromResponse] " 
								+ "Folder is skipped: " + folder.getDisplayName() + ", where folder with display name that is not supported.");
					}
				}
				else
				{
					FolderClass folderClass = FolderClass.parse(sFolderClass);
		
					if(folderClass == FolderClass.Unknown || (this.allowedFolderClasses != null && !this.allowedFolderClasses.contains(folderClass.getItemType())))
					{
						if(debugLog)
						{
							System.out.println("[" + ExchangeFolderIterator.class.getSimpleName() 
									+ ".getFolderIteratorFromResponse] "
									+ "Folder is skipped: " + folder.getDisplayName() + ", where folder class \"" + sFolderClass + "\" is mapped "
									+ "ExchangeFolderClass: " + folderClass);
						}
						continue;
					}
					else 
					{
						MailboxFolderType folderType = folder.getFolderType();
			
						if(unsupportedFolderTypes.contains(folderType))
						{
							if(debugLog)
							{
								System.out.println("[" + ExchangeFolderIterator.class.getSimpleName() 
										+ ".getFolderIteratorFromResponse] "
										+ "Folder is skipped: " + folder.getDisplayName() + ", where standard folder not supported: " + folderType);
							}
							continue;
						}
					}
					folders.add(folder);
				}
			}
		}
		else if(FolderClass.parse(currentFolder.getFolderClass()) == FolderClass.Contact)
		{
			folders = new ArrayList();

			List folderList = folderPage.getFolders();
			Iterator folderIterator = folderList.iterator();
			
			while(folderIterator.hasNext())
			{
				ExchangeFolder folder = (ExchangeFolder)folderIterator.next();
				String sFolderClass = folder.getFolderClass();

				//sub folders of a contact folder with an unsupported folder class are excluded.
				if(sFolderClass != null && this.unsupportedFolderClasses.contains(sFolderClass))
				{
					if(debugLog)
					{
						System.out.println("[" + ExchangeFolderIterator.class.getSimpleName() 
								+ ".getFolderIteratorFromResponse] "
								+ "Folder is skipped: " + folder.getDisplayName() + ", folder class not supported: " + sFolderClass);
					}
				}
				else
				{
					folders.add(folder);
				}				
			}
		}
		else
		{
			// For any other folder, the page's own list is returned unfiltered.
			folders = folderPage.getFolders();
		}
		
		return folders.iterator();
	}
	
	private Iterator itemIterator(ItemPage oItemPage)
	{
		return oItemPage.getItems().iterator();
	}

	@Override
	public boolean hasNext()
	{
		if (this.finished)
		{
			return false;
		}
		else
		{
			HasNextCall call = new HasNextCall(this);
			try
			{
				// The runner's result is the value of HasNextCall. finished becomes true once both
				// sides are exhausted, and later calls then return false without contacting the
				// service.
				this.finished = !((Boolean)this.taskRunner.run("ExchangeFolderIterator.hasNext", call, RETRY_COUNT, TIMEOUT_MS));
				return !this.finished;
			}
			catch (RuntimeException e)
			{
				throw e;
			}
			catch (Throwable e)
			{
				// Non-runtime failures, such as exhausted retries, are wrapped in a runtime
				// exception and thrown.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Returns true while the current filtered page still has entries; otherwise it chooses which
	 * folder to page next and fetches one page. Non-recursive mode lists only rootFolder's
	 * children and stops after their last page. Recursive mode moves to the next queued folder
	 * with children and resets the offset.
	 */
	final boolean hasNextFolder() throws ExchangeServiceException
	{
		if(foldersDone)
		{
			return false;
		}
		if (this.folderPageIterator != null)
		{
			if(this.folderPageIterator.hasNext())
			{
				return true;
			}
		}

		if(!recursive && currentFoldersDone)
		{
			foldersDone = true;
			return false;
		}
		
		if(this.currentFolder == null || currentFoldersDone)
		{
			if(!recursive)
			{
				currentFolder = rootFolder;
				if(currentFolder.getChildFolderCount() <= 0)
				{
					foldersDone = currentFoldersDone = true;
					//No folder found
					return false;
				}
			}
			else
			{
				try
				{
					currentFolder = pollFolderWithSubfolders();
					this.folderOffset = 0;
					this.currentFoldersDone = false;
				}
				catch(NoSuchElementException eNsee)
				{
					// When no folder with children is left, currentFolder moves to the first
					// folder still holding items, with a fresh item offset, so hasNextItem pages
					// it next. If no such folder remains, setting noItems ends the item side too.
					try
					{
						this.currentFolder = pollFolderWithItems();
						this.itemOffset = 0;
						this.currentItemsDone = false;
					}
					catch(NoSuchElementException eNsee2)
					{
						//No folder item is remaining to be processed
						this.noItems = true;
					}
					this.foldersDone = true;
					return false;
				}
			}
		}
		
		this.folderPaging.setOffset(this.folderOffset);
		if(debugLog)
		{
			String sDebug = "[" + ExchangeFolderIterator.class.getSimpleName() + ".hasNext] Finding sub-folders from path: " + this.currentFolder.getDisplayName() + ", page view: " + this.folderPaging.getPageView();
			System.out.println(sDebug);
		}
		FolderPage oFolderPage = this.service.findFolders(this.currentFolder.getFolderId(), SERVICE_CLIENT, this.folderPaging);
		// Example: 2500 sub-folders are fetched at offsets 0, 1000 and 2000, and only the third
		// page reports isLastPage.
		this.currentFoldersDone = oFolderPage.isLastPage();
		this.folderPageIterator = this.filterFolders(oFolderPage);
		this.folderOffset += 1000;
		// The result reflects the filtered page, so it is false when every folder on this page was
		// filtered out.
		return this.folderPageIterator.hasNext();
	}

	/**
	 * Mirrors hasNextFolder for items. noItems, set by the constructor flag or by hasNextFolder,
	 * stops it at once.
	 */
	final boolean hasNextItem() throws ExchangeServiceException
	{
		if(noItems || itemsDone)
		{
			return false;
		}
		if (this.itemPageIterator != null)
		{
			if(this.itemPageIterator.hasNext())
			{
				return true;
			}
		}
		
		if(!recursive && currentItemsDone)
		{
			itemsDone = true;
			return false;
		}
		
		if(this.currentFolder == null || currentItemsDone)
		{
			if(!recursive)
			{
				// In non-recursive mode only the start folder's items are listed.
				currentFolder = rootFolder;
				if(currentFolder.getItemCount() <= 0)
				{
					itemsDone = currentItemsDone = true;
					//No item found
					return false;
				}
			}
			else
			{
				//itemOffset is reset for the next folder
				try
				{
					currentFolder = pollFolderWithItems();
					this.itemOffset = 0;
					this.currentItemsDone = true;
				}
				catch(NoSuchElementException eNsee)
				{
					itemsDone = true;
					return false;
				}
			}
		}

		this.itemPaging.setOffset(this.itemOffset);
		if(debugLog)
		{
			String sDebug = "[" + ExchangeFolderIterator.class.getSimpleName() + ".hasNext] " +
					"Finding items from path: " + this.currentFolder.getDisplayName() + ", page view: " + this.itemPaging.getPageView();
			System.out.println(sDebug);
		}
		// Items are paged with itemPaging alone; no ServiceClient is passed here.
		ItemPage itemPage = this.service.findItems(this.currentFolder.getFolderId(), this.itemPaging);
		this.currentItemsDone = itemPage.isLastPage();
		this.itemPageIterator = this.itemIterator(itemPage);
		this.itemOffset += 1000;
		return this.itemPageIterator.hasNext();
	}
	
	@Override
	public ExchangeAttribute next()
	{
		// A finished listing yields null here; it does not throw NoSuchElementException.
		if (this.finished)
		{
			return null;
		}
		else
		{
			NextCall call = new NextCall(this);
			try
			{
				ExchangeAttribute next = (ExchangeAttribute)this.taskRunner.run("ExchangeFolderIterator.next", call, RETRY_COUNT, TIMEOUT_MS);
				return next;
			}
			catch (RuntimeException e)
			{
				throw e;
			}
			catch (Throwable e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Builds the attribute for the next sub-folder on the page. The parent class is taken from
	 * currentFolder, the folder whose children are being listed.
	 */
	final ExchangeAttribute nextFolder()
	{
		FolderClass parentFolderClass = FolderClass.parse(this.currentFolder.getFolderClass());

		ExchangeFolder folder = (ExchangeFolder) this.folderPageIterator.next();
		// The folder is queued before its attribute is built, so it is still recursed into when
		// building the attribute throws.
		this.queueFolder(folder);
		try 
		{
			FolderClass folderClass;
			
			// Under the mailbox root, a child whose class parses to Unknown borrows the parent's
			// class. A null parent class ends the listing with a RuntimeException.
			if(this.isAtMailboxRoot())
			{
				FolderClass childFolderClass = FolderClass.parse(folder.getFolderClass());
				
				boolean folderClassFallback = false;
				if(childFolderClass == FolderClass.Unknown)
				{
					if(parentFolderClass == null)
					{
						String sDebug = "[" + ExchangeFolderIterator.class.getSimpleName() + ".next] "
								+ "Failed in parsing folder class of: " + folder.getDisplayName() + ", "
								+ "folder class: " + folder.getFolderClass() + ", "
								+ "parent folder class: " + this.currentFolder.getFolderClass();
						throw new RuntimeException(sDebug);
					}

					if(debugLog)
					{
						String sDebug = "[" + ExchangeFolderIterator.class.getSimpleName() + ".next] "
								+ "Use folder class of parent folder instead, "
								+ "original: " + folder.getFolderClass() + ", "
								+ "parent folder: " + this.currentFolder.getFolderClass();
						System.out.println(sDebug);
					}
					
					folderClass = parentFolderClass;
					folderClassFallback = true;
				}
				else
				{
					folderClass = childFolderClass;
				}
				
				try
				{
					if(debugLog)
					{
						String sDebug = "[" + ExchangeFolderIterator.class.getSimpleName() + ".next] "
								+ "Folder name: " + folder.getDisplayName() + ", "
								+ "folder class: " + folder.getFolderClass() + ", "
								+ "mapped to: " + folderClass;
						System.out.println(sDebug);
					}
					
					return new ExchangeAttribute(folder, folderClass, true);
				}
				catch(CloudException2 eCloud)
				{
					/**
					 * Fall back to the parent folder's class unless it is already in use
					 */
					if(!folderClassFallback && parentFolderClass != null && parentFolderClass != FolderClass.Unknown)
					{
						return new ExchangeAttribute(folder, parentFolderClass, true);
					}
					else
					{
						throw eCloud;
					}
				}
			}
			else
			{
				try
				{
					if(debugLog)
					{
						String sDebug = "[" + ExchangeFolderIterator.class.getSimpleName() + ".next] "
								+ "Folder name: " + folder.getDisplayName() + ", "
								+ "folder class: " + folder.getFolderClass();
						System.out.println(sDebug);
					}
					
					return new ExchangeAttribute(folder);
				}
				catch(CloudException2 eCloud)
				{
					/**
					 * Fall back to the parent folder's class
					 */
					if(parentFolderClass != null && parentFolderClass != FolderClass.Unknown)
					{
						folderClass = parentFolderClass;
						if(folderClass == FolderClass.Unspecified)
						{
							folderClass = FolderClass.Mail;
						}
						return new ExchangeAttribute(folder, folderClass, false);
					}
					else
					{
						throw eCloud;
					}
				}
			}
		}
		catch (CloudException2 eCloud)
		{
			String sDebug = "[" + ExchangeFolderIterator.class.getSimpleName() + ".next] "
					+ "Invalid " + FolderClass.class.getSimpleName() + ": " + folder.getFolderClass() + ", "
					+ "display name: " + folder.getDisplayName() + ", "
					+ "sPath" + this.currentFolder.getDisplayName();
			throw new RuntimeException(sDebug, eCloud);
		}
	}
	
	/**
	 * Takes the next entry of the current item page; NextCall turns the encoding exception into a
	 * RuntimeException.
	 */
	final ExchangeAttribute nextItem() throws UnsupportedEncodingException
	{
		return new ExchangeAttribute((ExchangeObjectAttribute) this.itemPageIterator.next());
	}
	
}
