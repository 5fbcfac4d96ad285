/*
 * Prepares item field values for restore and compares items. buildFieldValues turns one named
 * value set into a map keyed by derived column names, reducing lookup, user and content type
 * values to ids and marking zone-less date times as UTC. adjustDates then shifts writable date
 * times from the source to the target time zone, and filterChanged yields the values to send only
 * when something changed. isDifferent formats two items' value sets, each in its own zone, and
 * compares the strings.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ListValueUtil
{
    /**
     * Builds text such as Values: Title="A", Count="3" in map iteration order, or returns null for
     * an empty map; each value must be a FieldValue.
     */
    private static String formatValues(Map metadata)
    {
        String result = "";
        Iterator it = metadata.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry meta = (Map.Entry) it.next();

            if (!"".equals(result))
                result += ", ";
            result += (String) meta.getKey() + "=\"" + ((FieldValue) meta.getValue()).toString() + "\"";
        }
        if (!"".equals(result))
            result = "Values: " + result;
        else
            result = null;
        return result;
    }

    /**
     * Example: HTML_x005f_x0020_x005f_File becomes HTML_x0020_File.
     */
    private static String decodeUnderscores(String name)
    {
        // Decode 3 underscore characters with 1 underscore (_) character
        return StringUtil.replace(name, "_x005f_", "_");
    }

    /**
     * Only text values whose type is Edm.DateTime, ignoring case, count as date times; anything
     * else yields null.
     */
    private static TextValue asDateTimeValue(FieldValue value)
    {
        if ((value instanceof TextValue) && value.getType().equalsIgnoreCase("Edm.DateTime"))
            return (TextValue) value;
        return null;
    }

    /**
     * Converts the text from the cache's source zone to its target zone with no extra offset,
     * keeping the value type.
     */
    private static TextValue shiftDateTime(ListRestoreCache cache, TextValue dateTime, SimpleDateFormat format)
    {
        return new TextValue(dateTime.getType(), DateTimeUtil.convertTimeZone(dateTime.getText(), cache.getSourceTimeZone(), cache.getTargetTimeZone(), 0L, format));
    }

    /**
     * A null item returns null. The file type value is added under its derived column key only
     * when the decoded name is absent from the map, the raw value exists and a field with that
     * derived name is known; system fields are then removed.
     */
    private static Map addFileTypeField(ListItem metadata, List fields)
    {
        Map result = null;
        if (metadata != null)
        {
            result = metadata.getMetadata();
            // Add system field
            for (String name : new String[] {"HTML_x005f_x0020_x005f_File_x005f_x0020_x005f_Type"})
            {
                String decodedName = decodeUnderscores(name);
                if (result.get(decodedName) == null)
                {
                    TextValue meta = metadata.getTextValue(name);
                    if (meta != null)
                    {
                        FieldDef tmpField = ColumnKey.accessFindFieldByName(decodedName, fields);
                        if (tmpField != null)
                            result.put(new ColumnKey(tmpField).toString(), meta);
                    }
                }
            }
            removeSystemFields(result);
        }
        return result;
    }

    /**
     * Skips values whose decoded name matches no field, and values that are null after extraction,
     * such as a lookup without a LookupId property. Keys are derived column names, so a lookup
     * named Owner is stored as OwnerId; an unknown mnemonic yields an empty map.
     */
    private static Map buildFieldValues(ListItem metadata, List fields, String mnemonic)
    {
        Map result = new LinkedHashMap();
        ValueSet values = metadata.getValueSet(mnemonic);
        if (values != null)
        {
            Iterator entries = values.getValues().entrySet().iterator();
            while (entries.hasNext())
            {
                Map.Entry entry = (Map.Entry) entries.next();
                String name = (String) entry.getKey();
                name = decodeUnderscores(name);
                FieldValue value = (FieldValue) entry.getValue();

                FieldDef field = FieldUtil.findByInternalName(name, fields);
                if (field == null)
                    continue;
                String tempName = new ColumnKey(field).toString();

                String type = value.getType();
                // Complex and collection values are reduced to the scalar the target takes, the
                // content type id string or the lookup ids; other complex types are kept whole.
                if (value instanceof ComplexValue)
                {
                    if (type.equalsIgnoreCase("SP.ContentTypeId"))
                    {
                        value = ((ComplexValue) value).getProperty("StringValue");
                    }
                    else if (type.equalsIgnoreCase("SP.FieldUserValue") || type.equalsIgnoreCase("SP.FieldLookupValue"))
                    {
                        value = ((ComplexValue) value).getProperty("LookupId");
                    }
                }
                else if (value instanceof CollectionValue)
                {
                    if (type.equalsIgnoreCase("Collection(SP.FieldUserValue)") || type.equalsIgnoreCase("Collection(SP.FieldLookupValue)"))
                    {
                        value = ((CollectionValue) value).extract("LookupId", "Edm.Int32");
                    }
                }
                else
                {
                    TextValue dateTime = asDateTimeValue(value);
                    if (dateTime != null)
                    {
                        String sValue = dateTime.getText();
                        // Treat a date time without zone suffix as UTC
                        if (!sValue.endsWith("Z"))
                            value = new TextValue(dateTime.getType(), sValue + "Z");
                    }
                }

                if (value == null)
                    continue; // do not store null values.
                result.put(tempName, value);
            }
        }
        removeSystemFields(result);
        return result;
    }

    /**
     * Map.remove ignores absent keys, so the list can be applied to any value map built here.
     */
    private static void removeSystemFields(Map metadata)
    {
        metadata.remove("FileSystemObjectType");
        metadata.remove("Id");
        metadata.remove("GUID");
        metadata.remove("Attachments");
        metadata.remove("HasUniqueRoleAssignments");
        metadata.remove("FileRef");
        metadata.remove("FileLeafRef");
        metadata.remove("IdForTermStore");
        metadata.remove("IdForTermSet");
        metadata.remove("IdForTerm");
        metadata.remove("Term");
        metadata.remove("Path");
        metadata.remove("MetaInfo");
    }

    /**
     * Expects FieldKeyBase keys and ColumnValue values. Read-only values are dropped unless
     * includeReadOnly is set, yet a changed read-only value still counts toward the change check;
     * when no value is flagged changed the result is empty, so an unchanged item sends nothing.
     */
    private static Map filterChanged(Map metadata, boolean includeReadOnly)
    {
        boolean changed = false;
        Map result = new LinkedHashMap();
        Iterator entries = metadata.entrySet().iterator();
        while (entries.hasNext())
        {
            Map.Entry entry = (Map.Entry) entries.next();
            FieldKeyBase tempName = (FieldKeyBase) entry.getKey();
            ColumnValue value = (ColumnValue) entry.getValue();
            changed |= value.changed;
            if (includeReadOnly || !value.value.isReadOnly())
                result.put(tempName, value.value);
        }
        // nothing to update when no value has changed
        if (!changed)
            result.clear();
        return result;
    }

    /**
     * Read-only values are replaced by the cache's shared field value for the same key when one
     * exists, writable date times are shifted, and everything else is copied. fixEventDate updates
     * the input map in place first.
     */
    private static Map adjustDates(ListRestoreCache cache, Map fieldValues, SimpleDateFormat format)
    {
        // All-day event dates are fixed before the general shift, and their adjusted value is
        // copied below without a second shift.
        NamedFieldKey eventDateKey = new NamedFieldKey("EventDate");
        Object eventDate = fieldValues.get(eventDateKey);
        fixEventDate(fieldValues, cache.getSourceTimeZone(), cache.getTargetTimeZone());
        // The identity comparison detects whether fixEventDate stored a new value; if not, the
        // marker is cleared so the original event date still gets the general shift.
        Object fixedEventDate = fieldValues.get(eventDateKey);
        if (fixedEventDate == eventDate)
            fixedEventDate = null;
        Map result = new LinkedHashMap();
        Iterator entries = fieldValues.entrySet().iterator();
        while (entries.hasNext())
        {
            Map.Entry entry = (Map.Entry) entries.next();
            FieldKeyBase key = (FieldKeyBase) entry.getKey();
            ColumnValue value = (ColumnValue) entry.getValue();
            if (value.value.isReadOnly())
            {
                FieldValue tmpField = cache.findSharedField(key.toString());
                result.put(key, tmpField != null ? new ColumnValue(tmpField, value.changed) : value);
                continue;
            }
            if (value == fixedEventDate)
            {
                result.put(key, value);
                continue;
            }
            TextValue dateTime = asDateTimeValue(value.value);
            result.put(key, dateTime != null ? new ColumnValue(shiftDateTime(cache, dateTime,
                format), value.changed) : value);
        }
        return result;
    }

    /**
     * For all-day events, converts a non-empty EventDate text between zones with an offset of
     * 86400000 ms, one day, in the default format, and keeps the changed flag.
     */
    private static void fixEventDate(Map fieldValues, TimeZoneInfo sourceTimeZone, TimeZoneInfo targetTimeZone)
    {
        if (isAllDayEvent(fieldValues))
        {
            NamedFieldKey key = new NamedFieldKey("EventDate");
            ColumnValue value = (ColumnValue) fieldValues.get(key);
            if (value != null && (value.value instanceof TextValue))
            {
                String dateTime = ((TextValue) value.value).getText();
                if (dateTime != null && !"".equals(dateTime))
                {
                    TextValue newDateTime = new TextValue(value.value.getType(), DateTimeUtil.convertTimeZone(dateTime, sourceTimeZone, targetTimeZone, 86400000L, DateTimeUtil.DEFAULT_FORMAT));
                    fieldValues.put(key, new ColumnValue(newDateTime, value.changed));
                }
            }
        }
    }

    /**
     * True only when fAllDayEvent is a text value exactly equal to "true"; a missing or
     * differently typed value means not all-day.
     */
    private static boolean isAllDayEvent(Map fieldValues)
    {
        NamedFieldKey key = new NamedFieldKey("fAllDayEvent");
        ColumnValue value = (ColumnValue) fieldValues.get(key);
        if (value != null && (value.value instanceof TextValue))
        {
            String dateTime = ((TextValue) value.value).getText();
            if (dateTime != null)
            {
                return "true".equals(dateTime);
            }
        }
        return false;
    }

    /**
     * Hides derived names starting with OData__ for string id fields. Read-only fields are shown
     * only when they hold a date time or are content type id, file type, author id or editor id;
     * writable fields are always shown.
     */
    private static boolean isVisibleField(FieldDef field, FieldValue meta)
    {
        String name = new ColumnKey(field).toString();
        if (name.startsWith("OData__") && FieldDef.isStringIdType(field))
        {
            return false;
        }

        if (field.isReadOnly())
        {
            if (asDateTimeValue(meta) != null)
            {
                return true;
            }
            else
            {
                String[] readOnlyFields = new String[] {"ContentTypeId", decodeUnderscores("HTML_x005f_x0020_x005f_File_x005f_x0020_x005f_Type"), "AuthorId", "EditorId"};

                for (String readOnlyField : readOnlyFields)
                {
                    if (name.equals(readOnlyField))
                    {
                        return true;
                    }
                }
            }

            return false;
        }

        return true;
    }

    /**
     * metadata1 is formatted in the cache's target zone and metadata2 in its source zone before
     * the strings are compared. A differing count, a name missing from data2 or unequal text means
     * different, and debug lines are logged only when isDebug is set.
     */
    static boolean isDifferent(ListItem metadata1, ListItem metadata2, boolean forceCompareAll, String folderPath, ListRestoreContext context, boolean isDebug)
    {
        RestoreJobContext logger = isDebug ? context.getContext() : null;

        ListRestoreCache cache = SharePointListRestorer.getCache(context, "isDifferent");

        // Build data1 values
        TimeZoneInfo timeZone = cache.getTargetTimeZone();
        Map data1 = new LinkedHashMap();
        String data1Names = "";
        if (forceCompareAll)
        {
            Iterator it = metadata1.getValueSetNames().iterator();
            while (it.hasNext())
            {
                String name = (String) it.next();
                ValueSet values = metadata1.getValueSet(name);
                data1.put(name, values.format(timeZone));
            }
            data1Names = metadata1.getDefaultValueSetName();
        }
        // With forceCompareAll off the key is the empty string, so the whole item is compared as
        // one formatted string; with it on, each value set and the default set are compared
        // separately.
        data1.put(data1Names, ValueSet.formatItem(data1Names, metadata1, timeZone));

        // Build data2 values
        timeZone = cache.getSourceTimeZone();
        Map data2 = new LinkedHashMap();
        String data2Names = "";
        if (forceCompareAll)
        {
            Iterator it = metadata2.getValueSetNames().iterator();
            while (it.hasNext())
            {
                String name = (String) it.next();
                ValueSet values = metadata2.getValueSet(name);
                data2.put(name, values.format(timeZone));
            }
            data2Names = metadata2.getDefaultValueSetName();
        }
        data2.put(data2Names, ValueSet.formatItem(data2Names, metadata2, timeZone));

        if (data1.size() != data2.size())
        {
            if (logger != null)
                logger.logDebug(folderPath + " is different. Size: " + data1.size() + " -> " + data2.size());
            return true;
        }

        Iterator entries = data1.entrySet().iterator();
        while (entries.hasNext())
        {
            Map.Entry entry = (Map.Entry) entries.next();
            String value2 = (String) data2.get(entry.getKey());

            // A name present only in data1 gives null here and counts as a difference.
            if (value2 == null || !value2.equals(entry.getValue()))
            {
                if (logger != null)
                    logger.logDebug(folderPath + " is different. Value: " + (String) entry.getValue() + " -> " + value2);
                return true;
            }
        }

        if (logger != null)
            logger.logDebug(folderPath + " is equal. Size: " + data1.size());
        return false;
    }
    
    /** Accessor for addFileTypeField */
    static Map accessAddFileTypeField(ListItem metadata, List fields)
    {
        return addFileTypeField(metadata, fields);
    }

    /** Accessor for filterChanged */
    static Map accessFilterChanged(Map metadata, boolean includeReadOnly)
    {
        return filterChanged(metadata, includeReadOnly);
    }

    /** Accessor for asDateTimeValue */
    static TextValue accessAsDateTimeValue(FieldValue value)
    {
        return asDateTimeValue(value);
    }

    /** Accessor for formatValues */
    static String accessFormatValues(Map metadata)
    {
        return formatValues(metadata);
    }

    /** Accessor for buildFieldValues */
    static Map accessBuildFieldValues(ListItem metadata, List fields, String mnemonic)
    {
        return buildFieldValues(metadata, fields, mnemonic);
    }

    /** Accessor for isVisibleField */
    static boolean accessIsVisibleField(FieldDef field, FieldValue meta)
    {
        return isVisibleField(field, meta);
    }

    /** Accessor for adjustDates */
    static Map accessAdjustDates(ListRestoreCache cache, Map fieldValues, SimpleDateFormat format)
    {
        return adjustDates(cache, fieldValues, format);
    }
}
