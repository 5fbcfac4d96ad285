package com.ixdaria.cloud;

/**
 * Whether a VM can be backed up.
 */
public enum VmSupportStatus
{
	Supported,
	/**
	 * VmxFile reports only Supported or NotSupported, never this.
	 */
	SharedVmNotSupported,
	NotSupported
}
