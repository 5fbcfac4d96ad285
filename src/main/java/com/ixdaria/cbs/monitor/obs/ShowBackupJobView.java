/*
 * Describes the backup jobs list to the ListTable framework. TABLE_SQL joins each job to its
 * backup set and prepares display strings, and the eleven column specs name those result columns.
 * The default view "All" shows nine of them and sorts on the hidden raw start time. ShowBackupJob
 * reads the views through getViewList, and newView builds further ones on the same query.
 */
package com.ixdaria.cbs.monitor.obs;

import static com.ixdaria.atl.jsp.ColumnSpecs.column;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

import java.util.ArrayList;

/**
 * Columns and views of the backup jobs list: the rows of the BACKUP_JOB table with their backup
 * set's name, the newest start first; a job still running has no end time.
 */
public class ShowBackupJobView extends View<ShowBackupJobView, IConstant$Criteria>
{
    /**
     * The LEFT JOIN keeps a job even when no BACKUP_SET row matches on both login name and set ID;
     * COALESCE then shows the BSET_ID in place of the set's name. An END_TIME of 0 becomes an
     * empty string instead of a formatted time. FILES joins two counts with "||", so 12 and 40
     * give "12/40". START_TIME is also selected raw so the view can sort on the number.
     */
    public static final String TABLE_SQL = "(SELECT J.ROWID AS ID, J.LOGIN_NAME, COALESCE(S.NAME, J.BSET_ID) AS BSET_NAME, J.JOB_ID, J.DEST_ID, "
        + "datetime(J.START_TIME / 1000, 'unixepoch', 'localtime') AS START_DATE, "
        + "CASE WHEN J.END_TIME = 0 THEN '' ELSE datetime(J.END_TIME / 1000, 'unixepoch', 'localtime') END AS END_DATE, "
        + "J.CURRENT_FILE_COUNT || '/' || J.TOTAL_FILE_COUNT AS FILES, J.UPLOADED_SIZE, J.TOTAL_SIZE, J.START_TIME "
        + "FROM BACKUP_JOB J LEFT JOIN BACKUP_SET S ON S.LOGIN_NAME = J.LOGIN_NAME AND S.ID = J.BSET_ID) AS BKP_JOB";

    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "GLOBAL.General.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec LOGIN_NAME_COLUMN = column(1L, "LOGIN_NAME", "jsp.system.log.backupJob.LoginName",
        IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec BSET_NAME_COLUMN = column(2L, "BSET_NAME", "jsp.system.log.backupJob.BackupSet",
        IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec JOB_ID_COLUMN = column(3L, "JOB_ID", "jsp.system.log.backupJob.Job", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec DEST_ID_COLUMN = column(4L, "DEST_ID", "jsp.system.log.backupJob.Destination",
        IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec START_COLUMN = column(5L, "START_DATE", "jsp.system.log.backupJob.StartTime",
        IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec END_COLUMN = column(6L, "END_DATE", "jsp.system.log.backupJob.EndTime", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec FILES_COLUMN = column(7L, "FILES", "jsp.system.log.backupJob.Files", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec UPLOADED_SIZE_COLUMN = column(8L, "UPLOADED_SIZE", "jsp.system.log.backupJob.UploadedSize",
        IConstant$DataType.LONG, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec TOTAL_SIZE_COLUMN = column(9L, "TOTAL_SIZE", "jsp.system.log.backupJob.TotalSize",
        IConstant$DataType.LONG, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec START_TIME_COLUMN = column(10L, "START_TIME", "jsp.system.log.backupJob.StartTime",
        IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, LOGIN_NAME_COLUMN, BSET_NAME_COLUMN, JOB_ID_COLUMN, DEST_ID_COLUMN,
        START_COLUMN, END_COLUMN, FILES_COLUMN, UPLOADED_SIZE_COLUMN, TOTAL_SIZE_COLUMN, START_TIME_COLUMN};

    /**
     * Here the ID column has no sort. The order comes from the hidden START_TIME column,
     * descending, and START_DATE and START_TIME share one label key.
     */
    public static final ShowBackupJobView[] defaultViews = {new ShowBackupJobView(-SEQ.next(), "All", null,
        new IConstant$Column(ID_COLUMN, false, true), new IConstant$Column(LOGIN_NAME_COLUMN, true, false),
        new IConstant$Column(BSET_NAME_COLUMN, true, false), new IConstant$Column(JOB_ID_COLUMN, true, false),
        new IConstant$Column(DEST_ID_COLUMN, true, false), new IConstant$Column(START_COLUMN, true, false),
        new IConstant$Column(END_COLUMN, true, false), new IConstant$Column(FILES_COLUMN, true, false),
        new IConstant$Column(UPLOADED_SIZE_COLUMN, true, false), new IConstant$Column(TOTAL_SIZE_COLUMN, true, false),
        new IConstant$Column(START_TIME_COLUMN, false, false, 0, IConstant$SortOrder.DESCEND))};

    public ShowBackupJobView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        // Every view of this list uses TABLE_SQL, DEFAULT_ITEMS_PER_LOG_PAGE and "PUBLIC_ACCESS",
        // whatever columns or criteria are passed.
        super(id, name, new StringSQL(TABLE_SQL), DEFAULT_ITEMS_PER_LOG_PAGE, criteria, columns, "PUBLIC_ACCESS", true, false);
    }

    public static ArrayList<ShowBackupJobView> getViewList()
    {
        return toArrayList(defaultViews);
    }

    @Override
    public String getTableName()
    {
        // This names the base table, while the rows are read from the BKP_JOB subquery.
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
        return defaultViews;
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // Only the id, name, criteria and columns reach the new view. The constructor overrides
        // the other arguments with its fixed values.
        return new ShowBackupJobView(id, name, criteria, columns);
    }
}
