/*
 * Names the match operators a restore index filter offers. Contains, exact, starts with and ends
 * with belong to the TEXT group, and on, before and after belong to the DATE group. Each constant
 * carries a short name, a message key read per locale, and its group.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.restore;

import com.ixdaria.obx.core.Messages;

import java.util.Locale;

public enum ListIndexFileBean$FilterType
{
	MATCH_CONTAINS("contains", "CONTAINS", ListIndexFileBean$Group.TEXT),
	MATCH_EXACT("exact", "EXACT", ListIndexFileBean$Group.TEXT),
	MATCH_START_WITH("startWith", "STARTS_WITH", ListIndexFileBean$Group.TEXT),
	MATCH_END_WITH("endWith", "ENDS_WITH", ListIndexFileBean$Group.TEXT),
	MATCH_ON_DATE("onDate", "ON", ListIndexFileBean$Group.DATE),
	MATCH_BEFORE_DATE("beforeDate", "BEFORE", ListIndexFileBean$Group.DATE),
	MATCH_AFTER_DATE("afterDate", "AFTER", ListIndexFileBean$Group.DATE);

	private String sName;
	private String sDisplayNameResourceKey;
	private ListIndexFileBean$Group group;

	private ListIndexFileBean$FilterType(String sName, String displayNameResourceKey, ListIndexFileBean$Group group)
	{
		this.sName = sName;
		this.sDisplayNameResourceKey = displayNameResourceKey;
		this.group = group;
	}

	/**
	 * <b>Description: </b>Return the display name
	 */
	public String getDisplayName(Locale locale)
	{
		return Messages.RESOURCE.getMessage(sDisplayNameResourceKey, locale);
	}

	/**
	 * <b>Description: </b>Return the short name of this filter type
	 */
	public String getName()
	{
		return sName;
	}

	/**
	 * <b>Description: </b>Is a member of a group
	 */
	public boolean isInGroup(ListIndexFileBean$Group group)
	{
		// Compares by identity, which is enough for enum constants; a null argument gives false
		// because every constant has a group.
		return this.group == group;
	}

}
