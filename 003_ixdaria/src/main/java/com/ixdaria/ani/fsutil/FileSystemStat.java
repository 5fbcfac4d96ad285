package com.ixdaria.ani.fsutil;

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
	 * Uses no native library, so it can be built on any platform.
	 */
	public static class UnsupportedOSFileSystemStat extends FileSystemStat {
		public UnsupportedOSFileSystemStat() {
			super(false);
		}
	}
}
