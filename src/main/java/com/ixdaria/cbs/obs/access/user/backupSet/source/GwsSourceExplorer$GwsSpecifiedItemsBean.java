/*
 * Adds no state of its own to the shared specified-items bean; it only makes cloning produce and
 * return this subclass.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.source;

public class GwsSourceExplorer$GwsSpecifiedItemsBean extends M365GwsSourceExplorer$SpecifiedItemsBean
{
	public GwsSourceExplorer$GwsSpecifiedItemsBean()
	{
		this(new M365GwsSourceExplorer$SourceTreeBean(), new M365GwsSourceExplorer$SourceTreeBean(), "", "", "");
	}

	public GwsSourceExplorer$GwsSpecifiedItemsBean(M365GwsSourceExplorer$SourceTreeBean alphabeticTreeBean, M365GwsSourceExplorer$SourceTreeBean groupTreeBean, String sSelectedModule, String sSelectedSources, String sDeselectedSources)
	{
		super(alphabeticTreeBean, groupTreeBean, sSelectedModule, sSelectedSources, sDeselectedSources);
	}

	@Override
	public GwsSourceExplorer$GwsSpecifiedItemsBean clone()
	{
		// Starts from a default bean holding fresh empty trees and empty strings. The copy step
		// then replaces them with this bean's values.
		return clone(new GwsSourceExplorer$GwsSpecifiedItemsBean());
	}

	public GwsSourceExplorer$GwsSpecifiedItemsBean clone(GwsSourceExplorer$GwsSpecifiedItemsBean newBean)
	{
		// Resolves to the superclass overload, which returns the base type, so newBean is returned
		// here to keep the subclass type.
		super.clone(newBean);
		return newBean;
	}
}
