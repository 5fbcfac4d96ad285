/*
 * Builds a certificate list straight from the server's connectors instead of from a database
 * query. getServerCertificates collects the non-empty keystore file names, and loadRows turns
 * those not left out into rows, each with a hidden ID column and a file column. The list has one
 * view, SslCertificateView's default view. The location it was built with is only held for
 * getLocation to return.
 */
package com.ixdaria.cbs.system.config.cert;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.rdr.core.util.Connector;
import com.ixdaria.rdr.core.util.ServerXmlParser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A list of the server's SSL certificates (SslCertificateView): the keystore files its connectors
 * use, each once, in the order of conf/server.xml; shown at a location (ListSslCertificateBean$Location).
 */
public class ListSslCertificateBean extends ListTableBean
{
    /**
     * Computed once for the class and shared by every instance; getSetterMethods hands back this
     * same array.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(ListSslCertificateBean.class);

    private final ListSslCertificateBean$Location location;

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListSslCertificateBean(ListSslCertificateBean$Location location)
    {
        // The default view is passed both as the single entry of the view list and as the current
        // view.
        super(null, null, null, Collections.singletonList(SslCertificateView.DEFAULT_VIEW), SslCertificateView.DEFAULT_VIEW, 1, 1, null,
            EMPTY_CALL_TRIGGER, null, null, 0, 0, "jsp.system.config.cert.SslCertificates");
        this.location = location;
    }

    public ListSslCertificateBean$Location getLocation()
    {
        return location;
    }

    /** The certificate files of the server's connectors, each once. */
    public static Set<String> getServerCertificates()
    {
        Set<String> files = new LinkedHashSet<String>();
        // A new parser is made on each call, so the result is built afresh every time.
        for (Connector c : new ServerXmlParser().getConnectorList())
        {
            // Connectors with a null or empty certificate are skipped. The LinkedHashSet keeps
            // first-seen order and drops repeats, so connectors naming a.jks, b.jks, a.jks give
            // [a.jks, b.jks].
            if ((c.getCertificate() != null) && !c.getCertificate().isEmpty())
            {
                files.add(c.getCertificate());
            }
        }
        return files;
    }

    /** The rows of the certificate files but those left out, numbered from 0 in order. */
    public void loadRows(Collection<String> leftOut)
    {
        List<ListTableRow> rows = new ArrayList<ListTableRow>();
        // IDs count only the rows kept, so they stay consecutive: with files a, b, c and b left
        // out, the rows are a as 0 and c as 1.
        long id = 0;
        for (String file : getServerCertificates())
        {
            // The match is an exact string comparison, and leftOut must not be null.
            if (!leftOut.contains(file))
            {
                List<ListTableColumn> cols = new ArrayList<ListTableColumn>();
                cols.add(new ListTableColumn(new IConstant$Column(SslCertificateView.ID_COLUMN, false, true), id));
                cols.add(new ListTableColumn(new IConstant$Column(SslCertificateView.FILE_COLUMN, true, false), file));
                rows.add(new ListTableRow(cols, id++, false, true, false));
            }
        }
        // Replaces any rows loaded before.
        setRows(rows);
    }
}
