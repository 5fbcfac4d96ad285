package com.ixdaria.sharepoint;

import java.util.Iterator;
import java.util.List;

/**
 * Helpers on a list's field definitions (SP.Field).
 */
class FieldUtil
{
    /** Lookup and person columns, single or multi: their values are ids of another list's items. */
    static boolean isLookupType( FieldDef field )
    {
        String type = field.getString( "TypeAsString" );
        // Matches the whole type: only "Lookup", "LookupMulti", "User" and "UserMulti".
        return type != null && type.matches( "Lookup(Multi)?|User(Multi)?" );
    }

    static FieldDef findByInternalName( String internalName, List fields )
    {
        // A null list finds nothing.
        if ( fields != null )
            for ( Iterator it = fields.iterator(); it.hasNext(); )
            {
                // Every element must be a FieldDef, or this throws ClassCastException.
                FieldDef field = ( FieldDef ) it.next();
                // A null internalName throws. The comparison is case-sensitive.
                if ( internalName.equals( field.getInternalName() ) )
                    return field;
            }
        return null;
    }
}
