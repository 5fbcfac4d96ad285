/*
 * Packages one role-assignment lookup as a deferred call: the constructor stores the path, flags,
 * filters and context, and call later forwards them unchanged to outer.api.getRoleAssignment.
 */
package com.ixdaria.sharepoint;

import java.util.List;

class GetRoleAssignmentCall extends AbstractCallable
{
    final String path;
    /**
     * Passed through unchanged, because this class gives the int no meaning of its own.
     */
    final int flags;
    final List filters;
    final CallContext context;

    final SharePointService outer;

    GetRoleAssignmentCall( SharePointService outer, String path, int flags, List filters, CallContext context )
    {
        super();
        this.outer   = outer;
        this.path    = path;
        this.flags   = flags;
        this.filters = filters;
        this.context = context;
    }

    public RoleAssignment call()
    {
        return outer.api.getRoleAssignment( path, flags, filters, context );
    }

    @Override
    public Object invoke()
    {
        return call();
    }
} // End of GetRoleAssignmentCall class definition.
