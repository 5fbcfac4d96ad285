/*
 * Java side of the VDDK JNI bridge. The native library is loaded once from a bitness-specific
 * subdirectory of java.library.path. Every native method is private and is reached only through a
 * wrapper that holds the static lock, so native calls from all instances run one at a time.
 * Library, host, VM and disk managers are long handles: a create wrapper returns one, and later
 * calls and the matching destroy wrapper take it back. Log lines are queued in a static list until
 * flushLog, then go to the callback or standard output when level is at least 1.
 */
package com.ixdaria.afc.vmware.vddk;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.restore.PlatformInfo;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class VddkLibNative
{
    // Name of native libraries
    private static final String[] libNames = { "VddkJNI" };

    /**
     * Guarded by the static synchronized loadNativeLibrary, so concurrent constructors load the
     * library only once.
     */
    private static boolean loaded = false;

    /**
     * This flag is static, so callbacks and the PATH update happen once per JVM, not once per
     * instance. It is read and set only while createManager holds lock.
     */
    private static boolean envPathSet = false;

    // Log callback
    private VddkLogCallback callback = null;

    /**
     * Shared by every instance and by the static destroyManager, so it serializes native calls
     * across the whole JVM.
     */
    private final static Object lock = new Object();

    /**
     * drainOutput returns this list's contents and then empties it.
     */
    private List<String> output = new LinkedList<String>();

    /**
     * Compared by isLevelAtLeast. writeLog prints only when this is 1 or higher.
     */
    private int level = 0;

    /**
     * The bitness-specific directory found at construction. initNative uses it to extend PATH on
     * Windows-style systems.
     */
    private String libPath = null;

    /**
     * Falls back to the absolute path when canonicalization throws, so a usable path string is
     * always returned.
     */
    private static String canonicalPathOf( File path )
    {
        String fs = "";
        try
        {
            fs = path.getCanonicalPath();
        }
        catch( Exception e )
        {
            fs = path.getAbsolutePath();
        }
        return fs;
    }

    /**
     * Splits java.library.path on ';' or ':' and appends X64 or X86 according to the JVM's
     * bitness. The first candidate directory that exists wins, in canonical form. For example, the
     * entry C:\vddk on 64-bit Windows yields C:\vddk\X64. It throws when no candidate exists.
     */
    private static String findLibraryPath() throws VddkLibException
    {
        // resolve VDDK library path from system java.library.path by searching a sub-path which match the java platform bit
        String vddkLibPath = null;

        String java_library_path = System.getProperty( "java.library.path" );

        String path_separator = File.separator;
        String delim = ( PlatformInfo.windowsStylePaths ) ? ";" : ":";
        String[] paths = StringUtil.tokenize( java_library_path, delim );

        final String subpath = ( PlatformInfo.is64Bit ) ? ( path_separator + "X64" ) : ( path_separator + "X86" );

        if( paths != null )
        {
            for( String dirpath : paths )
            {
                File dir = new File( dirpath + subpath );
                if( dir.exists() )
                {
                    vddkLibPath = canonicalPathOf( dir );
                    break;
                }
            }
        }
        if( vddkLibPath == null )
        {
            throw new VddkLibException( "Cannot find defined library path" );
        }
        return vddkLibPath;
    }

    /**
     * make sure that the native library is loaded exactly once
     * 
     * @throws VddkLibException
     */
    protected synchronized static void loadNativeLibrary() throws VddkLibException
    {
        if( !loaded )
        {
            String vddkLibPath = findLibraryPath();
            for( String libName : libNames )
            {
                if( vddkLibPath != null )
                {
                    // System.mapLibraryName turns VddkJNI into the platform file name, such as
                    // VddkJNI.dll on Windows or libVddkJNI.so on Linux.
                    System.load( ( vddkLibPath + File.separator + System.mapLibraryName( libName ) ) );
                }
                else
                {
                    System.loadLibrary( libName );
                }
            }
            // The flag is set only after every load succeeds. A load error leaves it false, so a
            // later constructor tries again.
            loaded = true;
        }
    }

    /**
     * Runs with lock held, from createManager. useConfig is passed as the first callback flag, and
     * callbacks are registered before PATH is changed.
     */
    private void initNative( boolean useConfig )
    {
        // Set callback method
        if( !envPathSet )
        {
            setCallbacks( useConfig, true );

            setLibraryPathEnv( libPath );
            envPathSet = true;
        }
    }

    /**
     * Only Windows-style systems are modified. vddkPath is compared, ignoring case, with the
     * canonical form of each existing PATH entry and dropped if already present; otherwise it is
     * prepended. For example, PATH C:\a;C:\b with C:\vddk\X64 becomes C:\vddk\X64;C:\a;C:\b. When
     * PATH is empty, the directory alone is set.
     */
    private void setLibraryPathEnv( String vddkPath )
    {
        // the library path is only added to the OS environment on Windows
        final String varname = ( PlatformInfo.windowsStylePaths ) ? "PATH" : "LD_LIBRARY_PATH";

        if( PlatformInfo.windowsStylePaths && vddkPath != null && !"".equals( vddkPath ) )
        {
            String oldpath = getEnv( varname );
            if( oldpath != null && !"".equals( oldpath ) )
            {
                String delim = ";";
                String[] oldipaths = StringUtil.tokenize( oldpath, delim );
                if( oldipaths != null )
                {
                    for( String oldipath : oldipaths )
                    {
                        int best = vddkPath.compareToIgnoreCase( canonicalPathOf( new File( oldipath ) ) );
                        if( best == 0 )
                        {
                            // already registered to PATH
                            vddkPath = null;
                            break;
                        }
                    }
                    if( vddkPath != null )
                    {
                        vddkPath += ( delim + oldpath );
                    }
                }
            }

            if( vddkPath != null && !"".equals( vddkPath ) )
            {
                // setEnv receives NAME=value and reports success with 0.
                if( setEnv( varname + "=" + vddkPath ) == 0 )
                {
                    writeLog( "[VddkLib] set OS \"" + varname + "\" done" );
                }
                else
                {
                    writeLog( "[VddkLib] set OS \"" + varname + "\" fail" );
                }
            }
        }
        // System.getenv need not reflect a change made through native putenv, so the native value
        // is also logged when the two differ.
        String winpath = System.getenv( varname );
        String nativepath = getEnv( varname );
        writeLog( "'" + varname + "' = " + winpath );
        if( winpath == null || !winpath.equals( nativepath ) )
        {
            writeLog( "Native '" + varname + "' = " + nativepath );
        }
    }

    /**
     * Load the native library and locate the VDDK library path
     * 
     * @param callback
     * @param level
     * @throws VddkLibException
     */
    public VddkLibNative( VddkLogCallback callback, int level ) throws VddkLibException
    {
        // The native library must be loaded before any native method is used. The directory lookup
        // is repeated here to fill libPath for this instance.
        loadNativeLibrary();
        this.callback = callback;
        this.level = level;
        libPath = findLibraryPath();
    }

    @Override
    public String toString()
    {
        return getName();
    }

    public static String getName()
    {
        return "vddkLib";
    }

    public boolean isLevelAtLeast( int target )
    {
        return level >= target;
    }

    public void log( String message )
    {
        writeLog( message );
    }

    // messages logged before flushLog() is called
    private static List pendingLog = new LinkedList();

    /**
     * Static: once any instance flushes, every instance logs directly instead of queuing.
     */
    private static boolean ready = false;

    /**
     * ready is set first so that writeLog, called in the loop, prints instead of adding to the
     * list being iterated. Queued lines are printed with this instance's level and callback.
     */
    synchronized public void flushLog()
    {
        ready = true;
        for( Object log : pendingLog )
        {
            writeLog( ( String )log );
        }
    }

    /**
     * Before flushLog, every message is queued whatever the level. After it, messages go to the
     * callback if set, else to standard output, and only at level 1 or higher.
     */
    public void writeLog( String message )
    {
        if( !ready )
        {
            pendingLog.add( message );
        }
        else if( isLevelAtLeast( 1 ) )
        {
            if( callback != null )
            {
                callback.onMessage( message );
            }
            else
            {
                System.out.println( getName() + " " + message );
            }
        }
    }

    /**
     * Get stored output from JNI layer
     * 
     * @return
     */
    public String[] drainOutput()
    {
        // Returns null, not an empty array, when nothing is stored.
        String[] contents = null;
        int size;
        if( output != null && ( size = output.size() ) > 0 )
        {
            String[] dummy = new String[size];
            contents = output.toArray( dummy );
            output.clear();
        }
        return contents;
    }

    /**
     * Holds both the instance monitor and lock. initNative runs first, so callbacks and PATH are
     * in place before the native manager is created. The returned handle is passed to
     * destroyManager.
     */
    synchronized public long createManager( String libPath, String configPath, boolean useConfig )
    {
        long ret = 0;
        synchronized( lock )
        {
            initNative( useConfig );
            ret = createVddkLibManager( libPath, configPath );
        }
        return ret;
    }

    /**
     * Static and locked on the same shared lock as the instance wrappers, so destruction cannot
     * overlap another native call.
     */
    synchronized public static void destroyManager( long manager )
    {
        synchronized( lock )
        {
            destroyVddkLibManager( manager );
        }
    }

    private native String getLibVersion();

    /**
     * Like every wrapper below, it calls one native method while holding lock and returns its
     * result unchanged.
     */
    protected String queryLibVersion()
    {
        String ret = null;
        synchronized( lock )
        {
            ret = getLibVersion();
        }
        return ret;
    }

    private native long createVddkLibManager( String libPath, String configPath );

    private static native void destroyVddkLibManager( long managerHandle );

    private native long createVddkHostManager( String host, String account, String password, int port, String thumbprint, int version_major, int version_minor, boolean compressed, String version_code, boolean useConfig );

    protected long createHostManager( String host, String account, String password, int port, String thumbprint, int version_major, int version_minor, boolean compressed, String version_code, boolean useConfig )
    {
        long ret = 0;
        synchronized( lock )
        {
            ret = createVddkHostManager( host, account, password, port, thumbprint, version_major, version_minor, compressed, version_code, useConfig );
        }
        return ret;
    }

    private native void destroyVddkHostManager( long hostHandle );

    protected void destroyHostManager( long hostHandle )
    {
        synchronized( lock )
        {
            destroyVddkHostManager( hostHandle );
        }
    }

    private native long createVddkVmManager( long hostHandle, String name, boolean verifySSL, String version_alpha, String options );

    protected long createVmManager( long hostHandle, String name, boolean verifySSL, String version_alpha, String options )
    {
        long ret = 0;
        synchronized( lock )
        {
            ret = createVddkVmManager( hostHandle, name, verifySSL, version_alpha, options );
        }
        return ret;
    }

    private native boolean destroyVddkVmManager( long vmHandle );

    protected boolean destroyVmManager( long vmHandle )
    {
        boolean ret = false;
        synchronized( lock )
        {
            ret = destroyVddkVmManager( vmHandle );
        }
        return ret;
    }

    private native long createVddkDiskManager( long vmHandle, String diskPath, boolean readonly );

    protected long createDiskManager( long vmHandle, String diskPath, boolean readonly )
    {
        long ret = 0;
        synchronized( lock )
        {
            ret = createVddkDiskManager( vmHandle, diskPath, readonly );
        }
        return ret;
    }

    private native boolean destroyVddkDiskManager( long diskHandle );

    protected boolean destroyDiskManager( long diskHandle )
    {
        boolean ret = false;
        synchronized( lock )
        {
            ret = destroyVddkDiskManager( diskHandle );
        }
        return ret;
    }

    private native boolean prepareVmAccess( long vmHandle, String name, String mode );

    protected boolean enableVmAccess( long vmHandle, String name, String mode )
    {
        boolean ret = false;
        synchronized( lock )
        {
            ret = prepareVmAccess( vmHandle, name, mode );
        }
        return ret;
    }

    private native boolean endVmAccess( long vmHandle, String name, String mode );

    protected boolean disableVmAccess( long vmHandle, String name, String mode )
    {
        boolean ret = false;
        synchronized( lock )
        {
            ret = endVmAccess( vmHandle, name, mode );
        }
        return ret;
    }

    private native String getDataSeparator();

    protected String dataSeparator()
    {
        String ret = null;
        synchronized( lock )
        {
            ret = getDataSeparator();
        }
        return ret;
    }

    /**
     * A raw List is returned from native code. The wrapper reports failure as null, as its comment
     * states.
     */
    private native List getDiskMetaData( long diskHandle, boolean keyAndValue );

    /**
     * Null return value means error occurred
     * 
     * @param diskHandle
     * @param keyAndValue
     * @return
     */
    protected List diskMetaData( long diskHandle, boolean keyAndValue )
    {
        List ret = null;
        synchronized( lock )
        {
            ret = getDiskMetaData( diskHandle, keyAndValue );
        }
        return ret;
    }

    private native String readDiskMetaData( long diskHandle, String key );

    protected String readDiskMetaData2( long diskHandle, String key )
    {
        String ret = null;
        synchronized( lock )
        {
            ret = readDiskMetaData( diskHandle, key );
        }
        return ret;
    }

    /**
     * The sector size reported by the native library. Its units are as given by the native side.
     */
    private native long getSectorSize();

    protected long sectorSize()
    {
        long ret = 0;
        synchronized( lock )
        {
            ret = getSectorSize();
        }
        return ret;
    }

    private native byte[] readDiskSector( long diskHandle, long offset, long count );

    /**
     * offset and count reach native code unchanged. A null return is left for the caller to
     * handle.
     */
    protected byte[] readSector( long diskHandle, long offset, long count )
    {
        byte[] ret = null;
        synchronized( lock )
        {
            ret = readDiskSector( diskHandle, offset, count );
        }
        return ret;
    }

    private native int putenv( String env );

    private int setEnv( String env )
    {
        int result;
        synchronized( lock )
        {
            result = putenv( env );
        }
        return result;
    }

    private native String getenv( String name );

    protected String getEnv( String name )
    {
        String ret;
        synchronized( lock )
        {
            ret = getenv( name );
        }
        return ret;
    }

    private native void setCallback( boolean useLog, boolean redirected );

    protected void setCallbacks( boolean useLog, boolean redirected )
    {
        synchronized( lock )
        {
            setCallback( useLog, redirected );
        }
    }

    private native boolean loadFileSystemDataAllocation( long diskHandle, boolean partialBlockStart, boolean partialBlockEnd, VddkDataMap dataMap, int maxSegmentLength );

    /**
     * dataMap and maxSegmentLength are passed through to native code, and its boolean result is
     * returned unchanged.
     */
    protected boolean loadAllocation( long diskHandle, boolean partialBlockStart, boolean partialBlockEnd, VddkDataMap dataMap, int maxSegmentLength )
    {
        boolean ret;
        synchronized( lock )
        {
            ret = loadFileSystemDataAllocation( diskHandle, partialBlockStart, partialBlockEnd, dataMap, maxSegmentLength );
        }
        return ret;
    }
}
