/*
 * Tracks random int tickets reserved against a VmSession and a pointer value, so callers can tell
 * through hasTickets whether any reservation is still outstanding. reserveTicket and releaseTicket
 * are synchronized on the pool; hasTickets is not.
 */
package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.Random;

class TicketPool {

	final VmSession owner;
	protected long pointer;
	protected ArrayList ticketList;
	protected Random random;

	public TicketPool(VmSession owner, long pointer) {
		this.owner = owner;
		// Seeded from the clock, so sequences differ between runs; duplicates are handled in
		// reserveTicket.
		this.random = new Random(System.currentTimeMillis());
		this.ticketList = new ArrayList();
		this.pointer = pointer;
	}

	public long getPointer() {
		return pointer;
	}

	public boolean hasTickets() {
		return !ticketList.isEmpty();
	}

	/**
	 * Reserve ticket.
	 * 
	 * @return Ticket ID.
	 */
	public synchronized int reserveTicket() {
		int ticket;
		do
		{
			ticket = random.nextInt();
		}
		while (ticketList.contains(ticket)); // Ensure ticket not a duplicate. Unlikely.
		ticketList.add(ticket);
		if (MapiConstants.debugEnabled) System.out.println(com.ixdaria.afc.util.LogUtil.getLogPrefix() + "[PtrObject][reserve] Reserved Ticket ID (Ptr: " + this.pointer + "): "
				+ ticket + "; " + "Ticket List Size: " + ticketList.size());
		return ticket;
	}

	/**
	 * Release ticket.
	 * 
	 * @param ticket Ticket ID.
	 */
	public synchronized void releaseTicket(int ticket) {
		// indexOf boxes the int, so this searches by value; remove(int) then removes by position,
		// not by value.
		int index = ticketList.indexOf(ticket);
		if (index != -1)
		{
			ticketList.remove(index);
			if (MapiConstants.debugEnabled) System.out.println(com.ixdaria.afc.util.LogUtil.getLogPrefix() + "[PtrObject][release] Released Ticket ID (Ptr: " + this.pointer
					+ "): " + ticket + "; " + "Index: " + index + "; Ticket List Size: "
					+ ticketList.size());
		}
		else
		{
			// Releasing an unknown or already released ticket is ignored apart from the debug log.
			if (MapiConstants.debugEnabled) System.out.println(com.ixdaria.afc.util.LogUtil.getLogPrefix() + "[PtrObject][release] Not found Ticket ID (Ptr: " + this.pointer
					+ "): " + ticket + "; " + "Ticket List Size: " + ticketList.size());
		}
	}

}
