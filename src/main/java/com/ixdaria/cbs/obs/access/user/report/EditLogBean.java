/*
 * Holds the state of a log page: user, backup set, destination and job IDs, the selected type with
 * its option list, a mode, and a nested ListLogsBean. It extends EditTabsBean with no tabs and a
 * form. Its only buttons are Close and Help on the right, and their actions come from EditLog. The
 * no-argument constructor uses empty strings and mode "Backup", and gives each bean its own empty
 * type list and its own ListLogsBean. getSetterMethods returns a Method array computed once for
 * the class.
 */
package com.ixdaria.cbs.obs.access.user.report;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.SelectOption;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 *
 * <b>Bean</b> for holding properties of the edit log page
 */
public class EditLogBean extends EditTabsBean implements IConstant
{
	/**
	 * Computed once when the class initializes and shared by all instances.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditLogBean.class);

	private static final boolean USE_FORM = true;

	private static final TabInfo[] TAB_LABELS = new TabInfo[] {};

	private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[] {};

	private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[] {};

	private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[] {
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Close", "images/btn_ico_cancel_72.png",
					EditLog.CLOSE_ACTION),
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png",
					EditLog.HELP_ACTION)};

	private String userID;
	private String backupSetID;
	private String destinationID;
	private String jobID;
	private String type;
	/**
	 * Option list for the type choice. The stored list is kept as given and not copied.
	 */
	private ArrayList<SelectOption> typeList;
	private String mode;
	private ListLogsBean listLogsBean;

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	public EditLogBean()
	{
		// A fresh list and ListLogsBean are created for each call, so default-built beans never
		// share them.
		this("", "", "", "", "", new ArrayList<SelectOption>(), "Backup", new ListLogsBean());
	}

	public EditLogBean(String userID, String backupSetID, String destinationID, String jobID,
			String type, ArrayList<SelectOption> typeList, String mode, ListLogsBean listLogsBean)
	{
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);

		this.userID = userID;
		this.backupSetID = backupSetID;
		this.destinationID = destinationID;
		this.jobID = jobID;
		this.type = type;
		this.typeList = typeList;
		this.mode = mode;
		this.listLogsBean = listLogsBean;
	}

	public String getUserID()
	{
		return userID;
	}

	public void setUserID(String userID)
	{
		this.userID = userID;
	}

	public String getBackupSetID()
	{
		return backupSetID;
	}

	public void setBackupSetID(String backupSetID)
	{
		this.backupSetID = backupSetID;
	}

	public String getDestinationID()
	{
		return destinationID;
	}

	public void setDestinationID(String destinationID)
	{
		this.destinationID = destinationID;
	}

	public String getJobID()
	{
		return jobID;
	}

	public void setJobID(String jobID)
	{
		this.jobID = jobID;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * Returns the stored list itself, so any change a caller makes shows up in this bean.
	 */
	public ArrayList<SelectOption> getTypeList()
	{
		return this.typeList;
	}

	public void setTypeList(ArrayList<SelectOption> typeList)
	{
		this.typeList = typeList;
	}

	public String getMode()
	{
		return mode;
	}

	public void setMode(String mode)
	{
		this.mode = mode;
	}

	/**
	 * Under bean naming, this getter and setListLogs form a property named listLogs, not
	 * listLogsBean.
	 */
	public ListLogsBean getListLogs()
	{
		return listLogsBean;
	}

	public void setListLogs(ListLogsBean listLogsBean)
	{
		this.listLogsBean = listLogsBean;
	}
}
