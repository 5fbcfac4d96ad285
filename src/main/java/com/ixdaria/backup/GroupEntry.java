package com.ixdaria.backup;

import java.util.List;

/**
 * A group of members; GroupEntryEqualityChecker compares it.
 */
public interface GroupEntry extends BaseEntry
{
    public String getGroupName();

    public int getGroupType();

    /**
     * Each member gives its own place in the group through getOrder.
     */
    public List<GroupMember> getMembers();
}
