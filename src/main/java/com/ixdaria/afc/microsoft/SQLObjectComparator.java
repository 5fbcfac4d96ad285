/*
 * Orders SQL tree nodes first by the owner's getTypeOrder rank, then by name ignoring case.
 */
package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.vssdatabase.DatabaseNode;

import java.util.Comparator;

class SQLObjectComparator implements Comparator
{
	final MSSQLBackupManager owner;

	SQLObjectComparator(MSSQLBackupManager owner)
	{
		this.owner = owner;
	}

	public int compareEntries(DatabaseNode one, DatabaseNode other)
	{
		int intResult = 0;
		int oneOrder;
		int otherOrder;

		oneOrder   = owner.getTypeOrder(one.getType());
		otherOrder = owner.getTypeOrder(other.getType());

		if (oneOrder == otherOrder)
		{
			intResult = one.getName().compareToIgnoreCase(other.getName());
		}
		else
		{
			// Only the sign is returned; for example, DATABASE_TYPE (rank 2) against ROOT_TYPE
			// (rank 0) gives 1, so the database node sorts after the root.
			intResult = (oneOrder < otherOrder) ? -1 : 1;
		}

		return intResult;
	}

	//implements Comparator method
	@Override
	public int compare(Object o1, Object o2)
	{
		return compareEntries((DatabaseNode)o1, (DatabaseNode)o2);
	}
}
