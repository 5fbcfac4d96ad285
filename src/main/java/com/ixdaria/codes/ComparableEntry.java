/*
 * Declares only getters for the fields every entry kind shares: identity (name, owner, type,
 * version), path and filter lists, settings maps, flags, limits and retry or timeout values.
 * FileEntry and RecordEntry extend it with their own fields, so a comparator written against this
 * type sees only these shared fields.
 */
package com.ixdaria.codes;

import java.util.List;
import java.util.Map;

/**
 * The fields every entry kind shares; ItemComparator compares them.
 */
public interface ComparableEntry {
	public String getName();

	public String getOwner();

	public List<String> getPaths();

	public List<ItemStamp> getItemStamps();

	public List<String> getIncludes();

	public List<String> getExcludes();

	public int getType();

	public String getDescription();

	/**
	 * getBounds and getLimits share the BoundsInfo type, which carries minimum, maximum, start,
	 * end, step and unit.
	 */
	public BoundsInfo getBounds();

	public String getLocation();

	public String getWorkPath();

	public String getCategory();

	public int getPriority();

	public int getVersion();

	public String getHost();

	public String getEncoding();

	public Map<String, String> getProperties();

	public boolean isEnabled();

	public boolean isHidden();

	public FlaggedValue getFlaggedValue();

	public RangeInfo getRange();

	public BoundsInfo getLimits();

	public Map<String, String> getAttributes();

	public int getRetryCount();

	public long getTimeout();

	public boolean isCompressed();

	public boolean isEncrypted();

	public boolean isVerified();
}
