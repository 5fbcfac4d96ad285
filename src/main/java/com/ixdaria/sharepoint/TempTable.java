package com.ixdaria.sharepoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The table list rows are loaded into.
 */
public class TempTable extends SpObject
{
    public TempTable()
    {
    }

    public TempTable( JSONObject properties )
    {
        super( properties );
    }

    private final List rows = new ArrayList();

    public void addRow( JSONObject row )
    {
        rows.add( row );
    }

    public List getRows()
    {
        return rows;
    }
}
