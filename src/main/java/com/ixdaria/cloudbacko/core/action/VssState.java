package com.ixdaria.cloudbacko.core.action;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The snapshot of a job shared by its destinations: the first destination takes it, the others
 * resume it, with the entries built for it.
 */
public class VssState
{
	private Object vssContext;
	private String snapshotDestination;
	private HashMap fileEntryMap;
	private HashMap vmEntryMap;
	private ArrayList vmNames = new ArrayList();
	private ArrayList uniqueNames = new ArrayList();

	/** A new snapshot is needed unless one was taken, or by this destination itself. */
	public synchronized boolean isNewSnapshotRequired(String destinationId)
	{
		// Until a context is set, every caller gets true and the latest caller becomes the
		// snapshot's destination. Once set, only that destination gets true again; the others
		// resume.
		if (vssContext == null || destinationId.equals(snapshotDestination))
		{
			snapshotDestination = destinationId;
			return true;
		}
		return false;
	}

	public synchronized boolean isSnapshotReady()
	{
		return vssContext != null;
	}

	public synchronized Object getVssContext()
	{
		return vssContext;
	}

	public synchronized void setVssContext(Object vssContext)
	{
		this.vssContext = vssContext;
	}

	public synchronized boolean isEntryBuildRequired()
	{
		// Entries are built once per snapshot, until reset clears them.
		return fileEntryMap == null;
	}

	public synchronized HashMap getFileEntryMap()
	{
		return fileEntryMap;
	}

	public synchronized void setFileEntryMap(HashMap fileEntryMap)
	{
		this.fileEntryMap = fileEntryMap;
	}

	public synchronized HashMap getVmEntryMap()
	{
		return vmEntryMap;
	}

	public synchronized void setVmEntryMap(HashMap vmEntryMap)
	{
		this.vmEntryMap = vmEntryMap;
	}

	public synchronized ArrayList getVmNames()
	{
		// Synchronization covers only the reference; the list itself is shared unguarded.
		return vmNames;
	}

	public synchronized void setVmNames(ArrayList vmNames)
	{
		this.vmNames = vmNames;
	}

	public synchronized ArrayList getUniqueNames()
	{
		return uniqueNames;
	}

	public synchronized void setUniqueNames(ArrayList uniqueNames)
	{
		this.uniqueNames = uniqueNames;
	}

	/**
	 * After reset, the next destination takes a new snapshot and rebuilds the entries. Lists
	 * handed out earlier keep their old contents.
	 */
	public synchronized void reset()
	{
		vssContext = null;
		snapshotDestination = null;
		fileEntryMap = null;
		vmEntryMap = null;
		vmNames = new ArrayList();
		uniqueNames = new ArrayList();
	}
}
