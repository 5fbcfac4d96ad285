package com.ixdaria.cbs.obs.access.user.backupSet.source;

import org.apache.struts.action.ActionForm;

/**
 * The list bean of a Microsoft 365 set's source filters (EditSourceBean$M365FilterBean); it holds
 * no state of its own.
 */
public class ListM365FiltersBean extends ActionForm
{
}
