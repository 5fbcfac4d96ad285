/*
 * Walks every backup user name, keeps the names the chosen matcher accepts, and answers the
 * LoginName, Alias, Type and Status of each kept user. The Filter text is trimmed and upper-cased,
 * then turned into a matcher by getMatcher. An unknown filter throws, so the caller gets an Error
 * answer instead of a list.
 */
package com.ixdaria.obs.api.json.user;

import com.ixdaria.obs.api.json.JSONApi;
import com.ixdaria.obs.api.json.JSONApiCommon$CommonParams;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsManager;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the backup users that match "Filter": a first letter or a letter range ("A-F"), "#" for
 * names that start with no letter, or one of ALL (the default), PAID, TRIAL, SUSPENDED, LOCKED and
 * INACTIVE (no backup started in the last 30 days).
 */
public class ListUsers extends JSONApi
{
    @Override
    @SneakyThrows
    protected JSONObject doAction(JSONApiCommon$CommonParams commonParams)
    {
        // Only a missing Filter defaults to ALL; an empty string stays empty and is rejected by
        // getMatcher.
        ListUsers$NameMatcher matcher = getMatcher(commonParams.getParamJSONObject().optString("Filter", "ALL").trim().toUpperCase());
        DbsManager dm = ObsManager.getDbsManager();
        JSONArray data = new JSONArray();
        for (String name : dm.getUserNames())
        {
            if (matcher.matches(name))
            {
                // Each matching name costs one more user lookup.
                User user = dm.getUser(name);
                JSONObject json = new JSONObject();
                json.put("LoginName", user.getName());
                json.put("Alias", user.getAlias());
                json.put("Type", user.getType());
                json.put("Status", user.getStatus());
                data.put(json);
            }
        }
        JSONObject response = new JSONObject();
        response.put("Data", data);
        return response;
    }

    /**
     * Each keyword sets exactly one of the seven flags, in the order of the cases below; any other
     * text must be one letter or a letter range.
     */
    private ListUsers$NameMatcher getMatcher(String filter)
    {
        switch (filter)
        {
            case "ALL":
                return new ListUsers$NameMatcher(true, false, false, false, false, false, false);
            case "#":
                return new ListUsers$NameMatcher(false, true, false, false, false, false, false);
            case "PAID":
                return new ListUsers$NameMatcher(false, false, true, false, false, false, false);
            case "TRIAL":
                return new ListUsers$NameMatcher(false, false, false, true, false, false, false);
            case "SUSPENDED":
                return new ListUsers$NameMatcher(false, false, false, false, true, false, false);
            case "LOCKED":
                return new ListUsers$NameMatcher(false, false, false, false, false, true, false);
            case "INACTIVE":
                return new ListUsers$NameMatcher(false, false, false, false, false, false, true);
            default:
                // After upper-casing, " a-f " arrives as "A-F" and gives the bounds 'A' and 'F'; a
                // single "C" gives 'C' and 'C', since its first and last characters are the same.
                if (filter.matches("[A-Z](-[A-Z])?"))
                {
                    return new ListUsers$NameMatcher(filter.charAt(0), filter.charAt(filter.length() - 1));
                }
                // Catches, e.g., "A-" or "AB", which the pattern rejects.
                throw new RuntimeException("[ListUsers] Invalid Filter '" + filter + "'");
        }
    }

    @Override
    protected String getActionName()
    {
        return "ListUsers";
    }

    @Override
    protected boolean isReadOnly()
    {
        return true;
    }
}
