/*
 * Lists backup files for a restore as a form bean, fixing the item type of
 * AbstractListIndexFileBean to BackupFile. It keeps one setter-method array for the class, built
 * when the class loads, and empty tab and button arrays. The default constructor gives the
 * superclass a complete set of empty defaults. clone uses such a default bean as the target of the
 * superclass copy.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.restore;

import com.ixdaria.afc.bfs.BackupFile;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.SelectOption;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.obs.access.user.backupSet.source.EditSourceBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ListIndexFileBean extends AbstractListIndexFileBean<BackupFile>

{
	/**
	 * Built once when the class is initialized and returned by getSetterMethods, so every instance
	 * shares the same array.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(ListIndexFileBean.class);
	public static final String LATEST_RES_KEY = "jsp.obs.access.user.backupSets.Restore.Latest";
	private static final boolean USE_FORM = true;
	
	public static final TabInfo[] TAB_LABELS = new TabInfo[] {
	};

	private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[] {
	};

	private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[] {
	};

	private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[] {
	};

	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}


	public ListIndexFileBean()
	{
		// Starts on the FILES_AS_OF_JOB tab with empty strings, empty lists, a fresh explorer
		// bean, empty insertion-ordered maps for all files and selected files, and every flag
		// false; the Boolean.FALSE values unbox into the boolean parameters.
		this(ListIndexFileBean$Job.FILES_AS_OF_JOB.getName(), "", "", new ArrayList(), new ArrayList(), new ArrayList(), new ShowFileExplorerBean<BackupFile>(), new ArrayList(), new ArrayList(), Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, new LinkedHashMap<String, BackupFile>(), new LinkedHashMap<String, BackupFile>(), "", new ArrayList(), "", false, "", new ArrayList(), false);
	}

	public ListIndexFileBean(String activeTabName)
	{
		super(activeTabName);
	}

	public ListIndexFileBean(String activeTabName, String mode, String dateFilter, List<SelectOption> dateFilterOptions, List<SelectOption> pageSizeOptions, List<SelectOption> typeFilterOptions, ShowFileExplorerBean<BackupFile> showFileExplorerBean, List<EditSourceBean> allOverrideMemberItems, List<EditSourceBean> overrideMemberItems, boolean useCalendar, boolean showFilter, boolean includeSubFolder, LinkedHashMap<String, BackupFile> allFiles, LinkedHashMap<String, BackupFile> selectedFiles, String searchTerm, List<SelectOption> search, String filterTable, boolean showCalendarMonth, String filterColumn, List<SelectOption> sort, boolean enableEditing)
	{
		super(activeTabName, mode, dateFilter, dateFilterOptions, pageSizeOptions, typeFilterOptions, showFileExplorerBean, allOverrideMemberItems, overrideMemberItems, useCalendar, showFilter, includeSubFolder, allFiles, selectedFiles, searchTerm, search, filterTable, showCalendarMonth, filterColumn, sort, enableEditing);
	}

	/**
	 * The superclass clone(bean) fills the new default bean, and the result is cast back to this
	 * class.
	 */
	public ListIndexFileBean clone()
	{
		return (ListIndexFileBean)clone(new ListIndexFileBean());
	}

}
