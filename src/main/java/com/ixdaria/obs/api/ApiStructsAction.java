package com.ixdaria.obs.api;

import com.ixdaria.atl.jsp.StrutsAction;

/**
 * Base of the Struts actions of the server API pages (e.g. obs.api.www.UpdateQuota): the
 * framework's StrutsAction, whose getActionForward names a forward of the mapping.
 */
public class ApiStructsAction extends StrutsAction<ApiStructsAction>
{
}
