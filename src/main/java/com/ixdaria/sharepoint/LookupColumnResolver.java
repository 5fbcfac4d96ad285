/*
 * Expands a lookup column value into the values to write: the lookup value itself plus the values
 * of its show and projected fields, each mapped to its field in the target list. Before that it
 * makes sure the lookup's source list has been restored, restoring its dependencies on demand.
 * Plain text conversion is turned off here by returning null.
 */
package com.ixdaria.sharepoint;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class LookupColumnResolver extends JsonValueConverter
{
    @Override
    protected ConvertedValue convertText(FieldKeyBase key, StringFieldValue value)
    {
        return null;
    }

    /**
     * Returns null when the column has no lookup list, or when the referenced list is known but
     * its object map is still missing after its dependencies are restored. If no reference is
     * found for the lookup source, the entries are still built.
     */
    protected ConvertedValue[] buildLookupEntries(SharePointListRestorer restorer, ListRestoreContext restoreContext, String listPath, FieldDef column, List fields, Map values, FieldKeyBase key, FieldValue value)
    {
        if (!column.hasLookupList())
            return null;

        ListRestoreCache cache = SharePointListRestorer.getCache(restoreContext, "doProcess");
        SiteMetadata metadata = cache.getMetadata();
        String source = LookupSource.build(column.getLookupInfo().getLookupWebId(), column.getLookupInfo().getLookupListId());
        ObjectReference dependencies = AbstractSharePointRestorer.findObjectRef(metadata, ObjectCategory.LIST, null, source);
        AccessParams params = restoreContext.getAccessParams();
        if (dependencies != null)
        {
            ObjectMap data = params.getObjectMap(dependencies.getType(), dependencies.getId());
            if (data == null)
            {
                restorer.restoreFieldDependencies(restoreContext, metadata, column, listPath);
                data = params.getObjectMap(dependencies.getType(), dependencies.getId());
            }
            if (data == null)
                return null;
        }

        List result = new LinkedList();
        result.add(new ConvertedValue(key, value));

        List lookupFields = new LinkedList();
        collectLookupFields(column, fields, lookupFields);

        Iterator it = lookupFields.iterator();
        while (it.hasNext())
        {
            FieldDef tmpLookupField = (FieldDef) it.next();
            // Related fields with no counterpart in the target list, or with no value under their
            // derived name, are skipped.
            FieldDef tmpField = cache.resolveFieldByObject(restoreContext, listPath, tmpLookupField, false);

            if (tmpField != null)
            {
                FieldValue tmpValue = (FieldValue) values.get(ColumnKey.internalName(tmpLookupField));
                if (tmpValue != null)
                    result.add(new ConvertedValue(new ColumnKey(tmpField), tmpValue));
            }
        }

        ConvertedValue[] entries = (ConvertedValue[]) result.toArray(new ConvertedValue[result.size()]);
        return entries;
    }
    
    /**
     * Adds the field named by the lookup's show field, then each non-empty projected field name
     * that resolves, in that order; names are resolved with FieldUtil.findByName against the given
     * list, and duplicates are kept.
     */
    static void collectLookupFields(FieldDef lookupField, List fields, List linkedFields)
    {
        if (!lookupField.hasLookupList())
            return;

        String lookupKey = lookupField.getLookupInfo().getShowField();
        if (lookupKey != null && !"".equals(lookupKey))
        {
            FieldDef tmpLookupField = FieldUtil.findByName(lookupKey, fields);
            if (tmpLookupField != null)
                linkedFields.add(tmpLookupField);
        }

        // Add those joins fields into linkedFields
        String[] joins = lookupField.getLookupInfo().getProjectedFields();
        if (joins != null)
        {
            for (String join : joins)
            {
                if (join != null && !"".equals(join))
                {
                    FieldDef tmpLookupField = FieldUtil.findByName(join, fields);
                    if (tmpLookupField != null)
                        linkedFields.add(tmpLookupField);
                }
            }
        }
    }
    
    static void collectLinkedFields(FieldDef field, List fields, List linkedFields)
    {
        collectLookupFields(field, fields, linkedFields);
    }
}
