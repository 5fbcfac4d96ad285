package com.ixdaria.cbs.system.config.accounts.server;

import com.ixdaria.afc.acp.brand.cbs.connectorSettings.ConnectorSettings;
import com.ixdaria.afc.acp.brand.cbs.connectorSettings.SSLCertificate;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.cbs.IConstant$ParentAction;
import com.ixdaria.cbs.help.HelpManager;
import com.ixdaria.cbs.system.config.cert.SslCertificateView;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of the dialog that adds SSL certificates of this server (the keystore files its
 * connectors use) to the branding of the system user being edited (the session's EditSysUserBean),
 * for a signed-in system user (form EditAddSslCertificateBean). It offers the certificates the
 * branding does not hold yet; ACTION_ADD adds the checked ones to the SSL certificates of the
 * branding's ConnectorSettings (kept as its XML in the setting SysUser.ID.Branding.ConnectorSettings;
 * unset: the default web servers and no certificate), ACTION_CANCEL leaves them.
 */
public class EditAddSslCertificate extends EditTabs<EditAddSslCertificate>
{
    /**
     * Reads the stored settings again, appends the checked files and writes the whole settings
     * back, so certificates already held are kept.
     */
    public static final ITrigger<EditAddSslCertificate> ACTION_ADD = (action, mapping, form, request, response) ->
    {
        EditAddSslCertificateBean bean = (EditAddSslCertificateBean) form;
        ConnectorSettings connectors = getConnectorSettings(request);
        for (ListTableRow row : bean.getListSslCertificates().getRows())
        {
            for (ListTableColumn col : row.getCols())
            {
                // A row has one FILE cell, so each checked row adds exactly one certificate.
                // Unchecked rows and other cells are passed over.
                if (row.isChecked() && (col.getColumn().getColumnSpec() == SslCertificateView.FILE_COLUMN))
                {
                    bean.getSslCertificateIDList().add(Long.toString(row.getId()));
                    String file = String.valueOf(col.getData());
                    // Each added certificate holds one file, and its name is that file.
                    connectors.addSSLCertificate(new SSLCertificate(file, new ArrayList<String>(Arrays.asList(file))));
                }
            }
        }
        // Overwrites the whole ConnectorSettings XML of the setting with the merged settings.
        EditPredefinedDestinations.storeKey(setting(request), connectors);
        return executeNAddHeader(request, response, IConstant$ParentAction.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getUrl(), "ajaxOK");
    };

    public static final ITrigger<EditAddSslCertificate> ACTION_CANCEL = (action, mapping, form, request, response) ->
        executeNAddHeader(request, response, IConstant$ParentAction.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getUrl(), "ajaxCancel");

    public static final ITrigger<EditAddSslCertificate> ACTION_HELP = (action, mapping, form, request, response) -> null;

    static String setting(HttpServletRequest request)
    {
        // For example, "SysUser.7.PredefinedDestination." becomes
        // "SysUser.7.Branding.ConnectorSettings".
        return EditPredefinedDestinations.prefix(request).replace(".PredefinedDestination.", ".Branding.ConnectorSettings");
    }

    /** The connector settings of the branding of the system user being edited. */
    static ConnectorSettings getConnectorSettings(HttpServletRequest request) throws IOException
    {
        ConnectorSettings stored = (ConnectorSettings) EditPredefinedDestinations.storedKey(setting(request));
        // An unset setting gives a new ConnectorSettings, so callers never get null.
        return (stored == null) ? new ConnectorSettings() : stored;
    }

    /** The certificate files the branding of the system user being edited holds. */
    public static List<String> getBrandingCertificates(HttpServletRequest request) throws IOException
    {
        List<String> files = new ArrayList<String>();
        for (Object certificate : getConnectorSettings(request).getSSLCertificateList())
        {
            // A certificate may list several files, and all of them count as held.
            files.addAll(((SSLCertificate) certificate).getFileList());
        }
        return files;
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // Runs before the form is cast, so nothing below runs without a signed-in system user and
        // a system user being edited.
        ActionForward refused = EditPredefinedDestinations.refuse(mapping, request, response);
        if (refused != null)
        {
            return refused;
        }
        EditAddSslCertificateBean bean = (EditAddSslCertificateBean) form;
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        bean.setRightButtons(HelpManager.isShowHelp(request) ? EditAddSslCertificateBean.RIGHT_BUTTONS : EditAddSslCertificateBean.RIGHT_BUTTONS_NO_HELP);
        // Emptied each time the dialog is shown, so the list holds only rows checked in the next
        // ACTION_ADD.
        bean.getSslCertificateIDList().clear();
        try
        {
            // Files the branding already holds are left out, so the same file is not offered
            // twice.
            bean.getListSslCertificates().loadRows(getBrandingCertificates(request));
        }
        catch (IOException e)
        {
            throw new ServletException(e);
        }
        return getActionForward(mapping, "success", request, response);
    }
}
