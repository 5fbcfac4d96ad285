/*
 * Runs an external NFS server setup script from the nfs/bin folder under a home directory and
 * returns the script's output lines. Subclasses name the Windows and Unix scripts and the log
 * prefix, and runInstaller picks the script for the current operating system. It refuses to run
 * while the in-process NFS server exists and is not idle. It then requires both the bin folder and
 * the script file, and each failed check raises its own exception. A system property turns on
 * logging of the paths and the raw output.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.rundirect.nfs.NfsLibNative;
import com.ixdaria.afc.rundirect.nfs.NfsServer;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.backup.CommandResult;
import com.ixdaria.backup.ProcessRunner;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

abstract public class AbstractExternalNfsInstaller
{
    /**
     * Read once at class load; only the text true, in any letter case, enables the debug lines.
     */
    static final boolean DEBUG_ENABLED = "true".equalsIgnoreCase( System.getProperty( "com.ixdaria.obx.core.restore.vmware.rundirect.ExternalNfsServerUtils.debug" ) );
    
    protected abstract String getWindowsScriptName();
    protected abstract String getUnixScriptName();
    
    protected abstract String getLogPrefix();
    
    protected void log( String msg )
    {
        System.out.println( "[" + getLogPrefix() + "] " + msg );
    }
    
    protected Collection runInstaller( File homeDir ) throws InternalNfsServerInUseException, NfsModuleNotFoundException, NfsUtilityNotFoundException, IOException, InterruptedException
    {
        Collection result;
        File nfsHomeDir = new File( homeDir, "nfs" );
    
        NfsServer nfsLib = NfsServer.getInstance();
    
        // No server instance means none was started in this process, so the install may go ahead.
        if ( nfsLib != null && ( nfsLib.getState() != NfsLibNative.STATE_IDLE ) )
        {
            throw new InternalNfsServerInUseException( this );
        }
    
        // check if NFS module exists
        File nfsModulePath = new File( nfsHomeDir, "bin" );

        if ( DEBUG_ENABLED ) log( "NFS module path: " + nfsModulePath.getAbsolutePath() );
        
        if ( !FileUtil.exists( nfsModulePath ) )
        {
            throw new NfsModuleNotFoundException( this );
        }
    
        // check if NFS utility exists
        File nfsUtilityFile = null;
        if ( OsInfo.isWindows )
        {
            nfsUtilityFile = new File( nfsModulePath, getWindowsScriptName() );
        }
        else
        {
            nfsUtilityFile = new File( nfsModulePath, getUnixScriptName() );
        }

        if ( DEBUG_ENABLED ) log( "NFS utility path: " + nfsUtilityFile.getAbsolutePath() );
        
        if ( !FileUtil.exists( nfsUtilityFile ) )
        {
            throw new NfsUtilityNotFoundException( this );
        }
        
        // run the NFS utility
        String cmd = OsInfo.isWindows ? getWindowsScriptName() : "sh ./" + getUnixScriptName();
        // The command is split on spaces, so sh ./install.sh becomes sh and ./install.sh. It runs
        // with the bin folder as its working directory, which the relative ./ path needs.
        CommandResult nfsUtilityResult = ProcessRunner.execute( cmd.split( " " ), null, nfsModulePath, true );
        result = nfsUtilityResult.getOutput();
        
        if ( DEBUG_ENABLED )
        {
            for( Iterator it = result.iterator(); it.hasNext(); )
            {
                log( "[Raw result] " + it.next() );
            }
        }
        
        return result;
    }
}
