package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The policy groups page of the running web application (embedded Tomcat): the list, the adding of
 * a policy group attached to a user group, and its refusal without a name or a user group.
 */
class PolicyGroupsPageTest
{
    @TempDir
    static Path tmp;

    static Tomcat tomcat;

    @BeforeAll
    static void start() throws Exception
    {
        Path home = tmp.resolve("cbs");
        Files.createDirectories(home.resolve("conf"));
        Files.writeString(home.resolve("conf/settings.properties"), "SystemUser=system\nSystemPwd=s3cret\n");
        System.setProperty("cbs.home", home.toString());
        tomcat = new Tomcat();
        tomcat.setBaseDir(tmp.resolve("tomcat").toString());
        tomcat.setPort(0);
        tomcat.getConnector();
        tomcat.addWebapp("/cbs", WebAppTest.webapp().getAbsolutePath());
        tomcat.start();
        WebAppTest.base = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/cbs";
    }

    @AfterAll
    static void stop() throws Exception
    {
        tomcat.stop();
        tomcat.destroy();
        System.clearProperty("cbs.home");
    }

    @Test
    void systemUserAddsPolicyGroupsToUserGroups() throws Exception
    {
        long userGroup = ObsManager.getDbsManager().addUserGroup("Sales", "TRIAL", "");
        HttpClient c = WebAppTest.client();
        String page = "/obs/access/userGroup/EditAddPolicy.do";
        HttpResponse<String> anonymous = c.send(HttpRequest.newBuilder(URI.create(WebAppTest.base + page)).build(), HttpResponse.BodyHandlers.ofString());
        assertTrue(anonymous.body().contains("System user sign-in"), anonymous.body());
        WebAppTest.post(c, "/system/Logon.do", WebAppTest.form("system", "s3cret"));

        HttpResponse<String> noName = WebAppTest.post(c, page, "callTrigger=ADD_ACTION&name=+&userGroupID=" + userGroup);
        assertTrue(noName.body().contains("A policy group needs a name"), noName.body());
        HttpResponse<String> noGroup = WebAppTest.post(c, page, "callTrigger=ADD_ACTION&name=Strict&userGroupID=999");
        assertTrue(noGroup.body().contains("There is no such user group"), noGroup.body());
        assertTrue(ObsManager.getDbsManager().getPolicyGroups().isEmpty());

        HttpResponse<String> added = WebAppTest.post(c, page, "callTrigger=ADD_ACTION&name=Strict&userGroupID=" + userGroup);
        assertTrue(added.body().contains("<td class=\"Name\">Strict</td>"), added.body());
        assertTrue(added.body().contains("<td class=\"userGroups\">" + userGroup + "</td>"), added.body());
        assertEquals(1, ObsManager.getDbsManager().getPolicyGroups().size());
        String policy = ObsManager.getDbsManager().getPolicyGroups().get(0).getGroupID();
        HttpResponse<String> detached = WebAppTest.post(c, "/obs/access/userGroup/EditUserGroup.do",
            "callTrigger=DELETE_POLICY_ACTION&userGroupID=" + userGroup + "&policyGroupID=" + policy);
        assertTrue(detached.body().contains("<td class=\"userGroups\"></td>"), detached.body());
    }
}
