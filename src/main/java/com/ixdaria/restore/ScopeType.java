package com.ixdaria.restore;

/**
 * Which SharePoint site collections a listing covers: the users' personal sites or the
 * organisation's shared ones.
 */
public enum ScopeType
{
	/**
	 * valueOf and name() use these names, so renaming a value changes its text form.
	 */
	PERSONAL, SHARED
}
