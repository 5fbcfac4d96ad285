/*
 * Orders CbtBlockEntry objects by ascending getValue; compare casts both arguments, so other types
 * raise ClassCastException.
 */
package com.ixdaria.backup;

import java.util.Comparator;

final class VnComparator implements Comparator {

    public int compareByValue(CbtBlockEntry nce1, CbtBlockEntry nce2) {
        // Returns only -1, 0 or 1.
        if (nce1.getValue() < nce2.getValue()) {
            return -1;
        } else if (nce1.getValue() > nce2.getValue()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return this.compareByValue((CbtBlockEntry)arg0, (CbtBlockEntry)arg1);
    }
}
