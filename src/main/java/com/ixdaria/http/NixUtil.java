/*
 * Chooses and provides the file ownership and permission helper for the current platform.
 * getInstance returns DefaultUtil when a system property forces it. Otherwise it returns
 * NixUtilWithPermissions on supported Linux architectures, NixUtilSimple on supported FreeBSD, and
 * the native NixUtil on Solaris or OpenSolaris x86. Any other platform gets DefaultUtil and a
 * console notice. Instances backed by native code load the library through the synchronized
 * loadLibrary. makeDirectory creates a directory and can then copy owner, group and mode from its
 * parent.
 */
package com.ixdaria.http;

import java.io.File;

public class NixUtil
{

	private static final boolean nixSupported = (PlatformInfo.isLinux && (PlatformInfo.isPpc ||
			PlatformInfo.isPpc64 ||
			PlatformInfo.isAmd64 ||
			PlatformInfo.isX86 ||
			PlatformInfo.isArm ||
			PlatformInfo.isAarch64));

	private static final boolean legacySupported = ((PlatformInfo.isSolaris && (PlatformInfo.isAmd64 ||
			PlatformInfo.isX86)) ||
			(PlatformInfo.isOpenSolaris && (PlatformInfo.isAmd64 ||
					PlatformInfo.isX86)));

	private static final boolean extendedSupported = ((PlatformInfo.isFreeBsd && (PlatformInfo.isAmd64 ||
			PlatformInfo.isX86 ||
			PlatformInfo.isAarch64)));

	protected static final boolean debugEnabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.util.nix.NixUtil.debug"));

	protected static final boolean forceDefault = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.util.nix.DefaultUtil.force"));

	/**
	 * Guarded by the synchronized loadLibrary, so the library is loaded at most once however many
	 * instances are built.
	 */
	private static boolean libraryLoaded = false;

	// Returns the owner uid of the path.
	public native int a(String path);

	// Returns the group gid of the path.
	public native int b(String path);

	// Returns the mode of the path.
	public native int c(String path);

	// Sets owner, group and mode of the path.
	public native void a(String path, int uid, int gid, int mode);

	protected NixUtil(boolean loadLibrary)
	{
		if (loadLibrary) loadLibrary();
	}

	private static synchronized void loadLibrary()
	{
		if (!libraryLoaded)
		{
			System.loadLibrary(PlatformInfo.getLibraryName("NixUtil"));
			libraryLoaded = true;
		}
	}

	// Creates the directory.
	public native boolean d(String path);

	// Tests whether the path exists.
	public native boolean e(String path);

	// Detects ownership support.
	protected native boolean a();

	// Detects permission support.
	protected native boolean b();

	/**
	 * Checks run in a fixed order and the first match wins, so the force property overrides every
	 * platform test.
	 */
	public static NixUtil getInstance()
	{
		//forced fallback
		if (forceDefault) return new DefaultUtil();

		if (nixSupported) return new NixUtilWithPermissions();

		if (extendedSupported) return new NixUtilSimple(true);
		if (legacySupported) return new NixUtil(true);

		//generic fallback
		System.out.println("[NixUtil.getInstance] DefaultUtil is now being used instead because NixUtil is not supported on os.name='"
				+ PlatformInfo.osName + "' os.arch='" + PlatformInfo.osArch + "' .");

		return new DefaultUtil();
	}

	public boolean makeDirectory(String path, boolean propagatePermissions)
	{
		// If creation fails, the permission copy is skipped and false is returned.
		boolean result = d(path);

		if (result && propagatePermissions)
		{
			// Any failure while copying is swallowed, so the result reflects only whether the
			// directory was created.
			try
			{
				File temp = new File(path);
				String parent = temp.getParent();

				int uid = a(parent);
				int gid = b(parent);
				int mode = c(parent);

				// Gives the new directory the parent's owner, group and mode as read just above.
				a(path, uid, gid, mode);
			}
			catch (Exception e)
			{
			}
		}

		return result;
	}
}
