/*
 * Form bean for the system file page. It holds the nested list bean and the browsing state: the
 * chosen home, the current and listed directory, the parent directory trail, a reload flag and an
 * error message. DownloadSystemFile.execute writes its failure messages through setErrMsg. The
 * page has one tab and only Cancel and Help buttons, wired to ShowSystemFile's action constants.
 * reset clears the home-selection and reload flags before each request fills the bean, so they
 * stay false unless that request sets them.
 */
package com.ixdaria.cbs.system.advanced.restore;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.obs.core.CorePaths;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.struts.action.ActionMapping;

public class ShowSystemFileBean extends EditTabsBean implements IConstant
{
	private static final Method[] SETTER_METHODS = initSetterMethods(ShowSystemFileBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final TabInfo[] TAB_LABELS = new TabInfo[] { new TabInfo("jsp.system.restore.showSystemFile.Title", null) };

	private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[0];

	private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[0];

	private static final ButtonInfo[] RIGHT_BUTTONS =
			new ButtonInfo[] { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", ShowSystemFile.CANCEL_ACTION), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", ShowSystemFile.HELP_ACTION) };

	private ListSystemFileBean listSystemFileBean;

	private boolean isSelectHome;

	private String sCurrentHome;

	private String sCurrentDir;

	/**
	 * Starts empty rather than null, so the trail can be read before any directory is set.
	 */
	private ArrayList<ParentDir> parentDirs = new ArrayList<ParentDir>();

	private String sListDir;

	private boolean reload;

	private String sErrMsg;

	public ShowSystemFileBean()
	{
		// A new bean starts with a fresh list and reload set to true, unlike one that has passed
		// through reset.
		this(new ListSystemFileBean(), true);
	}

	public ShowSystemFileBean(ListSystemFileBean listSystemFileBean, boolean reload)
	{
		super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);

		this.listSystemFileBean = listSystemFileBean;
		this.reload = reload;
	}

	public void setListSystemFiles(ListSystemFileBean listSystemFileBean)
	{
		this.listSystemFileBean = listSystemFileBean;
	}

	public ListSystemFileBean getListSystemFiles()
	{
		return this.listSystemFileBean;
	}

	public void setSelectHome(boolean isSelectHome)
	{
		this.isSelectHome = isSelectHome;
	}

	public boolean isSelectHome()
	{
		return isSelectHome;
	}

	public void setCurrentHome(String sCurrentHome)
	{
		this.sCurrentHome = sCurrentHome;
	}

	public String getCurrentHome()
	{
		return sCurrentHome;
	}

	public String getCurrentHomeReplacedBackSlash()
	{
		// Doubles each backslash, so C:\data becomes C:\\data; the current home must be set first,
		// because a null one throws.
		return this.sCurrentHome.replace("\\", "\\\\");
	}

	public void setCurrentDir(String sCurrentDir)
	{
		this.sCurrentDir = sCurrentDir;
	}

	public String getCurrentDir()
	{
		return sCurrentDir;
	}

	public ArrayList<ParentDir> getParentDirs()
	{
		return parentDirs;
	}

	public void setParentDirs(ArrayList<ParentDir> parentDirs)
	{
		this.parentDirs = parentDirs;
	}

	public void setListDir(String sListDir)
	{
		this.sListDir = sListDir;
	}

	public String getListDir()
	{
		return sListDir;
	}

	public void setReload(boolean reload)
	{
		this.reload = reload;
	}

	public boolean isReload()
	{
		return reload;
	}

	public void setErrMsg(String sErrMsg)
	{
		this.sErrMsg = sErrMsg;
	}

	public String getErrMsg()
	{
		return sErrMsg;
	}

	public boolean isShowBeautifyJson()
	{
		// only show the JSON icon when the current directory is the JSON directory
		if (CorePaths.jsonDir.getPath().equals(getCurrentDir()))
		{
			return true;
		}

		return false;
	}

	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		setSelectHome(false);
		setReload(false);
	}

}
