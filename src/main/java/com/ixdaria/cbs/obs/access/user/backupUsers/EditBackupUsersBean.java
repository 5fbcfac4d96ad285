/*
 * Form bean for the backup-users edit page. It has no tabs and no left or middle buttons. Its
 * right-hand buttons start a backup, cancel a backup, close and open help. The page state is a
 * list of user beans, each holding backup sets and destinations, plus an error message. The setter
 * methods are found once for the class and are returned through getSetterMethods.
 */
package com.ixdaria.cbs.obs.access.user.backupUsers;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class EditBackupUsersBean extends EditTabsBean implements IConstant
{
	/**
	 * Built once when the class loads and shared by every instance. getSetterMethods returns it to
	 * the base class.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditBackupUsersBean.class);
	
	private static final boolean USE_FORM = true;

	/**
	 * Empty arrays: the page shows no tabs and no left or middle buttons.
	 */
	private static final TabInfo[] TAB_LABELS = 
	{

	};

	private static final ButtonInfo[] LEFT_BUTTONS = 
	{
		
	};

	private static final ButtonInfo[] MID_BUTTONS = 
	{

	};

	public static final ButtonInfo[] RIGHT_BUTTONS = 
	{
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.InitiateBackup", "images/btn_ico_run-backup_72.png", EditBackupUsers.INITIATE_BACKUP),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.CancelBackup", "images/btn_ico_stop-backup_72.png", EditBackupUsers.CANCEL_BACKUP),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Close", "images/btn_ico_cancel_72.png", EditBackupUsers.CLOSE), 
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditBackupUsers.HELP) 
	};

	/**
	 * The same buttons without Help. The constructor here always passes RIGHT_BUTTONS, so this set
	 * is only used if a caller picks it.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP = 
	{
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.InitiateBackup", "images/btn_ico_run-backup_72.png", EditBackupUsers.INITIATE_BACKUP),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.CancelBackup", "images/btn_ico_stop-backup_72.png", EditBackupUsers.CANCEL_BACKUP),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Close", "images/btn_ico_cancel_72.png", EditBackupUsers.CLOSE) 
	};

	private ArrayList<EditBackupUsersBean$UserBean> userList;

	private String errorMessage;

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	public EditBackupUsersBean()
	{
		// Starts with an empty user list and an empty error message, not null.
		this(new ArrayList<EditBackupUsersBean$UserBean>(), "");
	}

	public EditBackupUsersBean(ArrayList<EditBackupUsersBean$UserBean> userList, String errorMessage)
	{
		// The super call must come first, so the tab and button layout is set before the fields
		// are assigned.
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);

		this.userList = userList;
		this.errorMessage = errorMessage;
	}

	public ArrayList<EditBackupUsersBean$UserBean> getUserList()
	{
		return userList;
	}

	public void setUserList(ArrayList<EditBackupUsersBean$UserBean> userList)
	{
		this.userList = userList;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

}
