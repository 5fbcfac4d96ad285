package com.ixdaria.cbs.obs.access.user.backupSet.others;

import com.ixdaria.cbs.obs.policy.values.AppliedModulesBean;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean for the granular restore setting. It also carries visit and the page-level read flags.
 */
public class EditOthersBean$GranularRestoreBean extends ActionForm
{
	private boolean enable;
	
	private boolean enableRead;

	private boolean readOnly;

	private AppliedModulesBean appliedModules;

	/**
	 * The constructors never store visit. It starts false and changes only through setVisit or
	 * clone.
	 */
	private boolean visit;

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

	/* Default Constructor **/
	public EditOthersBean$GranularRestoreBean()
	{
		// Unlike most sibling beans, enableRead defaults to false here. The final false argument
		// is ignored by the constructor.
		this(true,
			false,
			false,
			new AppliedModulesBean(),
			false);
	}// End of public EditOthersBean$GranularRestoreBean()

	/**
	 * @param enable
	 * @param enableRead
	 * @param readOnly
	 * @param appliedModules
	 * @param visit not stored by this constructor
	 */
	public EditOthersBean$GranularRestoreBean(boolean enable, boolean enableRead, boolean readOnly, AppliedModulesBean appliedModules,
			boolean visit)
	{
		// The visit argument is not assigned, so callers must use setVisit.
		this.enable = enable;
		this.enableRead = enableRead;
		this.readOnly = readOnly;
		this.appliedModules = appliedModules;
	}// End of public EditOthersBean$GranularRestoreBean(boolean enable, boolean enableRead, boolean readOnly, AppliedModulesBean appliedModules, boolean visit)

	/**
	 * @return Returns the enable.
	 */
	public boolean isEnable()
	{
		return enable;
	}// End of public boolean isEnable()

	/**
	 * @param enable The enable to set.
	 */
	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}// End of public void setEnable(boolean enable)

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
		// default setting for all
		this.setEnable(false);

		// appliedModules may be null after setAppliedModules(null).
		if (this.appliedModules != null)
		{
			this.appliedModules.reset(mapping, request);
		}// End of if (this.appliedModules != null)
	}// End of public void reset(ActionMapping mapping ,HttpServletRequest request)

	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public EditOthersBean$GranularRestoreBean clone()
	{
		// This copies onto a new default bean, so visit and the page flags all come from this
		// bean.
		return clone(new EditOthersBean$GranularRestoreBean());
	}// End of public EditOthersBean$GranularRestoreBean clone()

	public EditOthersBean$GranularRestoreBean clone(EditOthersBean$GranularRestoreBean bean)
	{
		if (bean == null)
		{
			return clone();
		}// End of if (bean == null)

		// Every field is copied, including visit and the page flags that the constructor does not
		// take.
		bean.setEnable(this.isEnable());
		bean.setEnableRead(this.isEnableRead());
		bean.setReadOnly(this.isReadOnly());
		// A deep copy of the modules. Null stays null.
		bean.setAppliedModules(this.getAppliedModules() == null ? null : this.getAppliedModules().clone());
		bean.setVisit(isVisit());
		bean.setPageEnableRead(isPageEnableRead());
		bean.setPageReadOnly(isPageReadOnly());

		return bean;
	}// End of public EditOthersBean$GranularRestoreBean clone(EditOthersBean$GranularRestoreBean bean)
}// End of public class EditOthersBean$GranularRestoreBean extends ActionForm
