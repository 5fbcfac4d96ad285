/*
 * Captures a role-assignment lookup for later execution: the constructor stores site, role id,
 * arguments and session, and call() runs fetchRoleAssignment, which passes them to
 * owner.service.getRoleAssignment and returns the RoleAssignment as Object.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.util.List;

/**
 * roleId receives the id given to getRoleAssignment. call() passes it to the client unchanged,
 * bypassing requestHandler through owner.service.
 */
class GetRoleAssignmentTask extends WebServiceRequest {
    final String siteUrl;
    final int roleId;
    /**
     * The same list object the caller supplied; edits to it before call() runs change what the
     * client receives.
     */
    final List arguments;
    final SharePointSession session;

    final SharePointService owner;

    GetRoleAssignmentTask(final SharePointService owner, final String siteUrl, final int roleId, final List arguments, final SharePointSession session) {
        this.owner = owner;
        this.siteUrl = siteUrl;
        this.roleId = roleId;
        this.arguments = arguments;
        this.session = session;
    }

    public RoleAssignment fetchRoleAssignment() {
        return this.owner.service.getRoleAssignment(siteUrl, roleId, arguments, session);
    }

    @Override
    public Object call() {
        return this.fetchRoleAssignment();
    }
}
