package com.ixdaria.afc.microsoft;

import com.ixdaria.backup.HyperVToolImpl;
import com.ixdaria.backup.HyperVToolV3;

import java.io.IOException;

/**
 * Stand-in for the Hyper-V 2012 R2 host's management calls: those of {@link HyperV2012Manager}
 * through the tool's third generation (HyperVToolV3: every command in its -v2 form, the
 * backup checkpoints dropped in one call), the VM's state too (Get-VMState-v2 answers the second
 * namespace's small codes).
 */
public class HyperV2012R2Manager extends HyperV2012Manager
{
	public HyperV2012R2Manager()
	{
		this(new HyperVToolV3());
	}

	protected HyperV2012R2Manager(HyperVToolImpl tool)
	{
		super(tool);
	}

	public String getVMState(String host, String vmName) throws IOException, InterruptedException
	{
		return tool.getVmState(host, vmName);
	}

	public boolean isVMRunning(String host, String vmName) throws IOException, InterruptedException
	{
		return "Running".equals(getVMState(host, vmName));
	}
}
