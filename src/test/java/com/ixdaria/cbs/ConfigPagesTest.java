/*
 * Drives the running web application through LocalWebApp with HTTP requests and checks both the
 * returned HTML and what was stored, read back through ObsManager.getDbsManager(). Most tests add
 * system users straight to the database, sign in with web.systemUser(), open a user's page, then
 * post forms to EditSysUser.do or its dialogs and compare the settings stored under SysUser.<id>
 * keys. post requires status 200 and returns the body, so a failing page shows up with its body as
 * the assertion message. The web application is one static extension for the class, and each test
 * adds its system users under names of its own.
 */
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
    /**
     * Static, so one web application instance serves every test in the class.
     */
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    /**
     * Posts a form and fails the test unless the status is 200, using the body as the failure
     * message.
     */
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
        // Without sign-in the page answers with the system user sign-in page instead of the form.
        assertTrue(post(LocalWebApp.client(), page, "").contains("System user sign-in"));
        HttpClient c = web.systemUser();
        String off = post(c, page, "");
        assertTrue(off.contains("Enable redirector"), off);
        // The redirector starts off, so the form has no checked box.
        assertFalse(off.contains("checked"), off);
        // Posting enableRdr=true turns it on and the answer shows the box checked.
        assertTrue(post(c, page, "enableRdr=true").contains("name=\"enableRdr\" value=\"true\" checked"));
        // stored: the page shows it again; Active Directory sign-in is refused while it is on
        assertTrue(web.get(c, page).body().contains("value=\"true\" checked"));
        // While the redirector is on, saving Active Directory as on is refused with
        // RdrConflictLdapExpt and its setting stays unset (null).
        String ad = post(c, "/obs/config/Index.do", "callTrigger=SAVE&activeDirectory.enable=on&activeDirectory.domainName=corp.example");
        assertTrue(ad.contains("<p class=\"error\">[DbsException.RdrConflictLdapExpt] "), ad);
        assertEquals(null, com.ixdaria.obs.core.ObsManager.getDbsManager().getSetting("ActiveDirectory.Enable"));
        // and the other way round
        post(c, page, "");
        post(c, "/obs/config/Index.do", "callTrigger=SAVE&activeDirectory.enable=on&activeDirectory.domainName=corp.example");
        // With Active Directory now on, turning the redirector on is refused with RdrExpt and
        // EnableRdr is stored as N.
        String on = post(c, page, "enableRdr=true");
        assertTrue(on.contains("<p class=\"error\">[DbsException.RdrExpt] ") && !on.contains("checked"), on);
        assertEquals("N", com.ixdaria.obs.core.ObsManager.getDbsManager().getSetting("EnableRdr"));
        // Active Directory is switched off at the end so later tests of this class do not meet the
        // conflict.
        com.ixdaria.obs.core.ObsManager.getDbsManager().setSetting("ActiveDirectory.Enable", "N");
    }

    @Test
    void delegateAdministratorsOfASystemUserAreAddedAndRemoved() throws Exception
    {
        String page = "/system/config/accounts/EditSysUser.do";
        assertTrue(web.get(LocalWebApp.client(), page + "?name=ruth").body().contains("System user sign-in"));
        // Two resellers and one admin: only a reseller other than the page's user may become a
        // delegate.
        com.ixdaria.obs.core.ObsManager.getDbsManager().addSysUser("ruth", "pw", "reseller");
        com.ixdaria.obs.core.ObsManager.getDbsManager().addSysUser("sid", "pw", "reseller");
        com.ixdaria.obs.core.ObsManager.getDbsManager().addSysUser("tess", "pw", "admin");
        HttpClient c = web.systemUser();
        // The server settings list links to the system user page.
        assertTrue(web.get(c, "/system/config/system/ListServerSettings.do").body().contains(page));
        // Opening the page with ?name= selects the system user; the posts below carry no name, so
        // they act on the user last opened.
        String ruth = web.get(c, page + "?name=ruth").body();
        assertTrue(ruth.contains("<h1 class=\"name\">ruth</h1>") && ruth.contains("RESELLER"), ruth);

        String added = post(c, page, "callTrigger=createDelegateAdminTrigger&delegate=sid");
        assertTrue(added.contains("<td class=\"NAME\">sid</td>"), added);
        // only another reseller, once
        assertTrue(post(c, page, "callTrigger=createDelegateAdminTrigger&delegate=tess").contains("No reseller tess to delegate"));
        assertTrue(post(c, page, "callTrigger=createDelegateAdminTrigger&delegate=ruth").contains("No reseller ruth to delegate"));
        assertTrue(post(c, page, "callTrigger=createDelegateAdminTrigger&delegate=sid").contains("No reseller sid to delegate"));
        com.ixdaria.cbs.account.Admin sid = com.ixdaria.obs.core.ObsManager.getDbsManager().getSysUser("sid");
        // Delegates are stored as system user IDs, not names.
        assertEquals(java.util.List.of(sid.getID()), com.ixdaria.obs.core.ObsManager.getDbsManager().getSysUser("ruth").getDelegateAdmin());

        // Removal is by the delegate's ID, after which its row is gone and the list is empty.
        assertFalse(post(c, page, "callTrigger=deleteDelegateAdminTrigger&id=" + sid.getID()).contains("<td class=\"NAME\">sid</td>"));
        assertTrue(com.ixdaria.obs.core.ObsManager.getDbsManager().getSysUser("ruth").getDelegateAdmin().isEmpty());
    }

    @Test
    void destinationTypesOfASystemUsersBackupUsersAreDisallowedAndAllowedAgain() throws Exception
    {
        String page = "/system/config/accounts/EditSysUser.do";
        String dialog = "/system/config/accounts/backupUser/EditAddDestination.do";
        ObsManager.getDbsManager().addSysUser("vera", "pw", "reseller");
        // Disallowed destination types are stored per system user as a comma list under this key.
        String setting = "SysUser." + ObsManager.getDbsManager().getSysUser("vera").getID() + ".DisallowedDestinations";
        HttpClient c = web.systemUser();
        String vera = web.get(c, page + "?name=vera").body();
        assertTrue(vera.contains("<td class=\"TYPE\">S3</td>") && vera.contains(dialog), vera);
        assertFalse(vera.contains(">CloudDrive<"), "Amazon Cloud Drive starts disallowed");
        // S3 is the second type (ID 1)
        assertFalse(post(c, page, "callTrigger=DELETE_ROW_ACTION&id=1").contains(">S3<"));
        // Removing S3 adds it to the setting, which already held CloudDrive from the start.
        assertEquals("S3,CloudDrive", ObsManager.getDbsManager().getSetting(setting));
        // the dialog offers the disallowed types but a restricted one
        ObsManager.getDbsManager().setSetting("RestrictedDestinations", "CloudDrive");
        // With CloudDrive restricted, the dialog offers only S3, so row 0 is S3.
        String offered = web.get(c, dialog).body();
        assertTrue(offered.contains("<td class=\"TYPE\">S3</td>") && !offered.contains(">CloudDrive<"), offered);
        // The dialog answers the plain text OK; ticking row 0 allows S3 again and leaves
        // CloudDrive as the only disallowed type.
        assertEquals("OK", post(c, dialog, "callTrigger=addTrigger&listDestinations.rows%5B0%5D.checked=true").trim());
        assertTrue(web.get(c, page + "?name=vera").body().contains("<td class=\"TYPE\">S3</td>"));
        assertEquals("CloudDrive", ObsManager.getDbsManager().getSetting(setting));
    }

    @Test
    void userHomesOfASystemUsersBackupUsersAreAddedAndRemoved() throws Exception
    {
        String page = "/system/config/accounts/EditSysUser.do";
        ObsManager.getDbsManager().addSysUser("zoe", "pw", "reseller");
        String setting = "SysUser." + ObsManager.getDbsManager().getSysUser("zoe").getID() + ".UserHomes";
        // Only a folder of the server's own user home counts; any other path is refused.
        String home = web.home.resolve("user").toString();
        HttpClient c = web.systemUser();
        assertFalse(web.get(c, page + "?name=zoe").body().contains("<td class=\"PATH\">"));
        // only a user home of the server, once
        assertTrue(post(c, page, "callTrigger=createUserHomeTrigger&userHome=%2Ftmp%2Felsewhere").contains("No user home /tmp/elsewhere to add"));
        // The path is sent URL-encoded; once added it is shown in a PATH cell.
        assertTrue(post(c, page, "callTrigger=createUserHomeTrigger&userHome=" + java.net.URLEncoder.encode(home, "UTF-8"))
            .contains("<td class=\"PATH\">" + home + "</td>"));
        assertTrue(post(c, page, "callTrigger=createUserHomeTrigger&userHome=" + java.net.URLEncoder.encode(home, "UTF-8")).contains("No user home"));
        // The setting holds the path itself.
        assertEquals(home, ObsManager.getDbsManager().getSetting(setting));
        assertTrue(web.get(c, page + "?name=zoe").body().contains("<td class=\"PATH\">" + home + "</td>"), "as stored");
        assertFalse(post(c, page, "callTrigger=deleteUserHomeTrigger&userHome=" + java.net.URLEncoder.encode(home, "UTF-8")).contains("<td class=\"PATH\">"));
        // After removal the setting is the empty string, not null.
        assertEquals("", ObsManager.getDbsManager().getSetting(setting));
    }

    @Test
    void bandwidthLimitsOfASystemUsersBackupUsersAreStored() throws Exception
    {
        String page = "/system/config/accounts/EditSysUser.do";
        ObsManager.getDbsManager().addSysUser("una", "pw", "reseller");
        ObsManager.getDbsManager().addSysUser("val", "pw", "reseller");
        // Bandwidth limits go under this prefix, as Upload.* and Download.* keys.
        String prefix = "SysUser." + ObsManager.getDbsManager().getSysUser("una").getID() + ".Bandwidth.";
        HttpClient c = web.systemUser();
        web.get(c, page + "?name=una");
        // A maxTransfer that is not a number is refused with the value in the message.
        assertTrue(post(c, page, "callTrigger=saveBandwidthTrigger&upload.enable=on&upload.maxTransfer=x").contains("Not a number: x"));
        // Download gets a maxTransfer but no enable box, so Download.Enable is stored N, while the
        // sent upload box stores Y with 512 and M.
        post(c, page, "callTrigger=saveBandwidthTrigger&upload.enable=on&upload.maxTransfer=512&upload.maxTransferUnit=M&download.maxTransfer=100");
        assertEquals("Y 512 M N", String.join(" ", ObsManager.getDbsManager().getSetting(prefix + "Upload.Enable"),
            ObsManager.getDbsManager().getSetting(prefix + "Upload.MaxTransfer"), ObsManager.getDbsManager().getSetting(prefix + "Upload.MaxTransferUnit"),
            ObsManager.getDbsManager().getSetting(prefix + "Download.Enable")));
        // opened again after another system user: as stored
        web.get(c, page + "?name=val");
        String una = web.get(c, page + "?name=una").body();
        assertTrue(una.contains("name=\"upload.enable\" value=\"on\" checked") && una.contains("name=\"upload.maxTransfer\" value=\"512\""), una);
        assertFalse(una.contains("name=\"download.enable\" value=\"on\" checked"), una);
    }

    @Test
    void predefinedDestinationsOfASystemUserAreStored() throws Exception
    {
        String page = "/system/config/accounts/server/EditPredefinedDestinations.do";
        ObsManager.getDbsManager().addSysUser("wes", "pw", "reseller");
        String prefix = "SysUser." + ObsManager.getDbsManager().getSysUser("wes").getID() + ".PredefinedDestination.";
        HttpClient c = web.systemUser();
        assertTrue(web.get(c, "/system/config/accounts/EditSysUser.do?name=wes").body().contains(page));
        // GDrive is sent with customize, so it is stored as Y with its id, secret and redirect
        // URI; Dropbox gets an id without customize and is stored with Customize N.
        String back = post(c, page, "callTrigger=saveTrigger&applicationName.customize=true&applicationName.value=WesBackup"
            + "&gd.customize=true&gd.id=cid-1&gd.secret=s3&gd.redirectUri=http%3A%2F%2F127.0.0.1%2Fcb&dropbox.id=unused");
        // Saving returns to the system user page, whose heading names the user.
        assertTrue(back.contains("<h1 class=\"name\">wes</h1>"), back);
        assertEquals("Y cid-1 s3 http://127.0.0.1/cb", String.join(" ", ObsManager.getDbsManager().getSetting(prefix + "GDrive.Customize"),
            ObsManager.getDbsManager().getSetting(prefix + "GDrive.ID"), ObsManager.getDbsManager().getSetting(prefix + "GDrive.SECRET"),
            ObsManager.getDbsManager().getSetting(prefix + "GDrive.REDIRECT_URI")));
        assertEquals("N", ObsManager.getDbsManager().getSetting(prefix + "Dropbox.Customize"));
        String shown = web.get(c, page).body();
        assertTrue(shown.contains("name=\"gd.id\" value=\"cid-1\"") && shown.contains("name=\"applicationName.value\" value=\"WesBackup\""), shown);
        // (?s) lets .* run across the page's line breaks, so matches tests the whole body.
        assertTrue(shown.matches("(?s).*name=\"gd.customize\" value=\"on\" checked.*"), shown);
    }

    @Test
    void installerBuildOptionsOfASystemUserAreStored() throws Exception
    {
        String page = "/system/config/accounts/server/EditBuildOptions.do";
        ObsManager.getDbsManager().addSysUser("xena", "pw", "reseller");
        String setting = "SysUser." + ObsManager.getDbsManager().getSysUser("xena").getID() + ".BuildOptions";
        HttpClient c = web.systemUser();
        assertTrue(web.get(c, "/system/config/accounts/EditSysUser.do?name=xena").body().contains(page));
        // unset: only the Windows package
        String shown = web.get(c, page).body();
        assertTrue(shown.matches("(?s).*name=\"win.enable\" value=\"on\" checked.*") && !shown.matches("(?s).*name=\"iso.enable\" value=\"on\" checked.*"), shown);
        // Boxes sent are unix, iso and disableTargetRebrand; win is left out, so it turns off.
        assertTrue(post(c, page, "callTrigger=saveTrigger&unix.enable=true&iso.enable=true&disableTargetRebrand=true").contains("<h1 class=\"name\">xena</h1>"));
        // kept as the brand's BuildOptions
        com.ixdaria.afc.cxp.Setting stored = new com.ixdaria.afc.cxp.Setting();
        // The setting holds a serialised Setting; its first key is the BuildOptions, read here as
        // false true true false true for win, unix, iso, img and disableTargetRebrand.
        stored.read(new java.io.ByteArrayInputStream(ObsManager.getDbsManager().getSetting(setting).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        com.ixdaria.afc.acp.brand.cbs.buildOptions.BuildOptions o = (com.ixdaria.afc.acp.brand.cbs.buildOptions.BuildOptions) stored.getKeys().get(0);
        assertEquals("false true true false true", o.isWin() + " " + o.isUnix() + " " + o.isIso() + " " + o.isImg() + " " + o.isDisableTargetRebrand());
        assertFalse(web.get(c, page).body().matches("(?s).*name=\"win.enable\" value=\"on\" checked.*"));
    }

    @Test
    void serverSslCertificatesAreAddedToTheBrandingOfASystemUser() throws Exception
    {
        // server.xml gets three SSL connectors, two of them sharing conf/b.jks, and one plain
        // connector, so the dialog has keystore files to offer.
        java.nio.file.Files.writeString(web.home.resolve("conf/server.xml"), "<Server><Service name=\"Catalina\">"
            + "<Connector port=\"8443\"><SSLHostConfig><Certificate certificateKeystoreFile=\"conf/a.jks\"/></SSLHostConfig></Connector>"
            + "<Connector port=\"9443\"><SSLHostConfig><Certificate certificateKeystoreFile=\"conf/b.jks\"/></SSLHostConfig></Connector>"
            + "<Connector port=\"9444\"><SSLHostConfig><Certificate certificateKeystoreFile=\"conf/b.jks\"/></SSLHostConfig></Connector>"
            + "<Connector port=\"8080\"/></Service></Server>");
        String page = "/system/config/accounts/EditSysUser.do?name=yann";
        String dialog = "/system/config/accounts/server/EditAddSslCertificate.do";
        ObsManager.getDbsManager().addSysUser("yann", "pw", "reseller");
        HttpClient c = web.systemUser();
        String yann = web.get(c, page).body();
        assertTrue(yann.contains(dialog) && !yann.contains("<li class=\"sslCertificate\">"), yann);
        String offered = web.get(c, dialog).body();
        assertTrue(offered.contains("<td class=\"FILE\">conf/a.jks</td>") && offered.contains("<td class=\"FILE\">conf/b.jks</td>"), offered);
        // Ticking row 1 adds conf/b.jks, and the page then lists it as an SSL certificate.
        assertEquals("OK", post(c, dialog, "callTrigger=ACTION_ADD&listSslCertificates.rows%5B1%5D.checked=true").trim());
        assertTrue(web.get(c, page).body().contains("<li class=\"sslCertificate\">conf/b.jks</li>"));
        // kept in the branding's ConnectorSettings, beside its default web servers
        com.ixdaria.afc.cxp.Setting stored = new com.ixdaria.afc.cxp.Setting();
        // The branding's ConnectorSettings are read back as a serialised Setting, like the build
        // options above.
        stored.read(new java.io.ByteArrayInputStream(ObsManager.getDbsManager().getSetting("SysUser." + ObsManager.getDbsManager().getSysUser("yann").getID()
            + ".Branding.ConnectorSettings").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        com.ixdaria.afc.acp.brand.cbs.connectorSettings.ConnectorSettings connectors = (com.ixdaria.afc.acp.brand.cbs.connectorSettings.ConnectorSettings) stored.getKeys().get(0);
        assertTrue(connectors.hasSSLCertificate("conf/b.jks") && !connectors.hasSSLCertificate("conf/a.jks") && connectors.hasWebServer("2"), connectors.toString());
        // a certificate the branding holds is not offered again
        offered = web.get(c, dialog).body();
        assertTrue(offered.contains(">conf/a.jks<") && !offered.contains(">conf/b.jks<"), offered);
    }

    @Test
    void customFilesOfTheBrandingOfASystemUserAreUploadedAndKept() throws Exception
    {
        String page = "/system/config/accounts/EditSysUser.do?name=wynn";
        ObsManager.getDbsManager().addSysUser("wynn", "pw", "reseller");
        // Uploaded files are written under conf/branding/<system user id>, in obc, obm and cbs
        // subfolders.
        java.nio.file.Path branding = web.home.resolve("conf/branding/" + ObsManager.getDbsManager().getSysUser("wynn").getID());
        HttpClient c = web.systemUser();
        String wynn = web.get(c, page).body();
        // Before any upload each custom file row shows 0 B.
        assertTrue(wynn.contains("<tr class=\"obcSplashBmp\"><td class=\"name\">obc_splash.bmp</td><td class=\"size\">0 B</td>")
            && wynn.contains("name=\"customFiles.faviconIco.fileContent\""), wynn);
        // A 30x20 BMP, sent both where any bitmap is taken and where a 320x200 bitmap or an ICO
        // file is required.
        byte[] splash = picture(30, 20, "bmp");
        byte[] png = picture(40, 10, "png");
        byte[] icns = "icns".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        // The multipart body is built by hand: a callTrigger part, then one file part per field,
        // each ending in CRLF, and a closing boundary followed by --.
        String b = "----hw8uBoundary";
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"callTrigger\"\r\n\r\nsaveCustomFilesTrigger\r\n").getBytes());
        java.util.Map<String, byte[]> files = java.util.Map.of("obcCustomFiles.obcSplashBmp.fileContent", splash, "obmCustomFiles.obmLogoIcns.fileContent", icns,
            "customFiles.splash320x200Bmp.fileContent", splash, "customFiles.faviconIco.fileContent", splash, "brandingCbs.uiLogo.fileContent", png);
        for (java.util.Map.Entry<String, byte[]> file : files.entrySet())
        {
            out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\"f\"\r\n\r\n").getBytes());
            out.write(file.getValue());
            out.write("\r\n".getBytes());
        }
        out.write(("--" + b + "--\r\n").getBytes());
        HttpResponse<String> saved = c.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(web.base + "/system/config/accounts/EditSysUser.do"))
            .header("Content-Type", "multipart/form-data; boundary=" + b).POST(java.net.http.HttpRequest.BodyPublishers.ofByteArray(out.toByteArray())).build(),
            HttpResponse.BodyHandlers.ofString());
        // The size cell shows SizeUtil.toReadableSize of the splash's byte count.
        String size = "<td class=\"size\">" + com.ixdaria.afc.util.SizeUtil.toReadableSize(splash.length) + "</td>";
        assertTrue(saved.body().contains("obc_splash.bmp</td>" + size), saved.body());
        // a picture of another size or format than its file type's is refused
        assertTrue(saved.body().contains("splash_320x200.bmp: must be 320x200 pixels, not 30x20") && saved.body().contains("favicon.ico: not an ICO file"),
            saved.body());
        // A refused picture is not written to the branding folder.
        assertFalse(java.nio.file.Files.exists(branding.resolve("cbs/images/splash_320x200.bmp")));
        assertTrue(java.util.Arrays.equals(splash, java.nio.file.Files.readAllBytes(branding.resolve("obc/images/obc_splash.bmp"))));
        // the backup manager's own files go into its folder of the branding
        assertTrue(java.util.Arrays.equals(icns, java.nio.file.Files.readAllBytes(branding.resolve("obm/custom_obm/images/obm_logo.icns"))));
        // the web console's logos (EditBrandingCBSBean) go into the server's folder
        assertTrue(java.util.Arrays.equals(png, java.nio.file.Files.readAllBytes(branding.resolve("cbs/images/ui_logo.png"))));
        // the page opened again shows the kept files, and only those
        wynn = web.get(c, page).body();
        assertTrue(wynn.contains("obm_logo.icns</td><td class=\"size\">4 B</td>") && wynn.contains("favicon.ico</td><td class=\"size\">0 B</td>"), wynn);
        assertTrue(wynn.contains("ui_logo.png</td><td class=\"size\">" + com.ixdaria.afc.util.SizeUtil.toReadableSize(png.length) + "</td>"), wynn);
        // a kept file is downloaded through its link, whole or the byte range asked for
        String link = wynn.substring(wynn.indexOf("href=\"", wynn.indexOf("obm_logo.icns</td>")) + 6);
        link = link.substring("/cbs".length(), link.indexOf('"'));
        assertEquals("icns", web.get(c, link).body());
        // On the 4-byte file icns, bytes=1-2 gives status 206 and the two bytes c and n.
        HttpResponse<String> part = c.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(web.base + link)).header("Range", "bytes=1-2").build(),
            HttpResponse.BodyHandlers.ofString());
        assertEquals(206, part.statusCode());
        assertEquals("cn", part.body());
        // two ranges come as parts of one answer, each part's bytes right after its own header
        part = c.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(web.base + link)).header("Range", "bytes=0-0,2-3").build(), HttpResponse.BodyHandlers.ofString());
        // bytes=0-0,2-3 gives the parts i and ns, each after its Content-Range of the form bytes
        // a-b/4 and separated by CATALINA_MIME_BOUNDARY.
        assertTrue(part.body().matches("(?s).*bytes 0-0/4\r\n\r\ni\r\n--CATALINA_MIME_BOUNDARY\r\n.*bytes 2-3/4\r\n\r\nns\r\n--CATALINA_MIME_BOUNDARY--"), part.body());
        // An unknown file name under the same link shows the not-found message instead of a
        // download.
        assertTrue(web.get(c, link.replace("obm_logo.icns", "other.icns")).body().contains("The file does not exist or may not be read."));
    }

    /**
     * Encodes an image of the given size in the given ImageIO format; a new TYPE_INT_RGB image has
     * every pixel zero, so the picture is black.
     */
    static byte[] picture(int width, int height, String format) throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    @Test
    void codeSigningSettingsOfTheBrandingOfASystemUserAreStored() throws Exception
    {
        String page = "/system/config/accounts/EditSysUser.do";
        ObsManager.getDbsManager().addSysUser("gwen", "pw", "reseller");
        // Code signing settings go under this prefix as Enable, CertificateType and Password.
        String prefix = "SysUser." + ObsManager.getDbsManager().getSysUser("gwen").getID() + ".Branding.DigitalSignature.";
        HttpClient c = web.systemUser();
        String gwen = web.get(c, page + "?name=gwen").body();
        // By default spc-pvk is selected and signing is off.
        assertTrue(gwen.contains("<option value=\"spc-pvk\" selected>") && !gwen.contains("name=\"digitalSignature.enable\" value=\"on\" checked"), gwen);
        // Enable, type and password are stored as Y, pfx and the password sent.
        assertTrue(post(c, page, "callTrigger=saveDigitalSignatureTrigger&digitalSignature.enable=on&digitalSignature.certificateType=pfx&digitalSignature.password=pfx1")
            .contains("name=\"digitalSignature.enable\" value=\"on\" checked"));
        assertEquals("Y pfx pfx1", String.join(" ", ObsManager.getDbsManager().getSetting(prefix + "Enable"),
            ObsManager.getDbsManager().getSetting(prefix + "CertificateType"), ObsManager.getDbsManager().getSetting(prefix + "Password")));
        // an unticked box turns signing off
        post(c, page, "callTrigger=saveDigitalSignatureTrigger&digitalSignature.certificateType=pfx");
        // A form without the box stores Enable N while the type stays pfx.
        assertEquals("N", ObsManager.getDbsManager().getSetting(prefix + "Enable"));
        gwen = web.get(c, page + "?name=gwen").body();
        assertTrue(gwen.contains("<option value=\"pfx\" selected>") && !gwen.contains("name=\"digitalSignature.enable\" value=\"on\" checked"), gwen);
    }

    @Test
    void authenticationScopeOfASystemUserIsStored() throws Exception
    {
        String page = "/system/config/accounts/EditSysUser.do";
        ObsManager.getDbsManager().addSysUser("ines", "pw", "reseller");
        String prefix = "SysUser." + ObsManager.getDbsManager().getSysUser("ines").getID() + ".Authentication.AppliedScope.";
        HttpClient c = web.systemUser();
        // both by default; an unticked box takes the web console out
        assertTrue(web.get(c, page + "?name=ines").body().contains("name=\"appliedScope.webConsole\" value=\"true\" checked"));
        // Only appliedScope.api is sent, so Api is stored Y and WebConsole N.
        String ines = post(c, page, "callTrigger=saveAuthenticationTrigger&appliedScope.api=true");
        assertTrue(ines.contains("name=\"appliedScope.api\" value=\"true\" checked") && !ines.contains("name=\"appliedScope.webConsole\" value=\"true\" checked"), ines);
        assertEquals("Y N", ObsManager.getDbsManager().getSetting(prefix + "Api") + " " + ObsManager.getDbsManager().getSetting(prefix + "WebConsole"));
    }

    @Test
    void clientApplicationSettingsOfTheBrandingOfASystemUserAreStored() throws Exception
    {
        String page = "/system/config/accounts/EditSysUser.do";
        ObsManager.getDbsManager().addSysUser("yves", "pw", "reseller");
        String prefix = "SysUser." + ObsManager.getDbsManager().getSysUser("yves").getID() + ".Branding.AppSettings.";
        HttpClient c = web.systemUser();
        String yves = web.get(c, page + "?name=yves").body();
        // By default the obm language list box is ticked and the acb languages are offered as
        // rows.
        assertTrue(yves.contains("name=\"appSettings.obm.showLanguageList\" value=\"true\" checked") && yves.contains("name=\"appSettings.acb.languages[0].selected\""), yves);
        // showLanguageList is not sent, so it is stored N; obm's language row 0 is stored as
        // English; acb gets a server but no language.
        post(c, page, "callTrigger=saveAppSettingsTrigger&appSettings.obm.backupServer=backup.example.com&appSettings.obm.backupProtocol=https"
            + "&appSettings.obm.backupPort=443&appSettings.obm.languages%5B0%5D.selected=true&appSettings.acb.backupServer=acb.example.com");
        assertEquals("backup.example.com https 443 English N", String.join(" ", ObsManager.getDbsManager().getSetting(prefix + "OBM.BackupServer"),
            ObsManager.getDbsManager().getSetting(prefix + "OBM.BackupProtocol"), ObsManager.getDbsManager().getSetting(prefix + "OBM.BackupPort"),
            ObsManager.getDbsManager().getSetting(prefix + "OBM.Languages"), ObsManager.getDbsManager().getSetting(prefix + "OBM.ShowLanguageList")));
        assertEquals("acb.example.com", ObsManager.getDbsManager().getSetting(prefix + "ACB.BackupServer"));
        // acb, with no language row ticked, stores Languages as the empty string.
        assertEquals("", ObsManager.getDbsManager().getSetting(prefix + "ACB.Languages"));
        yves = web.get(c, page + "?name=yves").body();
        // Reopened, the page shows the stored values: row 0 ticked, the list box unticked and
        // https selected.
        assertTrue(yves.contains("name=\"appSettings.obm.languages[0].selected\" value=\"true\" checked")
            && !yves.contains("name=\"appSettings.obm.showLanguageList\" value=\"true\" checked") && yves.contains("<option selected>https</option>"), yves);
    }

    @Test
    void delegateAdministratorsAreAddedThroughTheDialog() throws Exception
    {
        String dialog = "/system/config/accounts/AddDelegateAdmin.do";
        // Without sign-in the dialog answers with the sign-in page.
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
        // The regex extracts the checkbox field name of the row labelled with the offered
        // reseller, so the post ticks that row whatever its index.
        String row = offered.replaceAll("(?s).*name=\"(selectDelegateAdminBean\\.rows\\[\\d+\\]\\.checked)\" value=\"true\"/> cal\\b.*", "$1");
        // Cancel leaves the delegates as they are
        assertTrue(web.post(c, dialog, "callTrigger=cancelTrigger&" + row + "=true").body().contains("Cancel"));
        assertTrue(ObsManager.getDbsManager().getSysUser("ann").getDelegateAdmin().isEmpty());
        // OK answers with a parentAction header naming the system user page under /cbs, and stores
        // the ticked reseller as a delegate.
        HttpResponse<String> ok = web.post(c, dialog, "callTrigger=okTrigger&" + row + "=true");
        assertEquals("/cbs/system/config/accounts/EditSysUser.do", ok.headers().firstValue("parentAction").orElse(""), ok.body());
        String cal = ObsManager.getDbsManager().getSysUser("cal").getID();
        assertEquals(java.util.List.of(cal), ObsManager.getDbsManager().getSysUser("ann").getDelegateAdmin());
        assertTrue(web.get(c, "/system/config/accounts/EditSysUser.do?name=ann").body().contains("<td class=\"NAME\">cal</td>"));
        // Once a delegate, that reseller is no longer offered.
        assertFalse(web.get(c, dialog).body().contains("<td class=\"NAME\">cal</td>"));
        // a delegate of another is not offered to a third reseller either
        ObsManager.getDbsManager().addSysUser("bea", "pw", "reseller");
        // Opening the new reseller's page makes it the user the dialog works for.
        web.get(c, "/system/config/accounts/EditSysUser.do?name=bea");
        String forBea = web.get(c, dialog).body();
        // The first reseller, being nobody's delegate, is offered to the new one; its own delegate
        // is not.
        assertTrue(forBea.contains("<td class=\"NAME\">ann</td>") && !forBea.contains("<td class=\"NAME\">cal</td>"), forBea);
    }

    @Test
    void paymentsAndInvoicesOfASystemUserComeFromTheShopUnpaid() throws Exception
    {
        HttpClient c = web.systemUser();
        // The shop is closed at the end of the try block, so the checks after it run with no shop
        // to ask.
        try (stubs.shop.ShopServer shop = new stubs.shop.ShopServer())
        {
            // ShopHost points the server at the local shop.
            ObsManager.getDbsManager().setSetting("ShopHost", shop.getHost());
            ObsManager.getDbsManager().addSysUser("vic", "pw", "reseller");
            assertTrue(web.get(c, "/system/config/accounts/EditSysUser.do?name=vic").body().contains("/system/config/accounts/ShowInvoice.do"));
            // An invoice for the reseller is made on the shop by a POST to its invoice path.
            HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI.create("http://" + shop.getHost()
                + "/shop/invoice?user=vic&id=INV-7&amount=12.00")).POST(java.net.http.HttpRequest.BodyPublishers.noBody()).build(),
                HttpResponse.BodyHandlers.ofString());
            String payments = web.get(c, "/system/config/accounts/ListSubadminPayments.do").body();
            assertTrue(payments.contains("<td class=\"ID\">INV-7</td>") && payments.contains("<td class=\"STATUS\">unpaid</td>")
                && payments.contains("/system/config/accounts/ShowInvoice.do?id=INV-7"), payments);
            // The invoice page is asked by id and shows the user, amount and status the shop gave.
            String invoice = post(c, "/system/config/accounts/ShowInvoice.do", "id=INV-7");
            assertTrue(invoice.contains("Invoice INV-7 of vic: 12.00, unpaid"), invoice);
            // another's or an unknown invoice is refused by the shop: the page says so
            String refused = post(c, "/system/config/accounts/ShowInvoice.do", "id=INV-8");
            assertTrue(refused.contains("<p class=\"error\">Asking the shop failed: ") && !refused.contains("System user sign-in"), refused);
        }
        // with no shop to ask, the payments page shows the shop's error, still signed in
        String payments = web.get(c, "/system/config/accounts/ListSubadminPayments.do").body();
        assertTrue(payments.contains("<p class=\"error\">Asking the shop failed: ") && !payments.contains("System user sign-in"), payments);
    }

    @Test
    void backupErrorsAreTheBackupUsersErrorsOfTheSystemLog() throws Exception
    {
        // One backup user and two system errors: one with that user's login and address, one with
        // neither.
        ObsManager.getDbsManager().addUser("dave", "pw", "PAID");
        CoreServer.getSystemLog().logError("quota exceeded", null, "dave", "10.0.0.7", SystemLog$Type.SystemError);
        CoreServer.getSystemLog().logError("disk full", null, "", "", SystemLog$Type.SystemError);
        // A failed system sign-in is logged as well, to check it does not appear among backup
        // errors.
        web.post(LocalWebApp.client(), "/system/Logon.do", LocalWebApp.form("system", "wrong"));
        HttpClient c = web.systemUser();
        assertTrue(post(c, "/monitor/obs/Index.do", "").contains("/monitor/obs/ShowBackupError.do"));
        String errors = post(c, "/monitor/obs/ShowBackupError.do", "");
        assertTrue(errors.contains("<td class=\"LOGIN_NAME\">dave</td>"), errors);
        assertTrue(errors.contains("<td class=\"MESSAGE\">quota exceeded</td>"), errors);
        // An error with no login name is left out of the backup errors.
        assertFalse(errors.contains("disk full"), errors);
        // a system user's failed sign-in is no backup error
        assertFalse(errors.contains("Incorrect system username/password"), errors);
    }

    @Test
    void debugOptionsAreListedAndRemoved() throws Exception
    {
        String list = "/system/advanced/debug/ListDebugs.do";
        assertTrue(post(LocalWebApp.client(), list, "").contains("System user sign-in"));
        HttpClient c = web.systemUser();
        // A debug option is added through its edit form and stored as the setting debug.<key>.
        post(c, "/system/advanced/debug/editDebug.do", "callTrigger=okTrigger&debugBean.key=cbs.debug.upload&debugBean.value=true");
        String shown = post(c, list, "");
        assertTrue(shown.contains("<td class=\"Key\">cbs.debug.upload</td>"), shown);
        assertTrue(shown.contains("<td class=\"Value\">true</td>"), shown);
        // createTrigger answers with an empty edit form.
        assertTrue(post(c, list, "callTrigger=createTrigger").contains("name=\"debugBean.key\""));
        long id;
        // The delete trigger takes the setting's ROWID, read straight from the SETTING table by
        // name.
        try (Connection conn = ObsManager.getDbsManager().getConnection();
            ResultSet rs = conn.createStatement().executeQuery("SELECT ROWID FROM SETTING WHERE NAME = 'debug.cbs.debug.upload'"))
        {
            // The row must exist from the save above; rs.next() is not checked.
            rs.next();
            id = rs.getLong(1);
        }
        assertFalse(post(c, list, "callTrigger=deleteTrigger&id=" + id).contains("cbs.debug.upload"));
        // After deletion the setting reads as null.
        assertEquals(null, ObsManager.getDbsManager().getSetting("debug.cbs.debug.upload"));
    }
}
