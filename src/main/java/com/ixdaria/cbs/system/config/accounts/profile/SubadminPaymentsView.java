/*
 * Declares the three columns and the default view of a sub-admin's payments list.
 * ListSubadminPayments builds each row's cells with these column specs, in this order, from the
 * shop's answer. The view's SQL text and table name are both "SUBADMIN_PAYMENTS".
 */
package com.ixdaria.cbs.system.config.accounts.profile;

import static com.ixdaria.atl.jsp.ColumnSpecs.column;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

/**
 * Columns of a sub-admin's payments: the shop's invoices of the system user, their ID, amount and
 * status (the rows come from the shop, not from a table of the server).
 */
public class SubadminPaymentsView extends View<SubadminPaymentsView, IConstant$Criteria>
{
    /**
     * Unlike the other views' IDs, this one is a STRING shown as TEXT: the invoice ID is displayed
     * as the shop gives it.
     */
    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "jsp.system.config.accounts.Invoice", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    /**
     * The amount is kept as a string, just as the shop's answer gives it, with no numeric type
     * here.
     */
    public static final IConstant$ColumnSpec AMOUNT_COLUMN = column(1L, "AMOUNT", "jsp.system.config.accounts.payment.Amount",
        IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    /**
     * The status is likewise the shop's text as given.
     */
    public static final IConstant$ColumnSpec STATUS_COLUMN = column(2L, "STATUS", "jsp.system.config.accounts.payment.Status",
        IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, AMOUNT_COLUMN, STATUS_COLUMN};

    /**
     * All three columns are built with the same flags, so the ID column is treated like the other
     * two. No column is given a sort order.
     */
    public static final SubadminPaymentsView DEFAULT = new SubadminPaymentsView(-SEQ.next(), "All", null, new IConstant$Column(ID_COLUMN, true,
        false), new IConstant$Column(AMOUNT_COLUMN, true, false), new IConstant$Column(STATUS_COLUMN, true, false));

    public SubadminPaymentsView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        // The default page size and public access are fixed here, and the view is always visible
        // but not editable.
        super(id, name, new StringSQL("SUBADMIN_PAYMENTS"), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, false);
    }

    @Override
    public String getTableName()
    {
        return "SUBADMIN_PAYMENTS";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        // Each call returns a new array holding the one shared DEFAULT view.
        return new View[] {DEFAULT};
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // itemsPerPage, accessLevel, visible, editable, labelRes and dependencyCriteria are
        // dropped, so a copy gets this class's fixed settings.
        return new SubadminPaymentsView(id, name, criteria, columns);
    }
}
