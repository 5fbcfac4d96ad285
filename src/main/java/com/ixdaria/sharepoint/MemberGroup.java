package com.ixdaria.sharepoint;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Metadata that holds several objects, each restored on its own: "Members" maps each member's
 * list part to its class name, its own metadata and the prefix/suffix added to its paths.
 */
public class MemberGroup extends SpObject
{
    public MemberGroup( JSONObject properties )
    {
        super( properties );
    }

    public Map getMembers()
    {
        // A new map is built on each call. Without a "Members" object the map is empty.
        Map members = new LinkedHashMap();
        JSONObject m = getProperties().optJSONObject( "Members" );
        if ( m != null )
            for ( String type : m.keySet() )
                members.put( type, new MemberValue( m.getJSONObject( type ) ) );
        return members;
    }
}
