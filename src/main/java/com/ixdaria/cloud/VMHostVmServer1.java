package com.ixdaria.cloud;

/**
 * A Virtual Machine Host implementation for VMware Server 1 and VMware Player, through vmrun like VMHostFusion.
 */
class VMHostVmServer1 extends VMHostFusion {

	/**
	 * No isVersionValid override: connect requires the version line to start with "VMware".
	 */
	VMHostVmServer1(String host, String username, String password, String port, String sshPort,
			VMHostType type, VMLogger logger) {
		super(host, username, password, port, sshPort, type, logger);
	}

	@Override
	protected String getLogPrefix() { return "VMHostSvr1"; }
}
