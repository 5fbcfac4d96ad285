/*
 * Records the changes found by a scan as rows in tables from a DatabaseFactory: one main table
 * holds every change row, each stamped with an UpdateType and a directory index through setChange,
 * and for a backup two side tables hold ChangedFileValue rows for new and deleted plain files.
 * createTable must run before any add, lookup or size call, since those use fileTable directly.
 * closeTable, or deleteTable which only calls it, closes each table and clears its field. Rows are
 * read back by getBackupFile, which rebuilds a row's key from its type and depth, or by
 * getNextAvailable, which asks for the first row of genDeltaKey in sortKey order.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.TimeUtil;
import com.ixdaria.backup.DatabaseFactory;
import com.ixdaria.backup.TempTable;
import com.ixdaria.backup.VmBackupFile;
import com.ixdaria.backup.UpdateType;
import com.ixdaria.backup.FormatException;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Temporary tables of file changes found in a scan; new and deleted plain files are also recorded
 * in their own tables, which helps spot moves.
 */
public class BackupFileChangeTable
// ===========================================================================
{
	/**
	 * Read once when the class loads; only the text true, in any case, turns on printing each
	 * inserted row to standard output.
	 */
	protected static boolean debugEnabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.bset.file.BackupFileChangeTable.debug"));
	/**
	 * When true, addNew and addDelete skip the side tables whatever cmfvEnabled holds.
	 */
	protected static boolean parseMoveDisabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.bset.file.BackupFileChangeTable.parseMove.disable"));
	
	public static final String SEPARATOR = File.separator;
	private static final ArrayList EMPTY_LIST = new ArrayList(0);

	/**
	 * The markers are compared by reference in compareFileName, so only these exact instances sort
	 * as lowest or highest; an equal string built elsewhere is compared as plain text.
	 */
	public static String MAX_MARK = "\uffff";
	/**
	 * Both marks are public and not final, so assigning either field changes which instance
	 * compareFileName treats as a marker.
	 */
	public static String EMPTY_MARK = "";

	/**
	 * Holds every change row; it is null until createTable and again after closeTable.
	 */
	protected TempTable fileTable;
	/**
	 * The two side tables are created only when createTable gets isBackup true, so without that
	 * they stay null and their getters return null.
	 */
	protected TempTable newChangeTable;
	protected TempTable deleteChangeTable;
	protected DatabaseFactory sqlStore;

	/**
	 * Reused query beans for getNextAvailable: searchFile carries the type to match and
	 * searchFileOrder the type to order by.
	 */
	private VmBackupFile searchFile = new VmBackupFile();
	private VmBackupFile searchFileOrder = new VmBackupFile();

	private int sizeCounter = 0;

	/**
	 * These fields are volatile so a value stored by setSortKey on one thread is seen by
	 * getNextAvailable on another; genDeltaKey is assigned only in the constructor.
	 */
	private volatile UpdateType genDeltaKey = null;
	private volatile UpdateType sortKey = null;
	/**
	 * Starts true and is cleared only by createTable(false).
	 */
	private volatile boolean cmfvEnabled = true;

	public BackupFileChangeTable(DatabaseFactory sqlStore) throws FormatException
	// -----------------------------------------------------------------------
	{
		// The check matters because logMessage reads sqlStore's name, and every error path goes
		// through logMessage.
		if (sqlStore == null)
		{
			throw new FormatException("[BackupFileChangeTable] SQL store cannot be null");
		}

		// By default getNextAvailable looks for GEN_DELTA rows ordered by change type, until
		// setSortKey changes the order.
		genDeltaKey = UpdateType.GEN_DELTA;
		sortKey = UpdateType.CHANGE_TYPE;

		this.sqlStore = sqlStore;
	}

	public void createTable(boolean isBackup) throws FormatException
	// -----------------------------------------------------------------------
	{
		try
		{
			// Any failure while creating a table is wrapped in a FormatException that keeps only
			// the message, not the cause; tables made before the failure stay assigned.
			fileTable = sqlStore.createTable(VmBackupFile.class, 0);
			if (isBackup)
			{
				// The new and delete change tables exist only for backup; otherwise cmfvEnabled
				// turns off the inserts that would use them.
				newChangeTable = sqlStore.createTable(ChangedFileValue.class, 0);

				deleteChangeTable = sqlStore.createTable(ChangedFileValue.class, 0);
			}
			else
			{
				cmfvEnabled = false;
			}
		}
		catch (Exception e)
		{
			logMessage("[BackupFileChangeTable] createTable Failed :" + e.getMessage());
			e.printStackTrace();

			throw new FormatException(e.getMessage());
		}
	}

	public TempTable getNewChangeTable()
	// -----------------------------------------------------------------------
	{
		return newChangeTable;
	}

	public TempTable getDeleteChangeTable()
	// -----------------------------------------------------------------------
	{
		return deleteChangeTable;
	}

	/**
	 * Obtain the file in the table that matches the update type and the directory index.
	 */
	public VmBackupFile getBackupFile(UpdateType updtype, ArrayList alDirIdx) throws FormatException, SQLException
	// -----------------------------------------------------------------------
	{
		try
		{
			// A fresh probe bean is built here, so this lookup leaves the shared search beans
			// untouched.
			VmBackupFile bf = new VmBackupFile();
			bf.setUpdateType(updtype);
			bf.setDirIndex(alDirIdx);

			// For a delete three levels deep the probe gets Integer.MAX_VALUE - 3 = 2147483644 as
			// its sort order.
			if ((UpdateType.DELETE_LINK_FILE.equals(updtype)) || (UpdateType.DELETE_LINK_DIRECTORY.equals(updtype)) || (UpdateType.DELETE_FILE.equals(updtype)) || (UpdateType.DELETE_DIRECTORY.equals(updtype)))
			{
				// Delete rows get a sort order counting down from MAX_VALUE, so deeper paths sort
				// first and children come before their parent; other rows count up with depth, for
				// example depth 3 gives 3.
				bf.setSortOrder(Integer.MAX_VALUE - alDirIdx.size());
			}
			else
			{
				bf.setSortOrder(alDirIdx.size());
			}

			VmBackupFile retBf = (VmBackupFile) fileTable.find(bf);

			// A missing row is reported as a FormatException, never as null; the catch below logs
			// it and rethrows it unchanged.
			if (retBf == null)
			{
				String errMsg = "[BackupFileChangeTable.getBackupFile Failed to obtain] updtype=" + updtype + ", alDirIdx=" + alDirIdx;
				throw new FormatException(errMsg);
			}
			else
			{
				return retBf;
			}
		}
		catch (Exception e)
		{
			logMessage("[BackupFileChangeTable] getBackupFile Failed :" + e.getMessage());
			e.printStackTrace();

			// Java's precise rethrow lets a caught Exception pass here, because only the checked
			// types the try block can throw get through.
			throw e;
		}
	}

	public synchronized void closeTable() throws SQLException
	// -----------------------------------------------------------------------
	{
		try
		{
			// Tables close in the order main, new, delete; if one close throws, the later tables
			// stay open and set, while fields already cleared stay null, so a second call skips
			// them.
			if (sqlStore != null)
			{
				if (fileTable != null)
				{
					fileTable.close();
					fileTable = null;
				}

				if (newChangeTable != null)
				{
					newChangeTable.close();
					newChangeTable = null;
				}

				if (deleteChangeTable != null)
				{
					deleteChangeTable.close();
					deleteChangeTable = null;
				}
			}
		}
		catch (Exception e)
		{
			logMessage("[BackupFileChangeTable] Cannot close Table reason:" + e.getMessage());
			e.printStackTrace();

			throw e;
		}
	}

	public synchronized void removeBackupFile(VmBackupFile bf) throws SQLException
	// -----------------------------------------------------------------------
	{
		try
		{
			// After closeTable fileTable is null, so a call then fails with NullPointerException,
			// which is logged and rethrown.
			fileTable.delete(bf);
		}
		catch (Exception e)
		{
			logMessage("[BackupFileChangeTable] Remove BackupFileLocal fail : " + e.getMessage());
			e.printStackTrace();

			throw e;
		}
	}

	public synchronized void deleteTable() throws SQLException
	// -----------------------------------------------------------------------
	{
		try
		{
			// Deleting does nothing beyond closing; no separate drop is sent to the store.
			closeTable();
		}
		catch (Exception e)
		{
			logMessage("[BackupFileChangeTable] Cannot delete Table reason:" + e.getMessage());
			e.printStackTrace();

			throw e;
		}
	}

	public synchronized boolean isEmpty() throws SQLException
	// -----------------------------------------------------------------------
	{
		try
		{
			// Counts only the main table, not the side tables.
			return fileTable.size() == 0;
		}
		catch (Exception e)
		{
			logMessage("[BackupFileChangeTable] Check isEmpty Fail : " + e.getMessage());
			e.printStackTrace();

			throw e;
		}
	}

	public synchronized void addNew(VmBackupFile bf, ArrayList alDirIdx)
	// -----------------------------------------------------------------------
	{
		try
		{
			UpdateType updtype;

			// The link test comes first, so a link to a directory becomes NEW_LINK_DIRECTORY, not
			// NEW_DIRECTORY.
			if (bf.isLink())
			{
				if (bf.isDirectory())
				{
					updtype = UpdateType.NEW_LINK_DIRECTORY;
				}
				else
				{
					updtype = UpdateType.NEW_LINK_FILE;
				}
			}
			else
			{
				if (bf.isDirectory())
				{
					updtype = UpdateType.NEW_DIRECTORY;
				}
				else
				{
					updtype = UpdateType.NEW_FILE;
				}
			}

			// setChange is called on the caller's own bean, and that same bean is inserted.
			bf.setChange(updtype, alDirIdx);

			fileTable.insert(bf);
			
			if (debugEnabled) 
			{
				System.out.println("[BackupFileChangeTable.addNew] bf=" + bf.toString());
			}

			if (!parseMoveDisabled)
			{
				if (cmfvEnabled)
				{
					// Only plain new files get a side row; directories and links are left out.
					if (updtype == UpdateType.NEW_FILE)
					{
						ChangedFileValue cmfv = new ChangedFileValue(alDirIdx, bf);

						newChangeTable.insert(cmfv);
						
						if (debugEnabled)
						{
							System.out.println("[BackupFileChangeTable.addNew] cmfv=" + cmfv);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// The log text holds the message of every nested cause, not only the outer one.
			String errStr = formatErrorChain(e);
			logMessage("[BackupFileChangeTable] Cannot add new to Table reason:" + errStr);
			e.printStackTrace();

			// With no throws clause, precise rethrow means only unchecked exceptions can reach
			// this line.
			throw e;
		}
	}

	public synchronized void addUpdate(VmBackupFile bf, ArrayList alDirIdx)
	// -----------------------------------------------------------------------
	{
		try
		{
			bf.setChange(UpdateType.UPDATE_FILE, alDirIdx);

			fileTable.insert(bf);
			
			if (debugEnabled)
			{
				System.out.println("[BackupFileChangeTable.addUpdate]  bf=" + bf.toString());
			}
		}
		catch (Exception e)
		{
			String errStr = formatErrorChain(e);
			logMessage("[BackupFileChangeTable] Cannot add update to Table reason:" + errStr);
			e.printStackTrace();

			throw e;
		}
	}

	public synchronized void addMove(VmBackupFile bf, ArrayList alDirIdx)
	// -----------------------------------------------------------------------
	{
		try
		{
			bf.setChange(UpdateType.MOVE_FILE, alDirIdx);

			fileTable.insert(bf);
			
			if (debugEnabled)
			{
				System.out.println("[BackupFileChangeTable.addMove] bf=" + bf.toString());
			}
		}
		catch (Exception e)
		{
			String errStr = formatErrorChain(e);
			logMessage("[BackupFileChangeTable] Cannot add Copy to Table reason:" + errStr);
			e.printStackTrace();

			throw e;
		}
	}

	public synchronized boolean addDelete(VmBackupFile bf, ArrayList alDirIdx) throws SQLException
	// -----------------------------------------------------------------------
	{

		try
		{
			// Chosen the same way as in addNew: the link test comes before the directory test.
			UpdateType updtype;

			if (bf.isLink())
			{
				if (bf.isDirectory())
				{
					updtype = UpdateType.DELETE_LINK_DIRECTORY;
				}
				else
				{
					updtype = UpdateType.DELETE_LINK_FILE;
				}
			}
			else
			{
				if (bf.isDirectory())
				{
					updtype = UpdateType.DELETE_DIRECTORY;
				}
				else
				{
					updtype = UpdateType.DELETE_FILE;
				}
			}

			bf.setChange(updtype, alDirIdx);

			fileTable.insert(bf);
			
			if (debugEnabled)
			{
				System.out.println("[BackupFileChangeTable.addDelete] bf=" + bf.toString());
			}
			
			if (!parseMoveDisabled)
			{
				if (cmfvEnabled)
				{
					// Mirrors addNew: only plain deleted files get a row in deleteChangeTable.
					if (updtype == UpdateType.DELETE_FILE)
					{
						ChangedFileValue cmfv = new ChangedFileValue(alDirIdx, bf);

						deleteChangeTable.insert(cmfv);
						
						if (debugEnabled)
						{
							System.out.println("[BackupFileChangeTable.addNew] cmfv=" + cmfv);
						}						
					}
				}
			}
		}
		catch (Exception e)
		{
			String errStr = formatErrorChain(e);
			logMessage("[BackupFileChangeTable] Cannot add delete to Table reason:" + errStr);
			e.printStackTrace();

			throw e;
		}

		// The result is true whenever the row is inserted; a failure comes back as an exception,
		// never as false.
		return true;
	}

	public synchronized boolean addStub(VmBackupFile bf, ArrayList alDirIdx) throws SQLException
	// -----------------------------------------------------------------------
	{
		// Records nothing and reports false, so callers learn that no stub row was added.
		return false;
	}

	public synchronized void addUpdateHeader(VmBackupFile bf, ArrayList alDirIdx)
	// -----------------------------------------------------------------------
	{
		try
		{
			bf.setChange(UpdateType.UPDATE_HEADER, alDirIdx);

			fileTable.insert(bf);
			
			if (debugEnabled)
			{
				System.out.println("[BackupFileChangeTable.addUpdateHeader] bf=" + bf.toString());
			}
		}
		catch (Exception e)
		{
			String errStr = formatErrorChain(e);
			logMessage("[BackupFileChangeTable] Cannot add updateHeader to Table reason:" + errStr);
			e.printStackTrace();

			throw e;
		}
	}

	public void setSortKey(UpdateType ord)
	// -----------------------------------------------------------------------
	{
		// Takes effect from the next getNextAvailable call.
		this.sortKey = ord;
	}

	public VmBackupFile getNextAvailable()
	// -----------------------------------------------------------------------
	{
		VmBackupFile result=null;
		try
		{
			try
			{
				// The shared search beans are reused without locking, so concurrent callers may
				// overwrite each other's keys.
				searchFile.setUpdateType(genDeltaKey);
				searchFileOrder.setUpdateType(sortKey);
				// Whatever findFirst returns, null included, is handed back as the result.
				result = (VmBackupFile) fileTable.findFirst(searchFile, searchFileOrder);
			}
			catch (Exception e)
			{
				String errStr = formatErrorChain(e);
				logMessage("[BackupFileChangeTable] getNextAvailable error : " + errStr);
				e.printStackTrace();
	
				throw e;
			}
		}
		catch (Exception e)
		{
			// errors are logged above and passed on to the caller
			throw new RuntimeException(e);
		}
		return result;
	}
	
	protected String formatErrorChain(Throwable th)
	// -----------------------------------------------------------------------
	{
		// Each message in the cause chain is joined after ", ", so the text starts with a comma,
		// for example ", a, b".
		String errStr = "";
		// A null throwable gives the empty string, and a cause with a null message adds the text
		// null.
		while (th != null)
		{
			errStr += ", " + th.getMessage();
			th = th.getCause();
		}
		
		return errStr;
	}

	public synchronized void addFinish(VmBackupFile bf, ArrayList alDirIdx)
	// -----------------------------------------------------------------------
	{

		try
		{
			// The row is tagged FINISH, so a lookup for GEN_DELTA rows does not match it.
			bf.setChange(UpdateType.FINISH, alDirIdx);

			fileTable.insert(bf);
			
			if (debugEnabled)
			{
				System.out.println("[BackupFileChangeTable.addFinish] bf=" + bf.toString());
			}
		}

		catch (Exception e)
		{
			String errStr = formatErrorChain(e);
			logMessage("[BackupFileChangeTable] Cannot add updatePermission to Table reason:" + errStr);
			e.printStackTrace();

			throw e;
		}
	}

	public synchronized void addGenerateDelta(VmBackupFile bf, ArrayList alDirIdx)
	// -----------------------------------------------------------------------
	{
		try
		{
			// These are the rows getNextAvailable matches by default.
			bf.setChange(UpdateType.GEN_DELTA, alDirIdx);

			fileTable.insert(bf);
			
			if (debugEnabled)
			{
				System.out.println("[BackupFileChangeTable.addGenerateDelta] bf=" + bf.toString());
			}
		}
		catch (Exception e)
		{
			String errStr = formatErrorChain(e);
			logMessage("[BackupFileChangeTable] Cannot add gen delta to Table reason:" + errStr);
			e.printStackTrace();

			throw e;
		}
	}

	/**
	 * The empty mark sorts before any name and the max mark after any name; two equal marks
	 * compare as 0.
	 */
	public static int compareFileName(String fileName1, String fileName2)
	// -----------------------------------------------------------------------
	{
		// Since string literals are interned, a literal empty string from any class is the same
		// instance and counts as the mark, while an empty string built at run time does not; for
		// example compareFileName(EMPTY_MARK, "a") is -1 and compareFileName("a", MAX_MARK) is -1.
		if (EMPTY_MARK == fileName1)
		{
			if (EMPTY_MARK == fileName2)
			{
				return 0;
			}
			else
			{
				return -1;
			}
		}
		else if (MAX_MARK == fileName1)
		{
			if (MAX_MARK == fileName2)
			{
				return 0;
			}
			else
			{
				return 1;
			}
		}
		else if (EMPTY_MARK == fileName2)
		{
			return 1;
		}
		else if (MAX_MARK == fileName2)
		{
			return -1;
		}
		else
		{
			// Without marks the result is String.compareTo, a case-sensitive comparison of UTF-16
			// units, so "B" sorts before "a"; a null argument here throws NullPointerException.
			return fileName1.compareTo(fileName2);
		}
	}

	public int getFileTreeSize() throws SQLException
	// -----------------------------------------------------------------------
	{
		try
		{
			// Like isEmpty, this counts only the main table.
			return fileTable.size();
		}
		catch (Exception e)
		{
			logMessage("[BackupFileChangeTable] getFileTreeSize Fail : " + e.getMessage());
			e.printStackTrace();

			throw e;
		}
	}
	
	protected void logMessage(String s)
	// -----------------------------------------------------------------------
	{
		// The timestamp, the store name and the message are joined with no separator between them.
		String logMsg = TimeUtil.getTimestamp() + sqlStore.getName() + s;
		System.out.println(logMsg);
	}
}
