package com.ixdaria.sharepoint;

/**
 * Thrown when the install script is absent from the "nfs/bin" directory.
 */
public class NfsUtilityNotFoundException extends Exception
{
    /**
     * The installer that looked for the script, kept for whoever catches this.
     */
    final AbstractExternalNfsInstaller installer;

    public NfsUtilityNotFoundException( AbstractExternalNfsInstaller installer )
    {
        super( "External NFS server utility is not found" );
        this.installer = installer;
    }
}
