package com.ixdaria.cbs.obs.policy.values;

import com.ixdaria.atl.jsp.SelectOption;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;

/**
 * The one backup module (by its IConstant$Module name, e.g. "FILE") a setting of a page (name, see
 * AppliedModuleBean$Page) applies to, with the modules offered for it; id tells the settings of one
 * page apart, type is the client type they are for.
 */
public class AppliedModuleBean extends ActionForm
{
	private String id;

	private String name;

	private String type;

	private String appliedModule;

	private ArrayList<SelectOption> appliedModuleList;

	public AppliedModuleBean()
	{
		// Id, name, type and module start empty, and the module list starts as an empty list of
		// its own.
		this("");
	}

	public AppliedModuleBean(String name)
	{
		this("", name, "", "", new ArrayList<SelectOption>());
	}

	public AppliedModuleBean(String id, String name, String type, String appliedModule, ArrayList<SelectOption> appliedModuleList)
	{
		this.id = id;
		this.name = name;
		this.type = type;
		this.appliedModule = appliedModule;
		this.appliedModuleList = appliedModuleList;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getAppliedModule()
	{
		return appliedModule;
	}

	public void setAppliedModule(String appliedModule)
	{
		this.appliedModule = appliedModule;
	}

	public ArrayList<SelectOption> getAppliedModuleList()
	{
		return appliedModuleList;
	}

	public void setAppliedModuleList(ArrayList<SelectOption> appliedModuleList)
	{
		this.appliedModuleList = appliedModuleList;
	}

	@Override
	public AppliedModuleBean clone()
	{
		// A new bean is never null, so this does not recurse.
		return clone(new AppliedModuleBean());
	}

	/**
	 * Copies into the given bean, or into a new one when it is null; the module list is copied,
	 * its options are shared.
	 */
	public AppliedModuleBean clone(AppliedModuleBean bean)
	{
		if (bean == null)
		{
			return clone();
		}
		bean.setId(getId());
		bean.setName(getName());
		bean.setType(getType());
		bean.setAppliedModule(getAppliedModule());
		bean.setAppliedModuleList((getAppliedModuleList() == null) ? null : new ArrayList<SelectOption>(getAppliedModuleList()));
		return bean;
	}
}
