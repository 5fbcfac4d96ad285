/*
 * The non-seekable chunk source that LocalRestoreFileSet builds for unsplit entries; it keeps a
 * reference to its owning file set.
 */
package com.ixdaria.restore;

class LocalRestoreFileSetTask extends V2FileSource {
    final LocalRestoreFileSet fileSet;

    LocalRestoreFileSetTask(LocalRestoreFileSet fileSet, SourceProgressListener listener, BackupSetInfo store, FileEntry jobData) {
        super(listener, store, jobData);
        this.fileSet = fileSet;
    }

    @Override
    protected boolean isSeekable() {
        return false;
    }

}
