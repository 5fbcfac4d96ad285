/*
 * Base class for cloud entries that holds a name, path, parent, type, tag, label, owning
 * CloudEntryManager, a recursive flag and a list of children, all exposed through getters. The
 * shorter constructors fill in defaults and pass everything to the full one.
 */
package com.ixdaria.exchange;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractCloudEntry
	implements CloudEntry
{
	protected String name;
	
	protected String path;
	
	protected String parent;
	
	protected int type;
	
	protected boolean recursive;
	
	protected String tag;
	
	protected String label;
	
	protected CloudEntryManager manager;
	
	protected List children;
	
	public AbstractCloudEntry(String name, String path, String tag, String label, CloudEntryManager manager)
	{
		// A top-level entry: no parent, type 0 and recursive set to true.
		this(null, 0, name, path, true, tag, label, manager);
	}
	
	public AbstractCloudEntry(String parent, int type, String name, String path, boolean recursive, String tag, String label, CloudEntryManager manager)
	{
		// Children start as an empty LinkedList.
		this(parent, type, name, path, recursive, tag, label, manager, new LinkedList());
	}
	
	public AbstractCloudEntry(String parent, int type, String name, String path, boolean recursive, String tag, String label, CloudEntryManager manager, List children)
	{
		this.parent    = parent;
		this.type      = type;
		this.name      = name;
		this.path      = path;
		this.recursive = recursive;
		this.tag       = tag;
		this.label     = label;
		this.manager   = manager;
		// The list is stored as given, and getChildren returns that same list, so a change made
		// through either reference shows in this entry.
		this.children  = children;
	}
	
	public String getParent()
	{
		return parent;
	}
	
	public int getType()
	{
		return type;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getPath()
	{
		return path;
	}
	
	@Override
	public String getLabel()
	{
		return label;
	}
	
	@Override
	public String getTag()
	{
		return tag;
	}
	
	@Override
	public CloudEntryManager getManager()
	{
		return manager;
	}
	
	public boolean isRecursive()
	{
		return recursive;
	}
	
	public List getChildren()
	{
		return children;
	}
}
