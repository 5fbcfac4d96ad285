/*
 * Row type for the change table's delete index. It pairs a parent directory's numeric id with the
 * entry's change data, and orders rows by that id first and then by the ordering of the
 * superclass.
 */
package com.ixdaria.backup;

import com.ixdaria.obx.core.backup.file.ChangedFileValue;

import java.util.ArrayList;

public class DirectoryDeleteValue extends ChangedFileValue {
    private int iDirId;
    
    public DirectoryDeleteValue() {
    }
    
    public DirectoryDeleteValue(ArrayList alDirIdx, VmBackupFile bf, int iDirId) {
        super(alDirIdx, bf);
        this.iDirId = iDirId;
    }
    
    /**
     * Used by clone to copy the superclass state and the directory id.
     */
    private DirectoryDeleteValue(DirectoryDeleteValue oldValue) {
        super(oldValue);
        iDirId = oldValue.iDirId;
    }

    public int compareTo(Object o) {
        if (this == o) {
            return 0;
        }
        DirectoryDeleteValue cdfValue;
        if (o instanceof DirectoryDeleteValue) {
            cdfValue = (DirectoryDeleteValue) o;
        } else {
            // Comparing with any other type throws, so a table of these values must hold only this
            // type.
            throw new RuntimeException("[CalculateDeleteFileValue.compareTo] other is not of CalculateDeleteFileValue type!");
        }
        int comparedValue = new Integer(iDirId).compareTo(cdfValue.iDirId);
        if (comparedValue != 0) {
            return comparedValue;
        }
        return super.compareTo(o);
    }
    
    public Object clone() {
        return new DirectoryDeleteValue(this);
    }
    
    public String toString() {
        return "CalculateDeleteFileValue{" +
            "iDirId=" + iDirId +
            ", alDirIdx=" + alDirIdx +
            '}';
    }
}
