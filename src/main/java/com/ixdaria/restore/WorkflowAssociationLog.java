/*
 * Log section for workflow associations, titled with the localized message and listing each
 * association by name.
 */
package com.ixdaria.restore;

public class WorkflowAssociationLog extends RestoreLog
{
	protected WorkflowAssociationLog(FileSetHandler aHandler)
	{
		super(aHandler);

		setTitle(Messages.resources.getMessage("SHAREPOINT_WORKFLOW_ASSOCIATION", handler.getLocale()));
	}

	protected void appendWorkflowName(WorkflowAssociation wa)
	{
		addEntry(wa.getName());
	}
}
