package com.ixdaria.backup;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * <b>A configuration object that directs and implements a restoration endpoint.</b>
 * <br>
 * <br>
 * Acting in conjunction with the {@link AbstractRestorer#restore(RestoreContext)} method, this
 * abstract type tells what can be restored from a session and how.
 * <ul>
 * <li>The {@link #createPolicy} method tells the restoration what types of entries are accepted
 * during the search for entries.</li>
 * <li>The {@link #getRestorerClass} method determines whether a restorer class is available to
 * restore the given entry.</li>
 * <li>The {@link #createFilterFactory} method returns a {@link FileFilterFactory} whose filters
 * decide which file entries the search respects.</li>
 * <li>The {@link #restoreEntry} method restores the entries read from a metadata file.</li>
 * </ul>
 */
public abstract class RestoreHandler
{
    protected RestoreHandler()
    {
    }
    
    /**
     * Specify the policy by which to perform restore methods in an {@link AbstractRestorer} class.
     * 
     * @see #getRestorerClass(ItemType, String)
     */
    protected abstract RestorePolicy createPolicy();

    /**
     * Return a restorer that can process archives of the given type and kind.
     * 
     * @see #createPolicy()
     */
    protected abstract Class getRestorerClass(ItemType type, String kind) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    /** Describe this handler for log messages */
    public abstract String toString();

    /**
     * Empty prefix, suffix and extension; the filters decide by policy and restorer class only.
     */
    protected FileFilterFactory createFilterFactory()
    {
        return new FileFilterFactoryImpl(this, "", "", "");
    }

    /** Restore an entry, or all the entries, belonging to a file */
    protected abstract boolean restoreEntry(AbstractRestorer owner, RestoreContext context, ItemType type, String path, String filter, BackupData data, FileSelection fileSel) throws RestoreException, IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException;

    /** Create the restore action for an entry; without a type the entry is skipped */
    protected RestoreAction createSettings(RestoreRequest request, ItemType type, FileSelection fileSel)
    {
        // A null type comes from a direct policy; such an entry gets a skip action instead of one
        // from the request.
        if (type != null)
        {
            return request.createAction(type, fileSel);
        }
        else
        {
            return new RestoreAction(fileSel, RestoreMode.SKIP_RESTORE);
        }
    }
}
