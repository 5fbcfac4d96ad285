package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * A workflow association of a site (SP.Workflow.WorkflowAssociation), as the service sends it.
 */
public class WorkflowDef extends SpObject
{
    public WorkflowDef()
    {
    }

    public WorkflowDef( JSONObject properties )
    {
        super( properties );
    }

    public String getName()
    {
        return getString( "Name" );
    }
}
