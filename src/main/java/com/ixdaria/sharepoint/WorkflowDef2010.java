package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * A workflow of the SharePoint 2010 platform on a site: its association (SP.Workflow.WorkflowAssociation)
 * as the service sends it.
 */
public class WorkflowDef2010 extends WorkflowDef
{
    /**
     * Adds nothing: name, file name and type come from WorkflowDef.
     */
    public WorkflowDef2010( JSONObject properties )
    {
        super( properties );
    }
}
