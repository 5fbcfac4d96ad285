package com.ixdaria.cbs.obs.access.user.backupSet.source;

import com.ixdaria.cbs.obs.access.user.backupSet.restore.ShowFileExplorerBean$TreeBean;

import org.apache.struts.action.ActionForm;

/**
 * One tree of a cloud backup set's source explorer: its top node, whose nodes are the folders and
 * items under it.
 */
public class M365GwsSourceExplorer$SourceTreeBean extends ActionForm
{
	/**
	 * Starts as an empty tree, so getRoot returns null only after setRoot(null). execute replaces
	 * it with the built tree.
	 */
	private ShowFileExplorerBean$TreeBean root = new ShowFileExplorerBean$TreeBean();

	public ShowFileExplorerBean$TreeBean getRoot()
	{
		return root;
	}

	public void setRoot(ShowFileExplorerBean$TreeBean root)
	{
		this.root = root;
	}
}
