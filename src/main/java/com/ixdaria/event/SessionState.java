package com.ixdaria.event;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * State shared by the jobs of one backup set, one job per destination, run one after another or
 * side by side. For each step it records which destinations have reached it: the first
 * destination to reach a step owns it, and a step is last when every destination has reached it.
 * Callers synchronize on this object around each check and the action it guards.
 */
public class SessionState
{
	/** Set once the one-time initialization has run. */
	public Boolean flag = Boolean.FALSE;
	/** Set when a job changed the destination settings that the last job saves. */
	public boolean settingsUpdated = false;

	private final List<String> destinationIds;
	private final boolean mainJob;
	private final String logFile;
	private final Map<String, Set<String>> steps = new HashMap<String, Set<String>>();
	private final List<FilterEntry> filterEntries = new ArrayList<FilterEntry>();
	private final StringBuilder log = new StringBuilder();
	private LogFlags flags;
	private Object contextData;
	private Object contextExtra;
	private Object filter;
	private String sessionToken = UUID.randomUUID().toString();
	private int openHandles = 0;

	/**
	 * @param destinationIds the destinations of the backup set, one job each; with none, each
	 *            job's step is also the last
	 * @param mainJob false for a job run beside the main one
	 * @param logFile where {@link #flushLog()} writes the session text; null writes none
	 */
	public SessionState(List<String> destinationIds, boolean mainJob, String logFile)
	{
		// A copy, so later changes to the caller's list do not change which destinations make a
		// step last.
		this.destinationIds = new ArrayList<String>(destinationIds);
		this.mainJob = mainJob;
		this.logFile = logFile;
	}

	private Set<String> step(String name)
	{
		Set<String> s = steps.get(name);
		if (s == null)
		{
			// LinkedHashSet keeps insertion order, which first() relies on to tell who reached the
			// step first.
			s = new LinkedHashSet<String>();
			steps.put(name, s);
		}
		return s;
	}

	private boolean first(String name, String id)
	{
		Set<String> s = step(name);
		// Adding an id that is already there keeps its place, so the owner can ask again and still
		// get true.
		s.add(id);
		// E.g. A then B reach "open": A gets true, B false; after clearSessionEntry(A), B asks
		// again and gets true.
		return s.iterator().next().equals(id);
	}

	private boolean last(String name, String id)
	{
		Set<String> s = step(name);
		s.add(id);
		// With no destinations, containsAll is true on every call. E.g. destinations [A, B]: A
		// gets false, then B gets true, then A again gets true.
		return s.containsAll(destinationIds);
	}

	private void clear(String id, String... names)
	{
		for (String name : names)
			step(name).remove(id);
	}

	/** Forgets everything recorded, for a new run of the backup set. */
	public synchronized void reset()
	{
		// The open handle count is left as it is, so a handle still open keeps isActive true after
		// a reset.
		steps.clear();
		filterEntries.clear();
		log.setLength(0);
		flags = null;
		contextData = null;
		contextExtra = null;
		filter = null;
		flag = Boolean.FALSE;
		settingsUpdated = false;
		// A new token, so code holding the old one can tell that a new run began.
		sessionToken = UUID.randomUUID().toString();
	}

	/** Clears the flags of the session just opened; the one-time initialization stays done. */
	public synchronized void resetFlags()
	{
		// flag stays set, so the one-time initialization does not run again.
		settingsUpdated = false;
	}

	public boolean isMainJob()
	{
		return mainJob;
	}

	public synchronized String getSessionToken()
	{
		return sessionToken;
	}

	public synchronized boolean isNewSession(String id) { return first("session", id); }

	public synchronized boolean isLastSession(String id) { return last("close", id); }

	public synchronized boolean isTimestampDue(String id) { return first("timestamp", id); }

	public synchronized boolean isFirstStop(String id) { return first("stop", id); }

	public synchronized boolean isFirstStart(String id) { return first("start", id); }

	public synchronized boolean isLastStop(String id) { return last("uninit", id); }

