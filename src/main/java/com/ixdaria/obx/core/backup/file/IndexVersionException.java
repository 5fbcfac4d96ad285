/*
 * Wraps an incompatible index version in a checked exception whose message is localized and names
 * the expected and actual versions.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.IncompatibleVersionException;
import com.ixdaria.backup.JobContext;
import com.ixdaria.backup.Messages;

public class IndexVersionException extends Exception
{
    public IndexVersionException(JobContext commandInfo, IncompatibleVersionException cause)
    {
        super(Messages.INSTANCE.getMessage("INDEX_VERSION_INCOMPATIBLE", commandInfo.getLocale(), new Object[]{cause.getExpectedVersion(), cause.getActualVersion()}), cause);
    }
}
