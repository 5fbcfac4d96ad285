package com.ixdaria.restore;

/**
 * BackupLogListener of a full integrity check: the index's lines go to the check's log under the
 * index's name.
 */
public class IndexLogListener extends BackupLogListener
{
    public IndexLogListener(IntegrityCheckManager manager, CheckLog log)
    {
        super(manager, log);
    }

    @Override
    protected String getSource()
    {
        // The name under which the check's log shows the index's lines.
        return "CloudIndex";
    }
}
