/*
 * Compares two GroupEntry objects. Base fields go through EqualityChecker.deepEquals, then the
 * group name, the group type, and the member collections through a static adapter built around
 * GroupMemberComparator. deepEquals is overridden to cast and route here.
 */
package com.ixdaria.backup;

import static com.ixdaria.afc.util.ObjectUtil.isEqual;

public class GroupEntryEqualityChecker extends EqualityChecker
{
    protected static EqualityAdapter groupMemberComparator = new EqualityAdapter(new GroupMemberComparator());
 
    public boolean equalsGroupEntry(GroupEntry first, GroupEntry second)
    {
        if (!super.deepEquals(first, second)) return false;
        
        return (isEqual(first.getGroupName(), second.getGroupName())
                && first.getGroupType() == second.getGroupType()
                && groupMemberComparator.areEqual(first.getMembers(), second.getMembers()));
    }
    
    @Override
    public boolean deepEquals(BaseEntry first, BaseEntry second)
    {
        return equalsGroupEntry((GroupEntry)first, (GroupEntry)second);
    }
}
