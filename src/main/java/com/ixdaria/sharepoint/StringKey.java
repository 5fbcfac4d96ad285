package com.ixdaria.sharepoint;

/**
 * String represents of the key in source/target field value.
 */
class StringKey extends FieldKeyBase {

    /**
     * Name of key.
     */
    protected String keyName;

    /**
     * Instantiates this key.
     * 
     * @param propertyName     Name of key
     */
    protected StringKey(String propertyName) {
        // The name is returned as-is by toString. Callers use it as the map key when rebuilding
        // objects.
        this.keyName = propertyName;
    }

    /**
     * Returns name of this key.
     * 
     * @return name of this key
     */
    @Override
    public String toString() {
        return this.keyName;
    }
}
