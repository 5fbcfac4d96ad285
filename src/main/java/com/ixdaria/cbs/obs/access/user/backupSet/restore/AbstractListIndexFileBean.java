package com.ixdaria.cbs.obs.access.user.backupSet.restore;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.SelectOption;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.obs.access.user.backupSet.source.EditSourceBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The index list of a backup set's files (T: one file of the index): the active tab, the search
 * (searchTerm, matched as the ListIndexFileBean$FilterType named filterColumn against the
 * ListIndexFileBean$FilterTarget named filterTable), the set and job it
 * searches (showFileExplorerBean), the files found (allFiles, by path) and those chosen
 * (selectedFiles), with the page's other settings (date filter, page size and type choices,
 * override members, calendar, sorting).
 */
public abstract class AbstractListIndexFileBean<T> extends EditTabsBean
{
	private String activeTabName;
	private String mode;
	private String dateFilter;
	private List<SelectOption> dateFilterOptions;
	private List<SelectOption> pageSizeOptions;
	private List<SelectOption> typeFilterOptions;
	private ShowFileExplorerBean<T> showFileExplorerBean;
	private List<EditSourceBean> allOverrideMemberItems;
	private List<EditSourceBean> overrideMemberItems;
	private boolean useCalendar;
	private boolean showFilter;
	private boolean includeSubFolder;
	private LinkedHashMap<String, T> allFiles;
	private LinkedHashMap<String, T> selectedFiles;
	private String searchTerm;
	private List<SelectOption> search;
	private String filterTable;
	private boolean showCalendarMonth;
	private String filterColumn;
	private List<SelectOption> sort;
	private boolean enableEditing;

	/** The active tab only; the rest keeps its defaults (empty, off). */
	public AbstractListIndexFileBean(String activeTabName)
	{
		// Fresh empty lists, maps and explorer. Strings are "" and flags are false.
		this(activeTabName, "", "", new ArrayList<SelectOption>(), new ArrayList<SelectOption>(), new ArrayList<SelectOption>(), new ShowFileExplorerBean<T>(),
			new ArrayList<EditSourceBean>(), new ArrayList<EditSourceBean>(), false, false, false, new LinkedHashMap<String, T>(), new LinkedHashMap<String, T>(), "",
			new ArrayList<SelectOption>(), "", false, "", new ArrayList<SelectOption>(), false);
	}

	/**
	 * Every argument is stored as given, with no copy and no null check.
	 */
	public AbstractListIndexFileBean(String activeTabName, String mode, String dateFilter, List<SelectOption> dateFilterOptions, List<SelectOption> pageSizeOptions,
		List<SelectOption> typeFilterOptions, ShowFileExplorerBean<T> showFileExplorerBean, List<EditSourceBean> allOverrideMemberItems,
		List<EditSourceBean> overrideMemberItems, boolean useCalendar, boolean showFilter, boolean includeSubFolder, LinkedHashMap<String, T> allFiles,
		LinkedHashMap<String, T> selectedFiles, String searchTerm, List<SelectOption> search, String filterTable, boolean showCalendarMonth, String filterColumn,
		List<SelectOption> sort, boolean enableEditing)
	{
		// No tabs or buttons of its own.
		super(new TabInfo[] {}, true, new ButtonInfo[] {}, new ButtonInfo[] {}, new ButtonInfo[] {});
		this.activeTabName = activeTabName;
		this.mode = mode;
		this.dateFilter = dateFilter;
		this.dateFilterOptions = dateFilterOptions;
		this.pageSizeOptions = pageSizeOptions;
		this.typeFilterOptions = typeFilterOptions;
		this.showFileExplorerBean = showFileExplorerBean;
		this.allOverrideMemberItems = allOverrideMemberItems;
		this.overrideMemberItems = overrideMemberItems;
		this.useCalendar = useCalendar;
		this.showFilter = showFilter;
		this.includeSubFolder = includeSubFolder;
		this.allFiles = allFiles;
		this.selectedFiles = selectedFiles;
		this.searchTerm = searchTerm;
		this.search = search;
		this.filterTable = filterTable;
		this.showCalendarMonth = showCalendarMonth;
		this.filterColumn = filterColumn;
		this.sort = sort;
		this.enableEditing = enableEditing;
	}

	public String getActiveTabName()
	{
		return activeTabName;
	}

	public ShowFileExplorerBean<T> getShowFileExplorerBean()
	{
		return showFileExplorerBean;
	}

	/**
	 * Keyed by full path, in the order ListIndexFile finds the files. A path found twice keeps one
	 * entry.
	 */
	public LinkedHashMap<String, T> getAllFiles()
	{
		return allFiles;
	}

	public String getSearchTerm()
	{
		return searchTerm;
	}

	public void setSearchTerm(String searchTerm)
	{
		this.searchTerm = searchTerm;
	}

	/** The ListIndexFileBean$FilterTarget (by name) the search applies to: the file names, or a mail field. */
	public String getFilterTable()
	{
		return filterTable;
	}

	public void setFilterTable(String filterTable)
	{
		this.filterTable = filterTable;
	}

	/**
	 * Names a ListIndexFileBean$FilterType. An unknown or null name is searched as "contains".
	 */
	public String getFilterColumn()
	{
		return filterColumn;
	}

	public void setFilterColumn(String filterColumn)
	{
		this.filterColumn = filterColumn;
	}

	/**
	 * Copies every setting into bean; the lists, maps and the explorer are shared.
	 */
	public AbstractListIndexFileBean<T> clone(AbstractListIndexFileBean<T> bean)
	{
		// bean is filled and returned itself, so a null bean throws NullPointerException. A file
		// added to allFiles or selectedFiles afterwards shows in both beans.
		bean.activeTabName = activeTabName;
		bean.mode = mode;
		bean.dateFilter = dateFilter;
		bean.dateFilterOptions = dateFilterOptions;
		bean.pageSizeOptions = pageSizeOptions;
		bean.typeFilterOptions = typeFilterOptions;
		bean.showFileExplorerBean = showFileExplorerBean;
		bean.allOverrideMemberItems = allOverrideMemberItems;
		bean.overrideMemberItems = overrideMemberItems;
		bean.useCalendar = useCalendar;
		bean.showFilter = showFilter;
		bean.includeSubFolder = includeSubFolder;
		bean.allFiles = allFiles;
		bean.selectedFiles = selectedFiles;
		bean.searchTerm = searchTerm;
		bean.search = search;
		bean.filterTable = filterTable;
		bean.showCalendarMonth = showCalendarMonth;
		bean.filterColumn = filterColumn;
		bean.sort = sort;
		bean.enableEditing = enableEditing;
		return bean;
	}
}
