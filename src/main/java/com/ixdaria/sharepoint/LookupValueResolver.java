/*
 * Converts a lookup item id from the source into the id of the matching restored item in the
 * lookup's list. It finds the lookup list's reference in the cached site metadata, restores that
 * list's dependencies and then the single item when they are not yet recorded, and reads the id
 * mapped for the item. Each resolver is built for one field and list path and uses them for every
 * conversion.
 */
package com.ixdaria.sharepoint;

import java.util.Iterator;
import java.util.List;

class LookupValueResolver extends JsonValueConverter
{
    private SharePointListRestorer restorer;

    private ListRestoreContext context;

    private String listPath;

    private FieldDef field;

    LookupValueResolver(SharePointListRestorer restorer, ListRestoreContext restoreContext, String folderPath, FieldDef field)
    {
        this.restorer = restorer;
        this.context = restoreContext;
        this.listPath = folderPath;
        this.field = field;
    }

    @Override
    protected ConvertedValue convertText(FieldKeyBase key, StringFieldValue value)
    {
        // A null or empty id is passed through unchanged.
        String itemId = value.getValue();
        if (itemId == null || "".equals(itemId))
            return new ConvertedValue(key, value); // default handler

        String res = null;

        ListRestoreCache cache = SharePointListRestorer.getCache(context, "getStringValue");
        SiteMetadata metadata = cache.getMetadata();
        String lookupListPath = FieldUtil.getLookupListPath(field);
        ObjectReference dependencies = AbstractSharePointRestorer.findObjectRef(metadata, ObjectCategory.LIST, null,
            lookupListPath);

        if (dependencies != null)
        {
            AccessParams params = context.getAccessParams();
            ObjectMap data = params.getObjectMap(dependencies.getType(), dependencies.getId());

            if (data == null)
            {
                restorer.restoreFieldDependencies(context, metadata, field, listPath);
                data = params.getObjectMap(dependencies.getType(), dependencies.getId());
            }

            if (data != null)
            {
                RestoredObject ref = data.find(ObjectType.ITEM.key(itemId));
                if (ref == null)
                {
                    // The restore is limited to a source holding just this item id rather than the
                    // whole lookup list.
                    restorer.restoreFieldDependenciesTo(context, new RestoreWithSource(new ItemIdSource(itemId)), metadata, field, listPath);
                    ref = data.find(ObjectType.ITEM.key(itemId));
                }
                if (ref != null)
                    res = ref.getId();
            }
        }
        // Null means the id could not be mapped, because the lookup list has no reference, its map
        // stays missing, or the item is still unrecorded after restoring it.
        return res != null ? new ConvertedValue(key, new StringFieldValue(res)) : null;
    }

    /**
     * Only for single lookups: collects every field whose primary field id equals this field's id,
     * skipping empty ids.
     */
    static void collectMatchingFields(FieldDef field, List fields, List linkedFields)
    {
        if (!field.isLookup())
            return;

        Iterator it = fields.iterator();
        while (it.hasNext())
        {
            FieldDef tmpField = (FieldDef) it.next();
            String tmpName = tmpField.getPrimaryFieldId();
            if (tmpName != null && !"".equals(tmpName) && tmpName.equals(field.getId()))
                linkedFields.add(tmpField);
        }
    }
    
    // There are no linked fields to collect here
    static void collectNone(FieldDef lookupField, List fields, List linkedFields)
    {
    }
}
