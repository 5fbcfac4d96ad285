/*
 * Shares the FileAction values as a constant array for implementing classes.
 */
package com.ixdaria.cloud;

import com.ixdaria.afc.util.Cancellable;

public interface FileActionConstants extends Cancellable
{
    FileAction actions[] = FileAction.getValues();
}
