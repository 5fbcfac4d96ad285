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

    /**
     * The name the definition is stored under on the site; its name by default.
     */
    public String getFileName()
    {
        // It follows getName, so a subclass overriding getName, as WorkflowDef2013 does, changes
        // the file name too.
        return getName();
    }

    /**
     * Which definition this is on its site (its id): saving a definition of that id overwrites it.
     */
    public String getType()
    {
        // The Id property, not a type name; WorkflowDefinitionReader matches a session's id
        // against it.
        return getString( "Id" );
    }
}
