/*
 * A plain node of a replication tree, describing a directory or file with its size, timestamp,
 * checksum and link flag, and holding a children collection for nested entries.
 */
package com.ixdaria.afc.net.rps;

import java.util.Collection;

class ReplicationEntry {
	Collection<ReplicationEntry> children;

	boolean linked;

	String name;

	boolean isFile;

	long size;

	long lastModified;

	long checksum;

	public ReplicationEntry(Collection<ReplicationEntry> children, String name, boolean isFile, long size,
			long lastModified, long checksum, boolean linked) {
		this.children = children;
		this.name = name;
		this.isFile = isFile;
		this.size = size;
		this.lastModified = lastModified;
		this.checksum = checksum;
		this.linked = linked;
	}
}
