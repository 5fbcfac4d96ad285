/*
 * Reports workflow restore progress. The item title is the localized workflow label, and the item
 * name comes either from a given name or from a definition's own name.
 */
package com.ixdaria.sharepoint;

class WorkflowRestoreProgress extends ProgressReporter
{
    protected WorkflowRestoreProgress( AbstractLoggingTask task, WorkflowDef workflow )
    {
        super( task );
        setItemTitle( Messages.INSTANCE.getMessage( "SHAREPOINT_WORKFLOW", context.getLocale() ) );
    }

    protected void reportName( String name, WorkflowDef workflow )
    {
        setItemName( name );
    }

    protected void reportDefinition( WorkflowDef workflow )
    {
        setItemName( workflow.getName() );
    }
}
