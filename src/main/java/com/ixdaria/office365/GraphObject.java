package com.ixdaria.office365;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One object that Microsoft Graph returned (a user, a group, a calendar, a drive, a message).
 */
public class GraphObject
{
    private final JSONObject json;

    public GraphObject(JSONObject json)
    {
        this.json = json;
    }

    public String getId()
    {
        return getString("id");
    }

    public String getString(String name)
    {
        // Null, not an empty string, when the property is absent or JSON null. A number or boolean
        // comes back as its text.
        return json.optString(name, null);
    }

    /**
     * The objects of a list-valued property, e.g. the transitiveMembers of a group; empty if
     * absent.
     */
    public List<GraphObject> getList(String name)
    {
        List<GraphObject> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(name);
        if (array != null)
        {
            // An element that is not a JSON object makes getJSONObject throw a JSONException.
            for (int i = 0; i < array.length(); i++) list.add(new GraphObject(array.getJSONObject(i)));
        }
        return list;
    }

    public JSONObject getJson()
    {
        return json;
    }
}
