package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * Writes restored objects to a SharePoint site: workflow definitions through the site's workflow
 * deployment service.
 */
public class ItemWriter
{
    /**
     * Saves the definition's workflow on the site under the name: as a new definition, or over the
     * definition of that id (type) when one is given; restricted to the parent list when one is
     * given (the task and history lists are the association's, not the definition's). Answers the saved definition's id.
     */
    public static String saveItem( SharePointService service, String webUrl, WorkflowDef2013 workflow, String fileName, String type, Node parent, Node task,
            Node history, CallContext ctx )
    {
        JSONObject definition = new JSONObject();
        // Only these properties are copied; any other property of the workflow is dropped.
        for ( String name : new String[] { "Description", "Xaml", "RestrictToType", "RestrictToScope", "FormField" } )
            if ( workflow.getProperties().has( name ) )
                definition.put( name, workflow.getProperties().get( name ) );
        // The display name is always the given name, never the workflow's own.
        definition.put( "DisplayName", fileName );
        if ( type != null )
            definition.put( "Id", type );
        // A parent replaces any copied RestrictToType and RestrictToScope with the list and its
        // Id.
        if ( parent != null )
            definition.put( "RestrictToType", "List" ).put( "RestrictToScope", parent.getString( "Id" ) );
        // The id comes from the API, so a new definition's id is known only after the save.
        return service.api.saveWorkflowDefinition( webUrl, definition, ctx );
    }

    public static void publish( SharePointService service, String webUrl, String id, CallContext ctx )
    {
        service.api.publishWorkflowDefinition( webUrl, id, ctx );
    }

    public static WorkflowDef getItem( SharePointService service, String webUrl, String id, CallContext ctx )
    {
        return service.api.getWorkflowDefinition( webUrl, id, ctx );
    }
}
