/*
 * Names the five destination kinds a restore location can report.
 */
package com.ixdaria.restore;

public enum RestoreDestinationType {
    ORIGINAL, ALTERNATE, RAW, OPENDIRECT, ARCHIVE;
}
