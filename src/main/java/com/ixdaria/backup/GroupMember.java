package com.ixdaria.backup;

/**
 * A member of a group entry, in its order.
 */
public interface GroupMember
{
    public String getName();

    public MemberDetail getDetail();

    /**
     * This is the member's position within its group's member list.
     */
    public int getOrder();
}
