/*
 * Each call builds a new mutable list holding a single PermissionEntry of "Owner" with "usage".
 */
package com.ixdaria.restore;

import java.util.LinkedList;
import java.util.List;

public class DefaultPermissions {

    public static List getDefault() {
        List perms = new LinkedList();
        perms.add(new PermissionEntry("Owner", "usage"));
        return perms;
    }

}
