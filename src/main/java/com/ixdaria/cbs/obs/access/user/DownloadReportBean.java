/*
 * Struts form bean that holds the parameters of a report download request: login name and
 * password, backup set ID, backup or restore job, destination ID, mode, and a flag and name for a
 * system-user login. Struts fills the fields through the setters, and reset leaves every field as
 * it was. The only error state is the accessDenied flag. getHasErrMsg reports that flag and
 * resetError clears it.
 */
package com.ixdaria.cbs.obs.access.user;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class DownloadReportBean extends ActionForm
{
    /**
     * Every string field starts as an empty string rather than null, so a getter returns "" for a
     * parameter that was never set.
     */
    private String loginName = "";
    
    private String password = "";

    private String backupSetID = "";
    
    private String backupJob = "";
    
    private String destinationID = "";
    
    private String restoreJob = "";
    
    private String mode = "";
    
    /**
     * Set when access is refused; the view's error check reads it through getHasErrMsg.
     */
    private boolean accessDenied = false;

    /**
     * Goes with sysUserName below; the two are set separately and nothing here keeps them
     * consistent.
     */
    private boolean sysUser = false;

    private String sysUserName = "";
    
    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getLoginName()
    {
        return loginName;
    }

    public void setLoginName(String loginName)
    {
        this.loginName = loginName;
    }

    public String getBackupSetID()
    {
        return backupSetID;
    }

    public void setBackupSetID(String backupSetID)
    {
        this.backupSetID = backupSetID;
    }

    public String getBackupJob()
    {
        return backupJob;
    }

    public void setBackupJob(String backupJob)
    {
        this.backupJob = backupJob;
    }

    public String getDestinationID()
    {
        return destinationID;
    }

    public String getRestoreJob()
    {
        return restoreJob;
    }

    public void setRestoreJob(String restoreJob)
    {
        this.restoreJob = restoreJob;
    }

    public String getMode()
    {
        return mode;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public void setDestinationID(String destinationID)
    {
        this.destinationID = destinationID;
    }
    
    /**
     * Overrides ActionForm.reset with an empty body, so fields set by an earlier population of
     * this instance are not cleared.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
    }

    public boolean isAccessDenied()
    {
        return accessDenied;
    }

    public void setAccessDenied(boolean accessDenied)
    {
        this.accessDenied = accessDenied;
    }
    
    /**
     * Access denial is the only error this bean tracks, so this returns exactly the accessDenied
     * flag.
     */
    public boolean getHasErrMsg()
    {
        return isAccessDenied();
    }
    
    /**
     * After this call getHasErrMsg returns false until setAccessDenied(true) is called again.
     */
    public void resetError()
    {
        accessDenied = false;
    }

    public boolean isSysUser()
    {
        return sysUser;
    }

    public void setSysUser(boolean sysUser)
    {
        this.sysUser = sysUser;
    }

    public String getSysUserName()
    {
        return sysUserName;
    }

    public void setSysUserName(String sysUserName)
    {
        this.sysUserName = sysUserName;
    }
    
}
