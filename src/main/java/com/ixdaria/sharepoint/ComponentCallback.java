/*
 * Search callback subclass that keeps a reference to the MssqlVssBackupManager it was created for.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.vssdatabase.SearchCallback;

class ComponentCallback extends SearchCallback
{

    final MssqlVssBackupManager manager;

    ComponentCallback(MssqlVssBackupManager mssqlVssBackupManager)
    {
        super();
        manager = mssqlVssBackupManager;
    }
}
