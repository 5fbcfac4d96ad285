/*
 * Declares the two column specs and the one default view that ListSslCertificateBean builds its
 * rows against. Both the view's SQL source and getTableName name SSL_CERTIFICATE. newView builds
 * further views of this class, but keeps only their id, name, criteria and columns.
 */
package com.ixdaria.cbs.system.config.cert;

import static com.ixdaria.atl.jsp.ColumnSpecs.column;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

/**
 * The columns of a list of the server's SSL certificates (ListSslCertificateBean): the row's ID and
 * the certificate's keystore file, as the server's connectors (conf/server.xml) name it. Its rows are
 * made from the connectors, not read from a table.
 */
public class SslCertificateView extends View<SslCertificateView, IConstant$Criteria>
{
    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "jsp.system.config.cert.ID", IConstant$DataType.LONG,
        IConstant$UIComponent.HIDDEN);

    /**
     * EditAddSslCertificate finds the file cell by comparing a column's spec with this constant by
     * reference. Rows must therefore carry this very instance, as loadRows does.
     */
    public static final IConstant$ColumnSpec FILE_COLUMN = column(1L, "FILE", "jsp.system.config.cert.File", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, FILE_COLUMN};

    /**
     * Its column flags match the ones loadRows gives each row's ID and file columns.
     */
    public static final SslCertificateView DEFAULT_VIEW = new SslCertificateView(-SEQ.next(), "All", null, new IConstant$Column(ID_COLUMN, false, true),
        new IConstant$Column(FILE_COLUMN, true, false));

    public SslCertificateView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        // Every view, including those made by newView, gets DEFAULT_ITEMS_PER_PAGE, the
        // PUBLIC_ACCESS level and the flags true and false, whatever was asked for.
        super(id, name, new StringSQL("SSL_CERTIFICATE"), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, false);
    }

    @Override
    public String getTableName()
    {
        return "SSL_CERTIFICATE";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        return new View[] {DEFAULT_VIEW};
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // Drops labelRes, itemsPerPage, accessLevel, visible, editable and dependencyCriteria; the
        // constructor supplies its fixed values for them instead.
        return new SslCertificateView(id, name, criteria, columns);
    }
}
