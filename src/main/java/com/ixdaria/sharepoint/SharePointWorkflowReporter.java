/*
 * Progress reporter used for workflow updates and additions on content types.
 */
package com.ixdaria.sharepoint;

class SharePointWorkflowReporter extends ProgressReporter
{
  protected SharePointWorkflowReporter(AbstractLoggingTask context)
  {
    super(context);
  }
}
