package com.ixdaria.sharepoint;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts JSON field values.
 */
abstract class JsonValueConverter {

    /**
     * Converts the JSON 'value' element.
     * 
     * @param propertyKey    Name of JSON field that is a parent of the JSON field being converted. 
     * @param propertyValue  JSON field being converted.
     * @return the converted JSON field
     */
    protected ConvertedValue convert(FieldKeyBase propertyKey, FieldValue propertyValue) {
        // The entry point delegates to the type dispatch, so subclasses can override it to treat
        // top-level values apart.
        return convertAny(propertyKey, propertyValue);
    }

    /**
     * Converts the specific JSON field.
     * 
     * @param propertyKey    Name of JSON field that is a parent of the JSON field being converted.
     * @param propertyValue  JSON field being converted.
     * @return the converted JSON field
     */
    protected ConvertedValue convertAny(FieldKeyBase propertyKey, FieldValue propertyValue) {

        // Only these four value kinds are converted. Any other kind returns null, and the callers
        // then drop it.
        if (propertyValue instanceof StringFieldValue) {
            return convertText(propertyKey, (StringFieldValue) propertyValue);
        }
        else if (propertyValue instanceof ObjectValue) {
            return convertObject(propertyKey, (ObjectValue) propertyValue);
        }
        else if (propertyValue instanceof ArrayValue) {
            return convertArray(propertyKey, (ArrayValue) propertyValue);
        }
        else if (propertyValue instanceof ObjectArrayValue) {
            return convertObjectArray(propertyKey, (ObjectArrayValue) propertyValue);
        }

        return null;
    }

    /**
     * Converts the specific JSON field that has String value.
     * 
     * @param propertyKey    Name of JSON field that is a parent of the JSON field being converted.
     * @param propertyValue  JSON field being converted.
     * @return the converted JSON field
     */
    protected abstract ConvertedValue convertText(FieldKeyBase propertyKey, StringFieldValue propertyValue);

    /**
     * Converts the specific JSON field that has object value.
     * 
     * @param propertyKey    Name of JSON field that is a parent of the JSON field being converted.
     * @param propertyValue  JSON field being converted.
     * @return the converted JSON field
     */
    protected ConvertedValue convertObject(FieldKeyBase propertyKey, ObjectValue propertyValue) {

        // The copy keeps the source type. Only fields that convert to non-null are copied, under
        // the key returned by the conversion.
        ObjectValue targetObj = new ObjectValue(propertyValue.getType(), null/* no value, use fields */);
        Map<String, FieldValue> sourceEntries = propertyValue.getEntries();
        for (Map.Entry<String, FieldValue> entry : sourceEntries.entrySet()) {
            ConvertedValue value = convertAny(new StringKey(entry.getKey()), entry.getValue());
            if (value != null) {
                targetObj.putField(value.sourceKey.toString(), value.sourceValue);
            }
        }

        return new ConvertedValue(propertyKey, targetObj);
    }

    /**
     * Converts the specific JSON field that has an array value.
     * 
     * @param propertyKey    Name of JSON field that is a parent of the JSON field being converted.
     * @param propertyValue  JSON field being converted.
     * @return the converted JSON field
     */
    protected ConvertedValue convertArray(FieldKeyBase propertyKey, ArrayValue propertyValue) {

        ArrayValue targetArray = new ArrayValue(propertyValue.getType(), null/* various - none specified */);
        List<FieldValue> srcItems = propertyValue.getItems();

        for (FieldValue item : srcItems) {
            // Array items have no key of their own, so each one is converted under the array's
            // key.
            ConvertedValue value = convertAny(propertyKey/* no changes */, item);
            if (value != null) {
                targetArray.add(value.sourceValue);
            }
        }

        return new ConvertedValue(propertyKey, targetArray);
    }

    /**
     * Converts the specific JSON field that has an array of object value.
     * 
     * @param propertyKey    Name of JSON field that is a parent of the JSON field being converted.
     * @param propertyValue  JSON field being converted.
     * @return the converted JSON field
     */
    protected ConvertedValue convertObjectArray(FieldKeyBase propertyKey, ObjectArrayValue propertyValue) {

        // Each row map is rebuilt from its converted fields. A row with nothing left is dropped,
        // so the output may hold fewer rows.
        ObjectArrayValue targetArray = new ObjectArrayValue(propertyValue.getType(), null);
        List<Map<String, FieldValue>> srcItems = propertyValue.getItems();

        for (Map<String, FieldValue> item : srcItems) {
            Map<String, FieldValue> newValues = new LinkedHashMap<>();
            for (Map.Entry<String, FieldValue> entry : item.entrySet()) {
                ConvertedValue value = convertAny(new StringKey(entry.getKey()), entry.getValue());
                if (value != null) {
                    newValues.put(value.sourceKey.toString(), value.sourceValue);
                }
            }
            if (newValues.size() > 0) {
                targetArray.add(newValues);
            }
        }

        return new ConvertedValue(propertyKey, targetArray);
    }
}
