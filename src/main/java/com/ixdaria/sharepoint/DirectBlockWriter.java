package com.ixdaria.sharepoint;

/**
 * The backup file of one chunk, read ahead (a whole buffer window) for files written out of
 * order, with the restore's write option.
 */
public class DirectBlockWriter extends SeqBlockWriter
{
    private final Object writeOption;

    public DirectBlockWriter( ProgressMonitor monitor, FileSource2 source, RestoreChunk chunk, Object writeOption )
    {
        super( monitor, source, chunk );
        this.writeOption = writeOption;
    }

    /**
     * Reads the whole window at once, unlike a sequential writer that reads as the data are used.
     */
    protected boolean readsWholeBuffer()
    {
        return true;
    }

    public String describe()
    {
        // The option is shown only when one was given.
        return super.describe() + ( writeOption == null ? "" : ", Option=" + writeOption );
    }
}
