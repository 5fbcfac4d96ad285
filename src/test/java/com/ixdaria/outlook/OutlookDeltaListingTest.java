/*
 * Tests drive a scripted Folder subclass of OutlookAttributeIterator whose delta source takes the
 * next scripted pass on each request and records the token it was asked with. An Integer pass
 * throws a CloudApiException with that status, wrapped in a RuntimeException. An array pass yields
 * Change items, which createAttribute turns into ItemInfo entries. read drains the folder into
 * "path:id:status" strings, so each assertion checks order, identity and delete status together.
 */
package com.ixdaria.outlook;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The delta listing of a folder (OutlookAttributeIterator.load): repeated changes of one key
 * collapse into one entry in key order, the new token is kept, and a 4xx answer to the delta
 * request starts the listing over without a token, at most three times.
 */
class OutlookDeltaListingTest
{
	/**
	 * This is a minimal DeltaItem carrying only a key and a deleted flag.
	 */
	static final class Change implements DeltaItem
	{
		final String key;
		final boolean deleted;

		Change(String key, boolean deleted)
		{
			this.key = key;
			this.deleted = deleted;
		}

		public String getKey()
		{
			return key;
		}

		public boolean isDeleted()
		{
			return deleted;
		}
	}

	/** A folder whose delta request answers from a script of passes (a pass is changes or a status). */
	static final class Folder extends OutlookAttributeIterator
	{
		/**
		 * This list is a mutable copy because every request removes its first pass, and a request
		 * with no pass left fails.
		 */
		final List<Object> passes;
		/**
		 * A null here marks a request made after the listing started over without a token.
		 */
		final List<String> tokensAsked = new ArrayList<>();

		Folder(String token, Object... passes)
		{
			super("inbox-id", "Mail/Inbox", token, new TaskContext()
			{
				public ListFactory getListFactory()
				{
					return new ListFactory();
				}

				public Executor getExecutor()
				{
					return new Executor(0, 0);
				}
			}, ItemInfo.class);
			this.passes = new ArrayList<>(Arrays.asList(passes));
		}

		@Override
		protected void addChildren() throws Exception
		{
			load(new OutlookDeltaSource(this)
			{
				protected Iterator iterateAttributes()
				{
					tokensAsked.add(deltaToken);
					Object pass = passes.remove(0);
					if (pass instanceof Integer)
					{
						// The status is the second constructor argument, so the listing can choose
						// between starting over on a 4xx and failing on anything else.
						throw new RuntimeException(new CloudApiException("delta failed", (Integer) pass, null));
					}
					return Arrays.asList((Change[]) pass).iterator();
				}

				protected ItemInfo createAttribute(DeltaItem item)
				{
					// The key serves as the path and, prefixed with "id-", as the id, and the
					// delete status is derived from the item.
					return new ItemInfo(item.getKey(), EntryType.FILE, "id-" + item.getKey(), "inbox-id", -1, -1, item.getKey(), null, ItemInfo.deleteStatusOf(item));
				}

				protected String getDeltaToken()
				{
					// The new token counts the requests made so far: after one request it is
					// "token-1".
					return "token-" + tokensAsked.size();
				}
			});
		}

		@Override
		public Entry copyNode(Entry entry)
		{
			return ((ItemInfo) entry).duplicate();
		}

		@Override
		protected ListResult newNode(ListRequest request)
		{
			// The delta listing must not need this, so any call to it fails the test.
			throw new UnsupportedOperationException();
		}
	}

	static List<String> read(Folder folder)
	{
		List<String> seen = new ArrayList<>();
		while (folder.hasNext())
		{
			ItemInfo e = (ItemInfo) folder.next();
			seen.add(e.getPath() + ":" + e.getId() + ":" + e.getDeleteStatus());
		}
		return seen;
	}

	@Test
	void repeatedChangesCollapseInKeyOrderAndTheNewTokenIsKept()
	{
		// Key m2 changes twice: its later change, a deletion, wins, and it sorts after m1.
		Folder folder = new Folder("token-old", (Object) new Change[] { new Change("m2", false), new Change("m1", false), new Change("m2", true) });
		assertEquals(Arrays.asList("m1:id-m1:NORMAL", "m2:id-m2:DELETED"), read(folder));
		// A single request with the stored token was made.
		assertEquals(Arrays.asList("token-old"), folder.tokensAsked);
		assertEquals("token-1", folder.getDeltaToken());
		assertFalse(folder.isResync());
	}

	@Test
	void aRejectedTokenStartsTheListingOverAtMostThreeTimes()
	{
		// 410 is a 4xx, so the second request goes out with a null token and the listing is marked
		// as a resync.
		Folder folder = new Folder("token-old", 410, (Object) new Change[] { new Change("m1", false) });
		assertEquals(Arrays.asList("m1:id-m1:NORMAL"), read(folder));
		assertEquals(Arrays.asList("token-old", null), folder.tokensAsked);
		assertTrue(folder.isResync());

		// Four 404 answers are the first request plus three restarts, and the limit is then
		// reached.
		Folder gone = new Folder("token-old", 404, 404, 404, 404);
		IllegalStateException e = assertThrows(IllegalStateException.class, gone::hasNext);
		// The CloudApiException reporting the limit arrives as the cause of an
		// IllegalStateException thrown from hasNext.
		assertTrue(e.getCause() instanceof CloudApiException && e.getCause().getMessage().contains("Maximum resync count"), String.valueOf(e.getCause()));
		assertEquals(4, gone.tokensAsked.size());

		// 503 is not a 4xx, so there is no retry and the stored token stays unchanged.
		Folder down = new Folder("token-old", 503);
		assertThrows(RuntimeException.class, down::hasNext);
		assertEquals(1, down.tokensAsked.size());
		assertEquals("token-old", down.getDeltaToken());
	}
}
