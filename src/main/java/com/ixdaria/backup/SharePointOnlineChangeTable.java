/*
 * Extends the backup change table with two temporary tables: one gives each parent directory of a
 * deleted entry a numeric id, and one holds one delete row per directory id and index path.
 * createTable must run before addDelete or addStub, since both tables are assigned only there and
 * are released again in closeTable.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.obx.core.backup.file.BackupFileChangeTable;

import java.sql.SQLException;
import java.util.ArrayList;

public class SharePointOnlineChangeTable extends BackupFileChangeTable {
    private TempTable deleteTable;
    private TempTable tokenTable;
    
    public SharePointOnlineChangeTable(DatabaseFactory dbFactory) throws FormatException {
        super(dbFactory);
    }
    
    public TempTable getDeleteTable(){return deleteTable;}
    
    @Override
	public void createTable(boolean deleteExisting) throws FormatException {
		super.createTable(deleteExisting);
		
		// Both extra tables are created after the base tables, on the same store.
		deleteTable = sqlStore.createTable(DirectoryDeleteValue.class, 0);
        tokenTable = sqlStore.createTable(FolderToken.class, 0);
	}
    
    @Override
	public synchronized void closeTable() throws SQLException {
		// The extra tables are closed and cleared before the base close runs.
		if (sqlStore != null) {
			if (deleteTable != null) {
                deleteTable.close();
                deleteTable = null;
            }
            if (tokenTable != null) {
                tokenTable.close();
                tokenTable = null;
            }
		}
		
		super.closeTable();
	}
    
    @Override
    public synchronized boolean addDelete(VmBackupFile bf, ArrayList alDirIdx) throws SQLException {
        try {
            String parentDir = PathUtil.getParent(bf.getPath());
            if (parentDir == null) {
                return false;
            }
            FolderToken ft = (FolderToken) tokenTable.find(new FolderToken(parentDir));
            int dirID;
            if (ft == null) {
                // The id is allocated and inserted while the token table is locked, so two new
                // folders cannot receive the same id.
                synchronized (tokenTable) {
                    dirID = tokenTable.nextId();
                    tokenTable.insert(new FolderToken(parentDir, dirID));
                } 
            } else {
                dirID = ft.dirId;
            }
            DirectoryDeleteValue deleteValue = new DirectoryDeleteValue(alDirIdx, bf, dirID);
            if (deleteTable.find(deleteValue) != null) {
                // delete already exists
                return false;
            }
            UpdateType iDelete; 
            if (bf.isDirectory()) {
                iDelete = UpdateType.DELETE_DIRECTORY;
            } else {
                iDelete = UpdateType.DELETE_FILE;
            }
            // Directories and files are marked with different delete types before the change row
            // is written.
            bf.setChange(iDelete, alDirIdx);
            fileTable.insert(bf);
            if (debugEnabled) {
                System.out.println("[Office365SharePointOnlineBackupFileChangeTable.addDelete] bf=" + bf.toString());
            }
            deleteTable.insert(deleteValue);
            if (debugEnabled) {
                System.out.println("[Office365SharePointOnlineBackupFileChangeTable.addDelete] , cdfv=" + deleteValue);
            }
            return true;
        } catch (Exception e) {
            String sError = formatErrorChain(e);
            logMessage("[Office365SharePointOnlineBackupFileChangeTable] Cannot add delete to Table reason:" + sError);
            e.printStackTrace();
            // Failures are logged with their full cause chain and rethrown to the caller.
            throw e;
        }
    }

    @Override
    public synchronized boolean addStub(VmBackupFile bf, ArrayList alDirIdx) throws SQLException {
        try {
            String parentDir = PathUtil.getParent(bf.getPath());
            if (parentDir == null) {
                return false;
            }
            FolderToken ft = (FolderToken) tokenTable.find(new FolderToken(parentDir));
            if (ft == null) {
                return false;
            }
            DirectoryDeleteValue deleteValue = (DirectoryDeleteValue) deleteTable.find(new DirectoryDeleteValue(alDirIdx, bf, ft.dirId));
            if (deleteValue == null) {
                return false;
            }
            deleteTable.delete(deleteValue);
            UpdateType iDelete; 
            if (bf.isDirectory()) {
                iDelete = UpdateType.DELETE_DIRECTORY;
            } else {
                iDelete = UpdateType.DELETE_FILE;
            }
            // The change is rebuilt from a copy of the stored index, so the base row is matched
            // with the values it was inserted with.
            bf.setChange(iDelete, new ArrayList(deleteValue.getDirIndex()));
            fileTable.delete(bf);
            return true;
        } catch (Exception e) {
            String sError = formatErrorChain(e);
            logMessage("[Office365SharePointOnlineBackupFileChangeTable] Cannot remove delete from table. Reason = " + sError);
            e.printStackTrace();
            throw e;
        }
    }
}
