package com.ixdaria.cloud;

/**
 * A Virtual Machine Host implementation for VMware Workstation 8 and later (shared VMs), through vmrun like VMHostFusion.
 */
class VMHostWorkstation8 extends VMHostFusion {

	/**
	 * No isVersionValid override: connect requires the version line to start with "VMware".
	 */
	VMHostWorkstation8(String host, String username, String password, String port, String sshPort,
			VMHostType type, VMLogger logger) {
		super(host, username, password, port, sshPort, type, logger);
	}

	@Override
	protected String getLogPrefix() { return "VMHostWs8"; }
}
