package com.ixdaria.cbs.system.config.accounts.backupUser;

import static com.ixdaria.atl.jsp.ColumnSpecs.column;

import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$UIComponent;

/**
 * The columns of a list of destination types (ListDestinationsBean): the row's ID (the type's place
 * in EditDestinationBean.DEST_TYPES) and the type (an IConstant$Cloud name).
 */
public final class DestinationColumn
{
    /**
     * Ordinals 0 and 1 follow the order of TableView.COLUMN_SPECS. ID is hidden and TYPE is shown
     * as text.
     */
    public static final IConstant$ColumnSpec ID = column(0L, "ID", "jsp.system.config.sysUser.destination.ID", IConstant$DataType.LONG,
        IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec TYPE = column(1L, "TYPE", "jsp.system.config.sysUser.destination.Type", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    /**
     * This class only holds constants, so it is never instantiated.
     */
    private DestinationColumn()
    {
    }
}
