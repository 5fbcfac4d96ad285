/*
 * Carries the group id that PendingChunkQuery binds to its single placeholder.
 */
package com.ixdaria.restore;

public class GroupIdParam extends QueryParam
{

    int groupId;

    public GroupIdParam(int pGroupId)
    {
        groupId = pGroupId;
    }
}
