/*
 * Implements the BptreeOps index operations on top of a BptreeCore, which does all node reads,
 * writes, header, journal and pointer-slot work. insert, update and delete run their per-snapshot
 * method once for each snapshot number from 0 to getMaxSnapshots()-1, then commit the journal for
 * the transaction. Each per-snapshot method calls search, which pushes the root-to-leaf path onto
 * a TreeStack. If the leaf is flagged dirty, it is first copied with copyOnWrite and its ancestors
 * are relinked through updateParentLink. The leaf is then edited, and insertKey/splitNode or
 * fixUnderflow/redistributeNodes/mergeNodes repair the tree by popping the same stack upward.
 * Snapshot 0 creates the value nodes, and later snapshots share them through reference counts.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.LogPrefix;
import com.ixdaria.afc.util.StringUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

class Bptree2 implements BptreeOps
{
	/**
	 * The three flags are read once when the class loads, so changing these system properties
	 * later has no effect; info is also on whenever debug is on.
	 */
	private static final String debugProperty = System.getProperty("com.ixdaria.afc.db.bdb.Bptree.debug");
	static final boolean debug = "true".equalsIgnoreCase(debugProperty);
	private static final String infoProperty = System.getProperty("com.ixdaria.afc.db.bdb.Bptree.info");
	static final boolean info = debug || "true".equalsIgnoreCase(infoProperty);
	private static final String performProperty = System.getProperty("com.ixdaria.afc.db.bdb.Bptree.perform");
	static final boolean perform = "true".equalsIgnoreCase(performProperty);

	/**
	 * Every read, write, header change, journal commit and pointer-slot update in this class goes
	 * through this core object.
	 */
	BptreeCore tree;

	/**
	 * Open an existing Bptree.
	 */
	public Bptree2(FileAccess fileHandler, IndexConfig BptreeConfig, File file, String name, int keySize, int nodeSize, byte snapshotMax, short maxSnapshots, Class keyClass, Class valueClass, int order, int minKeys, ErrorHandler errorHandler, boolean useRecovery)
	{
		try
		{
			// The existence check uses fileHandler when one is given and the local file system
			// otherwise; a missing file fails here before any BptreeCore is built.
			if (fileHandler != null)
			{
				if (!fileHandler.exists(file.getPath()))
				{
					throw new BlockDbException("[Bptree.init] Cannot open " + file);
				}
			}
			else
			{
				if (!file.exists())
				{
					throw new BlockDbException("[Bptree.init] Cannot open " + file);
				}
			}

			tree = new BptreeCore(fileHandler, BptreeConfig, file, name, keySize, nodeSize, snapshotMax, maxSnapshots, keyClass, valueClass, false, order, minKeys, errorHandler, true, useRecovery);
		}
		catch (Throwable e)
		{
			// rethrow never returns normally; it throws the original Throwable, checked ones
			// included, without wrapping it.
			throw rethrow(e);
		}
	}

	/**
	 * Create a new Bptree.
	 */
	public Bptree2(FileAccess fileHandler, IndexConfig BptreeConfig, File file, String name, int keySize, int nodeSize, byte snapshotMax, short maxSnapshots, Class keyClass, Class valueClass, boolean journaled, int order, int minKeys, int lruMap_MAX, int BDB_PAGESIZE, ErrorHandler errorHandler, boolean useRecovery)
	{
		try
		{
			if (fileHandler != null)
			{
				// Creation is the mirror of opening: it fails if the file is already present,
				// checked the same way through fileHandler or java.io.File.
				if (fileHandler.exists(file.getPath()))
				{
					throw new BlockDbException("[Bptree.init] Failed to create '" + file + "' because it exists already");
				}
			}
			else
			{
				if (file.exists())
				{
					throw new BlockDbException("[Bptree.init] Failed to create '" + file + "' because it exists already");
				}
			}

			tree = new BptreeCore(fileHandler, BptreeConfig, file, name, keySize, nodeSize, snapshotMax, maxSnapshots, keyClass, valueClass, journaled, order, minKeys, true, lruMap_MAX, BDB_PAGESIZE, errorHandler, useRecovery);
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

	/**
	 * Perform a range scan of a Bptree.
	 *
	 * @param firstKey
	 * @param lastKey
	 * @param readonly
	 * @return iterator
	 */
	public Iterator iterate(Key firstKey, Key lastKey, boolean readonly)
	{
		return new TreeIterator(this, firstKey, lastKey, readonly);
	}

	@Override
	public Iterator iterate(Key firstKey, Key lastKey, boolean readonly, byte nodeSnapshot, byte snapshot)
	{
		return new TreeIterator(this, firstKey, lastKey, readonly, nodeSnapshot, snapshot);
	}

	/**
	 * Return the object matching the key.
	 *
	 * @param key
	 * @return
	 */
	@Override
	public TreeValueNode get3(Key key)
	{
		try
		{
			if (info)
				System.out.println(LogPrefix.get() + "[Bptree.get][" + tree.getName() + "] ibptKey='" + key + "'");

			// Only the first element produced by a scan that starts at key with no upper bound is
			// taken; an empty scan becomes a KeyNotFoundException.
			Iterator iterator = iterate(key, null, false);
			if (iterator.hasNext())
			{
				TreeValueNode tvn = (TreeValueNode) iterator.next();
				return tvn;
			}
			else
			{
				String s = "[Bptree.get] Key (" + key + ") not found";
				throw new KeyNotFoundException(s);
			}
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	/**
	 * This is the only synchronized method in the class; the snapshot-aware insert path calls it
	 * to read the snapshot-0 value node that later snapshots share.
	 */
	public synchronized TreeValueNode getWithSnapshot(Key key, byte nodeSnapshot, byte snapshot)
	{
		try
		{
			if (info)
				System.out.println(LogPrefix.get() + "[Bptree.get][" + tree.getName() + "] ibptKey='" + key + "'");

			Iterator iterator = iterate(key, null, false, nodeSnapshot, snapshot);
			if (iterator.hasNext())
			{
				TreeValueNode tvn = (TreeValueNode) iterator.next();
				return tvn;
			}
			else
			{
				String s = "[Bptree.get] Key (" + key + ") not found";
				throw new KeyNotFoundException(s);
			}
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	/**
	 * @param lOffset
	 * @param key
	 * @return
	 */
	@Override
	public TreeValueNode getByOffset(long lOffset, Key key, byte snapshot)
	{
		if (info)
			System.out.println(LogPrefix.get() + "[Bptree.get][" + tree.getName() + "] lTreeValueOffset=0x" + Long.toHexString(lOffset) + " ibptkey=" + (key == null ? "null" : key.toString()));

		// The value node is read straight from the given offset without walking the tree. Its
		// entry is then stamped with that offset and the caller's key, which may be null, so the
		// returned entry reports where it was read from.
		TreeValueNode tvn = tree.readValueNode(lOffset, key, snapshot);

		// Ensure that the ibptval object has the correct KEY and TreeValueOffset
		// value.
		TreeEntry ibptval = tvn.getEntry();
		ibptval.setValueOffset(new ValueOffset(lOffset));
		ibptval.setKey(key);

		return tvn;
	}

	/**
	 * @param key
	 * @param ibptval
	 */
	@Override
	public void insert(Key key, TreeEntry ibptval, long txnId)
	{
		// Perform iSnapshotMax times the insertion in order to populate iSnapshotCount items.
		for (int x = 0; x < tree.getMaxSnapshots(); x++)
		{
			insertWithSnapshot(key, ibptval, (byte) x, txnId);
		}
		// The journal is committed once, after every snapshot has been changed, so all copies of
		// the insert belong to one transaction.
		tree.getJournal().commit(txnId);
		getInsertCount();
	}

	/**
	 * Adds the item to the Bptree for the given snapshot.
	 *
	 * @param key
	 * @param ibptval
	 */
	public void insertWithSnapshot(Key key, TreeEntry ibptval, byte snapshot, long txnId)
	{
		if (info)
			System.out.println(LogPrefix.get() + "[Bptree.insert][" + tree.getName() + "] ibptkey=" + (key == null ? "null" : key.toString()) + " ibptValue=" + (ibptval == null ? "null" : ibptval.toString()));

		TreeStack stack = new TreeStackImpl();
		int i;
		TreeValueNode tvn;

		// Search down the tree to find the nearest tkn (TreeKeyNode) which
		// matches the input Key (ibptkey).
		int iResult = search(stack, null, key, true, (byte) 0, snapshot);

		if (iResult >= 0) // Value with key found
		{
			final TreeKeyNode tknTop = (TreeKeyNode) stack.peek();

			// A dirty leaf is not edited in place. It is copied with copyOnWrite, and the old
			// node's offset is recorded in the slot for its snapshot while slot 0 gets the copy's
			// offset. The parents are then relinked to the copy, and the search is repeated so
			// that the stack and iResult describe the path through the copy.
			if (tknTop.isDirty())
			{
				TreeKeyNode tknCopied = ((TreeKeyNode) stack.pop());
				TreeKeyNode tkn = tknCopied.copyOnWrite(this, tree, snapshot, false, txnId);
				tree.writeNode(tkn, false, true, txnId, (byte) 0, snapshot);
				tkn.setDirty(true);

				PointerSlot snapPointerSlot = tree.getSlot(tknCopied.getSnapshotNum(), snapshot, 8L);
				PointerSlot mainPointerSlot = tree.getSlot((byte) 0, snapshot, 8L);
				PointerValue oldPointerValue = new PointerValue(tknCopied.getOffset());
				PointerValue newPointerValue = new PointerValue(tkn.getOffset());
				snapPointerSlot.setPointer(oldPointerValue);
				mainPointerSlot.setPointer(newPointerValue);

				updateParentLink(tkn, tknCopied, stack, snapshot, false, txnId);
				stack.discardTop();

				// Search again after tree re-balanced
				iResult = search(stack, null, key, true, (byte) 0, snapshot);
			}

			final TreeKeyNode tkn = (TreeKeyNode) stack.pop();

			// Also, insert the new value to the Bptree.
			KeyMap km = (KeyMap) tkn.getKeyMaps().get(iResult);

			// For snapshot 0 the new value node is pushed onto the front of the key's list. For
			// example, if key K maps to node A, the new node B gets next=A, A gets prev=B, and the
			// key map is pointed at B, so the newest value comes first.
			if (snapshot == 0)
			{
				TreeValueNode tvnTop = tree.readValueNode(km.getOffset(), km.getKey(), snapshot);
				long lNext = tvnTop.getOffset();
				tvn = new TreeValueNode(tree, -1, -1, key, txnId);
				ibptval.setKey(key);
				tvn.setNext(lNext);
				tvn.setValue(ibptval);
				// The new node is built with -1 offsets, and its getOffset is read only after this
				// write, for the prev link, the value offset and the key map.
				tree.writeNode(tvn, false, true, txnId, (byte)0, (byte)0);
				tvn.setDirty(true);

				tvnTop.setPrev(tvn.getOffset());
				tree.writeNode(tvnTop, false, true, txnId, (byte)0, (byte)0);
				tvnTop.setDirty(true);

				ibptval.setValueOffset(new ValueOffset(tvn.getOffset()));

			}
			else
			{
				// For other snapshots, share the TVN of snapshot 0.
				// The reference count of the TVN will be incremented.
				tvn = getWithSnapshot(key, (byte) 0, (byte) 0);
				int count = tvn.getRefCount();
				count++;
				tvn.setRefCount(count);
				tree.writeNode(tvn, false, true, txnId, (byte)0, (byte)0);
				tvn.setDirty(true);
			}
			km.setOffset(tvn.getOffset());

			// Save the tkn
			tree.writeNode(tkn, false, true, txnId, (byte)0, snapshot);
			tkn.setDirty(true);
		}
		else
		{
			// This is a new item. Add it to the tkn.
			if (((TreeKeyNode) stack.peek()).isDirty())
			{
				TreeKeyNode tknCopied = ((TreeKeyNode) stack.pop());
				TreeKeyNode tkn = tknCopied.copyOnWrite(this, tree, snapshot, false, txnId);
				tree.writeNode(tkn, false, true, txnId, (byte) 0, (byte) 0);
				tkn.setDirty(true);

				PointerSlot snapPointerSlot = tree.getSlot(tknCopied.getSnapshotNum(), snapshot, 8L);
				PointerSlot mainPointerSlot = tree.getSlot((byte) 0, snapshot, 8L);
				PointerValue oldPointerValue = new PointerValue(tknCopied.getOffset());
				PointerValue newPointerValue = new PointerValue(tkn.getOffset());
				snapPointerSlot.setPointer(oldPointerValue);
				mainPointerSlot.setPointer(newPointerValue);

				updateParentLink(tkn, tknCopied, stack, snapshot, false, txnId);
				stack.discardTop();

				// Search again after tree re-balanced
				iResult = search(stack, null, key, true, (byte) 0, snapshot);
			}

			// Compute the index to insert into the tkn (TreeKeyNode)
			i = -iResult - 1;

			// If it is snapshot 0, we will always create a TVN (TreeValueNode) for it.
			if (snapshot == 0)
			{
				tvn = new TreeValueNode(tree, -1, -1, key, txnId);
				ibptval.setKey(key);
				tvn.setValue(ibptval);
				tree.writeNode(tvn, false, true, txnId, (byte) 0, (byte) 0);
				tvn.setDirty(true);

				ibptval.setValueOffset(new ValueOffset(tvn.getOffset()));
			}
			else
			// For other snapshots, share the TVN of snapshot 0.
			// The reference count of the TVN will be incremented.
			{
				tvn = getWithSnapshot(key, (byte) 0, (byte) 0);
				int count = tvn.getRefCount();
				count++;
				tvn.setRefCount(count);
				tree.writeNode(tvn, false, true, txnId, (byte) 0, (byte) 0);
				tvn.setDirty(true);
			}

			// Insert it to the tkn (TreeKeyNode)
			insertKey(stack, new KeyMap(key, tvn.getOffset()), -1, snapshot, txnId);
		}
	}

	/**
	 * @param ibptval
	 */
	@Override
	public void update(TreeEntry ibptval, long txnId)
	{
		// Perform iSnapshotMax times the update in order to populate iSnapshotCount items.
		for (int x = 0; x < tree.getMaxSnapshots(); x++)
		{
			updateWithSnapshot(ibptval, (byte) x, txnId);
		}
		tree.getJournal().commit(txnId);
	}

	/**
	 * Updates the item to the Bptree.
	 *
	 * @param ibptval
	 */
	public void updateWithSnapshot(TreeEntry ibptval, byte snapshot, long txnId)
	{
		if (info)
			System.out.println(LogPrefix.get() + "[Bptree.update][" + tree.getName() + "] ibptValue=" + (ibptval == null ? "null" : ibptval.toString()));

		Key key = ibptval.getKey();
		TreeStack stack = new TreeStackImpl();
		int i;
		TreeValueNode tvn;

		// Search down the tree to find the nearest tkn (TreeKeyNode) which
		// matches the input Key (ibptkey).
		int iResult = search(stack, null, key, true, (byte) 0, snapshot);

		// The dirty-leaf copy happens before the found/not-found decision, so even a pure update
		// of an existing key can copy the leaf and its dirty ancestors.
		if (((TreeKeyNode) stack.peek()).isDirty())
		{
			TreeKeyNode tknCopied = ((TreeKeyNode) stack.pop());
			TreeKeyNode tkn = tknCopied.copyOnWrite(this, tree, snapshot, false, txnId);
			tree.writeNode(tkn, false, true, txnId, (byte) 0, snapshot);
			tkn.setDirty(true);

			PointerSlot snapPointerSlot = tree.getSlot(tknCopied.getSnapshotNum(), snapshot, 8L);
			PointerSlot mainPointerSlot = tree.getSlot((byte) 0, snapshot, 8L);
			PointerValue oldPointerValue = new PointerValue(tknCopied.getOffset());
			PointerValue newPointerValue = new PointerValue(tkn.getOffset());
			snapPointerSlot.setPointer(oldPointerValue);
			mainPointerSlot.setPointer(newPointerValue);

			updateParentLink(tkn, tknCopied, stack, snapshot, false, txnId);
			stack.discardTop();

			// Search again after tree re-balanced
			iResult = search(stack, null, key, true, (byte) 0, snapshot);
		}

		// A missing key makes the update act as an insert. Snapshot 0 writes a new value node, and
		// other snapshots look up the existing node with get3 rather than creating one.
		if (iResult < 0)
		{
			/*
			 * If no key was found in this Bptree, store the ibptval in a TVN
			 */
			// For snapshot 0 we create a new TVN storing the ibptval
			// Otherwise we reuse the TVN which has the same key
			i = -iResult - 1;

			if (snapshot == 0)
			{
				tvn = new TreeValueNode(tree, txnId);
				tvn.setValue(ibptval);
				tree.writeNode(tvn, false, true, txnId, (byte) 0, (byte) 0);
			}
			else
			{
				tvn = get3(key);
			}

			insertKey(stack, new KeyMap(key, tvn.getOffset()), -1, snapshot, txnId);
		}
		else
		{
			/*
			 * If this key was found in this Bptree lets get the TVN and store the ibptval there
			 */
			final TreeKeyNode tkn = (TreeKeyNode) stack.pop();
			KeyMap km = (KeyMap) tkn.getKeyMaps().get(iResult);

			// For an existing key, only the first value node the key map points to is overwritten;
			// the leaf itself is not rewritten.
			tvn = tree.readValueNode(km.getOffset(), km.getKey(), snapshot);

			tvn.setValue(ibptval);
			tree.writeNode(tvn, false, true, txnId, (byte) 0, snapshot);
			tvn.setDirty(true);
		}
	}

	@Override
	public void delete(TreeEntry ibptval, long txnId)
	{
		// Perform iSnapshotMax times the deletion in order to exhaust all iSnapshotCount items.
		for (int x = 0; x < tree.getMaxSnapshots(); x++)
		{
			deleteWithSnapshot(ibptval, (byte) x, true, txnId);
		}
		tree.getJournal().commit(txnId);
		getDeleteCount();
	}

	public void deleteWithSnapshot(TreeEntry ibptval, byte snapshot, boolean commit, long txnId)
	{
		if (info)
			System.out.println(LogPrefix.get() + "[Bptree.delete][" + tree.getName() + "] ibptValue=" + (ibptval == null ? "null" : ibptval.toString()));

		Key key = ibptval.getKey();
		TreeStack stack = new TreeStackImpl();
		// With isPutKey false, the search throws KeyNotFoundException instead of returning a
		// negative index, so every index that reaches removeLeafValue points at an existing key.
		final int iLeafNodeKeyIdx = search(stack, null, key, false, (byte) 0, snapshot); // iLeafNodeKeyIdx - index of key
		TreeKeyNode tkn = (TreeKeyNode) stack.peek();

		if (tkn.isDirty())
		{
			TreeKeyNode tknCopied = ((TreeKeyNode) stack.pop());
			TreeKeyNode tknOpt = tknCopied.copyOnWrite(this, tree, snapshot, true, txnId);
			tree.writeNode(tknOpt, false, true, txnId, (byte) 0, snapshot);
			tknOpt.setDirty(true);

			PointerSlot snapPointerSlot = tree.getSlot(tknCopied.getSnapshotNum(), snapshot, 8L);
			PointerSlot mainPointerSlot = tree.getSlot((byte) 0, snapshot, 8L);
			PointerValue oldPointerValue = new PointerValue(tknCopied.getOffset());
			PointerValue newPointerValue = new PointerValue(tknOpt.getOffset());
			snapPointerSlot.setPointer(oldPointerValue);
			mainPointerSlot.setPointer(newPointerValue);

			updateParentLink(tknOpt, tknCopied, stack, snapshot, true, txnId);
			stack.discardTop();

			// After the copy and relink, the search is repeated so that the index and the stack
			// refer to the copied leaf rather than the one that was replaced.
			final int iLeafNodeKeyIdxOpt = search(stack, null, key, false, (byte) 0, snapshot);
			// When commit is false, only the copy-on-write of the path is done and nothing is
			// removed from the leaf.
			if (commit) {
				removeLeafValue(stack, iLeafNodeKeyIdxOpt, ibptval, snapshot, txnId);
			}
		}
		else
		{
			if (commit) {
				removeLeafValue(stack, iLeafNodeKeyIdx, ibptval, snapshot, txnId);
			}
		}
	}

	/**
	 * Commits the tree.
	 */
	@Override
	public void commit()
	{
		if (info)
		{
			System.out.println(LogPrefix.get() + "[Bptree.commit][" + tree.getName() + "]");
		}

		tree.commit();
	}

	@Override
	public void rollback()
	{
		if (info)
		{
			System.out.println(LogPrefix.get() + "[Bptree.rollback][" + tree.getName() + "]");
		}
		tree.rollback();
	}

	@Override
	public void close(boolean commit)
	{
		// A single-flag close uses the commit flag for both arguments, so committing also deletes
		// the committed journal file.
		close(commit, commit);
	}

	@Override
	public void close(boolean commit, boolean bDeleteCommittedJournalFile)
	{
		if (info)
		{
			System.out.println(LogPrefix.get() + "[Bptree.close][" + tree.getName() + "] bCommit=" + commit + ", bDeleteCommittedJournalFile=" + bDeleteCommittedJournalFile);
		}

		// The journal file is never deleted on a close without commit; a true request is
		// overridden here and is only logged when info is on.
		if (!commit)
		{
			if (bDeleteCommittedJournalFile && info)
			{
				System.out.println(LogPrefix.get() + "[Bptree.close][" + tree.getName() + "] Since bCommit=" + commit + ", bDeleteCommittedJournalFile has been forced to be false");
			}
			bDeleteCommittedJournalFile = false;
		}

		tree.close(commit, bDeleteCommittedJournalFile);
	}

	@Override
	public void deleteTree()
	{
		if (info)
		{
			System.out.println(LogPrefix.get() + "[Bptree.deleteTree][" + tree.getName() + "]");
		}

		tree.deleteTree();
	}

	@Override
	public boolean isUnique()
	{
		return tree.getHeader().isUnique();
	}

	@Override
	public int getSnapshotCount()
	{
		return tree.getHeader().getSnapshotCount();
	}

	public int getInsertCount()
	{
		return tree.getHeader().getInsertCount();
	}

	public int getDeleteCount()
	{
		return tree.getHeader().getDeleteCount();
	}

	@Override
	public void setSnapshotNum(long txnId)
	{
		tree.setSnapshotNum(txnId);
	}

	/**
	 * Recursively searches the index B+tree for the specified key (i.e. KeyMap).
	 *
	 * @param skTknStack
	 * @param tknRoot
	 * @param ibptkey
	 * @param isPutKey
	 * @return the index of the key in the leaf node, or the negative insertion point if the key is missing and isPutKey is true
	 */
	public int search(TreeStack skTknStack, // skTknStack
			                 // Holder for the TreeKeyNodes in the traversal
			                 // hierarhcy
			TreeKeyNode tknRoot, // Current node of the traversal
			                  // (null to start from the root)
			Key ibptkey, // The Key (a single comparable) we're trying to
			                  // find
			boolean isPutKey, // Special flag indicating the ibptkey we're
			                  // searching is for PUT
			byte nodeSnapshot, byte snapshot)
	{
		try
		{
			if (debug)
			{
				// The popped entries are pushed back, so the caller's traversal stack is left as
				// it was.
				TreeKeyNode skTknStackTop = (TreeKeyNode) skTknStack.pop();
				TreeKeyNode child2ndTop = (TreeKeyNode) skTknStack.pop();
				if (child2ndTop != null) skTknStack.push(child2ndTop);
				if (skTknStackTop != null) skTknStack.push(skTknStackTop);
				System.out.println(LogPrefix.get() + "[Bptree.search][" + tree.getName() + "]" + " tknStackTop=" + (skTknStackTop == null ? "null" : skTknStackTop.toString()) + ""
						+ " tknStack2ndTop=" + (child2ndTop == null ? "null" : child2ndTop.toString()) + ""
						+ " tkn=" + (tknRoot == null ? "null" : tknRoot.toString()) + " ibptkey=" + (ibptkey == null ? "null" : ibptkey.toString()) + " bNextIfNotFound=" + isPutKey);
			}

			// Each call descends one level: the first call, with tknRoot null, reads the root of
			// the requested snapshot from the header, and later calls look inside the current
			// node. Every node read is pushed onto the stack before the recursion.
			long lNextTreeKeyNodeOffset = -1L;

			// The 200-entry cap bounds the recursion. When it is exceeded, the stack is emptied
			// and printed, and the search fails with KeyNotFoundException.
			if (skTknStack.size() > 200)
			{
				/*
				 * [Debugging] Check if stack has too many entries, possibly because of a bug in search() method.
				 */
				while (!skTknStack.isEmpty())
				{
					TreeKeyNode tknTemp = (TreeKeyNode) skTknStack.pop();
					System.out.println(tknTemp.toString());
				}
				throw new KeyNotFoundException("[Bptree.search] Possible stack overflow error");
			}

			if (tknRoot == null)
			{
				// nodeSnapshot only matters here: every recursive call passes 0, so it chooses the
				// root and nothing below it.
				lNextTreeKeyNodeOffset = tree.getHeader().getRootOffset(nodeSnapshot, snapshot);
			}
			else
			{
				final KeyMapList keyMaps;
				final int index;

				keyMaps = tknRoot.getKeyMaps();
				// binarySearch returns the index of an equal key, or -(insertion point)-1; the
				// probe KeyMap carries offset 0 because only its key is compared.
				index = keyMaps.binarySearch(new KeyMap(ibptkey, 0));

				if (index < 0)
				{
					// Either next key map in Bptree node OR we go down to the next level
					if (tknRoot.isLeaf())
					{
						if (isPutKey)
						{
							return index;
						}
						else
						{
							final String msg = "[Bptree.search] Cannot find ibptkey (" + ibptkey.toString() + ") from tkn (" + tknRoot + ").";
							throw new KeyNotFoundException(msg);
						}
					}
					else
					{
						// In an interior node, an absent key descends through the key map at its
						// insertion point, or through the right pointer past the last key. For
						// example, with keys [10,20], key 15 gives idx 1 and takes 20's child,
						// while 25 gives idx 2 == size and takes the right offset.
						final int idx = -index - 1;

						if (idx == keyMaps.size())
						{
							lNextTreeKeyNodeOffset = tknRoot.getRightOffset();
						}
						else
						{
							final KeyMap nextKeyMap = (KeyMap) keyMaps.get(idx);
							lNextTreeKeyNodeOffset = nextKeyMap.getOffset();
						}
					}
				}
				else
				{
					// Either next key map in Bptree node OR we go down to the next level
					if (tknRoot.isLeaf())
					{
						return index;
					}
					else
					{
						// An equal key in an interior node goes right of that separator: with keys
						// [10,20], key 10 takes the child of 20, and key 20 is last, so it takes
						// the right offset.
						if (index == keyMaps.size() - 1)
						{
							lNextTreeKeyNodeOffset = tknRoot.getRightOffset();
						}
						else
						{
							final KeyMap nextKeyMap = (KeyMap) keyMaps.get(index + 1);
							lNextTreeKeyNodeOffset = nextKeyMap.getOffset();
						}
					}
				}
			}
			TreeKeyNode next = tree.readKeyNode(lNextTreeKeyNodeOffset, snapshot);
			if (skTknStack != null)
			{
				skTknStack.push(next);
			}
			// The child is searched with the same snapshot, so a path never mixes nodes from
			// different snapshots.
			return search(skTknStack, next, ibptkey, isPutKey, (byte) 0, snapshot);
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	/**
	 * Insert the keyMap into the Bptree
	 *
	 * @param skTknStack
	 *        holds the traversal down to the original
	 * @param keyMap
	 * @param newRightOffset
	 *        is the offset of the new TreeKeyNode on the right side of the pivot
	 */
	private void insertKey(TreeStack skTknStack, KeyMap keyMap, long newRightOffset, byte snapshot, long txnId)
	{
		try
		{
			if (debug)
			{
				TreeKeyNode skTknStackTop = (TreeKeyNode) skTknStack.pop();
				TreeKeyNode child2ndTop = (TreeKeyNode) skTknStack.pop();
				if (child2ndTop != null) skTknStack.push(child2ndTop);
				if (skTknStackTop != null) skTknStack.push(skTknStackTop);
				System.out.println(LogPrefix.get() + "[Bptree.insert][" + tree.getName() + "] tknStackTop=" + (skTknStackTop == null ? "null" : skTknStackTop.toString()) + " tknStack2ndTop="
						+ (child2ndTop == null ? "null" : child2ndTop.toString()) + " km=" + (keyMap == null ? "null" : keyMap.toString()) + " lNewRightOffset=0x"
						+ Long.toHexString(newRightOffset));
			}

			// In debug mode the two pops above are pushed back, so this pop sees the same node
			// as in normal runs; the same holds in search and removeLeafValue.
			final TreeKeyNode tkn = ((TreeKeyNode) skTknStack.pop()); // pop will be considered removed after the method...

			// An empty stack means the root itself was split. A new interior root is made with one
			// key map, the separator pointing at the old root's left half, and a right pointer to
			// the new right half. The header root and slot 0 are then updated.
			if (tkn == null)
			{
				// Special case: Indicate that a new root node needs to be created
				final TreeKeyNode tknNew = new TreeKeyNode(tree, snapshot, txnId);
				final KeyMapList keyMaps = tknNew.getKeyMaps();

				keyMaps.add(keyMap);
				tknNew.setLeaf(false);
				tknNew.setRightOffset(newRightOffset);

				tree.writeNode(tknNew, false, true, txnId, (byte)0, snapshot);
				tknNew.setDirty(true);

				TreeHeader header = tree.getHeader();
				header.setRoot((byte)0, snapshot, tknNew.getOffset());
				tree.writeNode(header, true, false, txnId, (byte)0, snapshot);
				header.setDirty(true);

				PointerSlot pointerSlot2 = tree.getSlot((byte)0, snapshot, 8L);
				PointerValue pointerValue2 = new PointerValue(tknNew.getOffset());
				pointerSlot2.setPointer(pointerValue2);
				return;
			}

			final boolean isLeaf;
			final long tknRightOffset;

			isLeaf = tkn.isLeaf();
			tknRightOffset = tkn.getRightOffset();

			if (tkn.isLeaf())
			{
				/*
				 * Case 1: add the keymap to the current Bptree node if current node is leaf
				 */
				final KeyMapList keyMaps = tkn.getKeyMaps();

				keyMaps.add(keyMap);

				// save the tkn
				tree.writeNode(tkn, false, true, txnId, (byte)0, snapshot);
				tkn.setDirty(true);
			}
			else
			{
				// Case: If non-leaf (e.g. interim) node
				final KeyMapList keyMaps = tkn.getKeyMaps();
				// The new separator must not already be in the parent; an equal key is treated as
				// corruption and throws.
				final int index = keyMaps.binarySearch(keyMap);

				if (index >= 0)
				{
					throw new BlockDbException("[Bptree.insert] km (" + keyMap + ") exists already in tknPopped (" + tkn + ")");
				}
				// The child that used to sit at the insertion point, whether a key map or the
				// right pointer, is the left half after the split. Its link is moved to the new
				// right node, and the separator, which already points at the left half, is
				// inserted in front. For example, parent [10→A, 30→B] with B split by 20 becomes
				// [10→A, 20→B, 30→B'].
				final int idx = -index - 1;

				if (idx == keyMaps.size())
				{
					tkn.setRightOffset(newRightOffset);
				}
				else
				{
					final KeyMap km = (KeyMap) keyMaps.get(idx);

					km.setOffset(newRightOffset);
				}

				keyMaps.add(idx, keyMap);

				// save the tkn
				tree.writeNode(tkn, false, true, txnId, (byte)0, snapshot);
				tkn.setDirty(true);
			}

			// Allocate a new TreeKeyNode to hold the half of tknLeft node
			final TreeKeyNode rightNode = new TreeKeyNode(tree, -1, -1, isLeaf, tknRightOffset, snapshot, txnId);

			// split the tkn (TreeKeyNode)
			final KeyMap splitKeyMap = splitNode(tkn, rightNode, txnId);

			// A null separator means the node stayed within its size limit, so the upward
			// insertion stops here and the ancestors above it on the stack are left alone.
			if (splitKeyMap == null)
			{
				/*
				 * NOTE: splitKeyMap can be null when the tkn is not split
				 */
				return;
			}

			final PointerValue pointerValue2 = new PointerValue(rightNode.getOffset());
			tree.getSlot((byte)0, snapshot, 8L).setPointer(pointerValue2);

			// Insert the recent splitted ibptkey into the parent tkn
			insertKey(skTknStack, splitKeyMap, rightNode.getOffset(), snapshot, txnId);
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	// Pops the parent of tknCopied from the stack and re-links it to tkn (the copy of tknCopied), copying dirty parents
	// up to the root; when there is no parent, tkn becomes the root.
	public void updateParentLink(TreeKeyNode tkn, TreeKeyNode tknCopied, TreeStack skTknStack, byte snapshot, boolean removeKey, long txnId) {
		final TreeKeyNode tknTop;

		tknTop = (TreeKeyNode) skTknStack.pop();
		if (tknTop != null) {
			// A dirty parent is copied too, and the recursion continues upward with the copy. As a
			// result, every dirty ancestor on the path is replaced until a clean ancestor or the
			// root is reached.
			if (tknTop.isDirty()) {
				TreeKeyNode tknTopCopied = tknTop.copyOnWrite(this, tree, snapshot, false, txnId);
				tree.writeNode(tknTopCopied, false, true, txnId, (byte) 0, snapshot);
				tknTopCopied.setDirty(true);

				// The child is linked either through the parent's right pointer or through the key
				// map whose offset equals the old child's offset; that key map is removed and
				// added back with the new offset.
				if (tknTopCopied.getRightOffset() != tknCopied.getOffset()) {
					// update keyMap Value
					KeyMapList allKeyMaps = tknTopCopied.getKeyMaps();
					KeyMap keyMap = null;
					for (KeyMap km : (Iterable<KeyMap>) allKeyMaps) {
						if (km.getOffset() == tknCopied.getOffset()) {
							keyMap = km;
							break;
						}
					}
					if (keyMap != null) {
						allKeyMaps.remove(keyMap);
						keyMap.setOffset(tkn.getOffset());
						allKeyMaps.add(keyMap);
					}
				} else {
					tknTopCopied.setRightOffset(tkn.getOffset());
				}
				tree.writeNode(tknTopCopied, false, true, txnId, (byte) 0, snapshot);
				tknTopCopied.setDirty(true);

				PointerSlot snapPointerSlot = tree.getSlot(tknTop.getSnapshotNum(), snapshot, 8L);
				PointerSlot mainPointerSlot = tree.getSlot((byte) 0, snapshot, 8L);
				PointerValue oldPointerValue = new PointerValue(tknTop.getOffset());
				PointerValue newPointerValue = new PointerValue(tknTopCopied.getOffset());
				snapPointerSlot.setPointer(oldPointerValue);
				mainPointerSlot.setPointer(newPointerValue);

				updateParentLink(tknTopCopied, tknTop, skTknStack, snapshot, removeKey, txnId);
			} else {
				// A clean parent is edited in place, and the replaced child loses one reference
				// because this parent no longer points at it.
				if (tknTop.getRightOffset() != tknCopied.getOffset()) {
					// update keyMap Value
					KeyMapList allKeyMaps = tknTop.getKeyMaps();
					KeyMap keyMap = null;
					for (KeyMap km : (Iterable<KeyMap>) allKeyMaps) {
						if (km.getOffset() == tknCopied.getOffset()) {
							keyMap = km;
							break;
						}
					}
					if (keyMap != null) {
						allKeyMaps.remove(keyMap);
						keyMap.setOffset(tkn.getOffset());
						allKeyMaps.add(keyMap);

						int iRefCount = tknCopied.getRefCount();
						iRefCount--;
						tknCopied.setRefCount(iRefCount);
						tree.writeNode(tknCopied, false, true, txnId, (byte) 0, snapshot);
						tknCopied.setDirty(true);
					}
				} else {
					tknTop.setRightOffset(tkn.getOffset());

					int iRefCount = tknCopied.getRefCount();
					iRefCount--;
					tknCopied.setRefCount(iRefCount);
					tree.writeNode(tknCopied, false, true, txnId, (byte) 0, snapshot);
					tknCopied.setDirty(true);
				}
				tree.writeNode(tknTop, false, true, txnId, (byte) 0, snapshot);
				tknTop.setDirty(true);
			}
		} else {
			// With no parent left on the stack, the copied node becomes the root recorded in the
			// header under its owner number, and its whole subtree is then walked by
			// markNodesForSnapshot.
			TreeHeader header = tree.getHeader();
			header.setRoot((byte) 0, tkn.getOwnerNum(), tkn.getOffset());
			tree.writeNode(header, true, false, txnId, (byte) 0, snapshot);
			header.setDirty(true);

			markNodesForSnapshot(tkn, (byte) 0, false, txnId);
		}
	}

	/**
	 * Remove ibptval from leaf node
	 *
	 * @param skTknStack
	 * @param iLeafNodeKeyIdx
	 * @param ibptval
	 */
	private void removeLeafValue(TreeStack skTknStack, int iLeafNodeKeyIdx, TreeEntry ibptval, byte snapshot, long txnId)
	{
		try
		{
			if (debug)
			{
				TreeKeyNode skTknStackTop = (TreeKeyNode) skTknStack.pop();
				TreeKeyNode child2ndTop = (TreeKeyNode) skTknStack.pop();
				if (child2ndTop != null) skTknStack.push(child2ndTop);
				if (skTknStackTop != null) skTknStack.push(skTknStackTop);

				System.out.println(LogPrefix.get() + "[Bptree.delete][" + tree.getName() + "] tknStackTop=" + (skTknStackTop == null ? "null" : skTknStackTop.toString())
						+ " tknStack2ndTop=" + (child2ndTop == null ? "null" : child2ndTop.toString()) + " iLeafNodeKeyIdx=" + Integer.toString(iLeafNodeKeyIdx) + " ibptval=" + (ibptval == null ? "null" : ibptval.toString()));
			}
			final TreeKeyNode tkn = ((TreeKeyNode) skTknStack.pop()); // pop will be considered removed after the method...

			// The stack top must be the leaf that search stopped at; an interior node here means
			// the stack and the index do not match.
			if (!tkn.isLeaf())
			{
				throw new BlockDbException("[Bptree.delete] tknPopped (" + tkn + ") must be leaf node");
			}
			TreeValueNode tvn;
			TreeValueNode tvnPrev = null;
			TreeValueNode tvnNext = null;
			final KeyMapList keyMaps = tkn.getKeyMaps();
			final boolean unique = tree.getHeader().isUnique();

			if (!unique)
			{
				/*
				 * [NON-Unique key support]
				 *
				 * We have to make sure that we active delete the correct TVN object out of the list of TVN objects
				 */
				final KeyMap keyMap = (KeyMap) keyMaps.get(iLeafNodeKeyIdx);
				// Duplicate keys share one key map that heads a doubly linked list of value nodes.
				// The node to remove is the one whose offset equals the entry's stored value
				// offset, not merely one with the same key.
				final long lContainer2TVN = ibptval.getValueOffset().getOffset();

				long lCurrent = keyMap.getOffset();

				do
				{
					tvn = tree.readValueNode(lCurrent, keyMap.getKey(), snapshot);

					if (tvn.getOffset() == lContainer2TVN)
					{
						break;
					}
					else
					{
						lCurrent = tvn.getNext();
						tvnPrev = tvn;
					}
				}
				while (lCurrent != -1L);

				// The loop breaks before lCurrent changes when it finds a match, so -1 here means
				// the whole list was walked without finding the entry.
				if (lCurrent == -1L)
				{
					final String msg = "[Bptree.delete] Cannot find ibptval (" + ibptval + ") from tknPopped (" + tkn + ")";
					throw new BlockDbException(msg);
				}
				else
				{
					final long lNext = tvn.getNext();

					if (lNext != -1L)
					{
						tvnNext = tree.readValueNode(lNext, keyMap.getKey(), snapshot);
					}

					// The neighbours are linked around the removed node. For example, in the list
					// B→A, removing B sets A.prev to -1 and points the key map at A.
					if (tvnPrev != null)
					{
						tvnPrev.setNext(tvnNext != null ? tvnNext.getOffset() : -1L);
						tree.writeNode(tvnPrev, false, true, txnId, (byte)0, snapshot);
						tvnPrev.setDirty(true);
					}

					if (tvnNext != null)
					{
						tvnNext.setPrev(tvnPrev != null ? tvnPrev.getOffset() : -1L);
						tree.writeNode(tvnNext, false, true, txnId, (byte)0, snapshot);
						tvnNext.setDirty(true);
					}

					// Only removing the head changes the leaf: the key map is dropped when it was
					// the only node, otherwise it moves to the next node. Only dropping the key
					// map can cause an underflow.
					if (tvnPrev == null)
					{
						if (tvnNext == null)
						{
							keyMaps.remove(iLeafNodeKeyIdx);
							// save tkn
							tree.writeNode(tkn, false, true, txnId, (byte)0, snapshot);
							tkn.setDirty(true);

							fixUnderflow(skTknStack, tkn, snapshot, txnId);
						}
						else
						{
							// Save key to the latest offset
							keyMap.setOffset(tvnNext.getOffset());
							// save tkn
							tree.writeNode(tkn, false, true, txnId, (byte)0, snapshot);
							tkn.setDirty(true);
						}
					}
				}
			}
			else
			{
				// UNIQUE Bptree
				final KeyMap keyMap = (KeyMap) keyMaps.remove(iLeafNodeKeyIdx);

				if (keyMap == null)
				{
					final String msg = "[Bptree.delete] Cannot remove iLeafNodeKeyIdx=" + iLeafNodeKeyIdx + " from tknPopped='" + tkn + "'";
					throw new BlockDbException(msg);
				}

				final long lTreeValueOffset = keyMap.getOffset();

				// save tkn
				tree.writeNode(tkn, false, true, txnId, (byte)0, snapshot);
				tkn.setDirty(true);

				tvn = tree.readValueNode(lTreeValueOffset, keyMap.getKey(), snapshot);

				// A value node shared by several snapshots is deleted only when its count is 1 or
				// less; otherwise this snapshot just releases its reference.
				if (tvn.getRefCount() <= 1)
				{
					if (debug)
					{
						System.out.println("[Bptree.delete] Remove Tvn now. Tvn Ref Count <= 1, tvn: " + tvn);
					}
					tree.deleteNode(tvn, txnId);
				}
				else
				{
					// decrement the reference count of the tvn
					int iRefCount = tvn.getRefCount();

					iRefCount--;
					tvn.setRefCount(iRefCount);
					// save tvn
					tree.writeNode(tvn, false, true, txnId, (byte)0, snapshot);
					tvn.setDirty(true);

					if (debug)
					{
						System.out.println("[Bptree.delete] Tvn decrement Updated Ref Count: " + iRefCount + ", tvn: " + tvn);
					}
				}
				// fixUnderflow is called after every unique delete and returns at once when the
				// leaf still has enough entries.
				fixUnderflow(skTknStack, tkn, snapshot, txnId);
			}
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	/**
	 * Fixes an underflowed node by redistributing with or merging into a sibling. This will reduce the Bptree depth when the root becomes
	 * empty.
	 *
	 * @param skTknStack
	 * @param tkn
	 */
	@SuppressWarnings("unchecked")
	private void fixUnderflow(TreeStack skTknStack, TreeKeyNode tkn, byte snapshot, long txnId)
			throws BlockDbException
	{
		if (debug)
		{
			TreeKeyNode skTknStackTop = (TreeKeyNode) skTknStack.peek();
			System.out.println(LogPrefix.get() + "[Bptree.fixUnderflow][" + tree.getName() + "] tknStackTop=" + (skTknStackTop == null ? "null" : skTknStackTop.toString()) + " tkn=" + (tkn == null
					? "null"
					: tkn.toString()));
		}

		if (!tkn.isUnderflow())
		{
			return;
		}

		final PointerSlot pointerSlot2 = tree.getSlot((byte)0, snapshot, 8L);

		// The parent is the next entry on the stack, because the caller has already popped the
		// underflowed node.
		final TreeKeyNode tknParent = ((TreeKeyNode) skTknStack.pop());
		final KeyMapList keyMaps = tknParent.getKeyMaps();
		int idx = 0;
		KeyMap extraKm = null;
		KeyMap leftKeyMap = (KeyMap) null;
		KeyMap rightKeyMap = (KeyMap) null;

		// Find the current tkn reference in the keyMaps of the tknParent
		// while updating the index idx.
		for (KeyMap km : (Iterable<KeyMap>) keyMaps)
		{
			if (km.getOffset() == tkn.getOffset())
			{
				extraKm = km;
				break;
			}

			idx++;
		}

		if ((extraKm == null)
				&& (tknParent.getRightOffset() != tkn.getOffset()))
		{
			final String msg = "[Bptree.fixUnderflow] Cannot find TreeKeyNode (" + tkn.toString() + ") from TreeKeyNode '" + tknParent + "'";
			throw new BlockDbException(msg);
		}

		TreeKeyNode tknSibLeft = null;
		TreeKeyNode tknSibRight = null;

		// The left sibling is the child of the key map before idx. The right sibling is the child
		// of the next key map, or the parent's right pointer when tkn is the last key map's child.
		// A node reached through the right pointer has no right sibling.
		if (idx > 0)
		{
			leftKeyMap = (KeyMap) keyMaps.get(idx - 1); // has left sibling
			tknSibLeft = tree.readKeyNode(leftKeyMap.getOffset(), snapshot);
		}

		if (idx < (keyMaps.size() - 1))
		{
			rightKeyMap = (KeyMap) keyMaps.get(idx + 1); // has right sibling
			tknSibRight = tree.readKeyNode(rightKeyMap.getOffset(), snapshot);
		}
		else if (idx == (keyMaps.size() - 1))
		{
			tknSibRight = tree.readKeyNode(tknParent.getRightOffset(), snapshot);
		}

		// Borrowing is tried first, from the right sibling if it is above minimum and at least as
		// large as the left one, and otherwise from the left sibling. Merging happens only when
		// neither sibling can give up an entry.
		if ((tknSibRight != null)
				&& (!tknSibRight.isAtMinimum()))
		{
			if ((tknSibLeft == null)
					|| (tknSibRight.getKeyMaps().size() >= tknSibLeft.getKeyMaps().size()))
			{
				// A dirty sibling is copied before it is changed. The old sibling loses a
				// reference, the slots record the old and new offsets, and the parent's link to
				// it, a key map or the right pointer, is repointed to the copy.
				if (tknSibRight.isDirty())
				{
					TreeKeyNode tknSibRightOpt = tknSibRight.copyOnWrite(this, tree, snapshot, true, txnId);
					tree.writeNode(tknSibRightOpt, false, true, txnId, (byte)0, snapshot);
					tknSibRightOpt.setDirty(true);

					int iRefCount = tknSibRight.getRefCount();
					iRefCount--;
					tknSibRight.setRefCount(iRefCount);
					tree.writeNode(tknSibRight, false, true, txnId, (byte)0, snapshot);
					tknSibRight.setDirty(true);


					PointerSlot snapPointerSlot = tree.getSlot(tknSibRight.getSnapshotNum(), snapshot, 8L);
					PointerValue oldPointerValue = new PointerValue(tknSibRight.getOffset());
					PointerValue newPointerValue = new PointerValue(tknSibRightOpt.getOffset());
					snapPointerSlot.setPointer(oldPointerValue);
					pointerSlot2.setPointer(newPointerValue);

					tknSibRight = tknSibRightOpt;

					if (idx < keyMaps.size() - 1)
					{
						keyMaps.remove(rightKeyMap);
						rightKeyMap.setOffset(tknSibRight.getOffset());
						keyMaps.add(rightKeyMap);
					} else {
						tknParent.setRightOffset(tknSibRight.getOffset());
					}
					tree.writeNode(tknParent, false, true, txnId, (byte)0, snapshot);
					tknParent.setDirty(true);
				}

				redistributeNodes(tkn, tknSibRight, tknParent, extraKm, txnId, snapshot);
				return;
			}
		}

		if ((tknSibLeft != null)
				&& (!tknSibLeft.isAtMinimum()))
		{
			if ((tknSibRight == null)
					|| (tknSibLeft.getKeyMaps().size() >= tknSibRight.getKeyMaps().size()))
			{
				if (tknSibLeft.isDirty())
				{
					TreeKeyNode tknSibLeftOpt = tknSibLeft.copyOnWrite(this, tree, snapshot, true, txnId);
					tree.writeNode(tknSibLeftOpt, false, true, txnId, (byte)0, snapshot);
					tknSibLeftOpt.setDirty(true);

					int iRefCount = tknSibLeft.getRefCount();
					iRefCount--;
					tknSibLeft.setRefCount(iRefCount);
					tree.writeNode(tknSibLeft, false, true, txnId, (byte)0, snapshot);
					tknSibLeft.setDirty(true);

					PointerSlot snapPointerSlot = tree.getSlot(tknSibLeft.getSnapshotNum(), snapshot, 8L);
					PointerValue oldPointerValue = new PointerValue(tknSibLeft.getOffset());
					PointerValue newPointerValue = new PointerValue(tknSibLeftOpt.getOffset());
					snapPointerSlot.setPointer(oldPointerValue);
					pointerSlot2.setPointer(newPointerValue);

					tknSibLeft = tknSibLeftOpt;

					keyMaps.remove(leftKeyMap);
					leftKeyMap.setOffset(tknSibLeft.getOffset());
					keyMaps.add(leftKeyMap);

					// save tknParent
					tree.writeNode(tknParent, false, true, txnId, (byte)0, snapshot);
					tknParent.setDirty(true);
				}

				redistributeNodes(tknSibLeft, tkn, tknParent, leftKeyMap, txnId, snapshot);
				return;
			}
		}

		final TreeKeyNode tknMiddle;
		final boolean isSiblingRight;
		final boolean isSiblingRightBigger;

		// True means tkn is merged into its left sibling. That happens when there is no right
		// sibling, or when the left sibling has at least as many entries as the right one.
		isSiblingRightBigger = (tknSibRight == null)
		                       ? true
		                       : ((tknSibLeft == null)
		                          ? false
		                          : (tknSibLeft.getKeyMaps().size() < tknSibRight.getKeyMaps().size()
		                             ? false
		                             : true));
		isSiblingRight = isSiblingRightBigger;

		if (isSiblingRight)
		{
			idx--;

			// When neither sibling exists, idx drops to -1 and the method throws instead of
			// merging.
			if (idx < 0)
			{
				throw new BlockDbException("[Bptree.fixUnderflow] Cannot merge with left sibling because iIdxKm=" + idx + " is less than zero");
			}

			// The left sibling's key map is removed from the parent, and its key becomes the
			// separator pulled into the merged node. The link that used to reach tkn, extraKm or
			// the right pointer, then points to the merged node. For example, [10→L, 20→T] becomes
			// [20→L+T].
			KeyMap kmRemoved = (KeyMap) tknParent.getKeyMaps().remove(idx);
			if (tknSibLeft.isDirty()) {
				TreeKeyNode tknSibLeftOpt = tknSibLeft.copyOnWrite(this, tree, snapshot, true, txnId);
				tree.writeNode(tknSibLeftOpt, false, true, txnId, (byte) 0, snapshot);
				tknSibLeftOpt.setDirty(true);

				int iRefCount = tknSibLeft.getRefCount();
				iRefCount--;
				tknSibLeft.setRefCount(iRefCount);
				tree.writeNode(tknSibLeft, false, true, txnId, (byte) 0, snapshot);
				tknSibLeft.setDirty(true);

				PointerSlot snapPointerSlot = tree.getSlot(tknSibLeft.getSnapshotNum(), snapshot, 8L);
				PointerValue oldPointerValue = new PointerValue(tknSibLeft.getOffset());
				PointerValue newPointerValue = new PointerValue(tknSibLeftOpt.getOffset());
				snapPointerSlot.setPointer(oldPointerValue);
				pointerSlot2.setPointer(newPointerValue);

				tknSibLeft = tknSibLeftOpt;
			}
			tknMiddle = mergeNodes(tknSibLeft, tkn, tknParent, kmRemoved, txnId, snapshot);
			if (extraKm == null)
			{
				tknParent.setRightOffset(tknMiddle.getOffset());
			}
			else
			{
				extraKm.setOffset(tknMiddle.getOffset());
			}
		}
		else
		{
			if (tknSibRight.isDirty()) {
				TreeKeyNode tknSibRightOpt = tknSibRight.copyOnWrite(this, tree, snapshot, true, txnId);
				tree.writeNode(tknSibRightOpt, false, true, txnId, (byte)0, snapshot);
				tknSibRightOpt.setDirty(true);

				int iRefCount = tknSibRight.getRefCount();
				iRefCount--;
				tknSibRight.setRefCount(iRefCount);
				tree.writeNode(tknSibRight, false, true, txnId, (byte)0, snapshot);
				tknSibRight.setDirty(true);

				PointerSlot snapPointerSlot = tree.getSlot(tknSibRight.getSnapshotNum(), snapshot, 8L);
				PointerValue oldPointerValue = new PointerValue(tknSibRight.getOffset());
				PointerValue newPointerValue = new PointerValue(tknSibRightOpt.getOffset());
				snapPointerSlot.setPointer(oldPointerValue);
				pointerSlot2.setPointer(newPointerValue);

				tknSibRight = tknSibRightOpt;
			} // end of tknSibRight dirty check

			// tkn is on the left, so extraKm's key separates it from the right sibling. After that
			// key map is removed, the entry now at idx, or the right pointer when idx equals the
			// size, is the old right sibling's link and is pointed at the merged node.
			tknMiddle = mergeNodes(tkn, tknSibRight, tknParent, extraKm, txnId, snapshot);
			tknParent.getKeyMaps().remove(idx);
			if (idx == keyMaps.size())
			{
				tknParent.setRightOffset(tknMiddle.getOffset());
			}
			else
			{
				((KeyMap) tknParent.getKeyMaps().get(idx)).setOffset(tknMiddle.getOffset());
			}
		}

		// save the current ibptkey
		tree.writeNode(tknParent, false, true, txnId, (byte)0, snapshot);
		tknParent.setDirty(true);

		// A root left with no key maps is dropped, and the merged node becomes the root in the
		// header, which makes the tree one level shallower. Otherwise the parent, having lost a
		// key map, is checked for underflow in turn.
		if (tknParent.isRoot() && (tknParent.getKeyMaps().size() == 0))
		{
			final TreeHeader header = tree.getHeader();
			header.setRoot((byte)0, tknMiddle.getOwnerNum(), tknMiddle.getOffset());
			tree.writeNode(header, true, false, txnId, (byte)0, snapshot);
			header.setDirty(true);
			return;
		}

		fixUnderflow(skTknStack, tknParent, snapshot, txnId);
	}

	/**
	 * This merges the TreeKeyNode tknRight into tknLeft with tkn (TreeKeyNode) as parent of both tknLeft and tknRight and keyMap as the KeyMap
	 * which links tknLeft to tknRight. Return the resultant merged tkn (TreeKeyNode).
	 *
	 * @param tknLeft
	 * @param tknRight
	 * @param tkn
	 * @param km
	 */
	private TreeKeyNode mergeNodes(TreeKeyNode tknLeft, TreeKeyNode tknRight, TreeKeyNode tkn, KeyMap km, long txnId, byte snapshot)
			throws BlockDbException
	{
		if (debug)
		{
			System.out.println(LogPrefix.get() + "[Bptree.mergeTreeKeyNodes][" + tree.getName() + "] tknLeft=" + (tknLeft == null ? "null" : tknLeft.toString()) + " tknRight=" + (tknRight == null
					? "null"
					: tknRight.toString()) + " tknParent=" + (tkn == null ? "null" : tkn.toString()) + " kmParent=" + (km == null ? "null" : km.toString()));
		}

		final boolean isLeaf;
		final KeyMapList keyMaps;

		isLeaf = tknLeft.isLeaf();
		keyMaps = tknLeft.getKeyMaps();

		// For interior nodes, the parent's separator is pulled down, pointing at the left node's
		// old rightmost child. For example, [5→a] with right p, separator 10, and [15→c] with
		// right d become [5→a, 10→p, 15→c] with right d.
		if (!isLeaf)
		{
			keyMaps.add(new KeyMap(km.getKey(), tknLeft.getRightOffset()));
		}

		for (Object o : tknRight.getKeyMaps())
		{
			keyMaps.add(o);
		}

		tknLeft.setRightOffset(tknRight.getRightOffset());

		// delete tknRight or release one reference to it
		if (tknRight.getRefCount() <= 1)
		{
			tknRight.getKeyMaps().clear();
			tknRight.setKeyMaps((KeyMapList) null);
			tree.deleteNode((TreeNode) tknRight, txnId);
		}
		else
		{
			int iRefCount = tknRight.getRefCount();

			iRefCount--;
			tknRight.setRefCount(iRefCount);
			// save tknRight
			tree.writeNode(tknRight, false, true, txnId, (byte)0, snapshot);
			tknRight.setDirty(true);
		}

		tree.writeNode(tknLeft, false, true, txnId, (byte)0, snapshot);
		tknLeft.setDirty(true);

		return tknLeft;
	}

	/**
	 * This algorithm will redistribute the content of the two TreeKeyNode objects evenly and lastly modify the KeyMap to be associated to the
	 * first element of tknRight.
	 *
	 * @param tknLeft
	 * @param tknRight
	 * @param tkn
	 * @param km
	 */
	private void redistributeNodes(TreeKeyNode tknLeft, TreeKeyNode tknRight, TreeKeyNode tkn, KeyMap km, long txnId, byte snapshot)
	{
		if (debug)
		{
			System.out.println(LogPrefix.get() + "[Bptree.evenTreeKeyNodes][" + tree.getName() + "] tknLeft=" + (tknLeft == null ? "null" : tknLeft.toString()) + " tknRight=" + (tknRight == null
					? "null"
					: tknRight.toString()) + " tknParent=" + (tkn == null ? "null" : tkn.toString()) + " kmParent=" + (km == null ? "null" : km.toString()));
		}

		final boolean isLeaf;
		final KeyMapList keyMapsMix;
		final KeyMapList keyMapsRight;
		final KeyMapList keyMapsLeft;

		isLeaf = tknLeft.isLeaf();
		keyMapsMix = tknLeft.getKeyMaps();

		// Both nodes' entries are pooled, with the separator pulled down for interior nodes, and
		// the pool is cut at half its size. The parent's key map keeps pointing at the left node
		// and only takes a new key.
		if (!isLeaf)
		{
			keyMapsMix.add(new KeyMap(km.getKey(), tknLeft.getRightOffset()));
		}

		for (Object o1 : tknRight.getKeyMaps())
		{
			keyMapsMix.add(o1);
		}

		final int idxHi;
		final KeyMap kmMid;

		// Leaf example: [1] and [3,4,5] pool to [1,3,4,5], idxHi is 2, the halves become [1,3] and
		// [4,5], and the separator key becomes 4.
		idxHi = keyMapsMix.size() >> 1; // basically divide by two
		kmMid = isLeaf
		           ? (KeyMap) null
		           : (KeyMap) keyMapsMix.remove(idxHi);
		keyMapsRight = (KeyMapList) keyMapsMix.subList(idxHi, keyMapsMix.size());
		keyMapsLeft = (KeyMapList) keyMapsMix.subList(0, idxHi);

		if (isLeaf)
		{
			km.setKey(((KeyMap) keyMapsRight.first()).getKey());
		}
		else
		{
			// Interior example: the pool [5→a, 10→p, 15→c, 20→e] loses its middle entry 15→c. The
			// left node becomes [5→a, 10→p] with right pointer c, and 15 moves up as the
			// separator.
			tknLeft.setRightOffset(kmMid.getOffset());
			km.setKey(kmMid.getKey()); // ibptkey uses KeyMap middle's key
		}

		tknLeft.setKeyMaps(keyMapsLeft);
		tknRight.setKeyMaps(keyMapsRight);

		// save TreeKeyNodes
		tree.writeNode(tknLeft, false, true, txnId, (byte)0, snapshot);
		tknLeft.setDirty(true);

		tree.writeNode(tknRight, false, true, txnId, (byte)0, snapshot);
		tknRight.setDirty(true);

		tree.writeNode(tkn, false, true, txnId, (byte)0, snapshot);
		tkn.setDirty(true);
	}

	/**
	 * Walks the whole subtree under tkn, reading and rewriting every node once. With isNewRoot
	 * false, each node carrying a nonzero snapshot number has its offset stored in the slot for
	 * that snapshot and owner. It is then given the passed snapshot number, marked, and given one
	 * more reference.
	 */
	private void markNodesForSnapshot(TreeKeyNode tkn, byte snapshot, boolean isNewRoot, long txnId) {
		if (isNewRoot) {
			tkn.setMarked(true);
			tkn.setSnapshotNum(snapshot);
		} else {
			if (tkn.getSnapshotNum() != 0) {
				PointerSlot p = tree.getSlot(tkn.getSnapshotNum(), tkn.getOwnerNum(), 8L);
				p.setPointer(new PointerValue(tkn.getOffset()));

				tkn.setSnapshotNum(snapshot);
				int iRefCount = tkn.getRefCount();
				iRefCount++;
				tkn.setRefCount(iRefCount);
				tkn.setMarked(true);
				tkn.setDirty(true);
			}
		}
		tree.writeNode(tkn, false, true, txnId, (byte)0, tkn.getOwnerNum());
		tkn.setDirty(true);

		// Leaf key maps point at value nodes, so only interior nodes recurse: into each key map's
		// child and then into the right pointer.
		if (!tkn.isLeaf()) {
			for (KeyMap km : (Iterable<KeyMap>) tkn.getKeyMaps()) {
				TreeKeyNode tknChild = tree.readKeyNode(km.getOffset(), tkn.getOwnerNum());
				markNodesForSnapshot(tknChild, snapshot, isNewRoot, txnId);
			}
			final long lRightOffset = tkn.getRightOffset();
			if (lRightOffset != -1L) {
				if (!tkn.isLeaf()) {
					TreeKeyNode tknChild = tree.readKeyNode(lRightOffset, tkn.getOwnerNum());
					markNodesForSnapshot(tknChild, snapshot, isNewRoot, txnId);
				}
			}
		}
	}


	public boolean hasSnapshot(byte snapshot)
	{
		// The snapshot manager's list is scanned linearly, matching on snapshot number.
		KeyMapList snapshots = tree.getSnapshotManager().getSnapshots();
		for (int x = 0; x < snapshots.size(); x++) {
			if (((SnapshotInfo)snapshots.get(x)).getSnapshotNum() == snapshot) {
					return true;
			}
		}
		return false;
	}

	@Override
	public BptreeCore getTree()
	{
		return tree;
	}

	@Override
	public void dumpHtml(BufferedWriter bw, byte nodeSnapshot, byte snapshot)
	{
		try
		{
			// An unknown nonzero snapshot writes nothing at all, not even an empty page; snapshot
			// 0 is always dumped.
			if (!hasSnapshot(nodeSnapshot) && (nodeSnapshot != 0)) {
				return;
			}
			TreeKeyNode tknRoot = tree.readKeyNode(tree.getHeader().getRootOffset(nodeSnapshot, snapshot), snapshot);

			bw.write("<html>");
			bw.newLine();
			bw.write("<head>");
			bw.newLine();
			bw.write("<meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\">");
			bw.newLine();
			bw.write("<style>");
			bw.newLine();
			bw.write("p { font-family:arial; font-size:10pt; color:0000FF; margin:0px; padding:5px 0px 5px 0px }");
			bw.newLine();
			bw.write("ol { font-family:arial; font-size:10pt; color:0000FF; margin:0px 0px 0px 0px; padding:0px 0px 0px 20px }");
			bw.newLine();
			bw.write("ul { font-family:arial; font-size:9pt; color:0000FF; margin:0px 0px 0px 0px; padding:0px 0px 0px 20px }");
			bw.newLine();
			bw.write("li { font-family:arial; font-size:9pt; color:000000; margin:0px; padding:0px 0px 0px 0px }");
			bw.newLine();
			bw.write("</style>");
			bw.newLine();
			bw.write("</head>");
			bw.newLine();

			bw.write("<body>");
			bw.newLine();

			bw.write("<ol>");
			bw.write("<li>");
			// The returned row count is the number of value nodes found by walking every key and
			// following every duplicate chain.
			int iRowCount = writeNodeHtml(bw, tknRoot, 0, null, snapshot);
			bw.write("</li>");
			bw.write("</ol>");

			bw.write("<p>Snapshot: " + nodeSnapshot + ", Total RowCount = " + iRowCount + "</p>");
			bw.write("</body>");
			bw.newLine();
			bw.write("</html>");
			bw.newLine();
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	private int writeNodeHtml(BufferedWriter bw, TreeNode node, int iLevel, Key ibptkey, byte snapshot) throws IOException
	{
		/*
		 * This is a special helper routine for the method dumpHtml(). Please take a look at the method for more details.
		 */
		int iCount = 0;
		StringBuffer sb = new StringBuffer(32);

		for (int xx = 0; xx < iLevel; xx++)
		{
			sb.append("  ");
		}

		String sSpace = sb.toString();

		// A value node prints its whole duplicate chain, one list item per node, each counted as a
		// row. Unique trees use a bullet list, while duplicate chains use numbered lists whose
		// style alternates with level parity.
		if (node instanceof TreeValueNode)
		{
			TreeValueNode tvn = (TreeValueNode) node;

			bw.write("<p>TreeValueNode Key=" + StringUtil.escapeHtml(tvn.getKey().toString()));

			if (tree.getHeader().isUnique())
			{
				bw.write("<ul>");
			}
			else
			{
				if ((iLevel & 0x01) == 0)
				{
					bw.write(sSpace + "<ol type='i'>");
				}
				else
				{
					bw.write(sSpace + "<ol>");
				}
			}

			do
			{
				bw.write("<li>");
				bw.write("Offset=0x" + Long.toHexString(tvn.getOffset()) + " Value=" + StringUtil.escapeHtml(tvn.toString()));
				bw.write("</li>");
				bw.newLine();
				iCount++;

				long lNext = tvn.getNext();

				if (lNext == -1L)
				{
					break;
				}
				tvn = tree.readValueNode(lNext, tvn.getKey(), snapshot);
				bw.write("<br>");
			}
			while (tvn != null);

			if (tree.getHeader().isUnique())
			{
				bw.write("</ul>");
			}
			else
			{
				bw.write("</ol>");
			}

			return iCount;
		}
		else if (node instanceof TreeKeyNode)
		{
			TreeKeyNode tkn = (TreeKeyNode) node;

			bw.write(sSpace + "<p>[L" + iLevel + "] TreeKeyNode=0x" + Long.toHexString(tkn.getOffset()) + " isLeaf=" + tkn.isLeaf() + " bySnapshotNum=" + tkn.getSnapshotNum() + " bIsDirty=" + tkn.isDirty() + " iRefCount=" + tkn.getRefCount());

			if (ibptkey != null)
			{
				bw.write(sSpace + " Key=" + StringUtil.escapeHtml(ibptkey.toString()));
			}
			bw.newLine();

			KeyMapList keyMaps = tkn.getKeyMaps();

			if ((iLevel & 0x01) == 0)
			{
				bw.write(sSpace + "<ol type='i'>");

			}
			else
			{
				bw.write(sSpace + "<ol>");
			}

			for (KeyMap km : (Iterable<KeyMap>) keyMaps)
			{
				// readNode is used here because leaf key maps lead to value nodes and interior key
				// maps lead to key nodes. For example, a leaf holding two keys, one with a chain
				// of two values, returns 3.
				TreeNode tn = tree.readNode(km.getOffset(), km.getKey(), snapshot);

				bw.newLine();
				bw.write(sSpace + "<li>");
				iCount += writeNodeHtml(bw, tn, iLevel + 1, km.getKey(), snapshot);
				bw.write(sSpace + "</li>");
			}

			long lRightOffset = tkn.getRightOffset();

			// Only interior nodes have a right child to print; a leaf's right offset is not
			// followed.
			if (!tkn.isLeaf())
			{
				TreeKeyNode tknRight = tree.readKeyNode(lRightOffset, snapshot);

				bw.write(sSpace + "<li>");
				iCount += writeNodeHtml(bw, tknRight, iLevel + 1, (Key) null, snapshot);
				bw.write(sSpace + "</li>");
				bw.newLine();
			}

			bw.write("</ol>");
		}
		return iCount;
	}

	/**
	 * Moves the KeyMap objects from the split index of the given tkn (TreeKeyNode) into lc. Returns the KeyMap to be propagated to the
	 * parent tkn (TreeKeyNode), or null if tkn needs no split.
	 *
	 * @param tkn
	 * @param lc
	 */
	private KeyMap splitNode(TreeKeyNode tkn, TreeKeyNode lc, long txnId)
	{
		if (debug)
		{
			System.out.println(LogPrefix.get() + "[Bptree.splitKeyMap][" + tree.getName() + "] tknFull=" + (tkn == null ? "null" : tkn.toString()) + " tknNewRight=" + (lc == null ? "null" : lc.toString()));
		}

		// A split index of 0 or less means the node does not need splitting, and nothing is moved
		// or written.
		final int idxSplit = tkn.getSplitIndex();

		if (idxSplit <= 0)
		{
			return null;
		}

		final KeyMapList keyMapsLeft = tkn.getKeyMaps();
		final KeyMapList keyMapsRight = lc.getKeyMaps();
		// Every entry from the split index onward moves to lc. For example, a leaf [1,2,3,4] split
		// at 2 becomes [1,2] and [3,4], and the returned separator is a copy of 3 pointing at the
		// left node.
		int cntMove = keyMapsLeft.size() - idxSplit;
		KeyMap kmSplit = null;

		for (; cntMove > 0; cntMove--)
		{
			KeyMap km = (KeyMap) keyMapsLeft.remove(idxSplit);

			if (kmSplit == null)
			{
				kmSplit = new KeyMap(km);
				// the separating KeyMap of a non-leaf node is not kept in lc
				if (!tkn.isLeaf())
				{
					continue;
				}
			}
			keyMapsRight.add(km);
		}

		// lc inherits tkn's right pointer. For interior nodes, tkn's new right pointer is the
		// child of the removed separator, so no subtree is lost.
		lc.setRightOffset(tkn.getRightOffset());
		tree.writeNode(lc, false, true, txnId, (byte)0, lc.getOwnerNum());
		lc.setDirty(true);

		if (!tkn.isLeaf())
		{
			kmSplit.setKey(tree.getFirstKeyMap(null, lc).getKey());
			tkn.setRightOffset(kmSplit.getOffset());
		}

		tree.writeNode(tkn, false, true, txnId, (byte)0, tkn.getOwnerNum());
		tkn.setDirty(true);

		// The separator always points at the left half, tkn; insertKey then moves the parent's old
		// link to the new right node.
		kmSplit.setOffset(tkn.getOffset());
		return kmSplit;
	}

	/**
	 * The generic type is chosen at each call site as an unchecked exception and erased at run
	 * time, so a checked Throwable passes through unwrapped. The declared return exists only so
	 * that callers can write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T
	{
		throw (T) t;
	}
}
