/*
 * Holds a project, a label and a timestamp, and offers static lookups that read the project's user
 * profile while tolerating a null project or a null profile.
 */
package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.restore.ProjectInfo;
import com.ixdaria.cloudbacko.core.profile.HomeUserProfile;
import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.obx.cxp.cloud.ServerSettings;

import java.io.File;

class ProfileHelper {

	public ProjectInfo projectInfo;
	public String label;
	public long timestamp;
	
	public ProfileHelper(ProjectInfo projectInfo, String label, long timestamp)
	{
		this.projectInfo = projectInfo;
		this.label = label;
		this.timestamp = timestamp;
	}
	
	/**
	 * Returns the profile file's last-modified time, or -1 when there is no profile or the file
	 * does not exist. For a HomeUserProfile the file comes from the project rather than from the
	 * profile.
	 */
	public static long getProfileFileTime(ProjectInfo projectInfo)
	{
		UserProfile userProfile = (projectInfo != null?projectInfo.getUserProfile():null);
    	if (userProfile == null)
    	{
    		return -1;
    	}
    	
    	File profileFile = null;
    	if (userProfile instanceof HomeUserProfile)
    	{
    		profileFile = projectInfo.getProfileFile();
    	}
    	else
    	{
    		profileFile = userProfile.getFile();
    	}
    	
		return profileFile.exists()?profileFile.lastModified():-1;
	}

    /**
     * Returns null without a profile or outside server mode. Otherwise it returns the host alone
     * when the port reads -1, and host:port in every other case, so host h with port 443 gives
     * "h:443".
     */
    public static String getHostAndPort(ProjectInfo projectInfo) {
        UserProfile userProfile = (projectInfo != null?projectInfo.getUserProfile():null);
        if (userProfile == null || !projectInfo.isServerMode())
        {
            return null;
        }

        ServerSettings ss = userProfile != null?userProfile.getServerSettings():null;
        String host = ss != null?ss.getHost():null;
        int port = ss != null?ss.getPort():-1;
        if (port == -1)
        {
            return host;
        }

        return host + ":" + port;
    }

    public static String getProfileName(ProjectInfo projectInfo) {
        UserProfile userProfile = (projectInfo != null?projectInfo.getUserProfile():null);
        String name = userProfile != null?userProfile.getName():null;

        return name;
    }
}
