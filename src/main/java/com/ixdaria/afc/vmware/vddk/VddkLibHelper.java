package com.ixdaria.afc.vmware.vddk;

import com.ixdaria.afc.util.Idle;
import com.ixdaria.restore.ErrorUtil;
import com.ixdaria.restore.PlatformInfo;
import lombok.SneakyThrows;

import java.util.LinkedList;
import java.util.List;

/**
 * Static wrappers over VddkLib that turn false or null results into VddkException carrying the
 * library's last error text.
 */
public class VddkLibHelper extends Object
{
    // VDDK library path
    public static String libPath = null;

    /**
     * Copied once from VddkSettings at class load, so a later change to the system property has no
     * effect here.
     */
    public static String confPath = VddkSettings.confPath;

    /**
     * Create and initialize a VddkLib for the given server version
     * 
     * @param callback
     * @param mysqlVersionMajor
     * @param mysqlVersionMinor
     * @param host
     * @param dsUser
     * @param dsPassword
     * @param dsPort
     * @param dsThumbprint
     * @param dsUseCompression
     * @param logLevel
     * @return
     */
    @SneakyThrows
    public static VddkLib initLib( VddkLogCallback callback, int mysqlVersionMajor, int mysqlVersionMinor, String host, String dsUser, String dsPassword, int dsPort, String dsThumbprint, boolean dsUseCompression, int logLevel )
    {
        VddkLib vddkLib2 = null;

        String libName = null;
        String errmsg = "";
        try
        {
            // Debug mode forces level 2, so the level checks below and in the library pass even
            // when the caller asked for less.
            vddkLib2 = new VddkLib( callback, VddkSettings.debug ? 2 : logLevel );
            libName = vddkLib2.getName();
            // Messages go to the callback only when one is given; without a callback the message
            // is logged through the library after init succeeds.
            if( logLevel >= 1 && callback != null )
            {
                callback.onMessage( "Initial VddkLib with server version: " + mysqlVersionMajor + "." + mysqlVersionMinor );
            }
            // Init reports failure by returning false; the library's last error becomes the
            // exception message, which the catch below wraps.
            if( !vddkLib2.init( libPath, confPath, host, dsUser, dsPassword, dsPort, dsThumbprint, mysqlVersionMajor, mysqlVersionMinor, dsUseCompression, null ) )
            {
                throw new Exception( vddkLib2.getLastError() );
            }

            if( callback == null && supportsLevel( vddkLib2, 1 ) )
            {
                VddkLibHelper.logMessage( vddkLib2, "initial VddkLib with server version: " + mysqlVersionMajor + "." + mysqlVersionMinor );
            }
        }
        catch( Throwable t )
        {
            // Every failure, including a constructor failure before libName is known, is rethrown
            // as VddkException with the server version in the text.
            errmsg = "Fail to initialize VDDK library ";
            if( libName != null && !"".equals( libName ) )
            {
                errmsg += libName + " ";
            }
            errmsg += "with server version " + mysqlVersionMajor + "." + mysqlVersionMinor;
            // The vSphere client hint is added only on 32-bit Windows and only when the cause
            // message mentions a ".dll".
            if( PlatformInfo.isWindows && !PlatformInfo.is64Bit && ( t.getMessage() != null ) && t.getMessage().toLowerCase().contains( ".dll" ) )
            {
                errmsg += ". It is required to install vSphere client to run backup on 32-bit Windows";
            }
            errmsg = ErrorUtil.withCause( errmsg, t );
            if( logLevel >= 1 && callback != null )
            {
                callback.onMessage( errmsg );
            }
            throw new VddkException( errmsg );
        }
        return vddkLib2;
    }

    /**
     * Release VddkLib
     * 
     * @param vddkLib
     */
    public static void releaseLib( VddkLib vddkLib )
    {
        // Flushing also marks the log ready, so messages queued before this call are written and
        // later ones pass straight through.
        if( vddkLib != null )
        {
            // flush cached log
            vddkLib.flushLog();
        }
    }

    /**
     * Return string used to identify VM
     * 
     * @param vddkLib
     * @param moid
     * @return
     */
    protected static String vmRef( VddkLib vddkLib, String moid )
    {
        // 64-bit builds pass the VM as "moref=<moid>" and others as "moid=<moid>"; for moid
        // "vm-42" that gives "moref=vm-42".
        return PlatformInfo.is64Bit ? ( "moref=" + moid ) : ( "moid=" + moid );
    }

    /**
     * Check if a library is ready
     * 
     * @param vddkLib
     * @throws VddkException
     */
    public static void checkReady( VddkLib vddkLib ) throws VddkException
    {
        // The disabled setting is checked before the null check, so a disabled build always
        // reports that reason.
        if( VddkSettings.disabled )
        {
            throw new VddkException( "VDDK mode is disabled" );
        }
        if( vddkLib == null )
        {
            throw new VddkException( "Fail to initialize VDDK library" );
        }
    }

