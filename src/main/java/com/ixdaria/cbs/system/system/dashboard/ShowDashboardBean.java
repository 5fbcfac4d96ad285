package com.ixdaria.cbs.system.system.dashboard;

import org.apache.struts.action.ActionForm;

/**
 * The form of the monitoring dashboard's to-do and overview tabs (a part of the dashboard's
 * IndexBean). The pages of this server show no to-dos or overview, so it holds nothing yet.
 */
public class ShowDashboardBean extends ActionForm
{
}
