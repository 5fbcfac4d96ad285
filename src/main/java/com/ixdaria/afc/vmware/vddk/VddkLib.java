/*
 * Caches native handles so that each VM reference and each disk is opened once. init must succeed
 * first because connectVm passes hostHandle to the native call. VMs are connected on demand by the
 * private vm lookup, and disks are cached under "vmRef|diskPath" until closeDisk. Methods that
 * change the caches are synchronized; readSector, alignToSectorStart and readMetaDataEntry are
 * not.
 */
package com.ixdaria.afc.vmware.vddk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The disk library as VddkLibHelper uses it: one library manager and one host connection per
 * instance over the native calls of VddkLibNative, VMs connected by their reference ("moref=ID")
 * and disks opened by VM and path. Each call returns false or null on failure and leaves the
 * reason in getLastError().
 */
public class VddkLib extends VddkLibNative
{
    /**
     * Zero until init gets a nonzero manager; it stays set even when the host connection then
     * fails.
     */
    private long managerHandle;

    /**
     * Zero until init connects the host; connectVm uses it as it stands.
     */
    private long hostHandle;

    /**
     * Holds only VMs whose manager call returned nonzero, so a failed connect is retried on the
     * next lookup.
     */
    private final Map<String, Long> vms = new HashMap<String, Long>();

    /**
     * For example, VM "moref=42" and path "disk.vmdk" give the key "moref=42|disk.vmdk".
     */
    private final Map<String, Long> disks = new HashMap<String, Long>();

    /**
     * Holds the message of the latest failure; a later success does not clear it.
     */
    private String lastError = "";

    public VddkLib( VddkLogCallback callback, int level ) throws VddkLibException
    {
        super( callback, level );
    }

    public String getLastError()
    {
        return lastError;
    }

    /**
     * Returns false so a boolean chain can end in "|| fail(...)" and return the failure directly.
     */
    private boolean fail( String error )
    {
        lastError = error;
        return false;
    }

    public synchronized boolean init( String libPath, String confPath, String host, String user, String password, int port, String thumbprint, int versionMajor, int versionMinor, boolean compressed, String versionCode )
    {
        // A null or empty config path sets useConfig to false for both the manager call and the
        // host call.
        boolean useConfig = confPath != null && !"".equals( confPath );
        managerHandle = createManager( libPath, confPath, useConfig );
        if( managerHandle == 0 )
        {
            return fail( "Fail to create VDDK library manager (" + queryLibVersion() + ")" );
        }
        hostHandle = createHostManager( host, user, password, port, thumbprint, versionMajor, versionMinor, compressed, versionCode, useConfig );
        if( hostHandle == 0 )
        {
            return fail( "Fail to connect host '" + host + ":" + port + "'" );
        }
        return true;
    }

    public synchronized boolean connectVm( String vmRef )
    {
        // A VM that is already connected keeps its manager and gets no second one.
        if( vms.containsKey( vmRef ) )
        {
            return true;
        }
        long vm = createVmManager( hostHandle, vmRef, false, null, null );
        if( vm == 0 )
        {
            return fail( "Fail to connect VM '" + vmRef + "'" );
        }
        vms.put( vmRef, vm );
        return true;
    }

    public synchronized boolean disconnectVm( String vmRef )
    {
        Long vm = vms.remove( vmRef );
        // The entry is removed before the destroy call, so a failed destroy still forgets the
        // handle; an unknown reference counts as success.
        return vm == null || destroyVmManager( vm ) || fail( "Fail to disconnect VM '" + vmRef + "'" );
    }

    /**
     * Returns null when the connect on demand fails, leaving the error that connectVm recorded.
     */
    private Long vm( String vmRef )
    {
        if( !vms.containsKey( vmRef ) )
        {
            connectVm( vmRef );
        }
        return vms.get( vmRef );
    }

    public synchronized boolean enableVmAccess( String vmRef, String option )
    {
        Long vm = vm( vmRef );
        // A null VM returns false at once, so the connect error is not overwritten.
        return vm != null && ( enableVmAccess( vm, vmRef, option ) || fail( "Fail to prepare access to VM '" + vmRef + "'" ) );
    }

    public synchronized boolean disableVmAccess( String vmRef, String option )
    {
        Long vm = vm( vmRef );
        return vm != null && ( disableVmAccess( vm, vmRef, option ) || fail( "Fail to end access to VM '" + vmRef + "'" ) );
    }

    public synchronized VddkDiskHandle openDisk( String vmRef, String diskPath, boolean readonly )
    {
        // A cached disk is returned as it is, so the readonly flag of this call is not used then.
        String key = vmRef + "|" + diskPath;
        Long disk = disks.get( key );
        if( disk == null )
        {
            Long vm = vm( vmRef );
            if( vm == null )
            {
                return null;
            }
            long handle = createDiskManager( vm, diskPath, readonly );
            if( handle == 0 )
            {
                fail( "Fail to open disk '" + diskPath + "'" );
                return null;
            }
            disks.put( key, disk = handle );
        }
        return new VddkDiskHandle( disk );
    }

    public synchronized boolean closeDisk( String vmRef, String diskPath )
    {
        Long disk = disks.remove( vmRef + "|" + diskPath );
        // Like disconnectVm: the handle is dropped from the cache whether or not the native close
        // succeeds.
        return disk == null || destroyDiskManager( disk ) || fail( "Fail to close disk '" + diskPath + "'" );
    }

    public byte[] readSector( VddkDiskHandle disk, long sectorNo, long count )
    {
        byte[] data = readSector( disk.getHandleValue(), sectorNo, count );
        if( data == null )
        {
            fail( "Fail to read " + count + " sectors from sector " + sectorNo );
        }
        return data;
    }

    /** The start of the sector that holds the byte position. */
    public long alignToSectorStart( long position )
    {
        long size = sectorSize();
        // With 512-byte sectors, 1300 gives 1300 - 1300 % 512 = 1024; a sector size of zero or
        // less returns the position unchanged.
        return size > 0 ? position - position % size : position;
    }

    @SuppressWarnings( "unchecked" )
    public List<String> readMetaDataList( String vmRef, String diskPath, boolean keyAndValue )
    {
        // The disk stays open in the cache after the read; closeDisk releases it.
        VddkDiskHandle disk = openDisk( vmRef, diskPath, true );
        return disk == null ? null : diskMetaData( disk.getHandleValue(), keyAndValue );
    }

    public String readMetaDataEntry( String vmRef, String diskPath, String key )
    {
        VddkDiskHandle disk = openDisk( vmRef, diskPath, true );
        return disk == null ? null : readDiskMetaData2( disk.getHandleValue(), key );
    }

    public boolean loadAllocation( String vmRef, String diskPath, boolean partialBlockStart, boolean partialBlockEnd, VddkDataMap dataMap )
    {
        VddkDiskHandle disk = openDisk( vmRef, diskPath, true );
        // dataMap must not be null; its super block size is passed with it.
        return disk != null && ( loadAllocation( disk.getHandleValue(), partialBlockStart, partialBlockEnd, dataMap, dataMap.getSuperBlockSize() ) || fail( "Fail to load the data allocation of disk '" + diskPath + "'" ) );
    }
}