    /**
     * make sure that the disk handle is initialized
     * 
     * @param bdHandle
     * @throws VddkException
     */
    private static void checkDiskHandle( VddkDiskHandle bdHandle ) throws VddkException
    {
        // A handle value of 0 counts as not connected.
        if( bdHandle == null || bdHandle.getHandleValue() == 0 )
        {
            throw new VddkException( "Fail to connect VM disk by VDDK library" );
        }
    }

    /**
     * Enable access to a VM
     * 
     * @param vddkLib
     * @param moid
     * @param option
     * @throws VddkException
     */
    public static void prepareVmAccess( VddkLib vddkLib, String moid, String option ) throws VddkException
    {
        checkReady( vddkLib );
        // A null or empty option skips the call entirely, so access control is optional per
        // caller.
        if( ( option != null ) && !"".equals( option ) )
        {
            if( !vddkLib.enableVmAccess( vmRef( vddkLib, moid ), option ) )
            {
                throw new VddkException( ErrorUtil.withReason( "Fail to control VM access by VDDK library", vddkLib.getLastError() ) );
            }
        }
    }

    /**
     * Disable access to a VM
     */
    public static void endVmAccess( VddkLib vddkLib, String moid, String option ) throws VddkException
    {
        checkReady( vddkLib );
        // Same rule as prepareVmAccess: no option means nothing is disabled and no error is
        // raised.
        if( ( option != null ) && !"".equals( option ) )
        {
            if( !vddkLib.disableVmAccess( vmRef( vddkLib, moid ), option ) )
            {
                throw new VddkException( ErrorUtil.withReason( "Fail to control VM access by VDDK library", vddkLib.getLastError() ) );
            }
        }
    }

    /**
     * connect to a VM
     * 
     * @param vddkLib
     * @param moid
     */
    @SneakyThrows
    public static void connectVm( VddkLib vddkLib, String moid )
    {
        checkReady( vddkLib );
        if( !vddkLib.connectVm( vmRef( vddkLib, moid ) ) )
        {
            throw new VddkException( ErrorUtil.withReason( "Fail to connect VM by VDDK library", vddkLib.getLastError() ) );
        }
    }

    /**
     * Disconnect from a VM
     * 
     * @param vddkLib
     * @param moid
     */
    @SneakyThrows
    public static void disconnectVm( VddkLib vddkLib, String moid )
    {
        checkReady( vddkLib );
        if( !vddkLib.disconnectVm( vmRef( vddkLib, moid ) ) )
        {
            throw new VddkException( ErrorUtil.withReason( "Fail to disconnect VM by VDDK library", vddkLib.getLastError() ) );
        }
    }

    /**
     * Open a disk to read
     * 
     * @param vddkLib
     * @param vmMoid
     * @param diskPath
     * @param readonly
     * @throws VddkException
     */
    public static VddkDiskHandle connectDisk( VddkLib vddkLib, String vmMoid, String diskPath, boolean readonly ) throws VddkException
    {
        checkReady( vddkLib );
        // Empty moid or disk path fail here with a specific reason, before any call to the
        // library.
        if( ( vmMoid == null ) || "".equals( vmMoid ) )
        {
            throw new VddkException( ErrorUtil.withReason( "Fail to connect VM disk by VDDK library", "Moid is not defined" ) );
        }
        if( ( diskPath == null ) || "".equals( diskPath ) )
        {
            throw new VddkException( ErrorUtil.withReason( "Fail to connect VM disk by VDDK library", "Disk path is not defined" ) );
        }
        VddkDiskHandle handle = vddkLib.openDisk( vmRef( vddkLib, vmMoid ), diskPath, readonly );

        // Zero and negative handle values are both treated as failure.
        if( handle == null || handle.getHandleValue() <= 0 )
        {
            throw new VddkException( ErrorUtil.withReason( "Fail to connect VM disk by VDDK library", vddkLib.getLastError() ) );
        }

        return handle;
    }

    /**
     * Close disk which are opened by method connectDisk
     * 
     * @param vddkLib
     * @throws VddkException
     */
    public static void disconnectDisk( VddkLib vddkLib, String moid, String diskPath ) throws VddkException
    {
        checkReady( vddkLib );
        if( !vddkLib.closeDisk( vmRef( vddkLib, moid ), diskPath ) )
        {
            throw new VddkException( ErrorUtil.withReason( "Fail to disconnect VM disk by VDDK library", vddkLib.getLastError() ) );
        }
    }

