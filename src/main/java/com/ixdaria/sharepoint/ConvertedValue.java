package com.ixdaria.sharepoint;

/**
 * Represents pair of source and target field value
 */
public class ConvertedValue {

    /**
     * Key of source field value.
     */
    protected FieldKeyBase sourceKey;
    
    /**
     * Source field value.
     */
    protected FieldValue sourceValue;
    
    /**
     * Key of target field value.
     */
    protected FieldKeyBase targetKey;
    
    /**
     * Target field value.
     */
    protected FieldValue targetValue;

    /**
     * Instantiates this object. 
     * 
     * @param sourceKey     Key of source field value
     * @param sourceValue   Source field value
     */
    protected ConvertedValue(FieldKeyBase sourceKey, FieldValue sourceValue) {
        // With no separate target, the target key and value are the source ones.
        this(sourceKey, sourceValue, sourceKey, sourceValue);
    }

    /**
     * Instantiates this object.
     * 
     * @param sourceKey      Key of source field value
     * @param sourceValue    Source field value
     * @param targetKey      Key of target field value
     * @param targetValue    Target field value
     */
    protected ConvertedValue(FieldKeyBase sourceKey, FieldValue sourceValue, FieldKeyBase targetKey, FieldValue targetValue) {
        this.sourceKey = sourceKey;
        this.sourceValue = sourceValue;
        this.targetKey = targetKey;
        this.targetValue = targetValue;
    }
}
