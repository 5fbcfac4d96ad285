package com.ixdaria.afc.microsoft;

/**
 * The replication of a VM as Hyper-V reports it: its mode (1 primary, 2 replica, 3 test
 * replica, 4 extended replica; 0 not replicated) and its state (5 recovered and 6 committed after
 * a failover ...).
 */
public class VmReplicaInfo
{
	/**
	 * The array is indexed by state code: 0 is "Disabled" and 14 is the last.
	 */
	private static final String[] STATES = { "Disabled", "Ready for replication", "Waiting to complete initial replication", "Replicating",
			"Synced replication complete", "Recovered", "Committed", "Suspended", "Critical", "Waiting to start resynchronization", "Resynchronizing",
			"Resynchronization suspended", "Failover in progress", "Failback in progress", "Failback complete" };

	private final int mode;
	private final int state;

	public VmReplicaInfo(int mode, int state)
	{
		this.mode = mode;
		this.state = state;
	}

	public boolean isReplica()
	{
		// Primary (1) and not replicated (0) give false.
		return mode == 2 || mode == 3 || mode == 4;
	}

	public boolean isFailedOver()
	{
		return state == 5 || state == 6;
	}

	public String getReplicationState()
	{
		// A negative state or one of 15 and up reads as "Unknown" instead of throwing.
		return state >= 0 && state < STATES.length ? STATES[state] : "Unknown";
	}
}
