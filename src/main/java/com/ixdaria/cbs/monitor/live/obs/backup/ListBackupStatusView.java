/*
 * Describes the live backup status table for the ListTable framework. It defines a derived table
 * of unfinished BACKUP_JOB rows joined to their backup set names, ten column specs and one default
 * view sorted on the hidden start time. ListBackupStatusBean offers that view as its only one. The
 * constructor always reads TABLE_SQL, so views made by newView show the same running jobs.
 */
package com.ixdaria.cbs.monitor.live.obs.backup;

import static com.ixdaria.atl.jsp.ColumnSpecs.column;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

/**
 * Columns and views of the live backup status: the backup jobs still running (no end time in
 * BACKUP_JOB), with the file being uploaded and the progress, the oldest start first.
 */
public class ListBackupStatusView extends View<ListBackupStatusView, IConstant$Criteria>
{
    /**
     * A job counts as running while its END_TIME is 0. The LEFT JOIN, matched on both LOGIN_NAME
     * and set ID, keeps jobs whose set is missing from BACKUP_SET and shows the raw BSET_ID for
     * them. FILES is text built from the two counts, for example 12/40. START_TIME in milliseconds
     * is divided by 1000 for SQLite's datetime, and the ROWID of BACKUP_JOB supplies the row ID.
     */
    public static final String TABLE_SQL = "(SELECT J.ROWID AS ID, J.LOGIN_NAME, COALESCE(S.NAME, J.BSET_ID) AS BSET_NAME, J.JOB_ID, "
        + "datetime(J.START_TIME / 1000, 'unixepoch', 'localtime') AS START_DATE, J.CURRENT_FILE, "
        + "J.CURRENT_FILE_COUNT || '/' || J.TOTAL_FILE_COUNT AS FILES, J.UPLOADED_SIZE, J.TOTAL_SIZE, J.START_TIME "
        + "FROM BACKUP_JOB J LEFT JOIN BACKUP_SET S ON S.LOGIN_NAME = J.LOGIN_NAME AND S.ID = J.BSET_ID WHERE J.END_TIME = 0) AS BKP_STATUS";

    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "GLOBAL.General.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec LOGIN_NAME_COLUMN = column(1L, "LOGIN_NAME", "jsp.system.log.backupJob.LoginName",
        IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec BSET_NAME_COLUMN = column(2L, "BSET_NAME", "jsp.system.log.backupJob.BackupSet",
        IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec JOB_ID_COLUMN = column(3L, "JOB_ID", "jsp.system.log.backupJob.Job", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    /**
     * START_DATE is the text that is shown; the numeric START_TIME column carries the sort.
     */
    public static final IConstant$ColumnSpec START_COLUMN = column(4L, "START_DATE", "jsp.system.log.backupJob.StartTime",
        IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec CURRENT_FILE_COLUMN = column(5L, "CURRENT_FILE", "jsp.monitor.live.backup.CurrentFile",
        IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec FILES_COLUMN = column(6L, "FILES", "jsp.system.log.backupJob.Files", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    /**
     * The sizes are passed on as stored longs; the SQL does no unit conversion.
     */
    public static final IConstant$ColumnSpec UPLOADED_SIZE_COLUMN = column(7L, "UPLOADED_SIZE", "jsp.system.log.backupJob.UploadedSize",
        IConstant$DataType.LONG, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec TOTAL_SIZE_COLUMN = column(8L, "TOTAL_SIZE", "jsp.system.log.backupJob.TotalSize",
        IConstant$DataType.LONG, IConstant$UIComponent.TEXT);

    /**
     * Shares its label with START_DATE and stays hidden, holding the raw milliseconds used for
     * ordering.
     */
    public static final IConstant$ColumnSpec START_TIME_COLUMN = column(9L, "START_TIME", "jsp.system.log.backupJob.StartTime",
        IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, LOGIN_NAME_COLUMN, BSET_NAME_COLUMN, JOB_ID_COLUMN, START_COLUMN,
        CURRENT_FILE_COLUMN, FILES_COLUMN, UPLOADED_SIZE_COLUMN, TOTAL_SIZE_COLUMN, START_TIME_COLUMN};

    /**
     * Only START_TIME carries a sort, position 0 ascending, so the job that started earliest is
     * listed first. ID has no sort here, unlike the log views.
     */
    public static final ListBackupStatusView DEFAULT_VIEW = new ListBackupStatusView(-SEQ.next(), "All", null,
        new IConstant$Column(ID_COLUMN, false, true), new IConstant$Column(LOGIN_NAME_COLUMN, true, false),
        new IConstant$Column(BSET_NAME_COLUMN, true, false), new IConstant$Column(JOB_ID_COLUMN, true, false),
        new IConstant$Column(START_COLUMN, true, false), new IConstant$Column(CURRENT_FILE_COLUMN, true, false),
        new IConstant$Column(FILES_COLUMN, true, false), new IConstant$Column(UPLOADED_SIZE_COLUMN, true, false),
        new IConstant$Column(TOTAL_SIZE_COLUMN, true, false), new IConstant$Column(START_TIME_COLUMN, false, false, 0, IConstant$SortOrder.ASCEND));

    public ListBackupStatusView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        // Every view reads TABLE_SQL with the default page size and the public access level.
        super(id, name, new StringSQL(TABLE_SQL), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, false);
    }

    @Override
    public String getTableName()
    {
        // Names the base table BACKUP_JOB, not the BKP_STATUS alias the rows are read from.
        return "BACKUP_JOB";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        // A new array is built on each call around the shared default view.
        return new View[] {DEFAULT_VIEW};
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // labelRes, itemsPerPage, accessLevel and the flags are dropped, because the constructor
        // fixes them.
        return new ListBackupStatusView(id, name, criteria, columns);
    }
}
