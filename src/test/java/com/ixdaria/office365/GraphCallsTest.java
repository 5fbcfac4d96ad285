/*
 * Graph calls and paged listing tasks run against a local M365Server stub that returns two items
 * per page, with data seeded through M365Admin posts. One test looks up a user, a calendar and a
 * drive, walks groups with their transitive members page by page, and reads chat messages in
 * order. The other test checks failures: 404 for an unknown user, retry of a throttled answer
 * within the executor's tries, wrapping of other failures, and refusal without a token. A fresh
 * server starts before each test and is closed after it.
 */
package com.ixdaria.office365;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;

class GraphCallsTest
{
    private M365Server m365;
    /**
     * Writes to the stub directly, separate from the GraphService under test.
     */
    private M365Admin admin;

    @BeforeEach
    void start() throws Exception
    {
        m365 = new M365Server();
        admin = new M365Admin(m365.getEndpoint());
        // A page size of 2 is what makes three groups, or three messages, take two pages.
        m365.setPageSize(2);
    }

    @AfterEach
    void stop()
    {
        m365.close();
    }

    private void addMember(String groupId, String memberId) throws Exception
    {
        // Membership is added by posting a reference to a directory object URL built on the stub's
        // endpoint.
        admin.post("/v1.0/groups/" + groupId + "/members/$ref",
                new JSONObject().put("@odata.id", m365.getEndpoint() + "/v1.0/directoryObjects/" + memberId));
    }

    @Test
    void looksUpUsersAndListsGroupsAndChatsPageByPage() throws Exception
    {
        JSONObject ann = admin.post("/v1.0/users", new JSONObject().put("userPrincipalName", "ann@contoso.test").put("displayName", "Ann"));
        JSONObject bob = admin.post("/v1.0/users", new JSONObject().put("userPrincipalName", "bob@contoso.test").put("displayName", "Bob"));
        JSONObject sales = admin.post("/v1.0/groups", new JSONObject().put("displayName", "Sales"));
        JSONObject east = admin.post("/v1.0/groups", new JSONObject().put("displayName", "Sales East"));
        // The empty group has no members but still counts toward the three groups listed.
        admin.post("/v1.0/groups", new JSONObject().put("displayName", "Empty"));
        addMember(sales.getString("id"), ann.getString("id"));
        // The nested group becomes a member of Sales, so the second user reaches Sales only
        // through it.
        addMember(sales.getString("id"), east.getString("id"));
        addMember(east.getString("id"), bob.getString("id"));
        JSONObject chat = admin.post("/v1.0/chats", new JSONObject().put("topic", "launch"));
        for (String text : new String[] { "one", "two", "three" })
        {
            admin.post("/v1.0/chats/" + chat.getString("id") + "/messages", new JSONObject().put("body", new JSONObject().put("content", text)));
        }

        GraphService service = new GraphService(m365.getEndpoint(), "token", new GraphExecutor(3, 10));

        // call returns Object, so the result is cast to GraphObject.
        GraphObject user = (GraphObject) new GetUserCall(service, "bob@contoso.test").call();
        assertEquals(bob.getString("id"), user.getId());
        assertEquals("Bob", user.getString("displayName"));
        GraphObject calendar = (GraphObject) new GetUserCalendarCall(service, ann.getString("id")).call();
        assertEquals("Calendar", calendar.getString("name"));
        GraphObject drive = (GraphObject) new GetUserDriveCall(service, ann.getString("id")).call();
        assertEquals("business", drive.getString("driveType"));

        // three groups in pages of two; Sales holds Bob through Sales East
        ListGroupsWithTransitiveMembersTask groups = new ListGroupsWithTransitiveMembersTask(service);
        List<String> salesMembers = new ArrayList<>();
        int pages = 0, count = 0;
        // Each fetchNext returns one page, and hasMore turns false after the last one, so the loop
        // counts pages as it goes.
        while (groups.hasMore())
        {
            pages++;
            for (GraphObject g : groups.fetchNext().getItems())
            {
                count++;
                if ("Sales".equals(g.getString("displayName")))
                    for (GraphObject m : g.getList("transitiveMembers")) salesMembers.add(m.getString("displayName"));
            }
        }
        assertEquals(2, pages);
        assertEquals(3, count);
        // Transitive members are expected in this order: the direct user, then the nested group,
        // then the nested group's own member.
        assertEquals(List.of("Ann", "Sales East", "Bob"), salesMembers);

        ListChatMessagesTask messages = new ListChatMessagesTask(service, chat.getString("id"));
        List<String> texts = new ArrayList<>();
        while (messages.hasMore())
            for (GraphObject m : messages.fetchNext().getItems()) texts.add(m.getJson().getJSONObject("body").getString("content"));
        // The messages also span two pages, and the texts must come back in the order they were
        // posted.
        assertEquals(List.of("one", "two", "three"), texts);
    }

    @Test
    void failuresReachTheCallerAsServiceExceptions() throws Exception
    {
        admin.post("/v1.0/groups", new JSONObject().put("displayName", "Sales"));
        GraphService service = new GraphService(m365.getEndpoint(), "token", new GraphExecutor(2, 10));

        // an unknown user is a 404 from Graph
        ServiceException missing = assertThrows(ServiceException.class, () -> new GetUserCall(service, "nobody@contoso.test").call());
        // The status on ServiceException carries the HTTP code that Graph returned.
        assertEquals(404, missing.getStatus());

        // one throttled answer is tried again; more than the executor's tries pass through unchanged
        m365.throttleNext(1);
        // With GraphExecutor(2, 10), one throttled answer is retried and the call succeeds, while
        // two throttled answers use up the tries and the 429 comes through.
        assertEquals(1, new ListGroupsTask(service).fetchNext().getItems().size());
        m365.throttleNext(2);
        assertEquals(429, assertThrows(ServiceException.class, () -> new ListGroupsTask(service).fetchNext()).getStatus());

        // any other failure is wrapped with the name of the listing
        m365.throttleNext(1);
        // The thread is interrupted before a throttled call, so the call ends in an
        // InterruptedException, which comes back wrapped with the listing's name.
        Thread.currentThread().interrupt();
        ServiceException wrapped = assertThrows(ServiceException.class, () -> new ListGroupsTask(service).fetchNext());
        assertTrue(wrapped.getMessage().startsWith("[GraphService.listGroups] Failed. "), wrapped.getMessage());
        assertTrue(wrapped.getCause() instanceof InterruptedException);

        // without a token the call is refused
        GraphService anonymous = new GraphService(m365.getEndpoint(), "", null);
        // An empty token with no executor gets a 401 from the stub on the first call.
        assertEquals(401, assertThrows(ServiceException.class, () -> new ListGroupsTask(anonymous).fetchNext()).getStatus());
    }
}
