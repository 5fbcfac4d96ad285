package com.ixdaria.afc.microsoft;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the Hyper-V 2016 (and later) host's management calls: the host model of
 * {@link HyperV2012Manager}; a VM's configuration version is in vms/&lt;vm&gt;/version (as the
 * HypervTools.exe stand-in keeps it), 5.0 when not given.
 */
public class HyperV2016Manager extends HyperV2012R2Manager
{
	/** The configuration version of the VM whose folder or name ends the path. */
	public static float getConfigVersion(String path) throws IOException
	{
		String vm = new File(path.replace('\\', '/')).getName();
		File f = new File(new File(new HyperV2016Manager().getVmRoot(), vm), "version");
		return f.isFile() ? Float.parseFloat(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim()) : 5.0f;
	}
}
