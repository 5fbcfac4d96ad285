/*
 * Struts form bean that carries a request to run a job on a backup set: a run flag, the backup set
 * ID, the job and an action string. A new instance starts with run false, an empty ID and job, and
 * the string of the Start action type. reset clears only the run flag, and only when
 * EditTabs.isReset4NoIframe approves the request for the edit-user URLs. clone copies all four
 * fields into a new instance or into one the caller supplies.
 */
package com.ixdaria.cbs.obs.access.user;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.cbs.IConstant$ParentAction;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public final class EditUserBean$RunJobBean extends ActionForm
{
    private boolean run;
    private String runJobBSetID;
    private String job;
    private String action;
    
    public EditUserBean$RunJobBean()
    {
        // The default action is the string from the Start constant, not an empty value.
        this(false, "", "", EditUserBean$RunJobBean$ActionType.Start.getType());
    }
    
    public EditUserBean$RunJobBean(boolean run, String runJobBSetID, String job, String action)
    {
        this.run = run;
        this.runJobBSetID = runJobBSetID;
        this.job = job;
        this.action = action;
    } 

    public boolean isRun()
    {
        return run;
    }

    public void setRun(boolean run)
    {
        this.run = run;
    }
    
    public String getRunJobBSetID()
    {
        return runJobBSetID;
    }

    public void setRunJobBSetID(String runJobBSetID)
    {
        this.runJobBSetID = runJobBSetID;
    }

    public String getJob()
    {
        return job;
    }

    public void setJob(String job)
    {
        this.job = job;
    }
    
    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // reset run button so only one try to run the backup job
        if(!EditTabs.isReset4NoIframe(request, IConstant$ParentAction.getUrlList(IConstant$ParentAction.OBS_ACCESS_USER_EDITUSER)))
        {
            // When the check fails, run keeps the value it had from the previous request.
            return;
        }
                
        setRun(false);
    }
    
    /**
     * Does not call Object.clone, so the class needs no Cloneable; it copies into a fresh default
     * instance.
     */
    public EditUserBean$RunJobBean clone()
    {
        return clone(new EditUserBean$RunJobBean());
    }
    
    public EditUserBean$RunJobBean clone(EditUserBean$RunJobBean obj)
    {
        // A null target falls back to the no-argument clone, which returns a new instance instead
        // of throwing.
        if (obj == null)
        {
            return clone();
        }
        
        // Copies are by reference, but all fields are a boolean or immutable strings, so the copy
        // is independent of this instance.
        obj.setRun(isRun());
        obj.setRunJobBSetID(getRunJobBSetID());
        obj.setJob(getJob());
        obj.setAction(getAction());
        
        return obj;
    }
}
