package com.ixdaria.backup;

/**
 * Base of the tables of sequence ids: each call of nextSeq gives the next id, as text, in the
 * order the subclasses' constants are initialized.
 */
public class SequenceIdBase
{
    private static int lastSeq = 0;

    /**
     * All subclasses share one counter, so the first id is "1".
     */
    protected static synchronized String nextSeq()
    {
        return Integer.toString(++lastSeq);
    }
}
