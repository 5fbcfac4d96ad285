/*
 * Restore-drill stream source that maps each backup file to a local NativeFile by its full path
 * and opens an input stream on that file's path.
 */
package com.ixdaria.obx.core.action.backup.file;

import com.ixdaria.afc.bfs.BackupFile;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.ani.util.NativeFile;
import com.ixdaria.obx.core.backup.file.RemoteBDB$Cloud;

import java.io.InputStream;

class BackupFileCmd$2 extends com.ixdaria.obx.util.restoredrill.RestoreDrillStreamSource<NativeFile> {

	BackupFileCmd$2(BackupFileCmd cmd, RemoteBDB$Cloud cloud, String destPath) {
        super(cloud, destPath);
    }
	
	@Override
	protected NativeFile getLocalFile(BackupFile bf)
	{
		return FileUtil.getFile(bf.getFullPath(), false);
	}

	@Override
	protected InputStream openStream(NativeFile nf) {
		return com.ixdaria.afc.io.FileStreams.openInputStream(nf.getPath(), true);
	}
}
