package com.ixdaria.cbs.obs.access.user.backupSet.source;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

/**
 * The source settings of a backup set, or of a policy's default values: the backup source
 * shortcuts (with the module they apply to).
 */
public class EditSourceBean extends EditTabsBean
{
	/**
	 * Built once when the class loads, and handed out on every call.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditSourceBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	/**
	 * The page has no tabs, and the same empty array serves as all three button lists.
	 */
	private static final TabInfo[] TAB_LABELS = new TabInfo[] {};
	private static final ButtonInfo[] NO_BUTTONS = new ButtonInfo[] {};

	private EditSourceBean$BackupSourceBean backupSource;

	public EditSourceBean()
	{
		// A new form starts with its own settings bean. setBackupSource may still set null, which
		// reset and clone both accept.
		this(new EditSourceBean$BackupSourceBean());
	}

	public EditSourceBean(EditSourceBean$BackupSourceBean backupSource)
	{
		super(TAB_LABELS, true, NO_BUTTONS, NO_BUTTONS, NO_BUTTONS);
		this.backupSource = backupSource;
	}

	public EditSourceBean$BackupSourceBean getBackupSource()
	{
		return backupSource;
	}

	public void setBackupSource(EditSourceBean$BackupSourceBean backupSource)
	{
		this.backupSource = backupSource;
	}

	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// After setBackupSource(null) there is nothing to reset.
		if (backupSource != null)
		{
			backupSource.reset(mapping, request);
		}
	}

	@Override
	public EditSourceBean clone()
	{
		return clone(new EditSourceBean());
	}

	/**
	 * Copies into the given bean, or into a new one when it is null; the copy shares no settings
	 * bean with this one.
	 */
	public EditSourceBean clone(EditSourceBean bean)
	{
		if (bean == null)
		{
			return clone();
		}
		// The copy gets its own settings bean through that bean's clone. A null one stays null.
		bean.setBackupSource((getBackupSource() == null) ? null : getBackupSource().clone());
		return bean;
	}
}
