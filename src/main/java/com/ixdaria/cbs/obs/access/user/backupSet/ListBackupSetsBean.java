/*
 * Configures the backup set list table on top of ListTableBean: the constructor passes fixed
 * buttons, an empty view list, the default view and the EditBackupSet.do edit action to the
 * superclass. getListBackupSetBean then builds an instance for normal or restore use. In restore
 * mode it swaps the view, removes every button and sends the edit action to the file viewer
 * instead.
 */
package com.ixdaria.cbs.obs.access.user.backupSet;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.obs.access.user.EditUser;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Privilege;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListBackupSetsBean extends ListTableBean implements IConstant
{
	/**
	 * Built once when the class loads, from this class's own methods, and shared by all instances
	 * through getSetterMethods.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(ListBackupSetsBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final ButtonInfo CREATE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Create", "images/ico_24_add.png", EditUser.ADD_BACKUP_SET_ACTION, true, PrivilegeConstant$Privilege.AddBackupSet.getReadName(), null);
	private static final ButtonInfo DELETE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Delete", "images/ico_24_delete.png", EditUser.REMOVE_BACKUP_SET_ACTION, true, PrivilegeConstant$Privilege.RemoveBackupSet.getReadName(), null);
	private static final ButtonInfo SEARCH_ROW_BUTTON = null;
	private static final String EDIT_ACTION = "/obs/access/user/backupSet/EditBackupSet.do";
	private static final String EDIT_VIEW_ACTION = null;
	private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;
	private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;

	/**
	 * Starts empty with capacity zero, and nothing here adds to it.
	 */
	private static final List<BackupSetListView> views = new ArrayList<BackupSetListView>(0);

	private static final String HEADING = null;

	private static final ButtonInfo[] CUSTOM_BUTTONS = new ButtonInfo[] {
		new ButtonInfo("jsp.obs.access.user.RebuildStat", "images/ico_24_stat.png", EditUser.REBUILD_STAT_ACTION, false, PrivilegeConstant$Privilege.AddAndRemove.getReadName(), null)
	};

	public ListBackupSetsBean()
	{
		super(
			CREATE_ROW_BUTTON,
			DELETE_ROW_BUTTON,
			SEARCH_ROW_BUTTON,
			views,
			BackupSetListView.DEFAULT_VIEW,
			1,
			1,
			null,
			EMPTY_CALL_TRIGGER,
			EDIT_ACTION,
			EDIT_VIEW_ACTION,
			EDIT_DIALOG_WIDTH,
			EDIT_DIALOG_HEIGHT,
			HEADING,
			null,
			null,
			CUSTOM_BUTTONS);
	}

	public static ListBackupSetsBean getListBackupSetBean(boolean restore)
	{
		ListBackupSetsBean bean = new ListBackupSetsBean();
		// Restore and normal mode differ only in the view, the buttons and the edit action; every
		// other constructor setting stays as it was.
		bean.setCurrentView(restore ? BackupSetListView.RESTORE_VIEW : BackupSetListView.DEFAULT_VIEW);
		if (restore)
		{
			bean.setCreateRowButton(null);
			bean.setDeleteRowButton(null);
			bean.setSearchRowButton(null);
			bean.setCustomButtons(null);
		}
		// When restore is false this repeats the path the constructor already set through
		// EDIT_ACTION.
		bean.setEditAction(restore ? "/obs/access/user/backupSet/restore/FileViewer.do?new=Y" : "/obs/access/user/backupSet/EditBackupSet.do");
		return bean;
	}
}
