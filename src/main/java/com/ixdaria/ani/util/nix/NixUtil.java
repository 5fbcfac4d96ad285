package com.ixdaria.ani.util.nix;

import com.ixdaria.ani.util.HardDiskSerialNumber;
import com.ixdaria.ani.util.PathUtil;
import com.ixdaria.outlook.SystemInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Entry point to native file-system calls on Unix-like systems; getInstance picks the subclass for
 * the current OS and falls back to DefaultUtil when the OS and architecture pair is not listed in
 * the IS_SUPPORTED flags.
 */
public class NixUtil
{
	/** Flag to indicate if NixUtil is supported for Linux OS */
	public static final boolean IS_SUPPORTED_LIN = SystemInfo.IS_LINUX && ( SystemInfo.IS_ARM || SystemInfo.IS_PPC || SystemInfo.IS_X86 || SystemInfo.IS_X64 || SystemInfo.IS_ARM64 || SystemInfo.IS_PPC64 || SystemInfo.IS_SPARC );
	/** Flag to indicate if NixUtil is supported for FreeBSD OS */
	public static final boolean IS_SUPPORTED_FBD = SystemInfo.IS_FREEBSD && ( SystemInfo.IS_X86 || SystemInfo.IS_X64 );
	/** Flag to indicate if NixUtil is supported for OpenBSD OS */
	public static final boolean IS_SUPPORTED_OBD = SystemInfo.IS_OPENBSD && ( SystemInfo.IS_X86 || SystemInfo.IS_X64 );
	/** Flag to indicate if NixUtil is supported for Solaris OS */
	public static final boolean IS_SUPPORTED_SUN_OS = SystemInfo.IS_SOLARIS && ( SystemInfo.IS_X86 || SystemInfo.IS_X64 || SystemInfo.IS_SPARC );
	/** Flag to indicate if NixUtil is supported for Aix OS */
	public static final boolean IS_SUPPORTED_AIX = SystemInfo.IS_AIX && ( SystemInfo.IS_PPC );

	/** Flag to indicate if NixUtil is supported on the current OS */
	public static final boolean IS_SUPPORTED = IS_SUPPORTED_LIN || IS_SUPPORTED_FBD || IS_SUPPORTED_OBD || IS_SUPPORTED_SUN_OS || IS_SUPPORTED_AIX;
	
	/** DEBUG flag */
	protected static final boolean DEBUG = "true".equalsIgnoreCase( System.getProperty( "com.ixdaria.afc.util.nix.NixUtil.debug" ) );
	/** FORCE to use DefaultUtil */
	protected static final boolean IS_FORCE_DEFAULT_UTIL = "true".equalsIgnoreCase( System.getProperty( "com.ixdaria.afc.util.nix.DefaultUtil.force" ) );

	/** Whether the native library has already been loaded */
	private static boolean oLibraryLoaded = false;
	
	/** Constructor of NixUtil */
	protected NixUtil( boolean loadLibrary )
	{
		// Load the native library
		if( loadLibrary )
		{
			// The library must be loaded before init below, because init is a native method and
			// would fail with UnsatisfiedLinkError if nothing were bound yet.
			loadLibrary();
			// The native side is told whether the JVM default charset is exactly "UTF-8", so it can
			// choose how to convert path strings; any other name, including aliases, counts as not
			// UTF-8.
			boolean isDefaultCharsetUTF8 = "UTF-8".equals( Charset.defaultCharset().name() );
			init( isDefaultCharsetUTF8 );
		}
	}

