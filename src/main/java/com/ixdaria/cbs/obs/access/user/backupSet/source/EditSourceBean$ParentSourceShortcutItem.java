/*
 * A shortcut item that groups child items under one parent, adding an "all" flag, a count, a
 * display name for the "all" choice and a list of child items to the base item fields. clone
 * deep-copies the child list by cloning each child in turn, and reset clears this item's checked
 * state, then every child's state, then the all flag.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.source;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;

import org.apache.struts.action.ActionMapping;

public class EditSourceBean$ParentSourceShortcutItem extends EditSourceBean$SourceShortcutItem
{
	private boolean all;
	private int count;
	private String allDisplayName;
	private ArrayList<EditSourceBean$SourceShortcutItem> childShortcuts;
	
	public EditSourceBean$ParentSourceShortcutItem()
	{
		// Unlike the base item's default, showCheckbox, checked and all start true here, with
		// count 0, an empty child list and id -1.
		this(-1, "", "", "", "", true, true, true, 0, "", new ArrayList<>());
	}
	
	public EditSourceBean$ParentSourceShortcutItem(int id, String displayName, String htmlId, String otherHtmlIdSuffix, String icon, boolean showCheckbox, boolean checked, boolean all, int count,
												   String allDisplayName, ArrayList<EditSourceBean$SourceShortcutItem> childShortcuts)
	{
		super(id, displayName, htmlId, otherHtmlIdSuffix,  icon, showCheckbox, checked);
		this.all = all;
		this.count = count;
		this.allDisplayName = allDisplayName;
		this.childShortcuts = childShortcuts;
	}
	
	public boolean isAll()
	{
		return all;
	}
	
	public void setAll(boolean all)
	{
		this.all = all;
	}
	
	public int getCount()
	{
		return count;
	}
	
	public void setCount(int count)
	{
		this.count = count;
	}
	
	public String getAllDisplayName()
	{
		return allDisplayName;
	}
	
	public void setAllDisplayName(String allDisplayName)
	{
		this.allDisplayName = allDisplayName;
	}
	
	public ArrayList<EditSourceBean$SourceShortcutItem> getChildShortcuts()
	{
		return childShortcuts;
	}
	
	public void setChildShortcuts(ArrayList<EditSourceBean$SourceShortcutItem> childShortcuts)
	{
		this.childShortcuts = childShortcuts;
	}
	
	public void addChildShortcut(EditSourceBean$SourceShortcutItem shortcutItem)
	{
		// Creates the list on first use so a parent whose list was set to null can still take
		// children; duplicates are not filtered.
		if (childShortcuts == null)
		{
			childShortcuts = new ArrayList<>();
		}
		
		childShortcuts.add(shortcutItem);
	}
	
	@Override
	public EditSourceBean$ParentSourceShortcutItem clone()
	{
		return clone(new EditSourceBean$ParentSourceShortcutItem());
	}
	
	@Override
	public EditSourceBean$ParentSourceShortcutItem clone(EditSourceBean$SourceShortcutItem object)
	{
		// A null argument also fails the instanceof test, so it raises this
		// IllegalArgumentException instead of falling back to a fresh copy.
		if (!(object instanceof EditSourceBean$ParentSourceShortcutItem))
		{
			throw new IllegalArgumentException("[ParentSourceShortcutItem.clone] Invalid type. ParentSourceShortcutItem object is required.");
		}
		
		EditSourceBean$ParentSourceShortcutItem newObject = ((EditSourceBean$ParentSourceShortcutItem) object);
		super.clone(newObject);
		
		newObject.setAll(this.isAll());
		newObject.setCount(this.getCount());
		newObject.setAllDisplayName(this.getAllDisplayName());
		
		// Each child is copied through its own clone(), so a child that is itself a parent copies
		// its whole subtree and the two trees hold separate lists; the loop needs a non-null child
		// list.
		ArrayList<EditSourceBean$SourceShortcutItem> arrChildShortcuts = new ArrayList<>();
		for (EditSourceBean$SourceShortcutItem childItem : this.getChildShortcuts())
		{
			arrChildShortcuts.add(childItem.clone());
		}
		newObject.setChildShortcuts(arrChildShortcuts);
		
		return newObject;
	}
	
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// The base reset clears checked; children are then reset one by one, while count and
		// allDisplayName keep their values.
		super.reset(mapping, request);	
		
		for (EditSourceBean$SourceShortcutItem child : this.getChildShortcuts())
		{
			child.reset(mapping, request);
		}
		
		this.setAll(false);
	}
}
