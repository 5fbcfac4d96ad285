package com.ixdaria.cloudbacko.core.action;

import java.util.List;

/**
 * The virtualization side of a VM backup command: the names and volumes of the VMs' components,
 * and its part when a backup is aborted.
 */
public interface VMBackupHandler
{
	/** The volumes a VM (node) of the host uses; null when not known. */
	List listVolumes(String vmNode, String host);

	/** The full name of a component from its short name. */
	String getComponentName(String shortName);

	/** Undoes what the handler started when the backup is aborted. */
	void onAbort();
}
