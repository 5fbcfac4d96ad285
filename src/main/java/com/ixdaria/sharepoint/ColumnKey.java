/*
 * Turns a field definition into the column key used for item values: plain fields keep their
 * internal name, and lookup fields get an "Id" or "StringId" suffix. toString returns that derived
 * name, so a ColumnKey can stand in wherever a field's value key is needed. The static helpers
 * reuse the same derivation to match fields by their derived name.
 */
package com.ixdaria.sharepoint;

import java.util.Iterator;
import java.util.List;

class ColumnKey extends FieldKeyBase
{
    protected FieldDef field;

    protected ColumnKey(FieldDef field)
    {
        this.field = field;
    }

    @Override
    public String toString()
    {
        return internalName(field);
    }

    /**
     * Example: a single lookup named Customer becomes CustomerId, and a multi lookup becomes
     * CustomerStringId for string id types or CustomerId otherwise. A lookup-type field that is
     * neither single nor multi falls through and keeps its plain name.
     */
    static String internalName(FieldDef field)
    {
        if (!FieldUtil.isLookupType(field))
        {
            return field.getInternalName();
        }
        else if (field.isLookup())
        {
            return field.getInternalName() + "Id";
        }
        else if (field.isLookupMulti())
        {
            if (FieldDef.isStringIdType(field))
            {
                return field.getInternalName() + "StringId";
            }
            else
            {
                return field.getInternalName() + "Id";
            }
        }
        return field.getInternalName();
    }

    /**
     * Returns null when the derived name equals the internal name, so a field without a suffix
     * never links; otherwise it returns the field whose internal name is the derived one, for
     * example CustomerId, or null if none exists.
     */
    private static FieldDef findLinkedField(FieldDef lookupField, List fields)
    {
        // Get lookup field name and check internal name is updated
        String lookupName = internalName(lookupField);
        if (lookupName.equals(lookupField.getInternalName()))
        {
            return null;
        }
        // Get related field in the list of fields
        FieldDef linkedField = FieldUtil.findByInternalName(lookupName, fields);
        if (linkedField == null)
        {
            return null;
        }
        // Return the linked lookup field
        return linkedField;
    }

    /**
     * Compares against each field's derived name, not its raw internal name, so passing CustomerId
     * matches the Customer lookup; the first match wins, and a null list or no match gives null.
     */
    private static FieldDef findFieldByName(String name, List fields)
    {
        // Loop all the fields and check it is equal
        if (fields != null)
            for (Iterator it = fields.iterator(); it.hasNext();)
            {
                FieldDef field = (FieldDef) it.next();
                if (name.equals(internalName(field)))
                {
                    return field;
                }
            }
        return null;
    }
    
    /** Accessor for findLinkedField */
    static FieldDef accessFindLinkedField(FieldDef lookupField, List fields)
    {
        return findLinkedField(lookupField, fields);
    }
    
    /** Accessor for findFieldByName */
    static FieldDef accessFindFieldByName(String name, List fields)
    {
        return findFieldByName(name, fields);
    }

}
