/*
 * Adapts EqualityChecker.equalsGroupMember, which also compares each member's nested detail, to
 * EqualityComparator by casting both arguments to GroupMember.
 */
package com.ixdaria.backup;

final class GroupMemberComparator implements EqualityComparator
{
    public boolean equalsGroupMember(GroupMember first, GroupMember second)
    {
        return EqualityChecker.equalsGroupMember(first, second);
    }
    
    @Override
    public boolean matches(Object first, Object second)
    {
        return equalsGroupMember((GroupMember)first, (GroupMember)second);
    }
}
