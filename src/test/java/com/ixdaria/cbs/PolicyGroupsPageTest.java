/*
 * Adds a policy group on the policy groups page as a system user, then detaches it from its user
 * group. An anonymous request gets the sign-in page. A post without a name, or one naming a
 * missing user group, is refused and stores nothing. A valid post then shows the new row with its
 * user group's name.
 */
package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.support.LocalWebApp;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The policy groups page of the running web application (embedded Tomcat): the list, the adding of
 * a policy group attached to a user group, and its refusal without a name or a user group.
 */
class PolicyGroupsPageTest
{
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    @Test
    void systemUserAddsPolicyGroupsToUserGroups() throws Exception
    {
        long userGroup = ObsManager.getDbsManager().addUserGroup("Sales", "TRIAL", "");
        HttpClient c = LocalWebApp.client();
        String page = "/obs/access/userGroup/EditAddPolicy.do";
        HttpResponse<String> anonymous = web.get(c, page);
        assertTrue(anonymous.body().contains("System user sign-in"), anonymous.body());
        web.signIn(c);

        HttpResponse<String> noName = web.post(c, page, "callTrigger=ADD_ACTION&name=+&userGroupID=" + userGroup);
        assertTrue(noName.body().contains("A policy group needs a name"), noName.body());
        // 999 names no user group, so the post is refused.
        HttpResponse<String> noGroup = web.post(c, page, "callTrigger=ADD_ACTION&name=Strict&userGroupID=999");
        assertTrue(noGroup.body().contains("There is no such user group"), noGroup.body());
        // Neither refused post stored a group.
        assertTrue(ObsManager.getDbsManager().getPolicyGroups().isEmpty());

        HttpResponse<String> added = web.post(c, page, "callTrigger=ADD_ACTION&name=Strict&userGroupID=" + userGroup);
        assertTrue(added.body().contains("<td class=\"Name\">Strict</td>"), added.body());
        assertTrue(added.body().contains("<td class=\"userGroups\">Sales</td>"), added.body());
        assertEquals(1, ObsManager.getDbsManager().getPolicyGroups().size());
        // The stored group's ID is what the user group page needs in order to detach it.
        String policy = ObsManager.getDbsManager().getPolicyGroups().get(0).getGroupID();
        // Detaching goes through the user group page with DELETE_POLICY_ACTION. The policy row
        // then lists no user group.
        HttpResponse<String> detached = web.post(c, "/obs/access/userGroup/EditUserGroup.do",
            "callTrigger=DELETE_POLICY_ACTION&userGroupID=" + userGroup + "&policyGroupID=" + policy);
        assertTrue(detached.body().contains("<td class=\"userGroups\"></td>"), detached.body());
    }
}
