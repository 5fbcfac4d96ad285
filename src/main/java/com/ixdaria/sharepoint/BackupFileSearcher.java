package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Finds the entries of a folder of the backup, as they were in a backup job ("" for every job).
 */
public interface BackupFileSearcher
{
    /**
     * Adds to the results the entries of the folder, from the offset on (at most limit of them;
     * -1 for all), named like the pattern (null for any), of the type ("ALL" for any), taken by
     * the filter (null for all), whose names match the search ("" for all), over the scope of jobs
     * ("ALL" for every job, "" for the job only).
     */
    void search( String job, List results, String folder, String namePattern, int offset, int limit, String type, BackupFilter filter, String search,
            String scope );
}
