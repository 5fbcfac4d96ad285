package com.ixdaria.obs.obc7;

import com.ixdaria.cbs.core.pol.UserPolicy;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.obc55.XmlProfile55;

import jakarta.servlet.http.HttpServletRequest;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Checks on a client's profile update.
 */
public class ProfileService
{
    /**
     * Refuses the profile when the user's policy limits the hosts the user backs up from and the
     * profile's backup sets are owned by more hosts than it allows.
     */
    public static void checkHostLimit(User user, XmlProfile55 profile, UserPolicy policy, HttpServletRequest req)
    {
        if (!policy.isHostLimitEnabled())
        {
            return;
        }
        Set<String> hosts = new HashSet<String>();
        // Takes every backup set, whatever its OS.
        for (Element e : profile.getBackupSets(null, true))
        {
            if (!e.getAttribute("Owner").isEmpty())
            {
                // The set counts each host once, however many backup sets it owns; sets with no
                // Owner are not counted.
                hosts.add(e.getAttribute("Owner"));
            }
        }
        // Exactly getMaxHost hosts is still allowed.
        if (hosts.size() > policy.getMaxHost())
        {
            throw new IllegalStateException("[Error] Host limit of user '" + user.getName() + "' exceeded: " + hosts.size() + " hosts, "
                + policy.getMaxHost() + " allowed");
        }
    }
}
