/*
 * Relays source add, remove and change events to its ODBC backup manager, setting it enabled on
 * each one; the event argument is ignored.
 */
package com.ixdaria.exchange;

class ODBCManagerListener extends ListenerBase
{
    final MSSQLODBCBackupManager manager;

    ODBCManagerListener(MSSQLODBCBackupManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onSourcesAdded(ListenerEvent source)
    {
        manager.setEnabled(true);
    }

    @Override
    public void onSourcesRemoved(ListenerEvent source)
    {
        manager.setEnabled(true);
    }

    @Override
    public void onSourcesChanged(ListenerEvent source)
    {
        manager.setEnabled(true);
    }
}
