package com.ixdaria.obs.obc;

import com.ixdaria.obs.core.cxp.User;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A client sends its profile ("OTHERS": password, time zone, alias, language, contacts and backup
 * sets) for the server to store; the per-version subclasses read and store it.
 */
public abstract class SetUserProfileRqt extends ObcRequest
{
    protected abstract void setProfile(HttpServletRequest req, ObcRequest$Param param);

    @Override
    protected void handle(HttpServletRequest req, ObcRequest$Param param, User user, ObcRequest$Result result) throws Exception
    {
        // The user and result go unused here: the answer is OK with no values unless setProfile
        // throws.
        setProfile(req, param);
    }

    /**
     * The OS family of the client's "os" parameter: "Windows", "Mac", "Linux" or, for other or no
     * OS names, the name as given ("" for none).
     */
    protected String getOS(String os)
    {
        if (os == null)
        {
            return "";
        }
        // Matches on the lower-case prefix, so "Windows 10" and "win32" both give "Windows"; any
        // other name comes back unchanged, in its own case.
        String lower = os.toLowerCase();
        return lower.startsWith("win") ? "Windows" : lower.startsWith("mac") ? "Mac" : lower.startsWith("linux") ? "Linux" : os;
    }

    /**
     * Marks these backup sets as the OS's.
     */
    protected void setOS(String osType, List<Element> backupSets)
    {
        for (Element set : backupSets)
        {
            // Replaces any OS the set already had.
            set.setAttribute("OS", osType);
        }
    }
}
