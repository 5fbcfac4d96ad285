/*
 * Filter bean whose no-argument constructor hands the superclass a fresh ListM365FiltersBean, an
 * empty list, "edit" mode and an applied-module bean for the SOURCE_FILTER page, plus three fixed
 * flags.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.source;

import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean;
import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean$Page;

import java.util.ArrayList;

public final class EditSourceBean$M365FilterBean extends EditSourceBean$FilterBean
{
	public EditSourceBean$M365FilterBean()
	{
		super(false, new ListM365FiltersBean(), new ArrayList<>(), true, false, "edit", new AppliedModuleBean(AppliedModuleBean$Page.SOURCE_FILTER.getName()));
	}

	@Override
	public EditSourceBean$M365FilterBean clone()
	{
		return clone(new EditSourceBean$M365FilterBean());
	}

	/**
	 * Overloads rather than overrides; a null target gets a fresh default bean, otherwise the
	 * superclass copies into the given bean and its result is cast back, which throws
	 * ClassCastException if that result is of another type.
	 */
	public EditSourceBean$M365FilterBean clone(EditSourceBean$M365FilterBean o)
	{
		if (o == null)
		{
			return clone();
		}
		else
		{
			EditSourceBean$M365FilterBean newBean = o;
			return (EditSourceBean$M365FilterBean) super.clone(newBean);
		}
	}
}
