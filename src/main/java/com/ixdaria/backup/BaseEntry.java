/*
 * Declares only getters and no setters, so code holding a BaseEntry can read an entry's identity
 * (id, name, type), ownership (owner, group, mode), timestamps, numeric settings and specs but
 * cannot change them through this type. Each implementing entry kind decides where its values come
 * from.
 */
package com.ixdaria.backup;

import java.util.Date;
import java.util.List;

/**
 * The fields every backup entry kind shares; EqualityChecker compares them.
 */
public interface BaseEntry
{
    public String getId();

    public String getName();

    public String getType();

    public List<ListItem> getListItems();

    public String getOwner();

    public String getGroup();

    public int getMode();

    public String getLocation();

    public NumericSpec getPrimarySpec();

    public String getCreator();

    public Date getCreated();

    public Date getModified();

    public int getRetryCount();

    public int getTimeout();

    public String getCategory();

    public String getComment();

    public String getDescription();

    public int getVersion();

    public int getStatus();

    public NumericSpec getSecondarySpec();

    public KeyedValue getKeyedValue();

    public TaggedSpec getTaggedSpec();

    public String getTag();

    public int getFlags();

    public int getLimit();

    public int getInterval();

    public int getThreshold();

    public int getLevel();
}
