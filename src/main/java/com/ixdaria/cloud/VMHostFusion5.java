/*
 * Specializes the Fusion host for Fusion 5 by accepting any reported version and reading the VM
 * list from the Fusion vmInventory file. It keeps only the lines containing ".config" and strips
 * the quotes around their values with sed.
 */
package com.ixdaria.cloud;

/**
 * A Virtual Machine Host implementation for VMware Fusion 5
 *
 */
class VMHostFusion5 extends VMHostFusion {
	
	VMHostFusion5(String host, String username, String password, String port, String sshPort,
			VMHostType type, VMLogger logger) {
		super(host, username, password, port, sshPort, type, logger);
	}

	@Override
	protected boolean isVersionValid() {
		return true;
	}

	@Override
	protected String getVersionCommand() {
		final String varlib = "/Library/Application\\ Support/Vmware\\ Fusion/vmInventory | grep \".config\" | sed \"s/[^\\\"]*\\\"//\" | sed \"s/\\\"[ ]*$//\"";
		// An empty or null user falls back to "~", which is the home directory of whoever runs the
		// shell. Otherwise the path is /Users/<user>.
		final String inventory = (user != null && !"".equals(user)) ? "/Users/" + user + varlib : "~" + varlib;
		return "cat " + inventory;
	}

	@Override
	protected String getLogPrefix() { return "VMHostFus5"; }

}
