/*
 * Struts form for a list of AD groups plus the name typed for a new group.
 */
package com.ixdaria.obs.www.system.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.struts.action.ActionForm;

public class ListAdGroupForm extends ActionForm
{
	private String newAdGroupName = "";
	private Collection<ListAdGroupForm$AdGroupBean> adGroups = new ArrayList<ListAdGroupForm$AdGroupBean>();

	public void setAdGroups(Collection<ListAdGroupForm$AdGroupBean> adGroups)
	{
		this.adGroups = adGroups;
	}

	/**
	 * Returns a new array on each call, so changing the array does not alter the stored
	 * collection.
	 */
	public Object[] getAdGroups()
	{
		return adGroups.toArray();
	}

	/**
	 * Fills the current collection in place: whichever collection is held, the default list or one
	 * given to setAdGroups, is cleared and then refilled in iteration order.
	 */
	public void setValues(Collection<ListAdGroupForm$AdGroupBean> collection)
	{
		adGroups.clear();

		Iterator<ListAdGroupForm$AdGroupBean> iterator = collection.iterator();

		while (iterator.hasNext())
		{
			adGroups.add(iterator.next());
		}
	}

	public String getNewAdGroupName()
	{
		return newAdGroupName;
	}

	public void setNewAdGroupName(String newAdGroupName)
	{
		this.newAdGroupName = newAdGroupName;
	}
}
