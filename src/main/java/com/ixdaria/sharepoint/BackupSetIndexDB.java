/*
 * Implements a backup-set index on a single SQLite database file. The file is held in the indexDb
 * field, which init opens through openIndexDb and nearly every other method then calls. A typical
 * method writes an optional debug line and, in many cases, rejects the call with
 * IndexInvalidException once the index is invalid. It then forwards its arguments to the matching
 * IndexDb method and wraps any Throwable in a BackupSetIndexException whose message lists those
 * arguments. Inserts, updates and deletes are mostly synchronized on this instance, while reads
 * mostly are not. recoverDB rebuilds the database in a subdirectory, moves the rebuilt files into
 * place and calls init again to reopen it.
 */
package com.ixdaria.sharepoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.sqlite.SQLiteErrorCode;
import org.sqlite.SQLiteException;

import com.ixdaria.afc.util.FileUtils;

import lombok.SneakyThrows;

/**
 * This is an index backed by one "index.db" file in the index directory. Writes are synchronized
 * on this instance, and each database error is wrapped with the call's arguments in its message.
 */
public class BackupSetIndexDB extends BackupSetIndex
{
    /**
     * The database handle shared by almost every method here; it is assigned only in init, stays
     * null while init has returned early for an empty access mode or before any open has
     * succeeded, and is replaced by the new handle on each later successful init, such as the one
     * at the end of recoverDB.
     */
    private IndexDb indexDb;

    /**
     * Hands every argument unchanged to the BackupSetIndex constructor; this class adds no setup
     * of its own, so indexDb is set only once init has run and opened the database.
     */
    protected BackupSetIndexDB(String sBackupSetHome, String sBackupSetName, String sDestID, boolean bReadOnly,
                               File fIndexRoot, String sAccessMode, IndexLogger logger, IndexLockFile lockFile, boolean bCreate,
                               boolean bThrowIndexOutOfDateException, IndexDbListener RCtrl)
        throws IndexOpenException, IndexOutOfDateException, IndexLockException, IndexInitException
    {
        super(sBackupSetHome, sBackupSetName, sDestID, bReadOnly, fIndexRoot, sAccessMode, logger, lockFile, bCreate, bThrowIndexOutOfDateException, RCtrl);
    }

    /**
     * Shorter constructor without the read-only, create and out-of-date flags; whatever values
     * those take come from the superclass constructor it calls, and again nothing is opened by
     * this class directly.
     */
    protected BackupSetIndexDB(String sBackupSetHome, String sBackupSetName, String sDestID, File fIndexRoot,
                               String sAccessMode, IndexLogger logger, IndexLockFile lockFile, IndexDbListener RCtrl)
        throws IndexOpenException, IndexOutOfDateException, IndexLockException, IndexInitException
    {
        super(sBackupSetHome, sBackupSetName, sDestID, fIndexRoot, sAccessMode, logger, lockFile, RCtrl);
    }

    /**
     * The lock-number argument is ignored; callers of this index must not rely on this method,
     * because every call ends in the RuntimeException below rather than a checked index exception.
     */
    @Override
    public void updateBdbLockFiles(long lNumber)
    {
        // This index has no lock files of this kind, so the call always fails.
        throw new RuntimeException("[BackupSetIndexDB.updateBdbLockFiles] " + "Unsupported method");
    }

    /**
     * Does nothing and returns at once; it touches neither indexDb nor any flag, so it is valid
     * even on a no-op or invalid index.
     */
    @Override
    public void noop()
    {
    }

    /**
     * Closes the database and then deletes its file, holding the instance lock so no write can run
     * between the two steps. init also calls this after a failed open. File.delete reports failure
     * only through its return value, which is not read, so only an exception from close or
     * getFilePath reaches the catch and becomes a BackupSetIndexException.
     */
    @Override
    public synchronized void deleteIndex()
        throws BackupSetIndexException, IndexInvalidException
    {
        // Each debug line in this class starts with the method tag and the index directory path,
        // and it is built only when isDebug is set, so the string work costs nothing otherwise.
        if (isDebug)
        {
            String sMsg = "[BackupSetIndexDB.deleteIndex]" + "[" + indexDir.getPath() + "]";
            logger.debug(sMsg);
        }
        // The check runs after the debug line, so a rejected call is still logged; the exception
        // carries the reason stored when the index was made invalid.
        if (isInvalid)
        {
            throw new IndexInvalidException(closedReason);
        }

        try
        {
            // The database is closed before its file is deleted. When indexDb was never opened,
            // nothing is deleted.
            if (indexDb != null)
            {
                indexDb.close(true);
                File fIdxDbFile = new File(indexDb.getFilePath());
                fIdxDbFile.delete();
            }
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.deleteIndex] " + "Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Closes the database, passing bReopen through to IndexDb.close unchanged. Apart from the
     * invalid check, no failure leaves this method: a close error is wrapped and written to the
     * log, and the caller returns normally. A no-op index returns before indexDb is read.
     */
    @Override
    public void closeIndex(boolean bReopen)
        throws IndexInvalidException
    {
        if (isDebug)
        {
            String sMsg = "[BackupSetIndexDB.closeIndex]" + "[" + indexDir.getPath() + "]";
            logger.debug(sMsg);
        }

        if (isInvalid)
            throw new IndexInvalidException(this.closedReason);

        try
        {
            // A no-op index has no open database, so there is nothing to close.
            if (isNoOp)
            {
                return;
            }
            indexDb.close(bReopen);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.closeIndex] " + "Unable to close " + indexDb.getFilePath() + ". Error=" + t
                .getMessage();
            // The exception is created only so that its message and cause travel in the log entry;
            // it is never thrown, and the empty second argument gives the entry no extra text.
            IndexDbException ex = new IndexDbException(sMsg, t);
            logger.logException(new ExceptionLogEntry(ex, ""));
        }

    }

