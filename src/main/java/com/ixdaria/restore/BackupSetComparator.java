/*
 * Orders FileEntry objects by path, case-insensitively on Windows, and for equal paths by version
 * in descending string order; a null on either side compares as equal.
 */
package com.ixdaria.restore;

import java.util.Comparator;

// @markup: restore - common
class BackupSetComparator implements Comparator {
	final AbstractRestoreSet restore;

	BackupSetComparator(AbstractRestoreSet restore) {
		this.restore = restore;
	}

    public int compareBackupSets(FileEntry l, FileEntry r) {
        int result = 0;

        if(l == null || r == null) {
            return result;
        }

        String lPath     = l.getPath();
        String rPath     = r.getPath();
        String lTimestamp  = l.getVersion();
        String rTimestamp  = r.getVersion();

        // Mapping Current to ALL makes both labels sort in the same position.
        if(lTimestamp.equals("Current")) {
            lTimestamp = "ALL"; // the current version sorts as ALL
        }

        if(rTimestamp.equals("Current")) {
            rTimestamp = "ALL"; // the current version sorts as ALL
        }

				if(PlatformInfo.IS_WINDOWS) {
					if((result = lPath.compareToIgnoreCase(rPath)) != 0) return result;

					return rTimestamp.compareToIgnoreCase(lTimestamp);
				} else {
					if((result = lPath.compareTo(rPath)) != 0) return result;

					return rTimestamp.compareTo(lTimestamp);
				}
    }

	@Override
	public int compare(Object o1, Object o2) {
		return compareBackupSets((FileEntry) o1, (FileEntry) o2);
	}
}
