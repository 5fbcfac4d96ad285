/*
 * Carries the group id that ChunkDescQuery binds; the field is package-visible for that query.
 */
package com.ixdaria.restore;

public class GroupIdOrderParam extends QueryParam
{

    int groupId;

    public GroupIdOrderParam(int pGroupId)
    {
        groupId = pGroupId;
    }
}
