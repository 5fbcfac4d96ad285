package com.ixdaria.obx.cxp.obs;

import java.util.ArrayList;
import java.util.List;

/**
 * A backup user's group settings: the IDs of the user groups the user belongs to.
 */
public class GroupPolicySettings
{
    private final ArrayList<String> userGroupIDList;

    public GroupPolicySettings(List<String> userGroupIDs)
    {
        // A copy, so later changes to the caller's list do not show; the getter hands out this
        // copy itself.
        this.userGroupIDList = new ArrayList<String>(userGroupIDs);
    }

    public ArrayList<String> getUserGroupIDList()
    {
        return userGroupIDList;
    }
}
