/*
 * Models one node of a file explorer tree as a Struts form bean. It holds display and check-state
 * flags, a list of child nodes of the same type, and a FileBean with the node's paths. It can also
 * hold cached data such as child source items, a file attribute and Office 365 details.
 * Constructors always start the child list empty. clone copies a node with its whole subtree by
 * recursing through cloneNodes, gives the copy its own FileBean, and shares the cached child items
 * and file attribute by reference.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.restore;

import com.ixdaria.cloud.FileAttribute;
import com.ixdaria.cbs.obs.access.user.backupSet.source.BackupSourceItem;
import com.ixdaria.obx.core.backup.office365.Office365Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.struts.action.ActionForm;

public class ShowFileExplorerBean$TreeBean extends ActionForm

{
	private boolean selectable;
	private boolean expandable;
	/**
	 * Children of this node; each child holds its own nodes list, so the beans form a tree.
	 */
	private List<ShowFileExplorerBean$TreeBean> nodes;
	private String displayName;
	private String name;
	private boolean enabled;
	private boolean reload;
	private boolean expanded;
	private boolean checked;
	private boolean checkable;
	private boolean partial;
	/**
	 * clone calls clone on this bean without a null check, so it must be set; the default
	 * constructor supplies an empty FileBean.
	 */
	private ShowFileExplorerBean$FileBean fileInfo;
	private boolean onFocus;
	private String imagePath;
	private boolean itemLoaded; // whether the child items have been loaded
	private ArrayList<? extends BackupSourceItem> childItemNodes; //used for caches the folder's child items.
	private FileAttribute fileAttribute; // file attribute of the file path
	//--------------- The below fields are for Office 365 nodes -------------//
	private Office365Node node;
	private String intrinsicFolderType; // folder type of the node
	/**
	 * Package-private and null until setTreeMap is called; no constructor sets it.
	 */
	HashMap<String, ShowFileExplorerBean$TreeBean> treeMap = null;

	public ShowFileExplorerBean$TreeBean()
	{
		// Default node: not selectable, expandable, enabled, reloading, expanded, checked, partial
		// or focused, but checkable. It has empty names and image path, an empty FileBean, and no
		// file attribute, Office 365 node or folder type.
		this(false, false, "", "", false, false, false, false, true, false, new ShowFileExplorerBean$FileBean(), false, "", null, null, null);
	}

	public ShowFileExplorerBean$TreeBean(boolean selectable, boolean expandable, String displayName, String name, boolean enabled, boolean reload, boolean expanded, boolean checked, boolean checkable, boolean partial, ShowFileExplorerBean$FileBean fileInfo, boolean onFocus, String imagePath, FileAttribute fileAttribute, Office365Node node, String intrinsicFolderType)
	{
		// Delegates the shared fields to the 14-argument constructor, which also creates the empty
		// child list, then adds the Office 365 node and folder type.
		this(selectable, expandable, displayName, name, enabled, reload, expanded, checked, checkable, partial, fileInfo, onFocus, imagePath, fileAttribute);
		this.node = node;
		this.intrinsicFolderType = intrinsicFolderType;
		itemLoaded = false;
	}

	public ShowFileExplorerBean$TreeBean(boolean selectable, boolean expandable, String displayName, String name, boolean enabled, boolean reload, boolean expanded, boolean checked, boolean checkable, boolean partial, ShowFileExplorerBean$FileBean fileInfo, boolean onFocus, String imagePath, FileAttribute fileAttribute)
	{
		// Each node gets a fresh empty list, so nodes stays non-null until setNodes stores null.
		nodes = new ArrayList<ShowFileExplorerBean$TreeBean>();
		this.selectable = selectable;
		this.expandable = expandable;
		this.displayName = displayName;
		this.name = name;
		this.enabled = enabled;
		this.reload = reload;
		this.expanded = expanded;
		this.checked = checked;
		this.checkable = checkable;
		this.partial = partial;
		this.fileInfo = fileInfo;
		this.onFocus = onFocus;
		this.imagePath = imagePath;
		this.fileAttribute = fileAttribute;
	}

	public HashMap<String, ShowFileExplorerBean$TreeBean> getTreeMap()
	{
		return treeMap;
	}

	public void setTreeMap(HashMap<String, ShowFileExplorerBean$TreeBean> treeMap)
	{
		this.treeMap = treeMap;
	}

	public List<ShowFileExplorerBean$TreeBean> getNodes()
	{
		return nodes;
	}

	public void setNodes(List<ShowFileExplorerBean$TreeBean> nodes)
	{
		this.nodes = nodes;
	}

	public boolean isSelectable()
	{
		return selectable;
	}

	public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}

	public void setExpandable(boolean expandable)
	{
		this.expandable = expandable;
	}

	public boolean isExpandable()
	{
		return expandable;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isReload()
	{
		return reload;
	}

	public void setReload(boolean reload)
	{
		this.reload = reload;
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public boolean isCheckable()
	{
		return checkable;
	}

	public void setCheckable(boolean checkable)
	{
		this.checkable = checkable;
	}

	public boolean isPartial()
	{
		return partial;
	}

	public void setPartial(boolean partial)
	{
		this.partial = partial;
	}

	public ShowFileExplorerBean$FileBean getFileInfo()
	{
		return fileInfo;
	}

	public void setFileInfo(ShowFileExplorerBean$FileBean fileInfo)
	{
		this.fileInfo = fileInfo;
	}

	public boolean isOnFocus()
	{
		return onFocus;
	}

	public void setOnFocus(boolean onFocus)
	{
		this.onFocus = onFocus;
	}

	public String getImagePath()
	{
		return imagePath;
	}

	public void setImagePath(String imagePath)
	{
		this.imagePath = imagePath;
	}

	public void setItemLoaded(boolean itemLoaded)
	{
		this.itemLoaded = itemLoaded;
	}

	public boolean isItemLoaded()
	{
		return itemLoaded;
	}

	public ArrayList<? extends BackupSourceItem> getChildItemNodes()
	{
		return childItemNodes;
	}

	public void setChildItemNodes(ArrayList<? extends BackupSourceItem> childItemNodes)
	{
		this.childItemNodes = childItemNodes;
	}

	public FileAttribute getFileAttribute()
	{
		return fileAttribute;
	}

	public void setFileAttribute(FileAttribute fileAttribute)
	{
		this.fileAttribute = fileAttribute;
	}

	public Office365Node getNode()
	{
		return node;
	}

	public void setNode(Office365Node node)
	{
		this.node = node;
	}

	public String getIntrinsicFolderType()
	{
		return intrinsicFolderType;
	}

	public void setIntrinsicFolderType(String intrinsicFolderType)
	{
		this.intrinsicFolderType = intrinsicFolderType;
	}

	public ShowFileExplorerBean$TreeBean clone()
	{
		return clone(new ShowFileExplorerBean$TreeBean());
	}

	public ShowFileExplorerBean$TreeBean clone(ShowFileExplorerBean$TreeBean bean)
	{
		// Passes the target's own list as the destination, so that list object is cleared and
		// refilled with clones of this node's children. Each child clone repeats this, copying the
		// subtree depth first. If this node's list is null, the target's list becomes null.
		bean.setNodes(cloneNodes(getNodes(), bean.getNodes()));
		bean.setSelectable(isSelectable());
		bean.setExpandable(isExpandable());
		bean.setDisplayName(getDisplayName());
		bean.setName(getName());
		bean.setEnabled(isEnabled());
		bean.setReload(isReload());
		bean.setExpanded(isExpanded());
		bean.setChecked(isChecked());
		bean.setCheckable(isCheckable());
		bean.setPartial(isPartial());
		// The copy gets its own FileBean, so later edits to its paths do not change this node's
		// file info.
		bean.setFileInfo(getFileInfo().clone());
		bean.setOnFocus(isOnFocus());
		bean.setImagePath(getImagePath());
		// Child items and the file attribute are passed by reference, so both nodes share the same
		// list and attribute objects.
		bean.setChildItemNodes(getChildItemNodes());
		bean.setFileAttribute(getFileAttribute());
		bean.setIntrinsicFolderType(getIntrinsicFolderType());
		
		return bean;
	}

	/**
	 * <b>Description: </b>Clones a collection of nodes
	 * @param nodesToBeCloned Source
	 * @param clonedNodes Destination (optional)
	 * @return Destination
	 */
	public static List<ShowFileExplorerBean$TreeBean> cloneNodes(List<ShowFileExplorerBean$TreeBean> nodesToBeCloned, List<ShowFileExplorerBean$TreeBean> clonedNodes)
	{
		// A null source returns null and leaves any destination list untouched.
		if (nodesToBeCloned == null)
		{
			return null;
		}

		if (clonedNodes == null)
		{
			// Without a destination, a new list sized to the source is created.
			clonedNodes = new ArrayList<ShowFileExplorerBean$TreeBean>(nodesToBeCloned.size());
		}

		// Clones go into a temporary list before the destination is cleared. This lets the same
		// list serve as both source and destination, and a child clone that throws leaves the
		// destination as it was. For example, source [A, B] and destination [X] leave the
		// destination holding [A', B'].
		ArrayList<ShowFileExplorerBean$TreeBean> tempNodes = new ArrayList<ShowFileExplorerBean$TreeBean>(nodesToBeCloned.size());
		for(ShowFileExplorerBean$TreeBean node : nodesToBeCloned)
		{
			tempNodes.add(node.clone());
		}
		clonedNodes.clear();
		clonedNodes.addAll(tempNodes);

		return clonedNodes;
	}

}
