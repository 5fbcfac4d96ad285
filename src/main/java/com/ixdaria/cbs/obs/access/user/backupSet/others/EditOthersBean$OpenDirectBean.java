package com.ixdaria.cbs.obs.access.user.backupSet.others;

import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean;
import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean$Page;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean for the OpenDirect setting. Its appliedModule is tied to the OPENDIRECT page.
 */
public class EditOthersBean$OpenDirectBean extends ActionForm
{
	private boolean enable;
	
	private boolean enableRead;

	private boolean readOnly;

	private String mode;

	private AppliedModuleBean appliedModule;

	/**
	 * visit is set through the constructor here, unlike in the granular restore bean.
	 */
	private boolean visit;

	/**
	 * The pageEnableRead and pageReadOnly flags are in no constructor. They start false and are
	 * carried over only by clone.
	 */
	private boolean pageEnableRead;

	private boolean pageReadOnly;

	public boolean isPageEnableRead() {
		return pageEnableRead;
	}

	public void setPageEnableRead(boolean pageEnableRead) {
		this.pageEnableRead = pageEnableRead;
	}

	public boolean isPageReadOnly() {
		return pageReadOnly;
	}

	public void setPageReadOnly(boolean pageReadOnly) {
		this.pageReadOnly = pageReadOnly;
	}

	/**
	 * The full constructor.
	 */
	public EditOthersBean$OpenDirectBean(boolean enable, boolean enableRead, boolean readOnly, String mode, AppliedModuleBean appliedModule, boolean visit)
	{
		super();
		this.enable = enable;
		this.enableRead = enableRead;
		this.readOnly = readOnly;
		this.mode = mode;
		this.appliedModule = appliedModule;
		this.visit = visit;
	}// End of public EditOthersBean$OpenDirectBean(boolean enable, boolean enableRead, boolean readOnly, String mode, AppliedModuleBean appliedModule, boolean visit)

	/* Default Constructor **/
	public EditOthersBean$OpenDirectBean()
	{
		// The defaults are enabled, not readable, editable, in "edit" mode and not visited.
		this(true,
			false,
			false,
			"edit",
			new AppliedModuleBean(AppliedModuleBean$Page.OPENDIRECT.getName()),
			false);
	}// End of public EditOthersBean$OpenDirectBean()

	/**
	 * @return the enable
	 */
	public boolean isEnable()
	{
		return enable;
	}// End of public boolean isEnable()

	/**
	 * @param enable the enable to set
	 */
	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}// End of public void setEnable(boolean enable)
	
	/**
	 * @return the enableRead
	 */
	public boolean isEnableRead()
	{
		return enableRead;
	}// End of public boolean isEnableRead()

	/**
	 * @param enableRead the enableRead to set
	 */
	public void setEnableRead(boolean enableRead)
	{
		this.enableRead = enableRead;
	}// End of public void setEnableRead(boolean enableRead)

	/**
	 * @return the readOnly
	 */
	public boolean isReadOnly()
	{
		return readOnly;
	}// End of public boolean isReadOnly()

	/**
	 * @param readOnly the readOnly to set
	 */
	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}// End of public void setReadOnly(boolean readOnly)

	/**
	 * @return the mode
	 */
	public String getMode()
	{
		return mode;
	}// End of public String getMode()

	/**
	 * @param mode the mode to set
	 */
	public void setMode(String mode)
	{
		this.mode = mode;
	}// End of public void setMode(String mode)

	/**
	 * @return the appliedModule
	 */
	public AppliedModuleBean getAppliedModule()
	{
		return appliedModule;
	}// End of public AppliedModuleBean getAppliedModule()

	/**
	 * @param appliedModule the appliedModule to set
	 */
	public void setAppliedModule(AppliedModuleBean appliedModule)
	{
		this.appliedModule = appliedModule;
	}

	/**
	 * @return Returns the visit.
	 */
	public boolean isVisit()
	{
		return visit;
	}

	/**
	 * @param visit The visit to set.
	 */
	public void setVisit(boolean visit)
	{
		this.visit = visit;
	}

	/**
	 * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping,jakarta.servlet.http.HttpServletRequest)
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// default settings for All
		this.setEnable(false);
	}// End of public void reset(ActionMapping mapping ,HttpServletRequest request)

	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public EditOthersBean$OpenDirectBean clone()
	{
		// The copy goes onto a new default bean, and every field is overwritten.
		return clone(new EditOthersBean$OpenDirectBean());
	}// End of public EditOthersBean$OpenDirectBean clone()

	/**
	 * This copies into bean and returns it. A null bean leads to a fresh clone.
	 */
	public EditOthersBean$OpenDirectBean clone(EditOthersBean$OpenDirectBean bean)
	{
		if (bean == null)
		{
			return clone();
		}// End of if (bean == null)

		bean.setEnable(this.isEnable());
		bean.setEnableRead(this.isEnableRead());
		bean.setReadOnly(this.isReadOnly());
		bean.setMode(this.getMode());
		// A deep copy of appliedModule. Null stays null.
		bean.setAppliedModule(this.getAppliedModule() == null ? null : this.getAppliedModule().clone());
		bean.setVisit(isVisit());
		// The page flags must be copied here, because no constructor sets them.
		bean.setPageEnableRead(isPageEnableRead());
		bean.setPageReadOnly(isPageReadOnly());

		return bean;
	}// End of public EditOthersBean$OpenDirectBean clone(EditOthersBean$OpenDirectBean bean)
}// End of public class EditOthersBean$OpenDirectBean extends ActionForm
