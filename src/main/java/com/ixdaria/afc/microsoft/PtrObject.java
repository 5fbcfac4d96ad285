/*
 * Holds a native pointer value together with a list of random integer tickets reserved against it,
 * so hasTickets tells whether any reservation is still outstanding. Reserving and releasing are
 * synchronized on the instance and, when MapiTraceConfig.TRACE is on, trace the list size.
 */
package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;

import java.util.ArrayList;
import java.util.Random;

public class PtrObject
{

	protected long ptr;

	protected Random random;

	protected ArrayList tickets;

	final MAPIExMessageBackupManager manager;

	public PtrObject(MAPIExMessageBackupManager manager, long ptr)
	{
		this.manager = manager;

		random = new Random(System.currentTimeMillis());
		tickets = new ArrayList();

		this.ptr = ptr;
	}

	public long getPtr()
	{
		return this.ptr;
	}

	public boolean hasTickets()
	{
		return !this.tickets.isEmpty();
	}

	/**
	 * Draws random ints until one is not already in the list, so outstanding tickets stay
	 * distinct; negative and zero IDs are possible.
	 */
	public synchronized int reserveTicket()
	{
		int id;

		// Generate a unique ticket ID
		do
		{
			id = random.nextInt();
		}
		while (this.tickets.contains(id));

		// Add ticket
		this.tickets.add(new Integer(id));

		// Output trace
		if (MapiTraceConfig.TRACE)
		{
			MAPIExMessageBackupManager.trace("PtrObject.reserve",
					"Reserved Ticket ID (Ptr=" + this.ptr + ")=" + id + ", Ticket List Size=" + this.tickets.size());
		}

		return id;
	}

	/**
	 * Removes one matching ticket; an unknown or already released ID changes nothing and is only
	 * traced.
	 */
	public synchronized void releaseTicket(int id)
	{
		int index = this.tickets.indexOf(new Integer(id));
		if (index != -1)
		{
			this.tickets.remove(index);

			// Output trace
			if (MapiTraceConfig.TRACE)
			{
				MAPIExMessageBackupManager.trace("PtrObject.release",
						"Released Ticket ID (Ptr=" + this.ptr + ")=" + id + ", Index=" + index + ", Ticket List Size="
								+ this.tickets.size());
			}
		}
		else
		{
			// Output trace
			if (MapiTraceConfig.TRACE)
			{
				MAPIExMessageBackupManager.trace("PtrObject.release",
						"Not found Ticket ID (Ptr=" + this.ptr + ")=" + id + ", Ticket List Size="
								+ this.tickets.size());
			}
		}
	}
}
