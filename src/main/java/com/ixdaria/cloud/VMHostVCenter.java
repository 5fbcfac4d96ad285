package com.ixdaria.cloud;

/**
 * A Virtual Machine Host implementation for VMware vCenter, through vmrun like VMHostFusion (vmrun reaches
 * the server's SDK address).
 */
class VMHostVCenter extends VMHostFusion {

	/**
	 * connect of VMHostFusion still runs vmrun and reads both versions; only the product check is
	 * waived.
	 */
	VMHostVCenter(String host, String username, String password, String port, String sshPort,
			VMHostType type, VMLogger logger) {
		super(host, username, password, port, sshPort, type, logger);
	}

	/** The product runs on the server: reaching it through vmrun is enough. */
	@Override
	protected boolean isVersionValid() {
		return true;
	}

	/**
	 * Tells this type's log lines from those of VMHostFusion's other subclasses.
	 */
	@Override
	protected String getLogPrefix() { return "VMHostVC"; }
}