    /**
     * Asks IndexDb to vacuum the database file. As with closeIndex, only an invalid index makes
     * the call fail; a no-op index returns at once, and any vacuum error is logged instead of
     * thrown, so the caller cannot see from the return whether the vacuum succeeded.
     */
    public void vacuumIndex()
        throws IndexInvalidException
    {
        if (isDebug)
        {
            String sMsg = "[BackupSetIndexDB.vacuumIndex]" + "[" + indexDir.getPath() + "]";
            logger.debug(sMsg);
        }
        
        // Throw exception when Backup set index is invalid
        if (isInvalid)
        {
          throw new IndexInvalidException(closedReason);
        }
        
        try{ 
            if (isNoOp)
            {
                return;
            }
            indexDb.vacuum();
        } 
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.vacuumIndex] " + "Unable to vacuum " + indexDb.getFilePath() + ". Error=" + t
                .getMessage();
            IndexDbException ex = new IndexDbException(sMsg, t);
            logger.logException(new ExceptionLogEntry(ex, ""));
        }
    }

    @Override
    public B2BDatabase getB2B()
    {
        // The B2B database is not available here, so the call always fails.
        throw new RuntimeException("[BackupSetIndexDB.getB2B] " + "Unsupported method");
    }

    /**
     * Gives callers direct access to the live database, bypassing the invalid check and the error
     * wrapping of this class; the result is null until init has opened the database and afterwards
     * is whatever init opened last.
     */
    public IndexDb getIndexDb()
    {
        return indexDb;
    }

    /**
     * Dumps the index to [index.txt] in the index directory.
     */
    @Override
    public void dumpIndexToFile(byte bInstTbl, byte bCloseDb)
    {
        try
        {
            // Any existing index.txt is overwritten. Errors are only printed and never thrown to
            // the caller.
            PrintStream ps = new PrintStream(new FileOutputStream(new File(indexDir, "index.txt")));
            try
            {
                // Both parameters are ignored here; the whole database is written through
                // IndexDb.dump to the stream, and an error anywhere in opening, dumping or closing
                // ends up printed to standard error by the catch below.
                indexDb.dump(ps);
            }
            finally
            {
                // Closing in finally releases the file handle even when dump throws, so a partial
                // index.txt is still flushed and the next dump can overwrite it.
                ps.close();
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * List all backup file entries.
     *
     * @return all files in the index.
     */
    @Override
    public BackupFileIterator listAllBackupFiles()
        throws BackupSetIndexException
    {
        if (isDebug)
        {
            String sMsg = "[BackupSetIndexDB.listAllBackupFiles]" + "[" + indexDir.getPath() + "]";
            logger.debug(sMsg);
        }

        try
        {
            // Listing runs from no lower bound up to BackupFileKeyBounds.MAX. The iterator is not
            // bound to this index.
            RecordIterator ri = indexDb.listBackupFiles(null, BackupFileKeyBounds.MAX, true);
            return new BackupFileIterator(ri, null, null);
        }
        catch (Throwable t)
        {
            // Only the cause's message goes into the text here, not the stack text that most other
            // methods add; the cause itself is still attached to the exception for callers that
            // need it.
            String sMsg = "[BackupSetIndexDB.listAllBackupFiles] " + "Err=" + t.getMessage();
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * currentFileId is not read by this method, so every call lists the same two tables regardless
     * of its value. There is no invalid check here; any error from IndexDb while building either
     * iterator is wrapped with only the cause's message.
     */
    @Override
    public BackupFileIterator listWholeFileTable(long currentFileId)
        throws BackupSetIndexException
    {
        if (isDebug)
        {
            String sMsg = "[BackupSetIndexDB.listWholeFileTable]" + "[" + indexDir.getPath() + "]";
            logger.debug(sMsg);
        }

        // The file table and the link table are read in that order, with both iterators bounded by
        // this index's key.
        try
        {
            ArrayList alRIList = new ArrayList(2);

            alRIList.add(this.indexDb.listFileTable());

            alRIList.add(this.indexDb.listLinkTable());

            BoundedRecordIterator boundedRI = new BoundedRecordIterator(alRIList, indexDb.getIndexKey());
            return new BackupFileIterator(boundedRI, null, null);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.listWholeFileTable] " + "Err=" + t.getMessage();
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Delegates to listBackupFilesWithRecords with this index's own database, so both public paths
     * share one listing and one error message prefix.
     */
    @Override
    public BackupFileIterator listAllBackupFilesWithRecords()
        throws BackupSetIndexException
    {
        return listBackupFilesWithRecords(indexDb);
    }

    /**
     * List all backup file entries from the given dbIndexDb.
     * 
     * @return all files in the index.
     */
    public BackupFileIterator listBackupFilesWithRecords(IndexDb dbIndexDb)
        throws BackupSetIndexException
    {
        // The debug line names this index's directory and the method name
        // listAllBackupFilesWithRecords even when dbIndexDb belongs to another index, so the log
        // does not show which database was actually read.
        if (isDebug)
        {
            String sMsg = "[BackupSetIndexDB.listAllBackupFilesWithRecords]" + "[" + indexDir.getPath() + "]";
            logger.debug(sMsg);
        }

        try
        {
            // This reads from the given database rather than this index's own, so it can list
            // another open IndexDb. The final false is passed to the iterator in place of the
            // default.
            RecordIterator ri = dbIndexDb.listBackupFiles(null, BackupFileKeyBounds.MAX, true);
            return new BackupFileIterator(ri, null, null, false);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.listAllBackupFilesWithRecords] " + "Err=" + t.getMessage();
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    @Override
    @SneakyThrows
    protected BackupFileIterator listFilesInRange(BackupFileKey bfks, BackupFileKey bfke, boolean sVarName, BackupFileFilter ff)
    {
        try
        {
            RecordIterator ri = indexDb.listBackupFiles(bfks, bfke, sVarName);

            return new BackupFileIterator(ri, null, ff);
        }
        catch (Throwable t)
        {

            // indexDb, both keys and the filter are each tested for null and printed as null
            // instead of being dereferenced, so building this message cannot itself throw and hide
            // the original cause.
            String sMsg = "[BackupSetIndexDB.listFiles] " + "Index corrupted. " + " bdb=" + (indexDb == null ? "null" : indexDb.getFilePath())
                + " bfkMin=" + (bfks == null ? "null" : bfks.toString()) + " bfkMax=" + (bfke == null ? "null" : bfke.toString())
                + " bExcludeMax=" + sVarName + " ff=" + (ff == null ? "null" : ff.toString()) + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    // Returns true if the file is deleted.
    // Returns false if the file is still referenced and cannot be deleted.
    @Override
    protected synchronized boolean deleteBackupFileByRecord(String sValidBkupJob, BackupFile bf)
    {
        // This uses the record's own path, id, name, jobs and type, so the same foreign-key rule
        // as deleteBackupFile applies.
        return deleteBackupFile(bf.getFullPath(), bf.getRecordId(), bf.getFileName(), bf.getInBackupJob(), bf.getBackupByJob(), bf.getBackupFileType());
    }

    /**
     * Delete the backup file entry from the index.
     *
     * @return true is successfully deleted, false if the entry is still referenced.
     */
    @SneakyThrows
    public synchronized boolean deleteBackupFile(String sPath, int iRecordId, String sFileName, String sInBackupJob, String sBackupByJob, byte byBackupFileType)
    {
        // The debug pattern doubles single quotes around the job names and type, which
        // MessageFormat reads as a literal quote, so values appear as 'name' in the log.
        if (isDebug)
        {
            String sMsg = "[BackupSetIndexDB.deleteBackupFile]" + "[{0}] sPath={1} sInBackupJob=''{2}'' sBackupByJob=''{3}'' backupFileType=''{4}''";
            sMsg = MessageFormat.format(sMsg, indexDir.getPath(), sPath, sInBackupJob, sBackupByJob, Byte.valueOf(byBackupFileType));
            logger.debug(sMsg);
        }

        // This check runs after the debug line, so a rejected delete is still logged;
        // @SneakyThrows lets the checked IndexInvalidException leave without a throws clause.
        if (isInvalid)
        {
            throw new IndexInvalidException(closedReason);
        }

        try
        {
            // Job names are turned into job ids before the delete.
            indexDb.deleteBackupFile(sPath, iRecordId, sFileName, BackupFile.toJobId(sInBackupJob), BackupFile.toJobId(sBackupByJob), byBackupFileType);
        }
        catch (Throwable t)
        {
            // A foreign-key violation means another row still references this file. That is
            // reported as false, the entry stays, and every other error is thrown.
            if (t instanceof SQLiteException)
            {
                SQLiteException ex = (SQLiteException) t;
                // getResultCode returns the extended SQLite code, so only the foreign-key form of
                // a constraint failure counts as still referenced; a unique or not-null constraint
                // error falls through and is thrown like any other failure.
                if (SQLiteErrorCode.SQLITE_CONSTRAINT_FOREIGNKEY == ex.getResultCode())
                {
                    // ignore this exception, this file cannot be deleted.
                    return false;
                }
            }
            String sMsg = "[BackupSetIndexDB.deleteBackupFile] " + "sPath=" + sPath + " sInBackupJob=" + sInBackupJob + " sBackupByJob=" + sBackupByJob
                + " backupFileType=" + byBackupFileType + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
        // Reached only when IndexDb raised nothing, so true means the delete call completed, not
        // that a matching row was known to exist before it.
        return true;
    }

    /**
     * Converts bf to a record with toRecord and writes it through IndexDb.updateBackupFile under
     * the instance lock; any failure, including one raised by toRecord itself, becomes a
     * BackupSetIndexException that names the job and the formatted entry.
     */
    @Override
    protected synchronized void updateBackupFile(BackupFile bf)
        throws BackupSetIndexException, IndexInvalidException
    {
        if (isDebug)
        {
            String sMsg = "[BackupSetIndexDB.updateBackupFile]" + "[{0}] sBackupJob={1} bfFrom=''{2}''";
            sMsg = MessageFormat.format(sMsg, indexDir.getPath(), bf.getInBackupJob(), bf.getFullPath());
            logger.debug(sMsg);
        }

        if (isInvalid)
        {
            throw new IndexInvalidException(closedReason);
        }

        try
        {
            indexDb.updateBackupFile(bf.toRecord());
        }
        catch (Throwable t)
        {
            // bf is printed with format and a null formatter, the same form every error message in
            // this class uses to show a whole entry; a null bf is printed as null.
            String sMsg = "[BackupSetIndexDB.updateBackupFile] " + "sBackupJob=" + (bf == null ? "null" : bf.getInBackupJob()) + " bf="
                + (bf == null ? "null" : bf.format((BackupFileFormatter) null)) + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Same flow as updateBackupFile, with the same debug pattern and error layout, except that the
     * converted record goes to IndexDb.updateBlockInfo instead.
     */
    @Override
    protected synchronized void updateBlockInfo(BackupFile bf)
        throws BackupSetIndexException, IndexInvalidException
    {
        if (isDebug)
        {
            String sMsg = "[BackupSetIndexDB.updateBlockInfo]" + "[{0}] sBackupJob={1} bfFrom=''{2}''";
            sMsg = MessageFormat.format(sMsg, indexDir.getPath(), bf.getInBackupJob(), bf.getFullPath());
            logger.debug(sMsg);
        }

        if (isInvalid)
        {
            throw new IndexInvalidException(closedReason);
        }

        try
        {
            indexDb.updateBlockInfo(bf.toRecord());
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.updateBlockInfo] " + "sBackupJob=" + (bf == null ? "null" : bf.getInBackupJob()) + " bf="
                + (bf == null ? "null" : bf.format((BackupFileFormatter) null)) + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Unlike updateBackupFile, the whole BackupFile rather than a converted record is passed to
     * IndexDb. One MessageFormat pattern serves both the debug line and the error text; the error
     * form appends a seventh placeholder, index six, for the cause's message.
     */
    @Override
    protected synchronized void updateChangeTime(BackupFile bf)
        throws BackupSetIndexException, IndexInvalidException
    {
        String sExceptionMessage = "[BackupSetIndexDB.updateChangeTime]" + "[{0}] InBackupJob={1} Path=''{2}'' Type=''{3}'' ByBackupJob=''{4}'' ChangeTime={5}";

        if (isDebug)
        {
            // Every argument is guarded against a null bf, so even a null entry produces a debug
            // line instead of a NullPointerException before the invalid check.
            String sMsg = MessageFormat.format(sExceptionMessage, indexDir.getPath(), bf != null ? bf.getInBackupJob() : "null",
                bf != null ? bf.getFullPath() : "null", bf != null ? bf.getType() : "null", bf != null ? bf.getBackupByJob() : "null",
                bf != null ? bf.getChangeTime() : "null");
            logger.debug(sMsg);
        }

        if (isInvalid)
        {
            throw new IndexInvalidException(closedReason);
        }

        try
        {
            indexDb.updateChangeTime(bf);
        }
        catch (Throwable t)
        {
            String sMsg = MessageFormat.format(sExceptionMessage + " Error=''{6}''", indexDir.getPath(),
                bf != null ? bf.getInBackupJob() : "null", bf != null ? bf.getFullPath() : "null", bf != null ? bf.getType() : "null",
                bf != null ? bf.getBackupByJob() : "null", bf != null ? bf.getChangeTime() : "null", t.getMessage());
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Passes both entries unchanged to IndexDb.moveBackupFile under the instance lock. The shared
     * pattern has three placeholders; the error form adds a fourth, index three, for the cause's
     * message, so each path is printed once in either case.
     */
    @Override
    protected synchronized void moveBackupFile(BackupFile bfFrom, BackupFile bfTo)
        throws BackupSetIndexException, IndexInvalidException
    {
        String sExceptionMessage = "[BackupSetIndexDB.moveBackupFile]" + "[{0}] bfFrom=''{1}'' bfTo=''{2}''";

        if (isDebug)
        {
            String sMsg = MessageFormat.format(sExceptionMessage, indexDir.getPath(),
                bfFrom != null ? bfFrom.getFullPath() : "null", bfTo != null ? bfTo.getFullPath() : "null");
            logger.debug(sMsg);
        }

        if (isInvalid)
        {
            throw new IndexInvalidException(closedReason);
        }

        try
        {
            indexDb.moveBackupFile(bfFrom, bfTo);
        }
        catch (Throwable t)
        {
            String sMsg = MessageFormat.format(sExceptionMessage + " Error=''{3}''", indexDir.getPath(),
                bfFrom != null ? bfFrom.getFullPath() : "null", bfTo != null ? bfTo.getFullPath() : "null", t.getMessage());
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Forwards the from and to entries as records to IndexDb.updateBackupFileLinks under the
     * instance lock. The debug and error text check each side for null, matching the null records
     * the call itself allows, and both use the updateBackupFile tag.
     */
    @Override
    protected synchronized void updateBackupFileLinks(BackupFile bffrom, BackupFile bfto)
        throws BackupSetIndexException, IndexInvalidException
    {
        if (isDebug)
        {
            String sMsg = "[BackupSetIndexDB.updateBackupFile]" + "[{0}] sFromBackupJob={1} sToBackupJob={2} bfFrom=''{3}'' bfTo=''{4}'' ";
            sMsg = MessageFormat.format(sMsg, indexDir.getPath(), bffrom != null ? bffrom.getInBackupJob() : "null", bfto != null ? bfto.getInBackupJob() : "null", bffrom != null ? bffrom.getFullPath() : "null",
                bfto != null ? bfto.getFullPath() : "null");

            logger.debug(sMsg);
        }

        if (isInvalid)
        {
            throw new IndexInvalidException(closedReason);
        }

        try
        {
            // Either side may be null. A null side is passed as a null record.
            indexDb.updateBackupFileLinks(bffrom == null ? null : bffrom.toRecord(), bfto == null ? null : bfto.toRecord());
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.updateBackupFile] " + "sFromBackupJob=" + (bffrom == null ? "null" : bffrom.getInBackupJob())
                + " sToBackupJob=" + (bfto == null ? "null" : bfto.getInBackupJob()) + " bfFrom=" + (bffrom == null ? "null" : bffrom.format((BackupFileFormatter) null))
                + " bfTo=" + (bfto == null ? "null" : bfto.format((BackupFileFormatter) null)) + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Forwards both entries as records together with bUpdateReverseLinkOnly. Unlike
     * updateBackupFileLinks, the debug line and the call read both entries without a null check,
     * so both bffrom and bfto must be non-null here.
     */
    @Override
    protected synchronized void updateLinkAttributes(BackupFile bffrom, BackupFile bfto, boolean bUpdateReverseLinkOnly)
        throws BackupSetIndexException, IndexInvalidException
    {
        if (isDebug)
        {
            String sMsg = "[BackupSetIndexDB.updateLinkAttributes]" + "[{0}] sFromBackupJob={1} sToBackupJob={2} bfFrom=''{3}'' bfTo=''{4}'' bUpdateReverseLinkOnly={5} ";
            sMsg = MessageFormat.format(sMsg, indexDir.getPath(), bffrom.getInBackupJob(), bfto.getInBackupJob(), bffrom.getFullPath(), bfto.getFullPath(), bUpdateReverseLinkOnly);
            logger.debug(sMsg);
        }

        if (isInvalid)
        {
            throw new IndexInvalidException(closedReason);
        }

        try
        {
            indexDb.updateLinkAttributes(bffrom.toRecord(), bfto.toRecord(), bUpdateReverseLinkOnly);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.updateLinkAttributes] " + "sFromBackupJob=" + (bffrom == null ? "null" : bffrom.getInBackupJob())
                + " sToBackupJob=" + (bfto == null ? "null" : bfto.getInBackupJob()) + " bfFrom=" + (bffrom == null ? "null" : bffrom.format((BackupFileFormatter) null))
                + " bfTo=" + (bfto == null ? "null" : bfto.format((BackupFileFormatter) null) + " bUpdateReverseLinkOnly=" + bUpdateReverseLinkOnly)
                + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Under the instance lock, hands IndexDb.retainBackupFile the entry as a record, the target
     * job as an id and the two V6 strings. bffrom is read in the debug line, the call and the
     * error text without a guard, so it must not be null.
     */
    @Override
    protected synchronized void retainBackupFile(BackupFile bffrom, String sToBackupJob, String sV6Path, String sV6InJob)
        throws BackupSetIndexException, IndexInvalidException
    {
        if (isDebug)
        {
            String sMsg = "[BackupSetIndexDB.retainBackupFile]" + "[{0}] sFromBackupJob={1} sToBackupJob={2} bfFrom=''{3}'' sV6Path={4} sV6InJob={5}";
            sMsg = MessageFormat.format(sMsg, indexDir.getPath(), bffrom.getInBackupJob(), sToBackupJob, bffrom.toString(), sV6Path, sV6InJob);
            logger.debug(sMsg);
        }

        if (isInvalid)
        {
            throw new IndexInvalidException(closedReason);
        }

        try
        {
            // The target job name is turned into a job id, and the V6 path and job are passed
            // unchanged.
            indexDb.retainBackupFile(bffrom.toRecord(), BackupFile.toJobId(sToBackupJob), sV6Path, sV6InJob);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.retainBackupFile] " + "sFromBackupJob=" + (bffrom == null ? "null" : bffrom.getInBackupJob())
                + " sToBackupJob=" + sToBackupJob + " bfFrom=" + bffrom.toString() + " sV6Path=" + sV6Path + " sV6InJob=" + sV6InJob + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * sBackupByJob is used only in the debug and error text; the job the new row is stored under
     * comes from the fields of bf, and the copy below is what IndexDb receives.
     */
    @Override
    protected synchronized void insertBackupFile(String sBackupByJob, BackupFile bf)
        throws BackupSetIndexException, IndexInvalidException
    {
        if (isDebug)
        {
            String sMsg = "[BackupSetIndexDB.insertBackupFile]" + "[{0}] sBackupJob={1} bf=''{2}''";
            sMsg = MessageFormat.format(sMsg, indexDir.getPath(), sBackupByJob, bf.getFullPath());
            logger.debug(sMsg);
        }

        if (isInvalid)
        {
            throw new IndexInvalidException(closedReason);
        }

        try
        {
            // The insert works on a copy. Only the new record id and the backup-by job id are
            // written back to the caller's object.
            BackupFile bff = new BackupFile(bf);
            // The returned entry carries the ids IndexDb assigned. Copying them back lets later
            // calls that work from bf's record id, such as deleteBackupFileByRecord, reach the new
            // row.
            BackupFile bfnew = indexDb.insertBackupFile(bff);
            bf.setRecordId(bfnew.getRecordId());
            bf.setBackupByJobId(bfnew.getBackupByJobId());
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.insertBackupFile] " + "sBackupJob=" + sBackupByJob + " bf="
                + (bf == null ? "null" : bf.format((BackupFileFormatter) null)) + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Builds an IndexBackupFileEntryKey from the job and bf through newBackupFileEntry and asks
     * IndexDb for the first matching entry. bRefreshIndex appears only in the log and error text;
     * it does not change the lookup. The debug line reads bf without a null check.
     */
    @Override
    protected BackupFile getFirstBackupFile(String sBackupJob, BackupFile bf, boolean bRefreshIndex)
        throws BackupSetIndexException, IndexInvalidException
    {
        if (isDebug)
        {
            String sMsg = "[BackupSetIndexDB.getFirstBackupFile]" + "[{0}] sBackupJob={1} bf=''{2}'' bRefreshIndex={3}";
            sMsg = MessageFormat.format(sMsg, indexDir.getPath(), sBackupJob, bf.getFullPath(), new Boolean(bRefreshIndex));
            logger.debug(sMsg);
        }

        if (isInvalid)
        {
            throw new IndexInvalidException(closedReason);
        }

        try
        {
            BackupFileEntryKey bfe = newBackupFileEntry(sBackupJob, bf);
            BackupFile bffrst = indexDb.getFirstBackupFile(bfe);
            // The base filter is applied only to a found entry. A null result is returned when
            // there is no match.
            if (null != bffrst)
            {
                bffrst.setFilter(baseFilter);
            }
            return bffrst;
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getFirstBackupFile] " + "sBackupJob=" + sBackupJob + " bf="
                + (bf == null ? "null" : bf.format((BackupFileFormatter) null)) + " bRefreshIndex=" + bRefreshIndex + " Error=" + t.getMessage();
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Public form that always passes bPrint as false, so callers get a fresh iterator that has not
     * been walked; it adds no logic of its own.
     */
    @Override
    public BackupFileIterator listFiles(String sBackupJob, String sFullPath, boolean bListPathChildren, BackupFileFilter ff, boolean bListDirs, boolean bListFiles, boolean bRefreshIndex, boolean bExcludeMax, long lLastBakFileId)
    {
        return listFiles(sBackupJob, sFullPath, bListPathChildren, ff, bListDirs, bListFiles, bRefreshIndex, bExcludeMax, lLastBakFileId, false);
    }

    /**
     * List the directories and/or files under [sFullPath] of the backup job.
     *
     * @param bListPathChildren   if true, list the children of [sFullPath]; otherwise list the path itself.
     * @param bPrint   if true, the result is printed to the console and a fresh listing is returned.
     */
    private BackupFileIterator listFiles(String sBackupJob, String sFullPath, boolean bListPathChildren, BackupFileFilter ff, boolean bListDirs, boolean bListFiles, boolean bRefreshIndex, boolean bExcludeMax, long lLastBakFileId, boolean bPrint)
    {
        if (isDebug)
        {
            String sMsg = "[BackupSetIndexDB.listFiles]" + "[{0}] sBackupJob={1} sFullPath=''{2}'' bListPathChildren={3} ff=''{4}'' bListDirs={5} bListFiles={6} bRefreshIndex={7} bExcludeMax={8}";
            sMsg = MessageFormat.format(sMsg, indexDir.getPath(), sBackupJob, sFullPath, new Boolean(bListPathChildren), ff == null ? "null" : ff.toString(), new Boolean(bListDirs), new Boolean(bListFiles), new Boolean(bRefreshIndex), new Boolean(bExcludeMax));
            logger.debug(sMsg);
        }

        // [1] defaulting input parameters
        if (sFullPath == null)
        {
            // A null path becomes empty; the separator step below is then skipped, and with
            // children listed the start key becomes the single NUL character, so the range starts
            // at the lowest non-empty path.
            sFullPath = "";
        }
        String sSearchPath = sFullPath;

        // Append the path separator so that only the children of the path are in range.
        if (sSearchPath.length() > 0)
        {
            // The separator character is taken from the path itself through FileUtils.getSeparator
            // instead of being fixed, so the appended character matches the path being listed.
            char sPathSeparator = FileUtils.getSeparator(sSearchPath);
            if (sSearchPath.length() == 0 || sSearchPath.charAt(sSearchPath.length() - 1) != sPathSeparator)
            {
                if (bListPathChildren)
                {
                    // Example: listing the children of "/a" searches under "/a/", so a sibling
                    // such as "/ab" falls outside the range because 'b' sorts above '/'. When only
                    // the path itself is listed, nothing is appended and both keys are the bare
                    // path.
                    sSearchPath += sPathSeparator;
                }
            }
        }
        // A separate trace flag logs the search path after the separator has been appended, which
        // is the exact prefix the range keys below are built from.
        if (traceSearch)
        {
            String sMsg = "[BackupSetIndexDB.listFiles]" + "[{0}] sSearchPath=''{1}''";
            sMsg = MessageFormat.format(sMsg, indexDir.getPath(), sSearchPath);
            logger.debug(sMsg);
        }

        // Start and end keys of the range; the end key is padded with the highest character values.
        String sIntendedBotKey = sSearchPath + (bListPathChildren ? "\0" : "");
        String sEndBotKey = sSearchPath + (bListPathChildren ? "\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff" : "");
        
        // The file type is part of the search key, so directories and files are listed as separate ranges.
        ArrayList alRI = new ArrayList(4);

        // Each range runs from the start key to the end key under the same job and file type.
        // Directories and files are separate ranges because the type is part of the key, and the
        // iterators are added in that order, directories first.
        if (bListDirs)
        {
            // The start key comes from newBackupFileRange, while the end key is built by
            // createDirOrFileEntry and carries lLastBakFileId; bExcludeMax decides whether an
            // entry equal to the end key is included.
            alRI.add(listBackupFiles(sBackupJob, newBackupFileRange(sBackupJob, sIntendedBotKey, FileType.DIR.getCode()),
                    createDirOrFileEntry(sBackupJob, sEndBotKey, FileType.DIR.getCode(), lLastBakFileId), bExcludeMax, ff));
        }

        if (bListFiles)
        {
            alRI.add(listBackupFiles(sBackupJob, newBackupFileRange(sBackupJob, sIntendedBotKey, FileType.FILE.getCode()),
                    createDirOrFileEntry(sBackupJob, sEndBotKey, FileType.FILE.getCode(), lLastBakFileId), bExcludeMax, ff));
        }

        // Both ranges are combined into one iterator. An empty list of ranges, when neither dirs
        // nor files are requested, still gives an iterator that is valid but empty.
        BackupFileIterator aei = new CompositeBackupFileIterator(alRI);

        // Printing walks the iterator to its end, so it cannot be returned afterwards.
        if (bPrint) {

            // The printed header and footer show the job, path and flags, and each line in between
            // shows one entry's path and job; this goes to standard output, not to the index
            // logger.
            System.out.println("[result.start] sBackupJob="+sBackupJob+", sFullPath="+sFullPath+", listChild="+bListPathChildren+", listDirs="+bListDirs+", listFiles="+bListFiles);
            while (aei.hasNext()) {
                BackupFile record = aei.nextBackupFile();
                System.out.println("path="+record.getFullPath()+", injob="+record.getInBackupJob());
            }
            System.out.println("[result.end]   sBackupJob="+sBackupJob+", sFullPath="+sFullPath+", listChild="+bListPathChildren+", listDirs="+bListDirs+", listFiles="+bListFiles);

            // The printed iterator is exhausted, so list again.
            aei = listFiles(sBackupJob, sFullPath, bListPathChildren, ff, bListDirs, bListFiles, bRefreshIndex, bExcludeMax, lLastBakFileId, false);
        }
        return aei;
    }

    /**
     * Lists entries between two entry keys through IndexDb and binds the iterator to this index.
     * fileType and defaultDepthLevel are not read, so the range is set by the two keys alone;
     * sVarName is forwarded as the flag the error text names bExcludeMax.
     */
    @Override
    @SneakyThrows
    protected BackupFileIterator listBackupFilesByRange(String sBackupJob, BackupFileEntryKey bfs, BackupFileEntryKey bfe, boolean sVarName, BackupFileFilter ff, byte fileType, byte defaultDepthLevel)
    {
        if (isInvalid)
        {
            throw new IndexInvalidException(closedReason);
        }

        try
        {
            RecordIterator ri = indexDb.listBackupFiles(bfs, bfe, sVarName);

            // Unlike listAllBackupFiles, this iterator is given this index.
            return new BackupFileIterator(ri, this, ff);
        }
        catch (Throwable t)
        {

            String stackMessage = ExceptionUtil.getStackMessage(t, false);
            // Keys and filter are each null-guarded before printing, so the message can always be
            // built; the tag reads listBackupFiles, not the name of this method.
            String sMsg = "[BackupSetIndexDB.listBackupFiles]" + " sBackupJob=" + sBackupJob + " bfkMin=" + (bfs == null ? "null" : bfs.toString())
                + " bfkMax=" + (bfe == null ? "null" : bfe.toString()) + " bExcludeMax=" + sVarName + " ff="
                + (ff == null ? "null" : ff.toString()) + " sStackMessages=" + stackMessage;
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Converts the job name to its id and passes it to IndexDb.getBackupFiles with the block
     * sequence number and excludeFileID unchanged; the iterator is bound to this index and has no
     * filter.
     */
    @Override
    public BackupFileIterator getBackupFiles(String backupByJob, int blockSeqNo, long excludeFileID)
        throws BackupSetIndexException
    {
        if (isDebug)
        {
            String sMsg = "[BackupSetIndexDB.getBackupFiles]" + "[{0}] sBackupByJob={1} iBlockSeqNo=''{2}'' lExcludeFileID=''{3}''";
            sMsg = MessageFormat.format(sMsg, indexDir.getPath(), backupByJob, Integer.toString(blockSeqNo), Long.valueOf(excludeFileID));
            logger.debug(sMsg);
        }

        try
        {
            RecordIterator ri = indexDb.getBackupFiles(BackupFile.toJobId(backupByJob), blockSeqNo, excludeFileID);
            return new BackupFileIterator(ri, this, null);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getBackupFiles] " + "sBackupByJob=" + backupByJob + " iBlockSeqNo=" + Integer.toString(blockSeqNo)
                + " lExcludeFileID=" + Long.toString(excludeFileID) + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Looks up all entries for one backup-by job by its id and iterates them with this index
     * attached and no filter; the error tag reads getBackupFiles.
     */
    @Override
    public BackupFileIterator getBackupFilesByByJob(String backupByJob)
        throws BackupSetIndexException
    {
        if (isDebug)
        {
            String sMsg = "[BackupSetIndexDB.getBackupFilesByByJob]" + "[{0}] sBackupByJob={1}";
            sMsg = MessageFormat.format(sMsg, indexDir.getPath(), backupByJob);
            logger.debug(sMsg);
        }

        try
        {
            RecordIterator ri = indexDb.getBackupFilesByByJob(BackupFile.toJobId(backupByJob));
            return new BackupFileIterator(ri, this, null);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getBackupFiles] " + "sBackupByJob=" + backupByJob + " Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Converts the job name to its id and forwards it with maxBlockSeq to IndexDb. No debug line,
     * invalid check or instance lock is used here, unlike the insert and update methods of this
     * class.
     */
    @Override
    public void checkAndUpdateMaxBlockSeq(String backupByJob, int maxBlockSeq)
        throws BackupSetIndexException
    {
        try
        {
            indexDb.checkAndUpdateMaxBlockSeq(BackupFile.toJobId(backupByJob), maxBlockSeq);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.checkAndUpdateMaxBlockSeq] " + "sBackupByJob=" + backupByJob + " iBlockSeq=" + maxBlockSeq + ", Err="
                + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    @SneakyThrows
    public List getExistingJobs()
    {
        try
        {
            return indexDb.getExistingJobs();
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getExistingJobs] " + "Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Returns IndexDb's value for the job id unchanged. The error text holds only the job name, so
     * the cause's details are reachable only through the attached exception.
     */
    public long getDeletedByJob(String backupByJob)
        throws BackupSetIndexException
    {
        try
        {
            return indexDb.getDeletedByJob(BackupFile.toJobId(backupByJob));
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getDeletedByJob] " + "sBackupByJob=" + backupByJob;
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Stores a job row under the job id derived from backupByJob, with the create, start and end
     * times passed through as given, holding the instance lock.
     */
    public synchronized void insertBackupJob(String backupByJob, JobCreateTime createTime, JobStartTime startTime, JobEndTime endTime)
        throws BackupSetIndexException
    {
        try
        {

            indexDb.insertBackupJob(BackupFile.toJobId(backupByJob), createTime, startTime, endTime);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.insertBackupJob] " + "sBackupByJob=" + backupByJob + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Both job names are turned into ids, the deleting job first and the backup-by job second, in
     * the order IndexDb.updateDeletedByJob takes them.
     */
    public synchronized void updateDeletedByJob(String deleteByJob, String backupByJob)
        throws BackupSetIndexException
    {
        try
        {
            indexDb.updateDeletedByJob(BackupFile.toJobId(deleteByJob), BackupFile.toJobId(backupByJob));
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.updateDeletedByJob] " + "sDeletedByJob=" + deleteByJob + " sBackupByJob=" + backupByJob + ", Err="
                + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Records one pair of file ids, the first argument as the V2 id and the second as the V3 id,
     * under the instance lock; the error tag reads insertBackupJob.
     */
    public synchronized void insertFileIdMapping(long lV2FileId, long lV3FileId)
        throws BackupSetIndexException
    {
        try
        {
            indexDb.insertFileIdMapping(lV2FileId, lV3FileId);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.insertBackupJob] " + "lV2FileId=" + lV2FileId + " lV3FileId=" + lV3FileId + ", Err="
                + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Passes a single file id to IndexDb.updateV3FileId under the instance lock; the error tag
     * reads insertBackupJob and labels the id lV3FileId.
     */
    public synchronized void updateV3FileId(long lFileId)
        throws BackupSetIndexException
    {
        try
        {
            indexDb.updateV3FileId(lFileId);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.insertBackupJob] " + "lV3FileId=" + lFileId + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Read-only pass-through without the instance lock; the long returned by IndexDb for the V2
     * file id is returned unchanged.
     */
    public long getIFDv2Reference(long v2FileId)
        throws BackupSetIndexException
    {
        try
        {
            return indexDb.getIFDv2Reference(v2FileId);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getIFDv2Reference] " + "lFileID=" + v2FileId + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Read-only pass-through without the instance lock; any error while IndexDb checks the id is
     * wrapped, never turned into false.
     */
    public boolean isIFDv2Referenced(long fileId)
        throws BackupSetIndexException
    {
        try
        {
            return indexDb.isIFDv2Referenced(fileId);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.isIFDv2Referenced] " + "lFileID=" + fileId + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Converts the job name to its id and returns IndexDb's job info object as it is; whether an
     * unknown job yields null is left to IndexDb.
     */
    @Override
    public BackupJobInfo getBackupJobInfo(String backupByJob)
        throws BackupSetIndexException
    {
        if (isDebug)
        {
            String sMsg = "[BackupSetIndexDB.getBackupJobInfo]" + "[{0}] sBackupByJob={1}";
            sMsg = MessageFormat.format(sMsg, indexDir.getPath(), backupByJob);
            logger.debug(sMsg);
        }

        try
        {
            return indexDb.getBackupJobInfo(BackupFile.toJobId(backupByJob));
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getBackupJobInfo] " + "sBackupByJob=" + backupByJob + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Public form of the emptiness test; it shares the invalid check and error wrapping of
     * isEmptyIndex.
     */
    @Override
    public boolean isEmpty()
        throws BackupSetIndexException, IndexInvalidException
    {
        // Deleted files are not counted when testing for empty.
        return isEmptyIndex(false);
    }

    /**
     * bIncludingDeletedFile is forwarded to IndexDb.isEmpty unchanged, and isEmpty calls this with
     * false. An invalid index is rejected before the database is read, and the error text keeps
     * only the cause's message.
     */
    public boolean isEmptyIndex(boolean bIncludingDeletedFile)
        throws BackupSetIndexException, IndexInvalidException
    {
        if (isInvalid)
        {
            throw new IndexInvalidException(closedReason);
        }

        try
        {
            return indexDb.isEmpty(bIncludingDeletedFile);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.isEmpty] " + "Error=" + t.getMessage();
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    @Override
    public void recoverB2B(IndexLogger logger)
    {
        // This index has no B2B recovery. recoverDB is used for this index instead.
        throw new RuntimeException("[BackupSetIndexDB.recoverB2B] " + "Unsupported method");
    }

    /**
     * This rebuilds the index into the "recover" subdirectory, replaces the index files with the
     * rebuilt ones, and then reopens the index read-write.
     */
    public synchronized void recoverDB(IndexLogger logger)
        throws IOException
    {
        // The source is opened as a second handle from indexDir with create off and the current
        // access mode; it is separate from the indexDb field, which this method does not use.
        IndexDb bbd = openIndexDb("index", false, accessMode, false, indexDir);
        try
        {
            // Both databases are closed in finally blocks before any file is touched, so neither
            // file is still held open while it is moved or deleted below.
            try
            {
                File fNewDir = new File(indexDir, "recover");
                // The target file is recover/index.db under indexDir, opened with the read-write
                // mode and create on.
                IndexDb bbdn = openIndexDb("index", false, "rw", true, fNewDir);
                try
                {
                    // recoverTo is called on the old database with the new one as target and the
                    // logger passed to recoverDB; any Throwable from it, or from either open or
                    // close, lands in the catch below.
                    bbd.recoverTo(bbdn, logger);
                }
                finally
                {
                    bbdn.close(true);
                }
            }
            finally
            {
                bbd.close(false);
            }
        }
        catch (Throwable t)
        {
            // The old files are deleted only after recovery succeeded. On failure the method
            // throws here and the original index files remain.
            throw new IOException("[BackupSetIndexDB.recoverDB] " + "Failed to rebuild index. File = " + indexDir);
        }

        // Delete old index files.
        File[] fList = indexDir.listFiles();

        // Every plain file in indexDir is removed, not only index.db, so any other file kept
        // beside it is also deleted; a null listing skips the loop.
        for (int i = 0; (fList != null) && (i < fList.length); i++)
        {
            File f = fList[i];

            // Only plain files are deleted. The "recover" directory is skipped and keeps the
            // rebuilt files that are moved next.
            if (f.isDirectory() == false)
            {
                FileUtils.delete(f);
            }
        }

        // Move recovered index to index root.
        File fRecoverDir = new File(indexDir, "recover");
        // File.listFiles returns null when the directory is missing or unreadable, and the loop
        // condition then skips the move entirely.
        fList = fRecoverDir.listFiles();

        for (int i = 0; (fList != null) && (i < fList.length); i++)
        {
            File f = fList[i];

            if (f.isDirectory() == false)
            {
                // Each rebuilt file keeps its name, so recover/index.db becomes index.db in
                // indexDir, where init will open it.
                File f1 = new File(indexDir, f.getName());

                // Any file left at the target name is removed first so that the rename can take
                // its place.
                if (FileUtils.exists(f1))
                {
                    FileUtils.delete(f1);
                }

                f.renameTo(f1);
            }
        }

        // Delete recovery directory
        fRecoverDir.delete();

        // The index is reopened read-write on the rebuilt files, without create.
        init("rw", false, false);
    }

    /**
     * Opens the index database.
     *
     * @param sAMode
     *          -   access mode for database files; an empty mode leaves the index unopened.
     */
    @Override
    protected void init(String sAMode, boolean bReadOnly, boolean bCreate)
        throws IndexInitException
    {
        if (isDebug)
        {
            String sMsg = "[BackupSetIndexDB.init]" + "[{0}] sAccessMode={1}";
            sMsg = MessageFormat.format(sMsg, indexDir.getPath(), sAMode);
            // init logs through logMessage rather than debug, so when isDebug is set this line is
            // written as a regular message entry.
            logger.logMessage(new MessageLogEntry(sMsg, ""));
        }

        // An empty access mode marks the index as no-op. indexDb is then not opened, and
        // closeIndex and vacuumIndex return without doing anything.
        if ("".equals(sAMode))
        {
            isNoOp = true;
            return;
        }

        try
        {
            // The directory is created here so that the database file can be opened inside it.
            if (indexDir.exists() == false)
            {
                indexDir.mkdirs();
            }

            // Opens indexDir/index.db with the requested read-only flag and access mode, and
            // replaces the previous handle in indexDb.
            indexDb = openIndexDb("index", bReadOnly, sAMode, bCreate, indexDir);

            // Cleared only after the open succeeded, so a failed open leaves isNoOp at whatever
            // value it had before.
            isNoOp = false;
        }
        catch (Throwable t)
        {
        	  String sMsg = "[BackupSetIndexDB.init]";

        	  // After a failed open, the index is deleted so that a broken file is not reopened
        	  // later. If that deletion fails too, the deletion error is the one reported.
        	  try
            {
                // deleteIndex throws IndexInvalidException for an invalid index and otherwise acts
                // on the handle left from an earlier successful open; if none ever succeeded,
                // indexDb is null and nothing is deleted.
                deleteIndex();
            }
            catch (Throwable e)
            {
                throw new IndexInitException(sMsg, e);
            }
            throw new IndexInitException(sMsg, t);
        }
    }

    @Override
    public BfsBbd getBfsBbd(String sBbdName, boolean bReadOnly, String sAccessMode, boolean bCreate, File fIndexRoot)
    {
        // This index cannot open a BfsBbd, so the call always fails.
        throw new RuntimeException("[BackupSetIndexDB.getBfsBbd] " + "Unsupported method");
    }

    /**
     * Uses the index's access mode. The overloads add the mode, then bCreate as true, then
     * indexDir, ending in the five-argument form; for example openIndexDb("index", true) opens
     * indexDir/index.db.
     */
    public IndexDb openIndexDb(String name, boolean bReadOnly)
        throws IndexDbException
    {
        return openIndexDb(name, bReadOnly, accessMode);
    }

    /**
     * The create flag defaults to true in this three-argument form.
     */
    public IndexDb openIndexDb(String name, boolean bReadOnly, String mode)
        throws IndexDbException
    {
        return openIndexDb(name, bReadOnly, mode, true);
    }

    /**
     * The directory defaults to indexDir, so only the five-argument form can open a database
     * elsewhere, as recoverDB does for its recover subdirectory.
     */
    public IndexDb openIndexDb(String name, boolean bReadOnly, String mode, boolean bCreate)
        throws IndexDbException
    {
        return openIndexDb(name, bReadOnly, mode, bCreate, indexDir);
    }

    public IndexDb openIndexDb(String name, boolean bReadOnly, String mode, boolean bCreate, File dir)
        throws IndexDbException
    {
        // The database file is named after the given name plus ".db", inside dir.
        return openBbdDb(new File(dir, name + ".db"), bReadOnly, mode, bCreate, indexListener);
    }

    /**
     * Static, so any database file can be opened without an index instance. An IndexDbException
     * from IndexDb.open is rethrown as is, while any other Throwable is wrapped in a
     * BackupSetIndexException whose text holds the stack text followed by the cause's message.
     */
    public static IndexDb openBbdDb(File file, boolean bReadOnly, String mode, boolean bCreate, IndexDbListener ew)
        throws IndexDbException
    {
        // The mode and bCreate arguments are not passed to IndexDb.open. The file is always opened
        // with the given read-only flag.
        try
        {
            return IndexDb.open(file.getAbsolutePath(), bReadOnly, false, ew);
        }
        catch (IndexDbException bme)
        {
            throw bme;
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getBfsBbdDB] " + "Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg + t.getMessage(), t);
        }
    }

    /**
     * Reads indexDb without a null check, so it needs an opened index; for indexDir/index.db it
     * returns index.db.
     */
    public String getIndexDbFileName()
    {
        // Only the file name is returned, with no directory.
        return new File(indexDb.getFilePath()).getName();
    }

    /**
     * Every entry key this index builds through this method is an IndexBackupFileEntryKey tagged
     * with sTag, which is the class that the level checks in newBackupFileKey and
     * createDirOrFileEntry test for.
     */
    @Override
    protected BackupFileEntryKey newBackupFileEntry(String sTag, BackupFile bf)
    {
        return new IndexBackupFileEntryKey(sTag, bf);
    }

    @Override
    protected BackupFileEntryKey newBackupFileKey(String sBackupJob, String sPath, String sType)
    {
        // Keys built through this path get level 127 when they are index entry keys.
        BackupFileEntryKey be = super.newBackupFileKey(sBackupJob, sPath, sType);
        // Keys of any other class returned by the superclass keep their level unchanged.
        if (be instanceof IndexBackupFileEntryKey)
        {
            be.level = 127;
        }
        return be;
    }

    /**
     * Builds a BackupFile from path, type and lLastBakFileId only so newBackupFileEntry can turn
     * it into a key; listFiles uses it for the end key of each directory and file range.
     */
    protected BackupFileEntryKey createDirOrFileEntry(String sBackupJob, String sPath, String sType, long lLastBakFileId)
    {
        BackupFileEntryKey be;
        BackupFile bf = BackupFile.create(sPath, sType, lLastBakFileId);

        be = newBackupFileEntry(sBackupJob, bf);
        // Only file keys get level 127. Directory keys keep the level set when they were built.
        if (!FileType.DIR.getCode().equals(sType))
        {
            if (be instanceof IndexBackupFileEntryKey)
            {
                be.level = 127;
            }
        }
        return be;
    }

    /**
     * Always true here, unlike indexes whose data is not kept in a database.
     */
    @Override
    public boolean isDbBacked()
    {
        return true;
    }

    /**
     * The job name goes to IndexDb as a string, not converted to a job id, unlike most job lookups
     * in this class.
     */
    public String getAdvRetRunRecord(String sBackupJob)
        throws BackupSetIndexException
    {
        try
        {
            return indexDb.getAdvRetRunRecord(sBackupJob);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getAdvRetRunRecord] " + "sBackupJob=" + sBackupJob + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Passes the job name and record text unchanged under the instance lock; the whole record text
     * is also copied into any error message.
     */
    public synchronized void insertOrUpdateAdvRetRunRecord(String sBackupJob, String sAdvRetRunRecord)
        throws BackupSetIndexException
    {
        try
        {
            indexDb.insertOrUpdateAdvRetRunRecord(sBackupJob, sAdvRetRunRecord);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.insertOrUpdateAdvRetRunRecord] " + "sBackupJob=" + sBackupJob + " sAdvRetRunRecord=" + sAdvRetRunRecord + ", Err="
                + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Shows the index directory, home and set name only; indexDb is not read, so this works before
     * init or after a failed open.
     */
    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("BackupSetIndexDB");
        sb.append("{fIndexDir=").append(indexDir);
        sb.append(", sBackupSetHome='").append(backupSetHome).append('\'');
        sb.append(", sBackupSetName='").append(backupSetName).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Converts sTag to a job id and passes it with the site, list and item ids to IndexDb; the
     * iterator is not bound to this index and has no filter, and the error tag reads
     * getBackupFiles.
     */
    @Override
    public BackupFileIterator getBackupFilesBySiteList(String sTag, String SiteID, String ListID, String ItemID)
        throws BackupSetIndexException
    {
        try
        {
            long backupByJob = BackupFile.toJobId(sTag);

            RecordIterator ri = indexDb.getBackupFilesBySiteList(backupByJob, SiteID, ListID, ItemID);
            return new BackupFileIterator(ri, null, null);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getBackupFiles] " + "sSiteID=" + SiteID + ", sListID=" + ListID + ", sItemID=" + ItemID + ", Err="
                + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Takes a numeric job id directly, so no name-to-id conversion happens here; the error text
     * labels it lBackupInJob.
     */
    @Override
    public long getDirRowID(long lBackupByJob, String sPath)
        throws BackupSetIndexException
    {
        try
        {
            return indexDb.getDirRowID(lBackupByJob, sPath);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getDirRowID] " + "lBackupInJob=" + lBackupByJob + " sPath=" + sPath + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Returns the same key that listWholeFileTable passes to BoundedRecordIterator; indexDb must
     * already be open, since it is read without a check.
     */
    @Override
    public String getIndexKey()
    {
        return this.indexDb.getIndexKey();        
    }
    
    /**
     * Stores the attribute string under the instance lock and returns the string IndexDb returns;
     * no listener is notified, unlike setLastSuccessfulJobAttributes.
     */
    public synchronized String setLastJobAttributes(String joUUID)
            throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.setLastJobAttributes(joUUID);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.setLastJobAttributes] " + "sJobAttributes=" + joUUID + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }        
    }
    
    /**
     * Read-only pass-through returning the stored attribute string; any error is wrapped with a
     * fixed description and the stack text.
     */
    public String getLastSuccessfulJobAttributes()
            throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.getLastSuccessfulJobAttributes();
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getLastSuccessfulJobAttributes] Failed to get the last successful job attribute, Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }

    }

    /**
     * Unlike setLastJobAttributes, a successful write is followed by a call to
     * indexListener.onLastSuccessfulJobAttributes with the same string.
     */
    public synchronized void setLastSuccessfulJobAttributes(String joUUID)
            throws BackupSetIndexException
    {
        try
        {
            // The listener is notified only after the database write succeeded. A listener error
            // is still reported as a failure of this call.
            this.indexDb.setLastSuccessfulJobAttributes(joUUID);
            
            indexListener.onLastSuccessfulJobAttributes(joUUID);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.setLastSuccessfulJobAttributes] sJobAttributes=" + joUUID + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }  
    }
    
    /**
     * Looks up a chunk by checksum, checksum type and original length; createFileChunk calls it
     * first and treats a null result as no match.
     */
    public ChunkReference lookupFromTable(byte[] abChecksum, int iChecksumType, int iOriginalLength)
    throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.lookupFromTable(abChecksum, iChecksumType, iOriginalLength);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.lookupFromTable] " + "abChecksum=" + abChecksum + " iChecksumType=" + iChecksumType + " iOriginalLength=" + iOriginalLength + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Lookup that also receives a path, a long position value and a flag, all forwarded unchanged;
     * createFileChunk calls it only after lookupFromTable found nothing.
     */
    public ChunkReference lookupFromTableByFileID(byte[] abChecksum, int iChecksumType, int iOriginalLength, String sFullPath, long lFileOffset, boolean bAllowFileLevelIFDv2ChunkLookup)
    throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.lookupFromTableByFileID(abChecksum, iChecksumType, iOriginalLength, sFullPath, lFileOffset, bAllowFileLevelIFDv2ChunkLookup);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.lookupFromTableByFileID] " + "abChecksum=" + abChecksum 
                        + " iChecksumType=" + iChecksumType 
                        + " iOriginalLength=" + iOriginalLength 
                        + " sFullPath=" + sFullPath 
                        + " lFileOffset=" + lFileOffset 
                        + " bAllowFileLevelIFDv2ChunkLookup=" + bAllowFileLevelIFDv2ChunkLookup 
                        + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Resolves an existing chunk reference where allowed, builds a FileChunk with computed offsets
     * and inserts it through insertFileChunk. The chunk row is inserted even when a reference was
     * found; the reference is attached to it, not used in place of the insert. A lookup or insert
     * failure ends the call with a BackupSetIndexException.
     */
    public synchronized FileChunk createFileChunk(BackupFile bf, long lBackupByJob, int iChunkSeq, int iSubChunkSeq, long lOffset,
            int iLength, int iRawLength, byte byRawChecksumType, byte[] abRawChecksum, byte byChecksumType, byte[] abChecksum,
            byte byType, int iChunkNo, ChunkReference fc, long lFileId, long lV3FileId, long lV2ChunkId, boolean bCheckChunk, boolean bFileChunkLookUp,
            boolean bDuplicatedBlock, byte bDefaultChunkSet)
        throws BackupSetIndexException
    {
        // No lookup is done when the raw checksum type is 4, when a reference was passed in, or
        // when the checksum type is DUMMY. In those cases fc is used as given, and it may be null.
        if (4 != byRawChecksumType && fc == null && byChecksumType != ChecksumType.DUMMY.getValue())
        {
            // The table lookup runs only when bCheckChunk is set. The per-file lookup after it
            // runs only if that lookup found nothing and the block is not marked duplicated.
            if (bCheckChunk)
            {
                // A failure here propagates as BackupSetIndexException, so no chunk is built or
                // inserted for that call.
                fc = lookupFromTable(abRawChecksum, byChecksumType, iRawLength);
            }

            // Example: with bCheckChunk false and bDuplicatedBlock false, only the per-file lookup
            // runs; with bDuplicatedBlock true and no table match, fc stays null and the chunk
            // gets no reference.
            if (fc == null && bDuplicatedBlock == false)
            {
                // To check if the chunk exists in the same file
                fc = lookupFromTableByFileID(abRawChecksum, byChecksumType, iRawLength, bf.getFullPath(), lFileId, !bf.isV3Format() && bFileChunkLookUp);
            }
        }

        // For sequential chunks the offsets are derived from the chunk's own position. For
        // example, offset 1000 and raw length 512 give start 1000 and end 1512.
        long lChunkStartOffset = lOffset;
        long lChunkEndOffset = lOffset + iRawLength;

        // For non-sequential chunks the offset is taken from the file's chunk offset list at index
        // iChunkSeq. Both start and end are set to that same offset. The list must hold an entry
        // for iChunkSeq, or get() throws.
        if (!bf.isSequentialChunks())
        {
            ChunkOffset bli = (ChunkOffset) bf.getChunkOffsets().get(iChunkSeq);
            lChunkStartOffset = bli.getOffset();
            lChunkEndOffset = bli.getOffset();
        }

        // The chunk is tied to bf by file id, block sequence, block format, job and path, and to
        // this index by getBlocksHome; lOffset is passed as the chunk offset beside the derived
        // start and end.
        FileChunk dc = new FileChunk(iSubChunkSeq, lBackupByJob, -1L, bf.getFileId(), bf.getBlockSeq(),
            iChunkSeq, lOffset, iLength, iRawLength, bf.getBlockFormat(),
            byRawChecksumType, -1L, abRawChecksum, byChecksumType, abChecksum, byType, iChunkNo, lFileId, lV3FileId,
            lV2ChunkId, lChunkStartOffset, lChunkEndOffset, 0L, bDefaultChunkSet, false, bf.getInBackupJob(), bf.getFullPath(), getBlocksHome(), true);

        // Set before insertFileChunk because the insert receives dc as it stands at that point.
        dc.setChunkReference(fc);

        // This is read before the insert. A chunk id above -1 at this point means the chunk
        // already carried an id, taken from the reference set just above, so it counts as a
        // duplicate for the trace.
        boolean bDuplicated = dc.getChunkId() > -1L;

        // Called while this method already holds the instance lock; Java locks are reentrant, so
        // the synchronized insert does not block.
        insertFileChunk(dc);

        // For debug only
        if (DebugFlags.CHUNK_TRACE)
        {
            String forDebugMsg = "Chunk: Path=\"" + bf.getFullPath() + "\", ChunkSeq=" + dc.getChunkSeq() + ", SubChunkSeq="
                + dc.getSubChunkSeq() + ", Offset=" + dc.getOffset() + ", Length=" + dc.getLength() + ", RawLength=" + dc.getRawLength()
                + ", BackupJob=" + dc.getBackupJob() + ", BlockSeq=" + dc.getBlockSeq() + ", ChunkNo=" + dc.getChunkNo() + ", Duplicated=" + bDuplicated
                + ", IsZeroBlock=" + dc.isZeroBlock() + ", FileID=" + dc.getFileId() + ", FileOffset=" + dc.getFileOffset() + ", ChunkID=" + dc.getChunkId()
                + ", RawChecksum=" + dc.getRawChecksumString() + ", RawChecksumType=" + dc.getRawChecksumType() + ", byType=" + dc.getType() + ", shrinkCount=" + dc.getShrinkCount();
            logger.trace(forDebugMsg);
        }
        
        return dc;
    }

    /**
     * createFileChunk and createBlock both insert through this method, and createBlock returns
     * dc.getChunkId() right after it, so its result is whatever id dc holds once IndexDb's insert
     * is done.
     */
    public synchronized void insertFileChunk(FileChunk dc)
        throws BackupSetIndexException
    {
        try
        {
            indexDb.insertFileChunk(dc);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.insertFileChunk] " + "fileChunk=" + dc + " Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Read-only pass-through; blockEncrypt may be null, and the error text then prints null
     * instead of unboxing it.
     */
    public FileChunkIterator getFileChunks(String dID, String bf, long lBackupByJob, boolean bDistinctBAKFile, Boolean blockEncrypt, String sBlocksHome, int iFileBlockStartNum, int iFileBlockEndNum)
        throws BackupSetIndexException
    {
        try
        {
            return indexDb.getFileChunks(dID, bf, lBackupByJob, bDistinctBAKFile, blockEncrypt, sBlocksHome, iFileBlockStartNum, iFileBlockEndNum);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getFileChunks] " + "sFullPath=" + bf + ", lBackupByJob=" + lBackupByJob
                + ", bDistinctBAKFile=" + bDistinctBAKFile + ", bBlockEncrypt=" + (blockEncrypt == null ? "null" : Boolean.valueOf(blockEncrypt.booleanValue())) 
                + ", sBlocksHome=" + sBlocksHome + ", iFileBlockStartNum=" + iFileBlockStartNum + ", iFileBlockEndNum=" + iFileBlockEndNum 
                + " stack:" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Deletes the chunk map of one file under the instance lock, passing the options object to
     * IndexDb unchanged.
     */
    public synchronized void deleteFileChunkMap(long lFileId, ChunkMapDeleteOptions sb)
        throws BackupSetIndexException
    {
        try
        {
            indexDb.deleteFileChunkMap(lFileId, sb);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.deleteFileChunkMap] " + "lFileId=" + lFileId + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Updates the file data described by dc under the instance lock; dc's toString is copied into
     * any error text.
     */
    public synchronized void updateFileData(FileChunk dc)
        throws BackupSetIndexException
    {
        try
        {
            indexDb.updateFileData(dc);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.updateFileData] " + "chunk=" + dc + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    @SneakyThrows
    public synchronized void deleteFileData(long lFileDataID)
    {
        try
        {
            indexDb.deleteFileData(lFileDataID);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.deleteFileData] " + "lDataId=" + lFileDataID;
            // A foreign-key violation becomes IndexForeignKeyException, so callers can tell "still
            // referenced" apart from other failures.
            if (t instanceof SQLiteException)
            {
                SQLiteException ex = (SQLiteException) t;
                if (SQLiteErrorCode.SQLITE_CONSTRAINT_FOREIGNKEY == ex.getResultCode())
                {
                    throw new IndexForeignKeyException("Failed to delete entry due to foreign key constraint. Reason = " + sMsg);
                }
            }
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Returns what IndexDb returns, null included; attachFileChunk takes any non-null result as an
     * existing match and skips its insert.
     */
    public FileChunk getFileData(byte[] abRawChecksum, byte byRawChecksumType, int iOriginalLength, String sFullFileName)
        throws BackupSetIndexException
    {
        try
        {
            return indexDb.getFileData(abRawChecksum, byRawChecksumType, iOriginalLength, sFullFileName);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getFileData] " + "abRawChecksum=" + abRawChecksum + ", byRawChecksumType=" + byRawChecksumType
                + ", iOriginalLength=" + iOriginalLength + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Read-only pass-through; only lDataID is shown in the error text.
     */
    public FileChunk getFirstFileData(String dID, String bf, long lDataID, String sBlocksHome)
        throws BackupSetIndexException
    {
        try
        {
            return indexDb.getFirstFileData(dID, bf, lDataID, sBlocksHome);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getFirstFileData] " + "lDataID=" + lDataID + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Returns IndexDb's int result unchanged; the error text labels the second id as the source
     * file and the third as the target.
     */
    public synchronized int migrateSubchunks(int parentChunkSeq, long lParentFileID, long lFileID)
            throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.migrateSubchunks(parentChunkSeq, lParentFileID, lFileID);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.migrateSubchunks] " + "iChunkSeq=" + parentChunkSeq + " lFromFileID=" + lParentFileID + " lToFileID=" + lFileID
                          + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Runs under the instance lock; the first id is the source and the second the target, as the
     * error text labels them.
     */
    public synchronized void copyChunksToFile(long sFromFileID, long sToFileID)
        throws BackupSetIndexException
    {
       try
       {
           this.indexDb.copyChunksToFile(sFromFileID, sToFileID);
       }
       catch (Throwable t)
       {
           String sMsg = "[BackupSetIndexDB.copyChunksToFile] " + "lFromFileID=" + sFromFileID + " lToFileID=" + sToFileID + ", Err=" + ExceptionUtil.getStackMessage(t, true);
           throw new BackupSetIndexException(sMsg, t);
       }
    }

    /**
     * Read-only pass-through; the error tag reads getFileChunks, with the chunk, job and blocks
     * home in the text.
     */
    public FileChunkIterator getFileChunksByChunk(String dID, String bf, ChunkReference fc, String sRightAfterJob, String sBlocksHome)
        throws BackupSetIndexException
    {
        try
        {
            return indexDb.getFileChunksByChunk(dID, bf, fc, sRightAfterJob, sBlocksHome);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getFileChunks] " + "chunk=" + fc + ", sRightAfterJob=" + sRightAfterJob + ", sBlocksHome=" + sBlocksHome
                + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Example: bBlockSeqNo true with bChunkNoOnly true calls getChunksByChunkNo with both the
     * sequence and the chunk number, while bBlockSeqNo false ignores bChunkNoOnly and passes
     * bChunkNo to the general query.
     */
    public ChunkRecordIterator getChunks(String dID, String bf, long lBackupByJob, int iBlockSeqNo, int iChunkNo, boolean bChunkNo, String sBlocksHome, boolean bBlockSeqNo, boolean bChunkNoOnly)
        throws BackupSetIndexException
    {
        try
        {
            // bBlockSeqNo selects a query by block sequence. bChunkNoOnly then narrows that query
            // to one chunk number. Without bBlockSeqNo, the general query uses the bChunkNo flag.
            if (bBlockSeqNo)
            {
                if (!bChunkNoOnly)
                {
                    return indexDb.getChunksByBlockSeq(dID, bf, lBackupByJob, iBlockSeqNo, sBlocksHome);
                }
                else
                {
                    return indexDb.getChunksByChunkNo(dID, bf, lBackupByJob, iBlockSeqNo, iChunkNo, sBlocksHome);
                }
            }
            else
            {
                return indexDb.getChunks(dID, bf, lBackupByJob, iBlockSeqNo, iChunkNo, bChunkNo, sBlocksHome);
            }
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getChunks] " + "lBackupByJob=" + lBackupByJob + ", iBlockSeq=" + iBlockSeqNo
                + ", iChunkNo=" + iChunkNo + ", sBlocksHome=" + sBlocksHome + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Returns the entry IndexDb finds for the file id, with bBakOnly forwarded unchanged.
     */
    public BackupFile getBackupFileByFileID(long lFileID, boolean bBakOnly)
        throws BackupSetIndexException
    {
        try
        {
            return indexDb.getBackupFileByFileID(lFileID, bBakOnly);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getBackupFileByFileID] " + "lFileID=" + lFileID + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * isTotalOriginalSize is forwarded unchanged to choose which total IndexDb computes for
     * chunks.
     */
    public long getChunkDedupSize(boolean isTotalOriginalSize)
        throws BackupSetIndexException
    {
        try
        {
            return indexDb.getChunkDedupSize(isTotalOriginalSize);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getChunkDedupSize] " + "Total, Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Same as getChunkDedupSize, but for whole-file data.
     */
    public long getWholeFileDataDedupSize(boolean isTotalOriginalSize)
        throws BackupSetIndexException
    {
        try
        {
            return indexDb.getWholeFileDataDedupSize(isTotalOriginalSize);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getWholeFileDataDedupSize] " + "Total, Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Returns IndexDb's total unchanged; no invalid check or lock.
     */
    public long getTotalBlockFileFileSize()
        throws BackupSetIndexException
    {
        try
        {
            return indexDb.getTotalBlockFileFileSize();
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getTotalBlockFileFileSize] " + "Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Companion to getTotalBlockFileFileSize, returning the original-size total from IndexDb.
     */
    public long getTotalBlockFileOriginalFileSize()
        throws BackupSetIndexException
    {
        try
        {
            return indexDb.getTotalBlockFileOriginalFileSize();
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getTotalBlockFileOriginalFileSize] " + "Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Passes null as IndexDb.deleteChunk's second argument; the foreign-key handling below matches
     * deleteFileData.
     */
    @SneakyThrows
    public synchronized void deleteChunk(long lChunkID)
    {
        try
        {
            indexDb.deleteChunk(lChunkID, null);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.deleteChunk] " + "lChunkID=" + lChunkID;
            // A foreign-key violation is reported as IndexForeignKeyException, as in
            // deleteFileData.
            if (t instanceof SQLiteException)
            {
                SQLiteException ex = (SQLiteException) t;
                if (SQLiteErrorCode.SQLITE_CONSTRAINT_FOREIGNKEY == ex.getResultCode())
                {
                    throw new IndexForeignKeyException("Failed to delete entry due to foreign key constraint. Reason = " + sMsg);
                }
            }
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Returns the raw RecordIterator, not a BackupFileIterator; bf must not be null, since the
     * error text calls its toString.
     */
    public RecordIterator getBackupFileInLaterSnapshot(BackupFile bf)
        throws BackupSetIndexException
    {
        try
        {
            return indexDb.getBackupFileInLaterSnapshot(bf);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getBackupFileInLaterSnapshot] " + "bf=" + bf.toString() + ", Err="
                + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Runs the job-table migration under the instance lock, forwarding the last start time and the
     * V2-to-V3 flag.
     */
    public synchronized void migrateBackupJobTable(JobStartTime lastStartTime, boolean bIsIFDv2ToV3Migration)
        throws BackupSetIndexException
    {
        try
        {
            indexDb.migrateBackupJobTable(lastStartTime, bIsIFDv2ToV3Migration);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.migrateBackupJobTable] " + "Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Inserts one block row under the instance lock; every argument is forwarded unchanged, and
     * blockEncrypt may be null.
     */
    public synchronized void insertBlock(long lBackupByJob, int iBlockSeq, int iLastChunkNo, boolean bUseFileList, long lFileListFileID,
                                         long lFileListSize, long lFileListChecksumID, boolean bForceCrossJob, byte byCompressAlgorithm,
                                         Boolean blockEncrypt)
        throws BackupSetIndexException
    {
        try
        {
            indexDb.insertBlock(lBackupByJob, iBlockSeq, iLastChunkNo, bUseFileList, lFileListFileID, lFileListSize, lFileListChecksumID, bForceCrossJob, byCompressAlgorithm, blockEncrypt);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.insertBlock] " + "Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Unlike deleteChunk and deleteFileData, the message here also carries the stack text, so the
     * foreign-key exception includes it.
     */
    @SneakyThrows
    public synchronized void deleteBlock(long lBlockID)
    {
        try
        {
            indexDb.deleteBlock(lBlockID, null);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.deleteBlock] " + "lBlockID=" + lBlockID + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            // A foreign-key violation is reported as IndexForeignKeyException, as in
            // deleteFileData.
            if (t instanceof SQLiteException)
            {
                SQLiteException ex = (SQLiteException) t;
                if (SQLiteErrorCode.SQLITE_CONSTRAINT_FOREIGNKEY == ex.getResultCode())
                {
                    throw new IndexForeignKeyException("Failed to delete entry due to foreign key constraint. Reason = " + sMsg);
                }
            }
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Read-only pass-through; only lFileID is shown in the error text.
     */
    public FileChunk getFileDataByFileID(String dID, String bf, long lFileID, String sBlocksHome)
        throws BackupSetIndexException
    {
        try
        {
            return indexDb.getFileDataByFileID(dID, bf, lFileID, sBlocksHome);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getFileDataByFileID] " + "lFileID=" + lFileID + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Example: "Current" looks up "0"; any other value, null included, is passed as given.
     */
    public RecordIterator listTeamsDir(String dID, String bf)
        throws BackupSetIndexException
    {
        // "Current" is mapped to "0" before the lookup.
        if ("Current".equals(bf))
        {
            bf = "0";
        }
        try
        {        
            return indexDb.listTeamsDir(dID, bf);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.listTeamsDir] " + "bf=" + dID + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Read-only pass-through of all six arguments; the error text shows only the message id.
     */
    public RecordIterator listChatMessages(String sMessageID, String currentBAKFile, int iFileBlockStartNum, int iFileBlockEndNum, long lFileOffset, long lFileID)
        throws BackupSetIndexException
    {
        try
        {
            return indexDb.listChatMessages(sMessageID, currentBAKFile, iFileBlockStartNum, iFileBlockEndNum, lFileOffset, lFileID);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.listChatMessages] " + "bf=" + sMessageID + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Same shape as listChatMessages, calling IndexDb.listChannelMessages instead.
     */
    public RecordIterator listChannelMessages(String sMessageID, String currentBAKFile, int iFileBlockStartNum, int iFileBlockEndNum, long lFileOffset, long lFileID)
            throws BackupSetIndexException
    {
        try
        {
            return indexDb.listChannelMessages(sMessageID, currentBAKFile, iFileBlockStartNum, iFileBlockEndNum, lFileOffset, lFileID);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.listChannelMessages] " + "bf=" + sMessageID + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Like listChannelMessages but without the block range, calling
     * IndexDb.listChannelReplyMessages.
     */
    public RecordIterator listChannelReplyMessages(String sMessageID, String currentBAKFile, long lFileOffset, long lFileID)
            throws BackupSetIndexException
    {
        try
        {
            return indexDb.listChannelReplyMessages(sMessageID, currentBAKFile, lFileOffset, lFileID);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.listChannelReplyMessages] " + "bf=" + sMessageID + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Read-only pass-through returning IndexDb's iterator; only dID appears in the error text.
     */
    public RecordIterator listTeamsMessageHostedContents(String dID, String bf)
            throws BackupSetIndexException
    {
        try
        {
            return indexDb.listTeamsMessageHostedContents(dID, bf);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.listTeamsMessageHostedContents] " + "bf=" + dID + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Returns the raw List from IndexDb; only dID appears in the error text.
     */
    public List listTeamsMessageAttachments(String dID, String bf, long lFileOffset, long lFileID)
            throws BackupSetIndexException
    {
        try
        {
            return indexDb.listTeamsMessageAttachments(dID, bf, lFileOffset, lFileID);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.listTeamsMessageAttachments] " + "bf=" + dID + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }

    }

    /**
     * A missing block becomes -1 instead of an exception; only an error from getBlock reaches the
     * catch.
     */
    public long getBlockID(long lBackupByJob, int iBlockSeqNo, int iChunkNo)
        throws BackupSetIndexException
    {
        try
        {
            BlockRecord bk = indexDb.getBlock(lBackupByJob, iBlockSeqNo, iChunkNo);
            
            // -1 means no block matches the job, sequence and chunk number.
            return (null != bk ? bk.getBlockId() : -1L);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getBlockID] " + "lBackupByJob=" + lBackupByJob + " iBlockSeq=" + iBlockSeqNo + " iChunkNo=" + iChunkNo + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Creates and inserts a chunk record for the given block.
     *
     * @return the ID of the inserted chunk.
     */
    private synchronized long createBlock(long lBackupByJob, long lJobFileID, int iBlockSeqNo, int iChunkNo, int iSubChunkSeq, int iRawLength, long lDataID, byte[] abRawChecksum, byte byRawChecksumType, byte[] abChecksum, byte byChecksumType, byte byType, String sTag, String sFullFileName)
    throws BackupSetIndexException
    {
        // The chunk offsets are derived from the chunk number. For example, chunk number 3 with
        // sub-chunk sequence 2 and raw length 512 gives a start of 5 and an end of 515.
        FileChunk dc = FileChunk.create(lBackupByJob, 0L, lJobFileID, iBlockSeqNo, iChunkNo, iSubChunkSeq, iRawLength, abRawChecksum, byRawChecksumType, abChecksum, byChecksumType, lDataID, 0L, iChunkNo + iSubChunkSeq, iChunkNo + iRawLength, 0L, byType, sTag, sFullFileName, getBlocksHome(), true, true);
        // Inserts under the lock createBlock already holds; the id read next is the one dc carries
        // after the insert.
        insertFileChunk(dc);
        return dc.getChunkId();
    }
    
    /**
     * bf supplies the job id, file id, block sequence, chunk number, data id, job name and path;
     * dc supplies the raw length and both checksums, and its shrink count is passed as the type;
     * iChunkSeq becomes the sub-chunk sequence.
     */
    public synchronized FileChunk attachFileChunk(FileChunk dc, BackupFile bf, int iChunkSeq, boolean bCheckExists)
        throws BackupSetIndexException
    {
        FileChunk pdc = null;
        
        // When checking is on, an existing record with the same raw checksum, type and length is
        // returned in place of dc. In that case nothing is inserted and dc keeps its chunk id.
        if (bCheckExists)
        {
            // Reuse the existing file data with the same raw checksum if any.
            pdc = getFileData(dc.getRawChecksum(), dc.getRawChecksumType(), dc.getRawLength(), getBlocksHome());

            if (null != pdc)
            {
                return pdc;
            }
        }
        
        // The new chunk id is written back into dc, so the caller sees the same object with its id
        // filled in.
        long lDataID = createBlock(bf.getBackupByJobId(), bf.getFileId(), bf.getBlockSeq(), bf.getChunkNo(), iChunkSeq, dc.getRawLength(), bf.getDataId(), dc.getRawChecksum(), dc.getRawChecksumType(), dc.getChecksum(), dc.getChecksumType(), dc.getShrinkCount(), bf.getInBackupJob(), bf.getFullPath());
        dc.setChunkId(lDataID);
        return dc;
    }
    
    /**
     * Read-only pass-through returning IndexDb's result object unchanged.
     */
    public V2FileIdMissingResult getV2FileIDMissingResult()
    throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.getV2FileIDMissingResult();
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getV2FileIDMissingResult] " + "Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Read-only pass-through returning IndexDb's result object unchanged.
     */
    public V2ChunkIncorrectResult getV2ChunkIncorrectResult()
    throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.getV2ChunkIncorrectResult();
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getV2ChunkIncorrectResult] " + "Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Writes a new offset for one chunk id under the instance lock; the error text holds no ids.
     */
    public synchronized void updateChunkOffset(long lChunkID, long lOffset)
        throws BackupSetIndexException
    {
        try
        {
            this.indexDb.updateChunkOffset(lChunkID, lOffset);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.updateChunkOffset] " + "Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Returns IndexDb's iterator over unreferenced chunks; no invalid check or lock.
     */
    public ChunkRecordIterator getUnreferencedChunks()
        throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.getUnreferencedChunks();
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getUnreferencedChunks] " + "Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Whole-file-data counterpart of getUnreferencedChunks.
     */
    public ChunkRecordIterator getUnreferencedWholeFileData()
        throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.getUnreferencedWholeFileData();
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getUnreferencedWholeFileData] " + "Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Reads a version string kept in the database and returns it unchanged.
     */
    public String getLatestIndexBugfixVersion()
        throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.getLatestIndexBugfixVersion();
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getLatestIndexBugfixVersion] " + "Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Stores the given version string under the instance lock.
     */
    public synchronized void setLatestIndexBugfixVersion(String sIndexBugfixVersion)
        throws BackupSetIndexException
    {
        try
        {
            this.indexDb.setLatestIndexBugfixVersion(sIndexBugfixVersion);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.setLatestIndexBugfixVersion] " + "Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }    
    }
    
    /**
     * Returns the raw RecordIterator from IndexDb, not a BackupFileIterator.
     */
    public RecordIterator listAllBackupFilesWithDummyChecksum() 
        throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.listAllBackupFilesWithDummyChecksum();
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.listAllBackupFilesWithDummyChecksum] " + "Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Reads a second stored version string, separate from the one handled by
     * getLatestIndexBugfixVersion.
     */
    public String getLatestOneTimeFixedVersion()
        throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.getLatestOneTimeFixedVersion();
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getLatestOneTimeFixedVersion] " + "Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Stores the version string and returns IndexDb's string result; unlike the other setter, no
     * instance lock is held.
     */
    public String setLatestOneTimeFixedVersion(String sFixedVersion)
    throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.setLatestOneTimeFixedVersion(sFixedVersion);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.setLatestOneTimeFixedVersion] " + "Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Any Throwable from IndexDb's compatibility check becomes a BackupSetIndexException; nothing
     * is returned.
     */
    public void checkOneTimeFixVersionCompatible()
        throws BackupSetIndexException
    {
        try
        {
            this.indexDb.checkOneTimeFixVersionCompatible();
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.checkOneTimeFixVersionCompatible] " + "Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Returns IndexDb's total for one file id unchanged.
     */
    public long getChunkTotalOriginalSizeByFileID(long lfileID) 
        throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.getChunkTotalOriginalSizeByFileID(lfileID);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getChunkTotalOriginalSizeByFileID] " + "lFileID=" + lfileID + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Returns IndexDb's info object for one file id unchanged.
     */
    public BackupFileInfo getBackupFileInfo(long lfileID) 
        throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.getBackupFileInfo(lfileID);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getBackupFileInfo] " + "lFileID=" + lfileID + ", Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Returns the ArrayList from IndexDb as is.
     */
    public ArrayList getBackupSetIndexLinks() 
        throws BackupSetIndexException
    {
        try
        {           
            return this.indexDb.getBackupSetIndexLinks();
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getBackupSetIndexLinks] "+ " Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Returns IndexDb's chunk iterator for the given sequence and file id; the error text holds no
     * ids.
     */
    public FileChunkIterator getSubChunksToBeMigrated(int iChunkSeq, long lfileID)
        throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.getSubChunksToBeMigrated(iChunkSeq, lfileID);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getSubChunksToBeMigrated] "+ " Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Converts the job name to its id; the iterator is bound to this index and has no filter.
     */
    public BackupFileIterator getBackupFileByBlock(String sBackupByJob, int iBlockSeqNo, int iChunkNo)
        throws BackupSetIndexException
    {
        try
        {
            RecordIterator ri = indexDb.getBackupFileByBlock(BackupFile.toJobId(sBackupByJob), iBlockSeqNo, iChunkNo);
            return new BackupFileIterator(ri, this, null);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getBackupFileByBlock] " + " Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Insert into Recycled File table if file does not exists in Recycled File table.
     *
     * @param lDestinationId file destination id
     * @param sParentPath file parent path
     * @param sName file name
     * @param iFileSystemObjectType file type
     * @param lDeletedByJobTime the job time when the file was deleted.
     * @param lFileSize the size of file
     *
     * @return true, if successfully inserted.
     *         false, if this File already exists in Recycled File table.
     *
     * @throws BackupSetIndexException when any unexpected error occurs.
     */
    @SneakyThrows
    public synchronized boolean insertRecycledFile(long lDestinationId, String sParentPath, String sName, int iFileSystemObjectType, long lDeletedByJobTime, long lFileSize)
    {
        try
        {
            this.indexDb.insertRecycledFile(lDestinationId, sParentPath, sName, iFileSystemObjectType, lDeletedByJobTime, lFileSize);
            // Reached only when the insert raised nothing.
            return true;
        }
        catch (Throwable t)
        {
            // return false instead if the error is DUPLICATE
            if (t instanceof SQLiteException && SqlErrorUtil.isDuplicate(((SQLiteException)t).getResultCode()))
            {
                return false;
            }

            // Any other failure, including one that is not a SQLiteException, is wrapped and
            // thrown with every argument in the text.
            String sMsg = "[BackupSetIndexDB.insertRecycledFile] "
                          + "lDestinationId=" + lDestinationId
                          + ", sParentPath=" + sParentPath
                          + ", sName=" + sName
                          + ", iFileSystemObjectType=" + iFileSystemObjectType
                          + ", lDeletedByJobTime=" + lDeletedByJobTime
                          + ", lFileSize=" + lFileSize + ", Err="
                          + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Delete a recycled file from Recycled File table.
     *
     * @param lDestinationId file destination id
     * @param sParentPath file parent path
     * @param sName file name
     * @param iFileSystemObjectType file type
     * @throws BackupSetIndexException when any unexpected error occurs.
     */
    public synchronized void deleteRecycledFile(long lDestinationId, String sParentPath, String sName, int iFileSystemObjectType)
        throws BackupSetIndexException
    {
        try
        {
            // Forwards all four key values unchanged under the instance lock; no result is
            // reported back.
            this.indexDb.deleteRecycledFile(lDestinationId, sParentPath, sName, iFileSystemObjectType);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.deleteRecycledFile] "
                          + "lDestinationId=" + lDestinationId
                          + ", sParentPath=" + sParentPath
                          + ", sName=" + sName
                          + ", iFileSystemObjectType=" + iFileSystemObjectType + ", Err="
                          + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }

    /**
     * Returns what IndexDb finds for the four key values, null included; the error text holds no
     * keys.
     */
    public RecycledFile getRecycledFile(long lDestinationId, String sParentPath, String sName, int iFileSystemObjectType)
        throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.getRecycledFile(lDestinationId, sParentPath, sName, iFileSystemObjectType);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getRecycledFile] "
                          + "Err="
                          + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Returns IndexDb's iterator for one destination and cutoff time; both values are copied into
     * the error text.
     */
    public RecycledFileIterator getDestinationOutOfRetentionPeriodRecycledFiles(long lDestinationId, long lOutOfRetentionPeriodTime)
        throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.getDestinationOutOfRetentionPeriodRecycledFiles(lDestinationId, lOutOfRetentionPeriodTime);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getDestinationOutOfRetentionPeriodRecycledFiles] "
                          + "lDestinationId=" + lDestinationId
                          + ", lDestinationId=" + lDestinationId
                          + ", lOutOfRetentionPeriodTime=" + lOutOfRetentionPeriodTime
                          + ", Err="
                          + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Returns IndexDb's size total unchanged.
     */
    public long getRecycleBinSize()
        throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.getRecycleBinSize();
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getRecycleBinSize] "
                          + "Err="
                          + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Returns IndexDb's count unchanged.
     */
    public long getRecycleBinFileCount()
        throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.getRecycleBinFileCount();
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getRecycleBinFileCount] "
                          + "Err="
                          + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Runs IndexDb's one-time SharePoint file-type update; not synchronized, unlike most writes
     * here.
     */
    public void fixV3SharePointFileType()
        throws BackupSetIndexException
    {
        try
        {
            this.indexDb.fixV3SharePointFileType(); 
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.fixV3SharePointFileType] "
                          + "Err="
                          + ExceptionUtil.getStackMessage(t, true);   
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Forwards the destination id, path, type and job id unchanged and returns IndexDb's size.
     */
    public long getBackupFileDedupeOriginalSize(String sDstId, String sFullPath, long iBackupFileType, long sInBackupJobId)
        throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.getBackupFileDedupeOriginalSize(sDstId, sFullPath, iBackupFileType, sInBackupJobId);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.getBackupFileDedupeOriginalSize] "
                          + "Err="
                          + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * The map is passed as is under the instance lock, and its toString is copied into the error
     * text.
     */
    public synchronized void insertKeepJob(Map map) throws BackupSetIndexException
    {
        try
        {
            this.indexDb.insertKeepJob(map);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.insertKeepJob] "
                          + "KeepJob=" + map                    
                          + ", Err="
                          + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Calls IndexDb.updateDeletedByJobNotInKeepJobs under the instance lock; baktime is labelled
     * lCurrentJob in the error text.
     */
    public synchronized void updateDeletedByJoNotInKeepJobs(long baktime) throws BackupSetIndexException
    {
        try
        {
            this.indexDb.updateDeletedByJobNotInKeepJobs(baktime);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.updateDeletedByJoNotInKeepJobs] "
                          + "lCurrentJob=" + baktime                    
                          + ", Err="
                          + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * The same sIndexKey is passed to both queries.
     */
    public BackupFileIdIterator listBackupFileIDsNotInKeepJobs(String sIndexKey)
            throws BackupSetIndexException
    {
        try
        {
            // File ids and link ids are returned in that order through one iterator.
            ArrayList alRIList = new ArrayList(2);
            alRIList.add(this.indexDb.listFileIdsNotInKeepJobs(sIndexKey));
            alRIList.add(this.indexDb.listLinkIdsNotInKeepJobs(sIndexKey));
            return new CompositeBackupFileIdIterator(alRIList);
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.listBackupFileIDsNotInKeepJobs] sIndexKey=" + sIndexKey + " Err=" + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Paired with setDeletedByJobResetAsCompleted below; both forward to IndexDb without a lock.
     */
    public boolean isDeletedByJobResetIncompleted() throws BackupSetIndexException
    {
        try
        {
            return this.indexDb.isDeletedByJobResetIncompleted();
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.isDeletedByJobResetIncompleted] "
                          + "Err="
                          + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
    
    /**
     * Not synchronized, unlike most writes in this class; any error is wrapped like the others.
     */
    public void setDeletedByJobResetAsCompleted() throws BackupSetIndexException
    {
        try
        {
            this.indexDb.setDeletedByJobResetAsCompleted(); 
        }
        catch (Throwable t)
        {
            String sMsg = "[BackupSetIndexDB.setDeletedByJobResetAsCompleted] "
                          + "Err="
                          + ExceptionUtil.getStackMessage(t, true);
            throw new BackupSetIndexException(sMsg, t);
        }
    }
}
