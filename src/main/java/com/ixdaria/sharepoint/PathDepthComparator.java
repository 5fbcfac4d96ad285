/*
 * Orders slash-separated paths by depth, then by their last segment.
 */
package com.ixdaria.sharepoint;

import java.util.Comparator;

class PathDepthComparator implements Comparator {
    public int comparePaths(String path1, String path2) {
        String[] tokens1 = path1.split("/");
        String[] tokens2 = path2.split("/");
        if (tokens1.length < tokens2.length) {
            return -1;
        } else if (tokens1.length > tokens2.length) {
            return 1;
        } else {
            // Equal depth compares only last segments, so "a/x" and "b/x" give 0; "a/b/c" against
            // "a/d" returns 1 above, since 3 tokens exceed 2.
            return tokens1[tokens1.length-1].compareTo(tokens2[tokens2.length-1]);
        }
    }
    
    @Override
    public int compare(Object o1, Object o2) {
        return comparePaths((String)o1, (String)o2);
    }
} // End of PathDepthComparator
