/*
 * Holds a flat list of index entries. The list is loaded either from a JSON object whose
 * "BackupSetIndexMetadata" array holds one object per entry, or from a map of per-folder lists.
 * toJson writes the list back under that key, and groupBySubIndexFolder rebuilds the folder-keyed
 * map from each entry's own folder. The static merge methods fold a staging map into a current map
 * in place. They match entries within a folder by destination file name and decide by
 * last-modified time.
 */
package com.ixdaria.obx.core.backup.file;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupSetIndex
{
    /**
     * The order follows the JSON array or the source map's iteration order, and toJson and each
     * folder group keep it.
     */
    private ArrayList<IndexEntry> entries = new ArrayList<>();
    /**
     * Only the JSON constructor sets this, and it is read only while loading; the map constructor
     * leaves it null.
     */
    private JSONObject metadata;

    public BackupSetIndex(String jsonStr)
    {
        // org.json throws JSONException here if the string is not a JSON object.
        metadata = new JSONObject(jsonStr);
        loadEntries();
    }

    public BackupSetIndex(HashMap<String, ArrayList<IndexEntry>> bsIndexInfoList)
    {
        // Flattens every folder's list in HashMap iteration order, which is unspecified. The map
        // keys are dropped, so grouping later relies on each entry's own sub-index folder.
        for (Iterator it = bsIndexInfoList.entrySet().iterator(); it.hasNext(); )
        {
            ArrayList<IndexEntry> v = (ArrayList<IndexEntry>) ((Map.Entry) it.next()).getValue();
            for (IndexEntry e : v)
            {
                entries.add(e);
            }
        }
    }

    public String toJson()
    {
        JSONObject json = new JSONObject();
        JSONArray indexList = new JSONArray();
        for (IndexEntry e : entries)
        {
            indexList.put(e.toJson());
        }
        // Only the entry array is written; any other keys of the parsed metadata are not carried
        // over.
        json.put("BackupSetIndexMetadata", indexList);
        return json.toString();
    }

    private void loadEntries()
    {
        // optJSONArray returns null when the key is missing or not an array, and then the index
        // stays empty instead of failing.
        JSONArray metadataArr = metadata.optJSONArray("BackupSetIndexMetadata");
        if (metadataArr == null)
        {
            return;
        }
        else
        {
            for (Object obj : metadataArr)
            {
                // Every array element must be a JSON object, or the cast throws
                // ClassCastException.
                JSONObject metadataJson = (JSONObject) obj;
                entries.add(new IndexEntry(metadataJson));
            }
        }
    }

    public HashMap<String, ArrayList<IndexEntry>> groupBySubIndexFolder()
    {
        HashMap<String, ArrayList<IndexEntry>> groupByBSIndexENtryFolder = new HashMap<String, ArrayList<IndexEntry>>();
        for (IndexEntry e : entries)
        {
            // Entries loaded from JSON without a folder default to the empty string, so they share
            // one group under that key.
            ArrayList<IndexEntry> list = groupByBSIndexENtryFolder.get(e.getSubIndexFolder());
            if (list == null)
            {
                list = new ArrayList<>();
                groupByBSIndexENtryFolder.put(e.getSubIndexFolder(), list);
            }
            list.add(e);
        }

        return groupByBSIndexENtryFolder;
    }

    /**
     * Modifies currentBGIList in place: new folders are added whole, same-named entries are
     * replaced by newer staging ones, and staging entries with a new name are added. A staging
     * entry not newer than the current one is returned for deletion.
     */
    public static HashMap<String, ArrayList<IndexEntry>> mergeIndexes(HashMap<String, ArrayList<IndexEntry>> currentBGIList, HashMap<String, ArrayList<IndexEntry>> stagingBGIList)
    {
        HashMap<String, ArrayList<IndexEntry>> toBeDeletedList = new HashMap<String, ArrayList<IndexEntry>>();
        if (stagingBGIList == null)
        {
            return toBeDeletedList;
        }

        for (Map.Entry<String, ArrayList<IndexEntry>> entry : stagingBGIList.entrySet())
        {
            String bgIndexFolderName = entry.getKey();
            // Every staging folder gets a result list, even an empty one, so callers can look up
            // any staging folder name without a null check.
            toBeDeletedList.put(bgIndexFolderName, new ArrayList<IndexEntry>());
            ArrayList<IndexEntry> currentBGIndexEntries = currentBGIList.get(bgIndexFolderName);

            if (currentBGIndexEntries == null)
            {
                // The staging list object itself goes into the current map, so the two maps share
                // that list afterwards.
                currentBGIList.put(bgIndexFolderName, entry.getValue());
            }

            else
            {
                ArrayList<IndexEntry> stagingBgiEntries = entry.getValue();

                for (int i = 0; i < currentBGIndexEntries.size(); i++)
                {
                    IndexEntry currBGIEntry = currentBGIndexEntries.get(i);
                    for (int k = 0; k < stagingBgiEntries.size(); k++)
                    {
                        IndexEntry stagingBGIEntry = stagingBgiEntries.get(k);

                        if (currBGIEntry.getFileInfo().getDestinationFileName().equals(stagingBGIEntry.getFileInfo().getDestinationFileName()))
                        {
                            // Equal times count as not newer. With the current a.txt at 100, a
                            // staging a.txt at 150 replaces it, while one at 100 or 90 is
                            // collected for deletion.
                            if (stagingBGIEntry.getFileInfo().getLastModified() > currBGIEntry.getFileInfo().getLastModified())
                            {
                                currentBGIndexEntries.set(i, stagingBGIEntry);
                            }
                            else
                            {
                                toBeDeletedList.get(bgIndexFolderName).add(stagingBGIEntry);
                            }
                        }
                    }
                }

                // This runs after replacement, so names already matched are skipped and only
                // unmatched staging names are appended.
                addEntriesWithNewNames(currentBGIndexEntries, stagingBgiEntries);
            }
        }
        return toBeDeletedList;
    }

    /*
     * Same merge as mergeIndexes, but a staging entry is only collected when it
     * is older than the current entry with the same destination file name;
     * entries with equal last modified time are neither replaced nor collected.
     *
     * Returns an empty map if there is no staging list.
     */
    public static HashMap<String, ArrayList<IndexEntry>> mergeIndexesReturningStale(HashMap<String, ArrayList<IndexEntry>> currentBGIList, HashMap<String, ArrayList<IndexEntry>> stagingBGIList)
    {
        HashMap<String, ArrayList<IndexEntry>> toBeReplayedList = new HashMap<String, ArrayList<IndexEntry>>();
        if (stagingBGIList == null)
        {
            return toBeReplayedList;
        }

        for (Map.Entry<String, ArrayList<IndexEntry>> entry : stagingBGIList.entrySet())
        {
            String bgIndexFolderName = entry.getKey();
            toBeReplayedList.put(bgIndexFolderName, new ArrayList<IndexEntry>());
            ArrayList<IndexEntry> currentBGIndexEntries = currentBGIList.get(bgIndexFolderName);

            if (currentBGIndexEntries == null)
            {
                // The staging list object is shared into the current map here, as in mergeIndexes.
                currentBGIList.put(bgIndexFolderName, entry.getValue());
            }

            else
            {
                ArrayList<IndexEntry> stagingBgiEntries = entry.getValue();

                for (int i = 0; i < currentBGIndexEntries.size(); i++)
                {
                    IndexEntry currBGIEntry = currentBGIndexEntries.get(i);
                    for (int k = 0; k < stagingBgiEntries.size(); k++)
                    {
                        IndexEntry stagingBGIEntry = stagingBgiEntries.get(k);

                        if (currBGIEntry.getFileInfo().getDestinationFileName().equals(stagingBGIEntry.getFileInfo().getDestinationFileName()))
                        {
                            // Example with the current entry at 100: a staging entry at 150
                            // replaces it and one at 90 is collected.
                            if (stagingBGIEntry.getFileInfo().getLastModified() > currBGIEntry.getFileInfo().getLastModified())
                            {
                                currentBGIndexEntries.set(i, stagingBGIEntry);
                            }
                            else if (stagingBGIEntry.getFileInfo().getLastModified() < currBGIEntry.getFileInfo().getLastModified())
                            {
                                toBeReplayedList.get(bgIndexFolderName).add(stagingBGIEntry);
                            }
                        }
                    }
                }

                addEntriesWithNewNames(currentBGIndexEntries, stagingBgiEntries);
            }
        }
        return toBeReplayedList;
    }

    /**
     * Adds to the current folder each staging entry whose destination file name it lacks.
     */
    private static void addEntriesWithNewNames(ArrayList<IndexEntry> currentBGIndexEntries, ArrayList<IndexEntry> stagingBgiEntries)
    {
        for (int k = 0; k < stagingBgiEntries.size(); k++)
        {
            IndexEntry stagingBGIEntry = stagingBgiEntries.get(k);
            boolean found = false;
            // The scan stops at the first name match. Entries appended in earlier rounds are part
            // of the scan, so of two staging entries with the same new name only the first is
            // added.
            for (int i = 0; i < currentBGIndexEntries.size() && !found; i++)
            {
                found = currentBGIndexEntries.get(i).getFileInfo().getDestinationFileName().equals(stagingBGIEntry.getFileInfo().getDestinationFileName());
            }
            if (!found)
            {
                currentBGIndexEntries.add(stagingBGIEntry);
            }
        }
    }
}
