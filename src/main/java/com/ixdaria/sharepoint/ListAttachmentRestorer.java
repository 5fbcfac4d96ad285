/*
 * Restore task for one list attachment: it hands the attachment and its item context to
 * restoreStream on a SharePointListRestorer, then reports success from the result recorded on the
 * attachment. It uses the default condition, so no selection flag controls it.
 */
package com.ixdaria.sharepoint;

class ListAttachmentRestorer extends RestoreTask
{
    final ListAttachmentEntry attachment;

    final ItemRestoreContext context;

    final SharePointListRestorer restorer;

    ListAttachmentRestorer(SharePointListRestorer spListRestorer, ListAttachmentEntry attachment, ItemRestoreContext context)
    {
        this.restorer = spListRestorer;
        this.attachment = attachment;
        this.context = context;
    }

    @Override
    protected RestoreCondition createCondition()
    {
        return new DefaultRestoreCondition();
    }

    @Override
    protected boolean restore(AbstractSharePointRestorer sharepointRestorer, RestoreFile item, RestoreProgress progress)
    {
        try
        {
            if (sharepointRestorer instanceof SharePointListRestorer)
                ((SharePointListRestorer) sharepointRestorer).restoreStream(item, progress, attachment, context);
            else
                throw new Exception("SharePointList restorer is required");

            // Success requires restoreStream to have set a result on the attachment; a missing
            // result counts as not restored.
            return attachment.result != null && attachment.result.restored;
        }
        catch (Throwable tr)
        {
            throw sneakyThrow(tr);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