	/**
	 * Returns true, if the specified path is under a system or virtual filesystem of the current OS, otherwise returns false.
	 * @param sPath the path to check.
	 * @return true, if the specified path is under a system or virtual filesystem, otherwise returns false.
	 */
	public boolean isFileSystemPath( String sPath )
	{
		// Prefix matching is plain string matching, so "/procfoo" or "/system2" also count as
		// system paths, and a null path throws NullPointerException.
		if( IS_SUPPORTED_LIN )
		{
			if( sPath.startsWith( "/proc" ) )
			{
				return true;
			}
			else if( sPath.startsWith( "/sys" ) )
			{
				return true;
			}
			else if( sPath.startsWith( "/run" ) )
			{
				return true;
			}
			else if( sPath.startsWith( "/var/run" ) )
			{
				return true;
			}
			else if( sPath.startsWith( "/var/lock" ) )
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else if( IS_SUPPORTED_FBD || IS_SUPPORTED_OBD )
		{
			// On FreeBSD and OpenBSD only the /dev tree is treated as a system path.
			if( sPath.startsWith( "/dev" ) )
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else if( IS_SUPPORTED_SUN_OS )
		{
			if( sPath.startsWith( "/proc" ) )
			{
				return true;
			}
			else if( sPath.startsWith( "/devices" ) )
			{
				return true;
			}
			else if( sPath.startsWith( "/system/contract" ) )
			{
				return true;
			}
			else if( sPath.startsWith( "/system/object" ) )
			{
				return true;
			}
			else if( sPath.startsWith( "/dev/fd" ) )
			{
				return true;
			}
			else if( sPath.startsWith( "/tmp" ) )
			{
				return true;
			}
			else if( sPath.startsWith( "/etc/dfs/sharetab" ) )
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			// AIX and unsupported systems have no system-path list, so every path is reported as a
			// normal path.
			return false;
		}
	}

	/** Returns true if the file is a link */
	public native boolean isLink( String sPath ) throws IOException;

	/**
	 * Returns a new NixUtil instance base on the current OS type,
	 * otherwise returns a DefaultUtil if NixUtil is not supported.
	 * @return a NixUtil instance.
	 */
	public static NixUtil getInstance()
	{
		// Log the flags for debugging purpose
		if( DEBUG )
		{
			System.out.println();
			System.out.println( "[NixUtil] [getInstance] FORCE_DEFAULT_UTIL: " + IS_FORCE_DEFAULT_UTIL );
			System.out.println( "[NixUtil] [getInstance] IS_SUPPORTED_LIN: " + IS_SUPPORTED_LIN );
			System.out.println( "[NixUtil] [getInstance] IS_SUPPORTED_FBD: " + IS_SUPPORTED_FBD );
			System.out.println( "[NixUtil] [getInstance] IS_SUPPORTED_OBD: " + IS_SUPPORTED_OBD );
			System.out.println( "[NixUtil] [getInstance] IS_SUPPORTED_SUN_OS: " + IS_SUPPORTED_SUN_OS );
			System.out.println( "[NixUtil] [getInstance] IS_SUPPORTED_AIX: " + IS_SUPPORTED_AIX );
		}
		
		// The force flag is checked first so that the pure Java DefaultUtil can be chosen even on
		// a supported OS.
		if( IS_FORCE_DEFAULT_UTIL )
		{
			return new DefaultUtil();
		}
		else if( IS_SUPPORTED_LIN )
		{
			return new LinuxUtil();
		}
		else if( IS_SUPPORTED_SUN_OS )
		{
			return new SosUtil( true );
		}
		else if( IS_SUPPORTED_FBD || IS_SUPPORTED_OBD )
		{
			// FreeBSD and OpenBSD have no subclass and use NixUtil itself with the native library
			// loaded.
			return new NixUtil( true );
		}
		else if( IS_SUPPORTED_AIX )
		{
			return new AixUtil( true );
		}
		else
		{
			// This fallback is always printed, even when DEBUG is off, so the switch to
			// DefaultUtil shows up in the output.
			System.out.println( "[NixUtil.getInstance] DefaultUtil is now being used instead because NixUtil is not supported on os.name='" + SystemInfo.OS_NAME + "' os.arch='" + SystemInfo.OS_ARCH + "'." );
			return new DefaultUtil();
		}
	}
	
	/**
	 * <p>Loads the native library, only once per JVM.</p>
	 */
	private static synchronized void loadLibrary()
	{
		// The method is synchronized and guarded by this flag so that System.loadLibrary runs at
		// most once per JVM, even when several instances are built concurrently.
		if( !oLibraryLoaded )
		{
			System.loadLibrary( SystemInfo.getLibraryName( "NixUtil" ) );
			oLibraryLoaded = true;
		}
	}
	
	/** Method declaration for creating symbolic link */
	public native boolean createSymbolicLink( String sLink, String sTarget );

	/** Returns true if the file is a file */
	public native boolean isFileAFile( String sPath );

	/** Returns true if the file is a socket */
	public native boolean isFileASocket( String sPath );

	/** Returns true if the file is a block device */
	public native boolean isFileABlockDev( String sPath );

	/** Returns true if the file is a character device */
	public native boolean isFileACharDev( String sPath );

	/** Returns true if the file is a named pipe */
	public native boolean isFileANamedPipe( String sPath );

	/** Returns true if the file is a directory */
	public native boolean isFileADir( String sPath );

	/** Creates a named pipe. */
	public native boolean createNamedPipe( String sPipe );
	
	/**
	 * <p>Returns whether the target of the path is a directory.</p>
	 * 
	 * @param sPath	path of the item in the file system
	 * 
	 * @return <code>true</code>	- the target of the path is a directory
	 * 		   <code>false</code>	- the target of the path is not a directory, or the item does not exist
	 */
	public native boolean getIsPathDir( String sPath );
	
	/**
	 * <p>Returns whether the target of the path is a file.</p>
	 * 
	 * @param sPath	path of the item in the file system
	 * 
	 * @return <code>true</code>	- the target of the path is a file
	 * 		   <code>false</code>	- the target of the path is not a file, or the item does not exist
	 */
	public native boolean getIsPathFile( String sPath );
	
	/**
	 * <p>Returns whether the target of the path is a link.</p>
	 * 
	 * @param sPath	path of the item in the file system
	 * 
	 * @return <code>true</code>	- the target of the path is a link
	 * 		   <code>false</code>	- the target of the path is not a link, or the item does not exist
	 */
	public native boolean getIsPathLink( String sPath );
	
	/**
	 * <p>Returns whether the target of the path is a named pipe.</p>
	 * 
	 * @param sPath	path of the item in the file system
	 * 
	 * @return <code>true</code>	- the target of the path is a named pipe
	 * 		   <code>false</code>	- the target of the path is not a named pipe, or the item does not exist
	 */
	public native boolean getIsPathNamedPipe( String sPath );
	
	/**
	 * <p>Returns whether the target of the path is a socket.</p>
	 * 
	 * @param sPath	path of the item in the file system
	 * 
	 * @return <code>true</code>	- the target of the path is a socket
	 * 		   <code>false</code>	- the target of the path is not a socket, or the item does not exist
	 */
	public native boolean getIsPathSocket( String sPath );
	
	/**
	 * <p>Returns whether the target of the path is a block device.</p>
	 * 
	 * @param sPath	path of the item in the file system
	 * 
	 * @return <code>true</code>	- the target of the path is a block device
	 * 		   <code>false</code>	- the target of the path is not a block device, or the item does not exist
	 */
	public native boolean getIsPathBlockDev( String sPath );
	
	/**
	 * <p>Returns whether the target of the path is a charactor device.</p>
	 * 
	 * @param sPath	path of the item in the file system
	 * 
	 * @return <code>true</code>	- the target of the path is a charactor device
	 * 		   <code>false</code>	- the target of the path is not a charactor device, or the item does not exist
	 */
	public native boolean getIsPathCharDev( String sPath );
	
	/**
	 * <p>Returns the file path that the symbolic link points, or null if not a symbolic link.</p>
	 * 
	 * @param sPath	path of the item in the file system
	 * 
	 * @return file path that the symbolic link points, or null if not a symbolic link
	 */
	public native String getTargetPath( String sPath );
	
	/**
	 * <p>Returns the file type of the final target of the path.</p>
	 * 
	 * @param sPath	path of the item in the file system
	 */
	public native byte getFinalTargetType( String sPath );
	
	/**
	 * <p>Method declaration for creating directory</p>
	 */
	public native boolean mkdir( String sPath );

	/** Method declaration for getting working directory */
	public native String getWorkingDir();
	
	/** Method declaration for getting free file system disk space */
	public native long getFreeDiskSpaceN( String sPath );
	
	/** Method declaration for getting total file system disk space */
	public native long getTotalDiskSpaceN( String sPath );
	
	/** Method declaration for getting the hard disk serial number */
	private native void getHardDiskSerialNumberN( HardDiskSerialNumber oHardDiskSN );
	
	/** Checks if the file exists */
	public native boolean isFileExist( String sPath );

	/** Deletes the file */
	public native boolean delete( String sPath );

	public native NixFileList.NixFile getFileStat( String sFile ) throws IOException;

	public native String getUBSVersion();

	/** Method declaration for getting the OS version number */
	private native String getVersionN();

	/** Method declaration for getting the system model manufacture/model/product name */
	private native String getSystemModelN();

	/** Method declaration for getting the motherboard UUID */
	private native String getMotherboardUUIDN();

	/** Method declaration for getting the UID of a file/folder */
	public native int getUID( String sPath );

	/** Method declaration for getting the GUID of a file/folder */
	public native int getGUID( String sPath );

	/** Method declaration for getting the file mode of a file/folder */
	public native int getMode( String sPath );
	
	protected native boolean isSELinuxEnabledN();
	
	protected native String getSecurityContextN( String sPath );
	
	protected native boolean setSecurityContextN( String sPath, String sSecurityContext );

	/** Method declaration for getting listing of the path */
	public native void listFiles( NixFileList oNixFileList, String sPath );

	/** Method declaration for getting the file stat of a file into oNixFile */
	public native void getFileStatSos( String sFile, NixFileList.NixFile oNixFile );

	/** set environment variable */
	private native void setEnvironmentVariable( String name, String value, int iOverwrite );
	
	public native void setLastModified( String sPath, long lLastModifyTimestamp );
	
	/**
	 * <p>Method declaration for getting a list of system mount entries</p>
	 * 
	 * @return	list of <code>MountEntry</code>
	 */
	public native ArrayList getMountEntries();
	
	/**
	 * No-op in this class; only subclasses that override it apply a security context.
	 */
	public void setSecurityContext( String sPath, String sSecurityContext )
	{
	}

	public String getSecurityContext( String sPath )
	{
		// The empty string means no security context in this class.
		return "";
	}
	
	/**
	 * Creates the directory and, if isSetEnabled is set, copies the owner and mode of its parent onto it.
	 */
	public boolean mkdir( String sPath, boolean isSetEnabled )
	{
		// Ownership and mode are copied only when this call created the directory; a directory
		// that already existed is left as it is.
		boolean isCreated = mkdir( sPath );
		if( isCreated && isSetEnabled )
		{
			try
			{
				String sParentPath = new File( sPath ).getParent();
				// A path with no parent gives null to the native getters; that failure, and any
				// other, is swallowed so that mkdir still reports only whether the directory was
				// created.
				setFileModePermission( sPath, getUID( sParentPath ), getGUID( sParentPath ), getMode( sParentPath ) );
			}
			catch( Exception ex )
			{
				// *** Ignore
			}
		}
		return isCreated;
	}

	/** Method declaration for setting file mode, uid, guid of a file */
	public native void setFileModePermission( String sAbsolutePath, int iUID, int iGUID, int iFileMode );

	/**
	 * Method declaration for creating a new file and open for writing using binary.
	 */
	protected native long createFileN( String file_path, int iFileMode );

	/**
	 * Method declaration for opening a file for reading using binary.
	 */
	protected native long openFileN( String file_path ) throws FileNotFoundException;

	/**
	 * Method declaration for writing bytes from array specified by b,
	 * with iOff and iLen using binary.
	 */
	public native void write( long handle, byte[] bBuf, int iOff, int iLen );

	/**
	 * Method declaration for reading bytes into array specified by iBuf,
	 * with iOff and iLen using binary.
	 */
	public native int read( long handle, byte[] iBuf, int iOff, int iLen ) throws IOException;

	/**
	 * Method declaration for skipping bytes from a stream.
	 */
	public native long skip( long handle, long n ) throws IOException;

	/**
	 * Method declaration for closing the file handle.
	 */
	public native void closeFile( long handle ) throws IOException;

	/** Initialize and set the java environment */
	private native void init( boolean isDefaultCharsetUTF8 );
	
	/** Returns the memory used by the current process in KB */
	private native long getProcessMemoryInKB();

	public native boolean testMemoryLeak( long lNumberOfTimes );

	public NixFileHandle createFile( String sPath ) 
	{
		// 0755 gives the owner read, write and execute, and gives group and others read and
		// execute.
		return createFile( sPath, 0755 );
	}

	public NixFileHandle createFile( String sPath, int iFileMode )
	{
		long handle = createFileN( sPath, iFileMode );
		return new NixFileHandle( handle );
	}

	public NixFileHandle openFile( String sPath ) throws FileNotFoundException
	{
		long handle = openFileN( sPath );
		return new NixFileHandle( handle );
	}

	public int read( NixFileHandle oFileHandle, byte[] iBuf, int iOff, int iLen ) throws IOException
	{
		return read( oFileHandle.nativeHandle, iBuf, iOff, iLen );
	}

	public void write( NixFileHandle oFileHandle, byte[] bBuf, int iOff, int iLen )
	{
		write( oFileHandle.nativeHandle, bBuf, iOff, iLen );
	}

	public long skip( NixFileHandle oFileHandle, long n ) throws IOException
	{
		return skip( oFileHandle.nativeHandle, n );
	}

	public void closeFile( NixFileHandle oFileHandle ) throws IOException
	{
		closeFile( oFileHandle.nativeHandle );
	}
	
	/**
	 * Returns the absolute path of the link target; a relative target is resolved against the parent folder.
	 */
	public String getLinkAbsolutePath( NixFileList.NixFile oNixFileStat )
	{
		// A relative link target such as "b" under parent "/x" resolves to "/x/b"; no ".."
		// segments are collapsed.
		if( !oNixFileStat.getCanonicalPath().startsWith( "/" ) )
		{
			return oNixFileStat.getParent() + "/" + oNixFileStat.getCanonicalPath();
		}
		
		return oNixFileStat.getCanonicalPath();
	}
	
	public String getOSVersion()
	{
		return getVersionN().trim();
	}
	
	public String getSystemModel()
	{
		return getSystemModelN().trim();
	}
	
	public String getCpuModel() throws IOException
	{
		String sCPUModel = "";
		
		ArrayList listCpuModel = readCpuModels();
		if( listCpuModel != null && !listCpuModel.isEmpty() )
		{
			for( int i = 0; i < listCpuModel.size(); i++ )
			{
				String sModelName = ( (CpuModel)listCpuModel.get( i ) ).getModelName();
				if( sModelName != null && !"".equals( sModelName ) )
				{
					// The comma depends on the index, not on the output so far, so an empty first
					// model followed by "B" gives ",B".
					if( i > 0 )
					{
						sCPUModel += ",";
					}
					sCPUModel += sModelName;
				}
			}
		}
		return sCPUModel;
	}
	
	protected ArrayList readCpuModels() throws IOException
	{
		// The CPU models come from the boot message log; if that file is missing an IOException is
		// thrown rather than returning an empty list.
		File oDmesgFile = new File( "/var/run/dmesg.boot" );
		if( oDmesgFile.exists() )
		{
			ArrayList listCpuModel = new ArrayList();
			FileInputStream oFis = new FileInputStream( oDmesgFile );
			try
			{
				BufferedReader oBufferedReader = new BufferedReader( new InputStreamReader( oFis ) );
				try
				{
					String sLineContent;
					int iIndex = 0;
					while( ( sLineContent = oBufferedReader.readLine() ) != null )
					{
						// Each line starting with "CPU" becomes one entry, numbered 0, 1, 2 and so
						// on in file order.
						if( sLineContent.startsWith( "CPU" ) )
						{
							String sCpuModel = extractCpuValue( sLineContent );
							listCpuModel.add( new CpuModel( Integer.toString( iIndex ), sCpuModel ) );
							
							iIndex += 1;
						}
					}
				}
				finally
				{
					// The reader is closed first, and the stream is closed again in the outer
					// finally, so the file is released even if the reader was never built.
					oBufferedReader.close();
				}
			}
			finally
			{
				oFis.close();
			}
			return listCpuModel;
		}
		else
		{
			throw new IOException( "[NixUtil.getCpuModelList] \"" + oDmesgFile.getPath() + "\" not found." );
		}
	}
	
	protected static String extractCpuValue( String s )
	{
		if( s == null || "".equals( s ) )
		{
			return s;
		}
		// For "CPU: Intel X" this returns "Intel X"; a line without a colon is returned whole and
		// untrimmed.
		int iColonIndex = s.indexOf( ":" );
		if( -1 == iColonIndex )
		{
			return s;
		}
		return s.substring( iColonIndex + 1 ).trim();
	}
	
	public void getHardDiskSN( HardDiskSerialNumber oHardDiskSN )
	{
		getHardDiskSerialNumberN( oHardDiskSN );
	}
	
	public String getMotherboardUUID()
	{
		return getMotherboardUUIDN().trim();
	}

	public String getUsername()
	{
		return SystemInfo.USER_NAME;
	}
	
	/**
	 * @return true if sPath or one of its parent folders are on a network drive.
	 */
	public boolean isNetworkPath( String sPath ) 
	{
		// Recursion ends when getParentPath yields null at the root; each step checks one ancestor
		// directory.
		if( sPath == null )
		{
			return false;
		}
		
		if( isNetworkDirPath( sPath ) )
		{
			return true;
		}
		
		sPath = PathUtil.getParentPath( sPath );
		return isNetworkPath( sPath );
	}
	
	/**
	 * @return true if sPath is on a network drive. (without parent folder)
	 */
	public boolean isNetworkDirPath( String sPath ) 
	{
		if( sPath == null || !isFileExist( sPath ) )
		{
			return false;
		}
		
		// Follow the link chain, stopping at a cycle
		String sPrePath;
		// Following symlinks to the final target lets a link that points onto a network mount be
		// classified by the mount it lands on.
		String sCurPath = sPath;
		HashSet<String> oPathSet = new HashSet<String>();
		oPathSet.add( sCurPath );
		while( ( sPrePath = getTargetPath( sCurPath ) ) != null )
		{
			// The visited set stops a cyclic link chain; the loop then uses the last new path it
			// reached.
			if( oPathSet.contains( sPrePath ) )
			{
				break;
			}
			sCurPath = sPrePath;
			oPathSet.add( sCurPath );
		}
		
		MountEntry oMountEntry = getMountEntry( sCurPath );
		if( oMountEntry == null )
		{
			return false;
		}
		
		// *** Network file system types
		String sFSType = oMountEntry.fileSystemType;
		// Only these exact type names count as network file systems; any other type, or an unknown
		// one, is treated as local.
		if( "ncpfs".equals( sFSType ) || "nfs".equals( sFSType ) || "nfs4".equals( sFSType ) || "cifs".equals( sFSType ) || "smbfs".equals( sFSType ) || "autofs".equals( sFSType ) || "coda".equals( sFSType ) )
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Look for the mount entry with the longest mount path
	 * that a specified path is under.
	 * For example, mount entries are: one at "/mnt/disk1", 
	 * another at "/mnt/disk1/sub1",
	 * and a third, "/mnt/disk2".  For a given path "/mnt/disk1/sub2/path",
	 * the found entry will be "/mnt/disk1".
	 * 
	 * @param sPath	the specified path
	 * 
	 * @return	<code>null</code> if no matching mount entry can be found. <br> Otherwise, the mount entry is found.
	 */
	public MountEntry getMountEntry( String sPath )
	{
		if( sPath == null )
		{
			return null;
		}
		
		ArrayList list = getMountEntries();
		if( list == null )
		{
			return null;
		}
		
		MountEntry oResult = null;
		for( Iterator i = list.iterator(); i.hasNext(); /**/ )
		{
			MountEntry oMountEntry = (MountEntry)i.next();
			
			String sMountPath = oMountEntry.mountPath;
			// An exact match returns at once; otherwise the longest mount path that is a prefix
			// ending at a separator wins, so "/mnt/disk10" never matches "/mnt/disk1".
			if( sPath.equals( sMountPath ) )
			{
				return oMountEntry; // exact match
			}
			
			if( sPath.startsWith( sMountPath.endsWith( File.separator ) ? sMountPath : sMountPath + File.separator ) )
			{
				// Tentative match
				if( oResult == null || sMountPath.length() > oResult.mountPath.length() )
				{
					oResult = oMountEntry;
				}
			}
		}
		
		return oResult;
	}

	/**
	 * Get the mount path of a specified path.
	 * 
	 * @param sPath	the specified path
	 * 
	 * @return	<code>null</code> if no mount entry can be found.
	 * 			<br> Otherwise, the matched mount path.
	 */
	public String getMountPath( String sPath )
	{
		MountEntry oMountEntry = getMountEntry( sPath );
		if( oMountEntry == null )
		{
			return null;
		}
		
		return oMountEntry.mountPath;
	}

	/** Sets an environment variable, optionally overwriting an existing value */
	public void setEnvironmentVariable( String name, String value, boolean isOverwrite )
	{
		// The native call takes an int flag, where 1 means overwrite and 0 means keep an existing
		// value.
		setEnvironmentVariable( name, value, isOverwrite ? 1 : 0 );
	}

	/** Returns the memory used by the current process in bytes */
	public long getProcessMemory()
	{
		// For example, 2048 KB becomes 2097152 bytes; the long multiply keeps large values from
		// overflowing.
		return getProcessMemoryInKB() * 1024L;
	}
}
