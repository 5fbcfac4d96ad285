/*
 * Checked exception raised when the nfs/bin folder is absent; it keeps the installer that looked
 * for it.
 */
package com.ixdaria.sharepoint;

public class NfsModuleNotFoundException extends Exception
{
    final AbstractExternalNfsInstaller installer;
    
    public NfsModuleNotFoundException( AbstractExternalNfsInstaller installer )
    {
        super( "External NFS server module is not found" );
        this.installer = installer;
    }
}
