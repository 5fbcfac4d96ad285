/*
 * Records what to do with one restored item: its selection flags, the existing-file mode to apply
 * and a readable reason.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.restore.ExistFileMode;

public class RestoreDecision
{
    protected ChangeFlags  selection;
    protected ExistFileMode action;
    protected String       reason;
    
    protected RestoreDecision( ChangeFlags selection, ExistFileMode action )
    {
        this( selection, action, null );
    }
    
    protected RestoreDecision( ChangeFlags selection, ExistFileMode action, String reason )
    {
        this( selection, action, reason, null );
    }
    
    protected RestoreDecision( ChangeFlags selection, ExistFileMode action, String reason, String detail )
    {
        this.selection = selection;
        setDecision( action, reason, detail );
    }
    
    protected void setAction( ExistFileMode action )
    {
        this.action = action;
    }
    
    /**
     * A non-empty detail is appended after a comma, so reason Partial with detail x gives Partial,
     * x. If the reason is null or empty, the detail alone is used, and a null or empty detail
     * leaves the reason unchanged.
     */
    protected void setDecision( ExistFileMode action, String reason, String detail )
    {
        this.action = action;
        this.reason = reason;
        
        if ( detail != null && !"".equals( detail ) )
        {
            if ( this.reason != null && !"".equals( this.reason ) ) this.reason += ", ";
            else this.reason = "";
            this.reason += detail;
        }
    }
}
