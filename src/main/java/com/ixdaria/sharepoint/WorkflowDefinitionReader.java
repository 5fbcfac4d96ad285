package com.ixdaria.sharepoint;

/**
 * Reads the workflow definition a resolved entity stands for: the one found (or made) on the
 * target site when it was resolved.
 */
public class WorkflowDefinitionReader
{
    private final WorkflowDef definition;

    public WorkflowDefinitionReader( WorkflowDef definition )
    {
        this.definition = definition;
    }

    public WorkflowDef read( SessionInfo session )
    {
        // Only a session whose id equals the definition's Id gets it; a null session or a null id
        // gets null.
        return session != null && session.id != null && session.id.equals( definition.getType() ) ? definition : null;
    }
}
