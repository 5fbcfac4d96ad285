/*
 * Fallback file helper that needs no native library: owner, group and mode queries return -1,
 * setting them does nothing, and directory creation and existence checks use java.io.File.
 */
package com.ixdaria.http;

import java.io.File;
import java.util.HashMap;

public class DefaultUtil extends NixUtil
{

	private static HashMap registry = new HashMap();

	private static long counter = 0;

	public DefaultUtil()
	{
		// Passing false keeps the base constructor from loading the native library.
		super(false);
	}

	public int a(String path)
	{
		return -1;
	}

	public int b(String path)
	{
		return -1;
	}

	public int c(String path)
	{
		return -1;
	}

	public void a(String path, int uid, int gid, int mode)
	{
	}

	public boolean d(String path)
	{
		return new File(path).mkdir();
	}

	public boolean e(String path)
	{
		return new File(path).exists();
	}

	protected boolean a()
	{
		return false;
	}

	protected boolean b()
	{
		return false;
	}
}
