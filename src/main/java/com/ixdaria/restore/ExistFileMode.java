/*
 * Lists the five ways a restore can treat a file that already exists.
 */
package com.ixdaria.restore;

public enum ExistFileMode {
    SKIP_RESTORE, SKIP_IF_EXIST, MERGE_IF_EXIST, CREATE_NEW_IF_EXIST, REPLACE_IF_EXIST;
}
