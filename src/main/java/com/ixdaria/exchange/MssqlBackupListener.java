/*
 * Marks the given ODBC manager as updating on any add, change or remove event; setUpdating also
 * passes the flag on to the manager's ODBC client.
 */
package com.ixdaria.exchange;

class MssqlBackupListener extends EventAdapter
{
    final MssqlOdbcBackupManager manager;
    
    MssqlBackupListener(MssqlOdbcBackupManager manager)
    {
        this.manager = manager;
    }
    
    public void onAdded(EventArgs e)
    {
        manager.setUpdating(true);
    }
    
    public void onChanged(EventArgs e)
    {
        manager.setUpdating(true);
    }
    
    public void onRemoved(EventArgs e)
    {
        manager.setUpdating(true);
    }
}
