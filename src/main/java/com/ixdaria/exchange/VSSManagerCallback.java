/*
 * Keeps the VSS backup manager it serves and adds nothing else.
 */
package com.ixdaria.exchange;

class VSSManagerCallback extends ManagerCallbackBase
{
    final MSSQLVSSBackupManager manager;

    VSSManagerCallback(MSSQLVSSBackupManager manager)
    {
        this.manager = manager;
    }
}
