package com.ixdaria.cloud;

public interface FileActionConstants extends Cancellable
{
    /**
     * A shared copy of every FileAction value, taken once when the interface is loaded.
     */
    FileAction actions[] = FileAction.getValues();
}
