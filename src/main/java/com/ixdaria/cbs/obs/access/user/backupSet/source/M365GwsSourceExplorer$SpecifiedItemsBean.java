/*
 * Holds one specified-items selection: two source tree beans (alphabetic and group) and three
 * strings for the selected module, selected sources and deselected sources. The constructors and
 * setters store references as given, with no checks. Cloning copies those five references onto a
 * target bean, so an original and its clone share the same tree bean objects.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.source;

import com.ixdaria.cbs.obs.access.user.backupSet.restore.ListFileBean;

public class M365GwsSourceExplorer$SpecifiedItemsBean extends ListFileBean
{
	private M365GwsSourceExplorer$SourceTreeBean alphabeticTreeBean;
	private M365GwsSourceExplorer$SourceTreeBean groupTreeBean;
	private String sSelectedModule;
	private String sSelectedSources;
	private String sDeselectedSources;

	public M365GwsSourceExplorer$SpecifiedItemsBean()
	{
		// Defaults are two new empty tree beans and three empty strings.
		this(new M365GwsSourceExplorer$SourceTreeBean(), new M365GwsSourceExplorer$SourceTreeBean(), "", "", "");
	}

	public M365GwsSourceExplorer$SpecifiedItemsBean(M365GwsSourceExplorer$SourceTreeBean alphabeticTreeBean, M365GwsSourceExplorer$SourceTreeBean groupTreeBean, String sSelectedModule, String sSelectedSources, String sDeselectedSources)
	{
		this.alphabeticTreeBean = alphabeticTreeBean;
		this.groupTreeBean = groupTreeBean;
		this.sSelectedModule = sSelectedModule;
		this.sSelectedSources = sSelectedSources;
		this.sDeselectedSources = sDeselectedSources;
	}

	public M365GwsSourceExplorer$SourceTreeBean getAlphabeticTreeBean()
	{
		return alphabeticTreeBean;
	}

	public void setAlphabeticTreeBean(M365GwsSourceExplorer$SourceTreeBean alphabeticTreeBean)
	{
		this.alphabeticTreeBean = alphabeticTreeBean;
	}

	public M365GwsSourceExplorer$SourceTreeBean getGroupTreeBean()
	{
		return groupTreeBean;
	}

	public void setGroupTreeBean(M365GwsSourceExplorer$SourceTreeBean groupTreeBean)
	{
		this.groupTreeBean = groupTreeBean;
	}

	public String getSelectedModule()
	{
		return this.sSelectedModule;
	}

	public void setSelectedModule(String sSelectedModule)
	{
		this.sSelectedModule = sSelectedModule;
	}

	public String getSelectedSources()
	{
		return this.sSelectedSources;
	}

	public void setSelectedSources(String sSelectedSources)
	{
		this.sSelectedSources = sSelectedSources;
	}

	public String getDeselectedSources()
	{
		return this.sDeselectedSources;
	}

	public void setDeselectedSources(String sDeselectedSources)
	{
		this.sDeselectedSources = sDeselectedSources;
	}

	@Override
	public M365GwsSourceExplorer$SpecifiedItemsBean clone()
	{
		// The fresh trees made by the no-argument constructor are overwritten straight away by the
		// copy in clone(newBean).
		return clone(new M365GwsSourceExplorer$SpecifiedItemsBean());
	}

	/**
	 * Subclasses pass in their own instance so the same five fields land on it. State held by
	 * ListFileBean is not copied by this method.
	 */
	public M365GwsSourceExplorer$SpecifiedItemsBean clone(M365GwsSourceExplorer$SpecifiedItemsBean newBean)
	{
		// This copies references, not deep copies, so editing a tree through either bean is
		// visible through the other.
		newBean.setAlphabeticTreeBean(getAlphabeticTreeBean());
		newBean.setGroupTreeBean(getGroupTreeBean());
		newBean.setSelectedModule(getSelectedModule());
		newBean.setSelectedSources(getSelectedSources());
		newBean.setDeselectedSources(getDeselectedSources());
		return newBean;
	}
}
