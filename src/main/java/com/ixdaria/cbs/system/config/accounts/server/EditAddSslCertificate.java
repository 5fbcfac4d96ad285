package com.ixdaria.cbs.system.config.accounts.server;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.cbs.IConstant$ParentAction;
import com.ixdaria.cbs.help.HelpManager;
import com.ixdaria.cbs.system.config.cert.SslCertificateView;
import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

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
 * branding does not hold yet; ACTION_ADD adds the checked ones (the setting
 * SysUser.ID.Branding.SslCertificates, the files one a line), ACTION_CANCEL leaves them.
 */
public class EditAddSslCertificate extends EditTabs<EditAddSslCertificate>
{
    public static final ITrigger<EditAddSslCertificate> ACTION_ADD = (action, mapping, form, request, response) ->
    {
        EditAddSslCertificateBean bean = (EditAddSslCertificateBean) form;
        List<String> files = getBrandingCertificates(request);
        for (ListTableRow row : bean.getListSslCertificates().getRows())
        {
            for (ListTableColumn col : row.getCols())
            {
                if (row.isChecked() && (col.getColumn().getColumnSpec() == SslCertificateView.FILE_COLUMN))
                {
                    bean.getSslCertificateIDList().add(Long.toString(row.getId()));
                    files.add(String.valueOf(col.getData()));
                }
            }
        }
        ObsManager.getDbsManager().setSetting(setting(request), String.join("\n", files));
        return executeNAddHeader(request, response, IConstant$ParentAction.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getUrl(), "ajaxOK");
    };

    public static final ITrigger<EditAddSslCertificate> ACTION_CANCEL = (action, mapping, form, request, response) ->
        executeNAddHeader(request, response, IConstant$ParentAction.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getUrl(), "ajaxCancel");

    public static final ITrigger<EditAddSslCertificate> ACTION_HELP = (action, mapping, form, request, response) -> null;

    static String setting(HttpServletRequest request)
    {
        return EditPredefinedDestinations.prefix(request).replace(".PredefinedDestination.", ".Branding.SslCertificates");
    }

    /** The certificate files the branding of the system user being edited holds. */
    public static List<String> getBrandingCertificates(HttpServletRequest request)
    {
        String stored = CoreSettings.getSetting(setting(request));
        return ((stored == null) || stored.isEmpty()) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(stored.split("\n")));
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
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
        bean.getSslCertificateIDList().clear();
        bean.getListSslCertificates().loadRows(getBrandingCertificates(request));
        return getActionForward(mapping, "success", request, response);
    }
}
