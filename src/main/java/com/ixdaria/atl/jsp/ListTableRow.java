package com.ixdaria.atl.jsp;

import java.util.List;

/**
 * One row of a list table: its cells, its id, whether its box is checked and may be checked, and
 * whether the page reloads the table after the row is saved.
 */
public class ListTableRow
{
    private List<ListTableColumn> cols;

    private long id;

    private boolean checked;

    private boolean checkable;

    private boolean refreshAfterSave;

    /**
     * Only checked can change later, through setChecked. loadRows makes rows unchecked and
     * checkable, with no reload after save.
     */
    public ListTableRow(List<ListTableColumn> cols, long id, boolean checked, boolean checkable, boolean refreshAfterSave)
    {
        this.cols = cols;
        this.id = id;
        this.checked = checked;
        this.checkable = checkable;
        this.refreshAfterSave = refreshAfterSave;
    }

    public List<ListTableColumn> getCols()
    {
        return cols;
    }

    public long getId()
    {
        return id;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public boolean isCheckable()
    {
        return checkable;
    }

    public boolean isRefreshAfterSave()
    {
        return refreshAfterSave;
    }
}
