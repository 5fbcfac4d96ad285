/*
 * Base for named lists of backup file entries together with their filters, a source job context,
 * path and location. The text form comes from the describe method that each subclass supplies. The
 * static helpers make deep copies of the entry and filter lists by cloning each element. Each list
 * owns a comparator that orders its entries by name and then by label.
 */
package com.ixdaria.exchange;

import com.ixdaria.obx.cxp.cloud.Filter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public abstract class AbstractBackupList implements Describable
{
	public static final String tempDir = System.getProperty("java.io.tmpdir");
	
	private Comparator comparator = new FileEntryComparator(this);
	protected String name;
	protected ArrayList entries;
	protected ArrayList filters;
	
	protected ArrayList extraEntries;
	
	protected JobContext source;
	protected String path;
	protected String location;
	protected String currentLabel = "Current";
	
	public String toString()
	{
		return describe();
	}
	
	public abstract String describe();
	
	/**
	 * Builds a new list in the same order, holding a clone of each element. Every element must be
	 * a BackupFileEntry, or the cast throws ClassCastException. An empty input gives an empty
	 * list.
	 */
	protected static ArrayList cloneEntries(ArrayList toClone)
	{
		ArrayList ret = new ArrayList();
		Iterator itr = toClone.iterator();
		while (itr.hasNext())
		{
			BackupFileEntry next = (BackupFileEntry) itr.next();
			BackupFileEntry clone = (BackupFileEntry) next.clone();
			ret.add(clone);
		}
		return ret;
	}
	
	protected static ArrayList cloneFilters(ArrayList toClone)
	{
		ArrayList ret = new ArrayList();
		Iterator itr = toClone.iterator();
		while (itr.hasNext())
		{
			Filter next = (Filter) itr.next();
			Object clone = next.clone();
			ret.add(clone);
		}
		return ret;
	}

}
