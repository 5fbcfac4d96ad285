/*
 * Decides from Util's OS and architecture flags whether the native FileSysUtil library may be
 * used, and loads it into the JVM at most once. load is synchronized, so constructors running at
 * the same time cannot both call System.loadLibrary. On a platform where no flag is true, it
 * throws a RuntimeException that names os.name and os.arch.
 */
package com.ixdaria.ani.fsutil;

import com.ixdaria.ssl.Util;

class NativeLibLoader {
	public final static boolean nixSupported = Util.isUnix && !Util.isSpark11 && !Util.isSpark20;

	public final static boolean winSupported = Util.isWindows && (Util.is32 || Util.is64 || Util.is32Lic || Util.is64Lic);

	public final static boolean macSupported = Util.isMac && (Util.is32 || Util.is64 || Util.isPPC || Util.is64Lic || Util.isPPCLic || Util.isPPC64Lic);

	public final static boolean fbdSupported = Util.isFreeBSD && (Util.isPPC || Util.is64Lic);

	public final static boolean sosSupported = Util.isSolarisOS && (Util.isPPC || Util.is64Lic);

	public final static boolean linSupported = Util.isLin && (Util.isPPC || Util.is64Lic || Util.isPPC64Lic || Util.isItanium);

	private static boolean loaded = false;

	public static synchronized void load() {
		boolean canLoad = (nixSupported || macSupported || winSupported || fbdSupported || sosSupported || linSupported);

		if (!canLoad) {
			throw new RuntimeException("[NativeLibLoader.loadLibrary] FileSysUtil is not supported on (os.name='" + Util.sOS + "' os.arch='" + Util.sArch + "')");
		}

		// load library once.
		if (!loaded) {
			String libName;

			libName = Util.getLibraryName("FileSysUtil");
			System.loadLibrary(libName);
			// Set only after loadLibrary returns, so a load that throws is attempted again on the
			// next call.
			loaded = true;
		}
	}
}
