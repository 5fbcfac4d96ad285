package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.CoreServer;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;
import com.ixdaria.support.LocalWebApp;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * Monitoring and configuration pages of the running web application (embedded Tomcat): the backup
 * errors, the debug options list, the redirector's server configuration.
 */
class ConfigPagesTest
{
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    static String post(HttpClient c, String path, String form) throws Exception
    {
        HttpResponse<String> r = web.post(c, path, form);
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    @Test
    void redirectorServerConfiguration() throws Exception
    {
        String page = "/rdr/config/system/EditServerConfig.do";
        assertTrue(post(LocalWebApp.client(), page, "").contains("System user sign-in"));
        HttpClient c = web.systemUser();
        String off = post(c, page, "");
        assertTrue(off.contains("Enable redirector"), off);
        assertFalse(off.contains("checked"), off);
        assertTrue(post(c, page, "enableRdr=true").contains("name=\"enableRdr\" value=\"true\" checked"));
    }

    @Test
    void delegateAdministratorsOfASystemUserAreAddedAndRemoved() throws Exception
    {
        String page = "/system/config/accounts/EditSysUser.do";
        assertTrue(web.get(LocalWebApp.client(), page + "?name=ruth").body().contains("System user sign-in"));
        com.ixdaria.obs.core.ObsManager.getDbsManager().addSysUser("ruth", "pw", "reseller");
        com.ixdaria.obs.core.ObsManager.getDbsManager().addSysUser("sid", "pw", "reseller");
        com.ixdaria.obs.core.ObsManager.getDbsManager().addSysUser("tess", "pw", "admin");
        HttpClient c = web.systemUser();
        assertTrue(web.get(c, "/system/config/system/ListServerSettings.do").body().contains(page));
        String ruth = web.get(c, page + "?name=ruth").body();
        assertTrue(ruth.contains("<h1 class=\"name\">ruth</h1>") && ruth.contains("RESELLER"), ruth);

        String added = post(c, page, "callTrigger=createDelegateAdminTrigger&delegate=sid");
        assertTrue(added.contains("<td class=\"NAME\">sid</td>"), added);
        // only another reseller, once
        assertTrue(post(c, page, "callTrigger=createDelegateAdminTrigger&delegate=tess").contains("No reseller tess to delegate"));
        assertTrue(post(c, page, "callTrigger=createDelegateAdminTrigger&delegate=ruth").contains("No reseller ruth to delegate"));
        assertTrue(post(c, page, "callTrigger=createDelegateAdminTrigger&delegate=sid").contains("No reseller sid to delegate"));
        com.ixdaria.cbs.account.Admin sid = com.ixdaria.obs.core.ObsManager.getDbsManager().getSysUser("sid");
        assertEquals(java.util.List.of(sid.getID()), com.ixdaria.obs.core.ObsManager.getDbsManager().getSysUser("ruth").getDelegateAdmin());

        assertFalse(post(c, page, "callTrigger=deleteDelegateAdminTrigger&id=" + sid.getID()).contains("<td class=\"NAME\">sid</td>"));
        assertTrue(com.ixdaria.obs.core.ObsManager.getDbsManager().getSysUser("ruth").getDelegateAdmin().isEmpty());
    }

    @Test
    void delegateAdministratorsAreAddedThroughTheDialog() throws Exception
    {
        String dialog = "/system/config/accounts/AddDelegateAdmin.do";
        assertTrue(web.get(LocalWebApp.client(), dialog).body().contains("System user sign-in"));
        ObsManager.getDbsManager().addSysUser("ann", "pw", "reseller");
        ObsManager.getDbsManager().addSysUser("cal", "pw", "reseller");
        ObsManager.getDbsManager().addSysUser("dan", "pw", "admin");
        HttpClient c = web.systemUser();
        assertTrue(web.get(c, "/system/config/accounts/EditSysUser.do?name=ann").body().contains(dialog));
        // only other resellers that are nobody's delegates are offered
        String offered = web.get(c, dialog).body();
        assertTrue(offered.contains("<td class=\"NAME\">cal</td>") && !offered.contains("<td class=\"NAME\">ann</td>")
            && !offered.contains("<td class=\"NAME\">dan</td>"), offered);
        String row = offered.replaceAll("(?s).*name=\"(selectDelegateAdminBean\\.rows\\[\\d+\\]\\.checked)\" value=\"true\"/> cal\\b.*", "$1");
        // Cancel leaves the delegates as they are
        assertTrue(web.post(c, dialog, "callTrigger=cancelTrigger&" + row + "=true").body().contains("Cancel"));
        assertTrue(ObsManager.getDbsManager().getSysUser("ann").getDelegateAdmin().isEmpty());
        HttpResponse<String> ok = web.post(c, dialog, "callTrigger=okTrigger&" + row + "=true");
        assertEquals("/cbs/system/config/accounts/EditSysUser.do", ok.headers().firstValue("parentAction").orElse(""), ok.body());
        String cal = ObsManager.getDbsManager().getSysUser("cal").getID();
        assertEquals(java.util.List.of(cal), ObsManager.getDbsManager().getSysUser("ann").getDelegateAdmin());
        assertTrue(web.get(c, "/system/config/accounts/EditSysUser.do?name=ann").body().contains("<td class=\"NAME\">cal</td>"));
        assertFalse(web.get(c, dialog).body().contains("<td class=\"NAME\">cal</td>"));
        // a delegate of another is not offered to a third reseller either
        ObsManager.getDbsManager().addSysUser("bea", "pw", "reseller");
        web.get(c, "/system/config/accounts/EditSysUser.do?name=bea");
        String forBea = web.get(c, dialog).body();
        assertTrue(forBea.contains("<td class=\"NAME\">ann</td>") && !forBea.contains("<td class=\"NAME\">cal</td>"), forBea);
    }

    @Test
    void paymentsAndInvoicesOfASystemUserComeFromTheShopUnpaid() throws Exception
    {
        try (stubs.shop.ShopServer shop = new stubs.shop.ShopServer())
        {
            ObsManager.getDbsManager().setSetting("ShopHost", shop.getHost());
            ObsManager.getDbsManager().addSysUser("vic", "pw", "reseller");
            HttpClient c = web.systemUser();
            assertTrue(web.get(c, "/system/config/accounts/EditSysUser.do?name=vic").body().contains("/system/config/accounts/ShowInvoice.do"));
            HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI.create("http://" + shop.getHost()
                + "/shop/invoice?user=vic&id=INV-7&amount=12.00")).POST(java.net.http.HttpRequest.BodyPublishers.noBody()).build(),
                HttpResponse.BodyHandlers.ofString());
            String payments = web.get(c, "/system/config/accounts/ListSubadminPayments.do").body();
            assertTrue(payments.contains("<td class=\"ID\">INV-7</td>") && payments.contains("<td class=\"STATUS\">unpaid</td>")
                && payments.contains("/system/config/accounts/ShowInvoice.do?id=INV-7"), payments);
            String invoice = post(c, "/system/config/accounts/ShowInvoice.do", "id=INV-7");
            assertTrue(invoice.contains("Invoice INV-7 of vic: 12.00, unpaid"), invoice);
            // another's or an unknown invoice is refused by the shop: back to sign-in (failure)
            assertTrue(post(c, "/system/config/accounts/ShowInvoice.do", "id=INV-8").contains("System user sign-in"));
        }
    }

    @Test
    void backupErrorsAreTheBackupUsersErrorsOfTheSystemLog() throws Exception
    {
        CoreServer.getSystemLog().logError("quota exceeded", null, "dave", "10.0.0.7", SystemLog$Type.SystemError);
        CoreServer.getSystemLog().logError("disk full", null, "", "", SystemLog$Type.SystemError);
        HttpClient c = web.systemUser();
        assertTrue(post(c, "/monitor/obs/Index.do", "").contains("/monitor/obs/ShowBackupError.do"));
        String errors = post(c, "/monitor/obs/ShowBackupError.do", "");
        assertTrue(errors.contains("<td class=\"LOGIN_NAME\">dave</td>"), errors);
        assertTrue(errors.contains("<td class=\"MESSAGE\">quota exceeded</td>"), errors);
        assertFalse(errors.contains("disk full"), errors);
    }

    @Test
    void debugOptionsAreListedAndRemoved() throws Exception
    {
        String list = "/system/advanced/debug/ListDebugs.do";
        assertTrue(post(LocalWebApp.client(), list, "").contains("System user sign-in"));
        HttpClient c = web.systemUser();
        post(c, "/system/advanced/debug/editDebug.do", "callTrigger=okTrigger&debugBean.key=cbs.debug.upload&debugBean.value=true");
        String shown = post(c, list, "");
        assertTrue(shown.contains("<td class=\"Key\">cbs.debug.upload</td>"), shown);
        assertTrue(shown.contains("<td class=\"Value\">true</td>"), shown);
        assertTrue(post(c, list, "callTrigger=createTrigger").contains("name=\"debugBean.key\""));
        long id;
        try (Connection conn = ObsManager.getDbsManager().getConnection();
            ResultSet rs = conn.createStatement().executeQuery("SELECT ROWID FROM SETTING WHERE NAME = 'debug.cbs.debug.upload'"))
        {
            rs.next();
            id = rs.getLong(1);
        }
        assertFalse(post(c, list, "callTrigger=deleteTrigger&id=" + id).contains("cbs.debug.upload"));
        assertEquals(null, ObsManager.getDbsManager().getSetting("debug.cbs.debug.upload"));
    }
}
