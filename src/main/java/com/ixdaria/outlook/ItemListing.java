package com.ixdaria.outlook;

import java.util.ArrayList;

/**
 * A listing of a folder of a manager's tree: its entries (FileAttributes) are read on the first
 * call and handed out in the order read.
 */
public abstract class ItemListing extends ListResult
{
	protected final BaseManager manager;
	protected final boolean debug;

	protected ItemListing(BaseManager manager, boolean debug)
	{
		// A listing with no parent id, an empty path, not recursive or flattened, and an initial
		// capacity of 16.
		super(null, "", manager, false, false, FileAttribute.class, 16);
		this.manager = manager;
		this.debug = debug;
	}

	protected ItemListing(BaseManager manager, ListRequest request)
	{
		// Capacity 0: the entries come from the request, not from addChildren.
		super(null, "", null, manager, FileAttribute.class, false, false, manager.getListFactory().create(FileAttribute.class, 0), request, false);
		this.manager = manager;
		this.debug = false;
	}

	/** A listing with nothing in it. */
	public static ItemListing emptyListing(BaseManager manager)
	{
		return new DirectoryListing(manager, new ArrayList());
	}

	@Override
	public Entry copyNode(Entry entry)
	{
		// No copy is made: callers get the held entry itself, so their changes show in the
		// gathered entries.
		return entry;
	}

	@Override
	protected ListResult newNode(ListRequest request)
	{
		return new DirectoryListing(manager, request);
	}
}
