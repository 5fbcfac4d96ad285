/*
 * Checks, through HTTP requests to the running application, that the edit-user page links to the
 * add-user-groups dialog and that the dialog lists only backup-user groups with their member
 * counts. It also checks that a checked group is held as an unsaved change until the profile is
 * saved. Users and memberships are set up directly through the DBS manager and groups through the
 * group-list page. The assertions then read both pages and the stored memberships.
 */
package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.support.LocalWebApp;

import java.net.http.HttpClient;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The edit-user page's add-user-groups dialog of the running web application (embedded Tomcat):
 * it offers the backup-user groups the user is not in, with their numbers of users; the checked
 * ones join the profile and are stored when the profile is saved.
 */
class AddUserGroupsDialogTest
{
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    @Test
    void systemUserAddsUserGroupsToAUserThroughTheDialog() throws Exception
    {
        // pia is the user being edited; quin only gives the Office group one member, so the dialog
        // has a count of 1 to show.
        ObsManager.getDbsManager().addUser("pia", "pw", "PAID");
        ObsManager.getDbsManager().addUser("quin", "pw", "PAID");
        HttpClient c = web.systemUser();
        String groups = "/obs/policy/general/ListUserGroups.do";
        web.post(c, groups, "callTrigger=ADD_USER_GROUP&name=Office&userType=backup-user");
        web.post(c, groups, "callTrigger=ADD_USER_GROUP&name=Admins&userType=system-user");
        // Office was added first, and the test takes it to be the first group getUserGroups
        // returns; its ID is later matched in the edit page's hidden field.
        String office = ObsManager.getDbsManager().getUserGroups().get(0).getGroupID();
        ObsManager.getDbsManager().addUserGroupMember(Long.parseLong(office), "quin");

        String edit = "/obs/access/user/EditUser.do", dialog = "/obs/access/user/profile/EditAddUserGroups.do";
        assertTrue(web.get(c, edit + "?uid=pia").body().contains("href=\"/cbs" + dialog + "\""));
        String page = web.get(c, dialog).body();
        assertTrue(page.contains("<td class=\"group\">Office</td>") && page.contains("<td class=\"users\">1</td>"), page);
        // Admins holds system users, so the dialog leaves it out even though pia is not in it.
        assertFalse(page.contains("Admins"), page);

        // Row 0 is Office, the only group offered. The answer carries a parentAction header naming
        // the edit-user page to go back to.
        assertEquals("/cbs/obs/access/user/EditUser.do", web.post(c, dialog, "callTrigger=addTrigger&listUserGroups.rows%5B0%5D.checked=true")
            .headers().firstValue("parentAction").orElse(""));
        page = web.get(c, edit + "?uid=pia").body();
        assertTrue(page.contains("Changes not saved yet") && page.contains("value=\"" + office + "\"/>\n<input type=\"hidden\" name=\"callTrigger\" value=\"ACTION_REMOVE_USER_GROUP\""), page);
        // Until the profile is saved, the new membership lives only in the edited profile and is
        // not yet in storage.
        assertTrue(ObsManager.getDbsManager().getUserGroupIDs("pia").isEmpty());
        page = web.post(c, edit, "uid=pia&callTrigger=ACTION_SAVE&userProfile.alias=Pia").body();
        assertFalse(page.contains("Changes not saved yet"), page);
        assertEquals(List.of(office), ObsManager.getDbsManager().getUserGroupIDs("pia"));
        // Once pia is a member, the dialog stops offering Office.
        assertFalse(web.get(c, dialog).body().contains("Office"));
    }
}
