/*
 * Keeps a map from node names to job strings and round-trips it through a JSON object with a
 * version field and an array of Node/JOB pairs. Lookups can match a node either exactly or through
 * its encoded form.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.FileIndex;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadedJobIndex {
    /**
     * A null node is stored under "", so keys are never null.
     */
    ConcurrentHashMap entries = new ConcurrentHashMap();
    private int version = 1;

    public UploadedJobIndex() {}

    public UploadedJobIndex(String json) {parseJson(json);}

    /**
     * A later job for the same node replaces the earlier one.
     */
    public void putJob(String node, String job) {
        if (node == null) {
            node = "";
        }
        this.entries.put(node, job);
    }

    /**
     * The array order follows ConcurrentHashMap iteration order, which is unspecified. The version
     * is always written as 1.
     */
    public String toJson() {
        JSONArray ja;
        JSONObject jo;
        ja = new JSONArray();
        jo = new JSONObject();
        jo.put("Version", 1);
        Iterator it = entries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            JSONObject j = new JSONObject();
            j.put("Node", entry.getKey());
            j.put("JOB", entry.getValue());
            ja.put(j);
        }
        jo.put("BackupSetIndexUploadedJob", ja);
        return jo.toString();
    }

    private void parseJson(String json) {
        JSONObject jo = new JSONObject(json);
        this.version = jo.optInt("Version", 1);
        if (jo.has("BackupSetIndexUploadedJob")) {
            JSONArray jir = jo.getJSONArray("BackupSetIndexUploadedJob");
            if (jir == null) {
                return;
            }
            for (Object o : jir) {
                if (o instanceof JSONObject) {
                    // optString returns "" for a missing Node or JOB. Array elements that are not
                    // objects are skipped.
                    String node = ((JSONObject)o).optString("Node");
                    String job = ((JSONObject)o).optString("JOB");
                    entries.put(node, job);
                }
            }

        }
        this.version = 1;
    }

    public String getJob(String node) {
        if (node == null) {
            node = "";
        }
        // A node that matches the encoded pattern is compared with the encoded form of each key,
        // and the first hit in iteration order wins.
        if (!IndexFileNames.ENCODED_NODE_PATTERN.matcher(node).matches()) {
            return (String)entries.get(node);
        }
        Iterator it = entries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            if (node.equals(FileIndex.encodeName((String)entry.getKey(), true))) {
                return (String)entry.getValue();
            }
        }
        // fallback to return exact match
        return (String)entries.get(node);
    }

    /**
     * A null job is ignored. Otherwise every existing node gets the same job, and no node is
     * added.
     */
    public void setAllJobs(String job) {
        if (job == null) {
            return;
        }
        for (String key : (Set<String>)entries.keySet()) {
            entries.put(key, job);
        }
    }

    /**
     * Returns null both for null input and for text that fails to parse as JSON.
     */
    public static UploadedJobIndex parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            UploadedJobIndex cache = new UploadedJobIndex(json);
            return cache;
        } catch (JSONException e) {
            // not a valid json
            return null;
        }
    }

    public static boolean isDeleted(String job) {
        // A job counts as deleted only when it is exactly "DELETED".
        return "DELETED".equals(job);
    }
}
