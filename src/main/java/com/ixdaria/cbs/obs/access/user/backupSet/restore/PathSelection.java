/*
 * Pairs a path, fixed once built, with a selection flag that can change later; it is visible only
 * within this package.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.restore;

class PathSelection
{
	private final String path;
	private boolean selected;

	public PathSelection(String path, boolean selected)
	{
		this.path = path;
		this.selected = selected;
	}

	public String getPath()
	{
		return path;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean isSelected)
	{
		this.selected = isSelected;
	}
}