    /**
     * Check whether the current log level can support a certain level
     * 
     * @param vddkLib
     * @param logLevel
     * @return
     */
    public static boolean supportsLevel( VddkLib vddkLib, int logLevel )
    {
        return vddkLib != null ? vddkLib.isLevelAtLeast( logLevel ) : false;
    }

    /**
     * Output a message through the VDDK library
     * 
     * @param vddkLib
     * @param line
     */
    public static void logMessage( VddkLib vddkLib, String line )
    {
        if( vddkLib != null )
        {
            vddkLib.log( line );
        }
    }

    /**
     * read VDDK meta data
     * 
     * @param vddkLib
     * @param moid
     * @param diskPath
     * @return
     * @throws VddkException
     */
    @SuppressWarnings("unchecked")
    public static List<String> readMetaData( VddkLib vddkLib, String moid, String diskPath ) throws VddkException
    {
        checkReady( vddkLib );
        String moref = vmRef( vddkLib, moid );
        // The combined key and value list is tried first; null means fall back to listing keys and
        // reading each value separately.
        List<String> result = vddkLib.readMetaDataList( moref, diskPath, true );

        if( result == null )
        {
            List<String> keys = vddkLib.readMetaDataList( moref, diskPath, false );
            if( keys == null )
            {
                throw new VddkException( ErrorUtil.withReason( "Fail to read VDDK meta data", vddkLib.getLastError() ) );
            }
            // Get key[value] pair
            String separator = vddkLib.dataSeparator();
            // Each entry is built as key + separator + value, for example "uuid" + "=" + "abc"
            // gives "uuid=abc" when the separator is "=".
            result = new LinkedList<String>();
            for( String key : keys )
            {
                String value = vddkLib.readMetaDataEntry( moref, diskPath, key );
                // An empty value is treated the same as a read error and aborts the whole metadata
                // read.
                if( value == null || "".equals( value ) )
                {
                    throw new VddkException( ErrorUtil.withReason( "Fail to read VDDK meta data (" + key + ")", vddkLib.getLastError() ) );
                }
                String keyValue = key + separator + value;
                result.add( keyValue );
            }
        }
        return result;
    }

    /**
     * Read sectors into memory. Retry after exception only if retry instance is provided by caller
     * 
     * @param vddkLib
     * @param bdHandle: handle of a connected disk
     * @param diskSectorNo
     * @param sectorCount
     * @return
     * @throws VddkException
     */
    protected static byte[] readSector( VddkLib vddkLib, VddkDiskHandle bdHandle, long diskSectorNo, long sectorCount, VddkRetryPolicy retryPolicy ) throws VddkException
    {
        checkReady( vddkLib );
        checkDiskHandle( bdHandle );
        // retryNo counts only failed attempts and is passed to the policy as 1 for the first
        // retry.
        int retryNo = 0;
        // Retry until the read succeeds or the retry policy gives up
        while( true )
        {
            try
            {
                byte[] bytes = vddkLib.readSector( bdHandle, diskSectorNo, sectorCount );
                // A null result from the library is turned into an exception so it goes through
                // the same retry decision as a thrown error.
                if( bytes == null )
                {
                    throw new VddkException( ErrorUtil.withReason( "Fail to read VDDK data", vddkLib.getLastError() ) );
                }
                return bytes;
            }
            catch( Throwable ex )
            {
                long idleTime;
                // Without a policy the first failure is final.
                if( retryPolicy != null )
                {
                    retryNo++;
                    String desc = "read VDDK sector from \"" + diskSectorNo + "\"";
                    idleTime = retryPolicy.getRetryAfterMs( ex, retryNo, desc );
                }
                else
                {
                    idleTime = -1;
                }

                // A negative wait ends retrying; non-VddkException causes are rethrown with only
                // their message.
                if( idleTime < 0 )
                {
                    if( ex instanceof VddkException )
                    {
                        throw ( VddkException )ex;
                    }
                    else
                    {
                        throw new VddkException( ex.getMessage() );
                    }
                }
                else if( idleTime > 0 )
                {
                    // Wait for a while then do retry
                    new Idle().sleep( idleTime );
                }
            }
        }
    }

    /**
     * Load allocation data from the VM disk
     * 
     * @param vddkLib
     * @param moid
     * @param diskPath
     * @param hasPartialBlock
     * @param obtainMoreSectors
     * @param dataMap
     * @return
     * @throws VddkException
     */
    public static boolean loadAllocation( VddkLib vddkLib, String moid, String diskPath, boolean hasPartialBlock, boolean obtainMoreSectors, VddkDataMap dataMap ) throws VddkException
    {
        // The dataMap is filled by the library; the boolean result is returned unchanged and not
        // turned into an exception.
        checkReady( vddkLib );
        return vddkLib.loadAllocation( vmRef( vddkLib, moid ), diskPath, hasPartialBlock, obtainMoreSectors, dataMap );
    }
}
