package com.ixdaria.sharepoint;

import java.util.Objects;

import org.json.JSONObject;

/**
 * A workflow definition of the SharePoint 2013 platform (SP.WorkflowServices.WorkflowDefinition) as
 * the workflow deployment service sends it: named and stored by its display name, its XAML, whether
 * it is published. The lists it works with are named by their titles (ParentListTitle: the list it
 * is restricted to, TaskListTitle, HistoryListTitle; none for a site workflow).
 */
public class WorkflowDef2013 extends WorkflowDef
{
    public WorkflowDef2013( JSONObject properties )
    {
        super( properties );
    }

    @Override
    public String getName()
    {
        return getString( "DisplayName" );
    }

    public boolean isPublished()
    {
        // False when Published is absent.
        return getProperties().optBoolean( "Published" );
    }

    public String getParentListTitle()
    {
        return getString( "ParentListTitle" );
    }

    public String getTargetListTitle()
    {
        return getString( "TaskListTitle" );
    }

    public String getListTitle()
    {
        return getString( "HistoryListTitle" );
    }

    /**
     * Two definitions are the same when they do the same: name, description, XAML, scope.
     */
    @Override
    public boolean equals( Object o )
    {
        if ( !( o instanceof WorkflowDef2013 ) )
            return false;
        WorkflowDef2013 d = ( WorkflowDef2013 ) o;
        // Published counts as well, so a published and an unpublished copy differ; opt gives null
        // for an absent property, and two absent values match.
        for ( String n : new String[] { "DisplayName", "Description", "Xaml", "RestrictToType", "Published" } )
            if ( !Objects.equals( getProperties().opt( n ), d.getProperties().opt( n ) ) )
                return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // Hashes two of the fields equals compares (DisplayName through getName, and Xaml), so
        // equal definitions hash alike.
        return Objects.hash( getName(), getString( "Xaml" ) );
    }
}
