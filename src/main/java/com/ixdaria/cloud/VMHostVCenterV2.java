package com.ixdaria.cloud;

/**
 * A Virtual Machine Host implementation for VMware vCenter (legacy API), through vmrun like VMHostFusion (vmrun reaches
 * the server's SDK address).
 */
class VMHostVCenterV2 extends VMHostFusion {

	/**
	 * connect of VMHostFusion still runs vmrun and reads both versions; only the product check is
	 * waived, as for VMHostVCenter.
	 */
	VMHostVCenterV2(String host, String username, String password, String port, String sshPort,
			VMHostType type, VMLogger logger) {
		super(host, username, password, port, sshPort, type, logger);
	}

	/** The product runs on the server: reaching it through vmrun is enough. */
	@Override
	protected boolean isVersionValid() {
		return true;
	}

	/**
	 * "VMHostVC2" keeps these log lines apart from VMHostVCenter's.
	 */
	@Override
	protected String getLogPrefix() { return "VMHostVC2"; }
}
