package com.ixdaria.exchange;

import java.util.LinkedList;
import java.util.List;

/**
 * Base for cloud entries; the subclass supplies the entry behaviour while this class only holds
 * the values passed to the constructor.
 */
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
	
	public AbstractCloudEntry(String paramString1, String paramString2, String paramString3, String paramString4, CloudEntryManager paramManager)
	{
		// The short form gives no parent, type 0, and recursive true, so getParent() returns null
		// for entries built this way.
		this(null, 0, paramString1, paramString2, true, paramString3, paramString4, paramManager);
	}
	
	public AbstractCloudEntry(String paramString1, int paramInt, String paramString2, String paramString3, boolean paramBoolean, String paramString4, String paramString5, CloudEntryManager paramManager)
	{
		this(paramString1, paramInt, paramString2, paramString3, paramBoolean, paramString4, paramString5, paramManager, new LinkedList());
	}
	
	/**
	 * The given list is stored as is, not copied, so later changes by the caller show through
	 * getChildren().
	 */
	public AbstractCloudEntry(String paramString1, int paramInt, String paramString2, String paramString3, boolean paramBoolean, String paramString4, String paramString5, CloudEntryManager paramManager, List paramList)
	{
		parent    = paramString1;
		type      = paramInt;
		name      = paramString2;
		path      = paramString3;
		recursive = paramBoolean;
		tag       = paramString4;
		label     = paramString5;
		manager   = paramManager;
		children  = paramList;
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
