/*
 * Keeps the VSS backup manager it serves and adds nothing else.
 */
package com.ixdaria.exchange;

class VSSManagerListener extends ManagerListenerBase
{
    final MSSQLVSSBackupManager manager;

    VSSManagerListener(MSSQLVSSBackupManager manager)
    {
        this.manager = manager;
    }
}
