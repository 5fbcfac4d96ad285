/*
 * Checked exception raised when the in-process NFS server is busy; it keeps the installer that
 * detected this.
 */
package com.ixdaria.sharepoint;

public class InternalNfsServerInUseException extends Exception
{
    final AbstractExternalNfsInstaller installer;
    
    public InternalNfsServerInUseException( AbstractExternalNfsInstaller installer )
    {
        super( "Internal NFS server is in used" );
        this.installer = installer;
    }
}
