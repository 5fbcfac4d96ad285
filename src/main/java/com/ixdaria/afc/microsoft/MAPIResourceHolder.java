/*
 * Holds a PtrObject and the ticket reserved on it at construction, and returns that ticket on
 * release; with a null handle nothing is reserved or released.
 */
package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;

public class MAPIResourceHolder
{
	final MAPIExMessageBackupManager mapiexBackupManager;
	protected PtrObject handle;

	protected int handleId;

	public MAPIResourceHolder(final MAPIExMessageBackupManager mapiexBackupManager, final PtrObject handle)
	{
		this.mapiexBackupManager = mapiexBackupManager;
		this.handle = null;
		if (handle != null)
		{
			this.handle = handle;
			this.handleId = handle.reserveTicket();
		}
	}

	public long getHandleId()
	{
		// Returns the handle's pointer value rather than the ticket, or -1 when there is no
		// handle.
		return this.handle != null ? this.handle.getPtr() : -1;
	}

	public void release()
	{		
		if (this.handle != null) 
		{
			this.handle.releaseTicket(handleId);
		}
	}

}
