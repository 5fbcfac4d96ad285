/*
 * VSS writer callback subclass that keeps a reference to the MssqlVssBackupManager that created
 * it.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.vssdatabase.VSSWriterCallback;

class WriterCallback extends VSSWriterCallback
{

    final MssqlVssBackupManager manager;

    WriterCallback(MssqlVssBackupManager mssqlVssBackupManager)
    {
        super();
        manager = mssqlVssBackupManager;
    }
}
