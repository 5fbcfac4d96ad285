package com.ixdaria.constants;

/**
 * A unit of a file version's index, made when a block set takes in a delta unit record: the
 * record's place among the units and whether its data need not be stored because the previous
 * version holds the same bytes at the same place.
 */
public class DeltaUnit
{
	private final DeltaUnitRecord record;
	private final int index;
	private final boolean migratable;

	/**
	 * Made by a block set's insert, which attaches it to its record with setDeltaUnit.
	 */
	public DeltaUnit(DeltaUnitRecord record, int index, boolean migratable)
	{
		this.record = record;
		this.index = index;
		this.migratable = migratable;
	}

	public DeltaUnitRecord getRecord()
	{
		return record;
	}

	public int getIndex()
	{
		return index;
	}

	public boolean isMigratable()
	{
		return migratable;
	}
}
