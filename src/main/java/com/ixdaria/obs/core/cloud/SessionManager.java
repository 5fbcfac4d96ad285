/*
 * Keeps two concurrent maps keyed by session ID: one of the bound sessions and one of the
 * closeable resources registered for each session. releaseSessionResources closes a session's
 * resources and drops them. cleanupSession only drops both entries without closing anything, so
 * resources must be released before cleanup or they are never closed.
 */
package com.ixdaria.obs.core.cloud;

import jakarta.servlet.http.HttpSession;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks the web sessions of signed-in accounts and what each holds open, and clears them when a
 * session ends.
 */
public class SessionManager
{
    private static final Map<String, HttpSession> sessions = new ConcurrentHashMap<String, HttpSession>();

    private static final Map<String, List<Closeable>> resources = new ConcurrentHashMap<String, List<Closeable>>();

    public static void bindSession(HttpSession session)
    {
        sessions.put(session.getId(), session);
    }

    public static boolean isBound(HttpSession session)
    {
        return sessions.containsKey(session.getId());
    }

    public static void addSessionResource(HttpSession session, Closeable resource)
    {
        // computeIfAbsent creates the list atomically on first use, and the synchronized list lets
        // requests of one session add at the same time.
        resources.computeIfAbsent(session.getId(), k -> Collections.synchronizedList(new ArrayList<Closeable>())).add(resource);
    }

    public static void unbindSession(HttpSession session)
    {
        sessions.remove(session.getId());
    }

    /**
     * Attributes can no longer be removed once the container has invalidated the session.
     */
    public static void removeSessionAttributes(HttpSession session)
    {
        try
        {
            // The names are copied first so that removing attributes does not disturb the
            // enumeration.
            List<String> all = Collections.list(session.getAttributeNames());
            for (String name : all)
            {
                session.removeAttribute(name);
            }
        }
        catch (IllegalStateException e)
        {
        }
    }

    public static void releaseSessionResources(HttpSession session)
    {
        // Removing the list before closing means a second call finds nothing and returns. A
        // failing close is ignored so the rest are still closed.
        List<Closeable> list = resources.remove(session.getId());
        if (list == null)
        {
            return;
        }
        for (Closeable c : list)
        {
            try
            {
                c.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    public static void cleanupSession(HttpSession session)
    {
        sessions.remove(session.getId());
        resources.remove(session.getId());
    }
}
