package com.ixdaria.restore;

public class ChangeActionFilter
{
	protected ChangeActionFilter()
	{
	}

	/**
	 * Only the six three-letter codes cpy, del, gdt, mov, new and upd are accepted; matching is
	 * case-sensitive.
	 */
	protected boolean isValidAction(String action)
	{
		// Return false for null type
		if(action == null)
			return false;

		// Return true for all known actions
		if("cpy".equals(action) || "del".equals(action) || "gdt".equals(action) || "mov".equals(action) || "new".equals(action) || "upd".equals(action))
			return true;

		// All other types are invalid
		return false;
	}

	protected boolean matchesFilter(String sReference, String sAction)
	{
		// An empty action or a missing reference matches everything;
		// otherwise the reference must equal the action
		if(!"".equals(sAction) && sReference != null && !sReference.equals(sAction))
			return false;

		return true;
	}
}