	public synchronized boolean isFirstOpen(String id) { return first("open", id); }

	public synchronized boolean isLastFinish(String id) { return last("finish", id); }

	public synchronized boolean isContextOwner(String id) { return first("context", id); }

	public synchronized boolean isTrackingOwner(String id) { return first("tracking", id); }

	public synchronized boolean isFilterOwner(String id) { return first("filter", id); }

	public synchronized boolean isLastFilter(String id) { return last("filterEnd", id); }

	/**
	 * All the per-session steps are cleared together, so this id's next session is recorded as
	 * new.
	 */
	public synchronized void clearSessionEntry(String id) { clear(id, "session", "close", "timestamp", "stop", "start", "uninit", "open"); }

	public synchronized void clearFinishEntry(String id) { clear(id, "finish"); }

	public synchronized void clearContextEntry(String id) { clear(id, "context"); }

	public synchronized void clearTrackingEntry(String id) { clear(id, "tracking"); }

	public synchronized void clearFilterEntry(String id)
	{
		clear(id, "filter", "filterEnd");
		// Also drops every filter entry this destination added.
		for (Iterator<FilterEntry> i = filterEntries.iterator(); i.hasNext();)
			if (i.next().getDestinationId().equals(id))
				i.remove();
	}

	/** Stores the flags of the session just started and adds its text to the session log. */
	public synchronized void put(LogFlags f)
	{
		// The flags are stored even when their text is empty; only non-empty text is added to the
		// log.
		flags = f;
		if (f.text != null && !"".equals(f.text))
			log.append(f.text).append(System.lineSeparator());
	}

	public synchronized LogFlags current()
	{
		return flags;
	}

	public synchronized LogFlags snapshot()
	{
		// Returns flags.clone() rather than the stored object that current() returns.
		return flags == null ? null : flags.clone();
	}

	public synchronized void setFlags(LogFlags f)
	{
		flags = f;
	}

	/** True while a job holds the session open. */
	public synchronized boolean isActive()
	{
		// A count, not a flag: the session stays active until every opened handle is closed.
		return openHandles > 0;
	}

	public synchronized SessionHandle openSession()
	{
		openHandles++;
		return new SessionHandle(this);
	}

	synchronized void closeHandle()
	{
		openHandles--;
	}

	/** Writes the session log gathered so far to the log file and empties it. */
	public synchronized void flushLog()
	{
		// Nothing is written without a file or without gathered text.
		if (logFile == null || log.length() == 0)
			return;
		// PrintWriter hides write errors, so the catch only sees the file failing to open; only
		// then is the text kept for the next flush.
		try (PrintWriter out = new PrintWriter(new FileWriter(logFile, true)))
		{
			out.print(log);
			log.setLength(0);
		}
		catch (IOException e)
		{
			System.out.println("[SessionState.flushLog] " + e.getMessage());
		}
	}

	public synchronized Object getContextData() { return contextData; }

	public synchronized void setContextData(Object data) { contextData = data; }

	public synchronized Object getContextExtra() { return contextExtra; }

	public synchronized void setContextExtra(Object extra) { contextExtra = extra; }

	/** Merges the extra context into the context data when both are maps. */
	@SuppressWarnings("unchecked")
	public synchronized void mergeContext()
	{
		// Unless both are maps, nothing changes and the extra context stays.
		if (contextData instanceof Map && contextExtra instanceof Map)
		{
			((Map<Object, Object>) contextData).putAll((Map<Object, Object>) contextExtra);
			// On a clashing key the extra value wins; clearing it makes a second merge do nothing.
			contextExtra = null;
		}
	}

	public synchronized void addFilterEntry(String destinationId, Object value)
	{
		filterEntries.add(new FilterEntry(destinationId, value));
	}

	public synchronized List<FilterEntry> getFilterEntries()
	{
		// A copy, so the caller can go through it without holding the lock.
		return new ArrayList<FilterEntry>(filterEntries);
	}

	public synchronized void setFilter(Object f) { filter = f; }

	public synchronized Object getFilter() { return filter; }
}
