package com.ixdaria.ani.fsutil;

import java.io.File;

public abstract class FileSystemStat {
	protected final static boolean debug = (("true").equalsIgnoreCase(System.getProperty("com.ixdaria.ani.fsutil.FileSystemStat.debug")));
	
    private final static boolean unsupportedOS = (("true").equalsIgnoreCase(System.getProperty("com.ixdaria.ani.fsutil.FileSystemStat.UnsupportedOS")));
    
	/**
	 * Subclasses pass true to require the native library, which throws when the platform is
	 * unsupported.
	 */
	protected FileSystemStat(boolean loadNix) { 
		if (loadNix) {
			NativeLibLoader.load();
		}
	}

    /**
     * Get usable space of the given file system
     * @param sPath
     * @return the available free disk space or 0 if given location is not found on the filesystem
     */
    public long getUsableSpace(String sPath)
    {
        File tFile = new File(sPath);
        // A missing path gives 0 rather than an exception, so callers cannot tell "not found" from
        // a full or empty volume.
        if (!com.ixdaria.ani.util.FileUtil.exists(tFile))
        { return 0; } // handle non-existing directory
        if (debug)
        { System.out.println("[FileSystemStat.getUsableSpace][Start] sPath=" + sPath); }
        // File.getUsableSpace also returns 0 when the size cannot be read, for example when there
        // is no permission.
        long lFreeSpace = tFile.getUsableSpace();
        if (debug)
        { System.out.println("[FileSystemStat.getUsableSpace][End] lFreeSpace=" + lFreeSpace); }
        return lFreeSpace;
    }

    /**
     * Get total space of the given file system
     * @param sPath
     * @return the total disk space or 0 if given location is not found on the filesystem
     */
    public long getTotalSpace(String sPath)
    {
        File tFile = new File(sPath);
        if (!com.ixdaria.ani.util.FileUtil.exists(tFile))
        { return 0; } // handle non-existing directory
        if (debug)
        { System.out.println("[FileSystemStat.getTotalSpace][Start] sPath=" + sPath); }
        // File.getTotalSpace returns 0 when the size cannot be read, the same value as a missing
        // path.
        long lTotalSpace = tFile.getTotalSpace();
        if (debug)
        { System.out.println("[FileSystemStat.getTotalSpace][End] lTotalSpace=" + lTotalSpace); }
        return lTotalSpace;
    }

    /**
     * Every call returns a new pure Java instance, because the class keeps no state of its own.
     */
    public static FileSystemStat getInstance()
    {
        return new UnsupportedOSFileSystemStat();
    }

	/**
	 * Uses no native library, so it can be built on any platform.
	 */
	public static class UnsupportedOSFileSystemStat extends FileSystemStat {
		public UnsupportedOSFileSystemStat() {
			super(false);
		}
	}
}
