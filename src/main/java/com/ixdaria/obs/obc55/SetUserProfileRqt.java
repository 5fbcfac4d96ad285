package com.ixdaria.obs.obc55;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.cbs.core.pol.UserPolicy;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.ContactListUtil;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsManager;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;
import com.ixdaria.obs.obc.ObcRequest$Param;
import com.ixdaria.obs.obc7.ProfileService;
import com.ixdaria.obs.www.Util;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;

/**
 * The Class SetUserProfileRqt. 
 *
 */
public class SetUserProfileRqt extends com.ixdaria.obs.obc.SetUserProfileRqt
{
	@Override
	protected void setProfile(HttpServletRequest req, ObcRequest$Param param)
	{
		DbsManager dbsManager = ObsManager.getDbsManager();
    	String loginName = param.getLoginName();
    	String loginPassword = param.getPassword();
    	
    	// The domain depends on the host name the client connected to as well as on the login
    	// name.
    	String domain = ObsManager.getOwnerResolver().resolveOwner(req.getServerName(), loginName);
    	
		User user = dbsManager.getUser(loginName, loginPassword, domain);
		
		User oldUser = user.clone();
		
		String others = param.getOthers();
		
	    XmlProfile55 profile = new XmlProfile55(others);

        // The user gets a SHA-2 hash of the profile's password, not the password text itself.
        user.setPassword(StringUtil.hashPwdSHA2(profile.getPassword()));
		profile.setOwner(domain);
		user.setTimezone(profile.getTimezone());
		user.setAlias(profile.getAlias());
		user.setLanguage(profile.getLanguage());
		
		/* Apply the client OS to the profile's backup sets. */
		String osType = getOS(req.getParameter("os"));
		
		setOS(osType, profile.getBackupSets(osType, true));
		
		profile.updateOwner(req.getParameter("host"));
		
		UserPolicy policy = UserPolicy.getPolicy(user, false);
		ProfileService.checkHostLimit(user, profile, policy, req);
		
		user.updateBackupSetsByClient(profile, true, osType, "5.5.0.0");
		
		user.setContactList(ContactListUtil.toContactList(profile.getContacts()));
	
		user.write();

		param.isSendReport();
		
		ArrayList list	= new ArrayList();
		
		user.compareProfile(oldUser);
		
		if (list.size() > 0)
			ObsManager.getInstance().logSystemEvent("SetUserProfileRqt", loginName, Util.getRemoteAddr(req), list, user.getOwner(), SystemLog$Type.V6ServiceInfo);
	}
}
