package com.ixdaria.sharepoint;

/**
 * Field value paired with a flag.
 */
class ValueWithFlag {

    /**
     * Field's value
     */
    FieldValue value;
    
    /**
     * Flag of the field value.
     */
    boolean removed;

    /**
     * Instantiates this object.
     * 
     * @param value          Field's value
     * @param removedFlag    Flag of the field value
     */
    ValueWithFlag(FieldValue value, boolean removedFlag) {
        // The flag is stored exactly as passed.
        this.value = value;
        this.removed = removedFlag;
    }
}
