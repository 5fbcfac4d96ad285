package com.ixdaria.cbs.obs.access.user.backupSet.others;

import com.ixdaria.cbs.obs.policy.values.AppliedModulesBean;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean for the temporary directory setting. It holds the path, the remove option and the
 * modules it applies to.
 */
public class EditOthersBean$TempDirBean extends ActionForm
{
	private String path;

	private boolean remove;

	private AppliedModulesBean appliedModules;

	private boolean showRemoveTemp;
	
	private boolean enableRead;

	private boolean readOnly;

	/**
	 * The full constructor.
	 */
	public EditOthersBean$TempDirBean(String path, boolean remove, AppliedModulesBean appliedModules, boolean showRemoveTemp, boolean enableRead, boolean readOnly)
	{
		super();
		this.path = path;
		this.remove = remove;
		this.appliedModules = appliedModules;
		this.showRemoveTemp = showRemoveTemp;
		this.enableRead = enableRead;
		this.readOnly = readOnly;
	}// End of EditOthersBean$TempDirBean()

	/* Default Constructor **/
	public EditOthersBean$TempDirBean()
	{
		// The defaults are an empty path, remove and showRemoveTemp both on, readable and
		// editable.
		this("",
			true,
			new AppliedModulesBean(),
			true,
			true,
			false);
	}// End of public EditOthersBean$TempDirBean()

	/**
	 * @return Returns the path.
	 */
	public String getPath()
	{
		return path;
	}

	/**
	 * @param path The path to set.
	 */
	public void setPath(String path)
	{
		this.path = path;
	}

	/**
	 * @return Returns the remove.
	 */
	public boolean isRemove()
	{
		return remove;
	}

	/**
	 * @param remove The remove to set.
	 */
	public void setRemove(boolean remove)
	{
		this.remove = remove;
	}

	/**
	 * @return Returns the appliedModules.
	 */
	public AppliedModulesBean getAppliedModules()
	{
		return appliedModules;
	}

	/**
	 * @param appliedModules The appliedModules to set.
	 */
	public void setAppliedModules(AppliedModulesBean appliedModules)
	{
		this.appliedModules = appliedModules;
	}

	/**
	 * @return Returns the showRemoveTemp.
	 */
	public boolean isShowRemoveTemp()
	{
		return showRemoveTemp;
	}

	/**
	 * @param showRemoveTemp The showRemoveTemp to set.
	 */
	public void setShowRemoveTemp(boolean showRemoveTemp)
	{
		this.showRemoveTemp = showRemoveTemp;
	}
	
	/**
	 * @return Returns the enableRead.
	 */
	public boolean isEnableRead()
	{
		return enableRead;
	}

	/**
	 * @param enableRead The enableRead to set.
	 */
	public void setEnableRead(boolean enableRead)
	{
		this.enableRead = enableRead;
	}

	/**
	 * @return Returns the readOnly.
	 */
	public boolean isReadOnly()
	{
		return readOnly;
	}

	/**
	 * @param readOnly The readOnly to set.
	 */
	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	/**
	 * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping,jakarta.servlet.http.HttpServletRequest)
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// default setting for all
		this.setRemove(false);

		this.setShowRemoveTemp(false);

		// appliedModules may have been set to null.
		if (this.appliedModules != null)
		{
			this.appliedModules.reset(mapping, request);
		}// End of if (this.appliedModules != null)
	}// End of public void reset(ActionMapping mapping ,HttpServletRequest request)

	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public EditOthersBean$TempDirBean clone()
	{
		// The copy goes onto a new default bean, and every field is overwritten.
		return clone(new EditOthersBean$TempDirBean());
	}// End of public EditOthersBean$TempDirBean clone()

	/**
	 * This copies into bean and returns it. A null bean leads to a new instance.
	 */
	public EditOthersBean$TempDirBean clone(EditOthersBean$TempDirBean bean)
	{
		if (bean == null)
		{
			return clone();
		}// End of if (bean == null)

		bean.setPath(this.getPath());
		bean.setRemove(this.isRemove());
		// A deep copy of appliedModules. Null stays null.
		bean.setAppliedModules(this.getAppliedModules() == null ? null : this.getAppliedModules().clone());
		bean.setShowRemoveTemp(this.isShowRemoveTemp());
		bean.setEnableRead(this.isEnableRead());
		bean.setReadOnly(this.isReadOnly());
		
		return bean;
	}// End of public EditOthersBean$TempDirBean clone(EditOthersBean$TempDirBean bean)
}// End of public class EditOthersBean$TempDirBean extends ActionForm
