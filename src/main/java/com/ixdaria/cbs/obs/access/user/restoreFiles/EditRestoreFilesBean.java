/*
 * Configures a tabbed edit form with no tabs, no left or middle buttons, and three right-hand
 * buttons whose actions are the restore, cancel and help constants of EditRestoreFiles. The
 * constructor passes these static arrays and the form flag to EditTabsBean.
 */
package com.ixdaria.cbs.obs.access.user.restoreFiles;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;

public class EditRestoreFilesBean extends EditTabsBean implements IConstant
{
	/**
	 * Resolved once by reflection when the class loads, then shared by all instances through
	 * getSetterMethods.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditRestoreFilesBean.class);
	@Override
	protected Method[] getSetterMethods() {return SETTER_METHODS;}

	private static final boolean USE_FORM= true;

	private static final TabInfo[] TAB_LABELS = new TabInfo[]{};

	private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[]{};

	private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[]{};

	/**
	 * Each button pairs a label key and an icon with an EditRestoreFiles action constant.
	 */
	private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[]{new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Restore",
																																										"images/btn_ico_restore_72.png",
																																										EditRestoreFiles.RESTORE_ACTION),
																																		 										new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel",
																																																	 "images/btn_ico_cancel_72.png",
																																																	 EditRestoreFiles.CANCEL_ACTION),
																																		 										new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help",
																																																	 "images/btn_ico_help_72.png",
																																																	 EditRestoreFiles.HELP_ACTION)};

	public EditRestoreFilesBean()
	{
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
	}
}
