/*
 * Lists every backup set for the migration skip page as five columns read from a derived table
 * over BACKUP_SET: row ID, login name, set ID, set name and a Y/N skip flag. The default view
 * sorts by login name, then set ID, both ascending. Its ID column carries BACKUP_SET's ROWID,
 * which EditSkipBackupSet's submit reads back from the "bset" parameter to find the set.
 */
package com.ixdaria.cbs.obs.config.migrate;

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
 * Columns and view of the backup sets the data migration may skip (ListBackupSetBean): every backup set of the
 * backup users (BACKUP_SET, by row id), and whether the migration skips it (a row of SKIP_BSET_MIGRATION: Y or N).
 */
public class ListTableRow2 extends View<ListTableRow2, IConstant$Criteria>
{
    /**
     * SKIPPED is 'Y' when SKIP_BSET_MIGRATION holds a row with the same login name and set ID. A
     * set ("u1", "5") with a skip row ("u1", "5") shows Y; without that row it shows N. The alias
     * MIGRATE_BSET_LIST lets the subquery stand where a table name is expected.
     */
    public static final String TABLE_SQL = "(SELECT B.ROWID AS ID, B.LOGIN_NAME AS LOGIN_NAME, B.ID AS BSET_ID, B.NAME AS BSET_NAME, "
        + "CASE WHEN EXISTS (SELECT 1 FROM SKIP_BSET_MIGRATION S WHERE S.LOGIN_NAME = B.LOGIN_NAME AND S.BSET_ID = B.ID) THEN 'Y' ELSE 'N' END "
        + "AS SKIPPED FROM BACKUP_SET B) AS MIGRATE_BSET_LIST";

    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "jsp.obs.config.migrate.Id", IConstant$DataType.LONG,
        IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec LOGIN_NAME_COLUMN = column(1L, "LOGIN_NAME", "jsp.obs.config.migrate.LoginName",
        IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec BSET_ID_COLUMN = column(2L, "BSET_ID", "jsp.obs.config.migrate.BackupSetId",
        IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec BSET_NAME_COLUMN = column(3L, "BSET_NAME", "jsp.obs.config.migrate.BackupSet",
        IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec SKIPPED_COLUMN = column(4L, "SKIPPED", "jsp.obs.config.migrate.Skipped",
        IConstant$DataType.STRING, IConstant$UIComponent.CHECKBOX);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, LOGIN_NAME_COLUMN, BSET_ID_COLUMN, BSET_NAME_COLUMN, SKIPPED_COLUMN};

    /**
     * Sort priorities 0 and 1 order rows by login name and, within one user, by set ID.
     */
    public static final ListTableRow2 DEFAULT_VIEW = new ListTableRow2(-SEQ.next(), "Backup Sets", null,
        new IConstant$Column(ID_COLUMN, false, true),
        new IConstant$Column(LOGIN_NAME_COLUMN, true, false, 0, IConstant$SortOrder.ASCEND),
        new IConstant$Column(BSET_ID_COLUMN, true, false, 1, IConstant$SortOrder.ASCEND),
        new IConstant$Column(BSET_NAME_COLUMN, true, false),
        new IConstant$Column(SKIPPED_COLUMN, true, false));

    public static final ListTableRow2[] DEFAULT_VIEWS = {DEFAULT_VIEW};

    public ListTableRow2(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        super(id, name, new StringSQL(TABLE_SQL), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, true);
    }

    @Override
    public String getTableName()
    {
        // Reports the underlying BACKUP_SET, while queries read the derived table passed to the
        // constructor.
        return "BACKUP_SET";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        return DEFAULT_VIEWS;
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // The page size, access level and flags passed in are dropped in favour of the
        // constructor's fixed values.
        return new ListTableRow2(id, name, criteria, columns);
    }
}
