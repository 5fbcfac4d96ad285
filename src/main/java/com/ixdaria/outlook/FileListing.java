/*
 * Lists a public folder over EWS in two paged passes, first its child folders and then its items,
 * wrapping each as a FileAttribute and adding it to the inherited options collection. Each pass
 * starts at offset 0 and moves on by the number of entries the last page returned.
 */
package com.ixdaria.outlook;

import com.ixdaria.exchange.ExchangeFolder;
import com.ixdaria.exchange.ExchangeObjectAttribute;
import com.ixdaria.exchange.FolderPage;
import com.ixdaria.exchange.ItemPage;
import com.ixdaria.exchange.PagingCursor;
import com.ixdaria.exchange.PagingMode;

import java.util.Iterator;

/**
 * A public folder: its subfolders, then its items, read over EWS by the folder's id a page at a
 * time.
 */
public class FileListing extends ItemListing
{
	/**
	 * Entries asked for per request in both passes.
	 */
	private static final int PAGE_SIZE = 100;

	private final MailboxManager folderMgr;
	private final Folder folder;
	private final String path;

	public FileListing(MailboxManager folderMgr, Folder folder, String path, boolean includeTotalItemCount, boolean recursive, String token)
	{
		super(folderMgr, false);
		this.folderMgr = folderMgr;
		this.folder = folder;
		this.path = path;
	}

	@Override
	protected void addChildren() throws Exception
	{
		com.ixdaria.exchange.ExchangeService service = folderMgr.getFolderService().getService();
		for (PagingCursor page = new PagingCursor(0, PagingMode.BEGINNING, PAGE_SIZE);;)
		{
			FolderPage folders = service.findFolders(folder.getFolderId(), null, page);
			for (Iterator it = folders.getFolders().iterator(); it.hasNext();)
			{
				options.add(new FileAttribute(new Folder((ExchangeFolder) it.next())));
			}
			// An empty page also ends the pass, since the offset would not move and the same page
			// would be asked for again.
			if (folders.isLastPage() || folders.getFolders().isEmpty()) break;
			// With 100 folders on the first page, the next request starts at offset 100.
			page.setOffset(page.getOffset() + folders.getFolders().size());
		}
		for (PagingCursor page = new PagingCursor(0, PagingMode.BEGINNING, PAGE_SIZE);;)
		{
			ItemPage items = service.findItems(folder.getFolderId(), page);
			for (Iterator it = items.getItems().iterator(); it.hasNext();)
			{
				options.add(new FileAttribute(new ItemAttributes((ExchangeObjectAttribute) it.next())));
			}
			if (items.isLastPage() || items.getItems().isEmpty()) break;
			page.setOffset(page.getOffset() + items.getItems().size());
		}
	}
}
