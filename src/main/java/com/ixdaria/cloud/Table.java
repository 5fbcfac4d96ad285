package com.ixdaria.cloud;

import java.io.File;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A key-value table kept in a BlockFile as a B+tree: values sit in value nodes, the leaves hold
 * the keys in order and link to the next leaf. Changes reach the file on flush().
 */
class Table implements Iterable
{
	private static final short NODE_SIZE = 64;
	private static final byte BLOCK_UNIT_BIT_SIZE = 9;
	private static final int STREAM_CACHE_BIT_SIZE = 12;

	private final BlockFile blockFile;
	private final boolean temporary;

	private Table(BlockFile blockFile, boolean temporary)
	{
		this.blockFile = blockFile;
		this.temporary = temporary;
	}

	/**
	 * Opens or creates the table file "name.bdb" in the folder.
	 *
	 * @param uniqueKey whether a put under an existing key replaces its value
	 * @param temporary whether the table starts empty and its file is deleted on close
	 * @param keyNodeCacheSize how many key nodes are kept in memory
	 * @param valueNodeCacheSize how many value nodes are kept in memory
	 */
	public static Table open(File dir, String name, Class keyClass, Class valueClass,
		boolean uniqueKey, boolean temporary, int keyNodeCacheSize, int valueNodeCacheSize)
	{
		// Creates the folder so that the file can be created in it.
		dir.mkdirs();
		File f = new File(dir, name + ".bdb");
		if (temporary)
		{
			// Deleting first makes a temporary table start empty.
			f.delete();
		}
		BlockFile blockFile = new BlockFile(null, f, "rw", 0, STREAM_CACHE_BIT_SIZE, BLOCK_UNIT_BIT_SIZE,
			NODE_SIZE, keyClass, valueClass, uniqueKey,
			Math.max(1, keyNodeCacheSize / NODE_SIZE), Math.max(1, valueNodeCacheSize / NODE_SIZE), 1, 1);
		return new Table(blockFile, temporary);
	}

	private TreeKeyNode root()
	{
		return blockFile.getTreeKeyNode(blockFile.getHeader().getTreeRootOffset());
	}

	/**
	 * Descends from the root to the leaf where the key belongs, pushing the nodes passed.
	 */
	private TreeKeyNode findLeaf(BpTreeKey key, KeyPath path)
	{
		TreeKeyNode tkn = root();
		while (true)
		{
			// Checked before each push, so a path that never reaches a leaf stops with an error
			// instead of looping; callers pass a capacity of 200.
			if (path.isFull())
			{
				throw new BlockFileException("[Table.findLeaf] Tree too deep in " + blockFile.getPath());
			}
			// Every node passed is pushed, leaf last, so saveOrSplit can pop back up toward the
			// root.
			path.push(tkn);
			if (tkn.isLeaf())
			{
				return tkn;
			}
			KeyMapSet kms = tkn.getKeyMaps();
			int i = kms.searchKey(key);
			// A hit leads past the matching entry; a miss into the entry above the key.
			i = i >= 0 ? i + 1 : -i - 1;
			// Example with entries (10,a), (20,b) and right offset r: key 5 misses at -1 and goes
			// to a, key 10 hits at 0 and goes to b, and key 25 misses at -3, which gives 2 ==
			// size, so it goes to r.
			tkn = blockFile.getTreeKeyNode(i == kms.size() ? tkn.getRightOffset() : ((KeyMapEntry) kms.get(i)).getOffset());
		}
	}

	public Object get(BpTreeKey key)
	{
		TreeKeyNode leaf = findLeaf(key, new KeyPathList(200));
		int i = leaf.getKeyMaps().searchKey(key);
		if (i < 0)
		{
			// Null when the key is not in its leaf.
			return null;
		}
		KeyMapEntry km = (KeyMapEntry) leaf.getKeyMaps().get(i);
		return blockFile.getTreeValueNode(km.getOffset(), km.getKey()).getValue();
	}

	public void put(BpTreeKey key, BpTreeValue value)
	{
		FileHeader header = blockFile.getHeader();
		KeyPath path = new KeyPathList(200);
		TreeKeyNode leaf = findLeaf(key, path);
		int i = leaf.getKeyMaps().searchKey(key);
		// With unique keys, an existing key has its value node overwritten in place; the tree and
		// the counts stay as they are.
		if (i >= 0 && header.isUniqueKey())
		{
			KeyMapEntry km = (KeyMapEntry) leaf.getKeyMaps().get(i);
			TreeValueNode tvn = blockFile.getTreeValueNode(km.getOffset(), km.getKey());
			tvn.setValue(value);
			blockFile.save(tvn);
			return;
		}

		// Otherwise a new value node is made, even for a key already present when keys may repeat.
		TreeValueNode tvn = new TreeValueNode(blockFile, -1, -1, key);
		tvn.setValue(value);
		// Saved first, so the value node has its offset before the leaf entry records it.
		blockFile.save(tvn);
		leaf.getKeyMaps().add(new KeyMapEntry(key, tvn.getOffset()));
		// Key and value counts move together, since every key entry here has one value node.
		header.setKeyCount(header.getKeyCount() + 1);
		header.setValueCount(header.getValueCount() + 1);
		// The path still ends at the leaf, so saving or splitting starts there.
		saveOrSplit(path);
	}

	/**
	 * Saves the node on top of the path, first splitting it when it holds more than the node
	 * size; a split adds an entry to the parent, which may split in turn.
	 */
	private void saveOrSplit(KeyPath path)
	{
		TreeKeyNode node = (TreeKeyNode) path.pop();
		KeyMapSet kms = node.getKeyMaps();
		// A node splits only when it holds one entry over the default node size, e.g. 65 entries
		// with a size of 64.
		if (kms.size() <= blockFile.getHeader().getDefaultNodeSize())
		{
			blockFile.save(node);
			return;
		}

		// With 65 entries, the lower node keeps 32 and the upper half takes the 33 from index 32
		// on.
		int mid = kms.size() / 2;
		TreeKeyNode upper = new TreeKeyNode(blockFile);
		upper.setLeaf(node.isLeaf());
		upper.setKeyMaps(kms.split(mid));
		BpTreeKey separator;
		// In a leaf the separator is copied, not moved: the key stays in the upper leaf, where
		// findLeaf sends a hit (i + 1).
		if (node.isLeaf())
		{
			// Leaves stay linked left to right.
			separator = ((KeyMapEntry) upper.getKeyMaps().first()).getKey();
			// Leaf chain: node, then upper, then the node's old next leaf.
			upper.setRightOffset(node.getRightOffset());
			// Saved before its offset is used, because a new node gets its offset on save.
			blockFile.save(upper);
			node.setRightOffset(upper.getOffset());
		}
		else
		{
			// The middle entry moves up: its child becomes the lower node's right offset.
			KeyMapEntry middle = (KeyMapEntry) upper.getKeyMaps().removeAt(0);
			// Of 65 entries, 32 stay below, 32 stay above and 1 moves up; the removed entry's
			// child holds the keys below the separator.
			separator = middle.getKey();
			upper.setRightOffset(node.getRightOffset());
			blockFile.save(upper);
			node.setRightOffset(middle.getOffset());
		}
		// Saved after relinking, so the file holds the node's new right offset.
		blockFile.save(node);

		TreeKeyNode parent = (TreeKeyNode) path.pop();
		// No parent means the split node was the root, so a new root with one separator replaces
		// it.
		if (parent == null)
		{
			TreeKeyNode newRoot = new TreeKeyNode(blockFile);
			newRoot.setLeaf(false);
			// Keys below the separator lead to the lower node; the rest follow the right offset to
			// the upper node.
			newRoot.getKeyMaps().add(new KeyMapEntry(separator, node.getOffset()));
			newRoot.setRightOffset(upper.getOffset());
			blockFile.save(newRoot);
			// The new root is reached only through this header offset, which reaches the file on
			// flush().
			blockFile.getHeader().setTreeRootOffset(newRoot.getOffset());
			return;
		}

		// The parent's link to the split node now leads to the upper half, and a new entry below
		// the separator leads to the lower half.
		// The new entry goes just before the relinked one, so children with equal separator keys
		// stay in order.
		KeyMapSet kmsParent = parent.getKeyMaps();
		// Finds the entry that links to the split node; when none does, the link was the parent's
		// right offset.
		int iLink = 0;
		while (iLink < kmsParent.size() && ((KeyMapEntry) kmsParent.get(iLink)).getOffset() != node.getOffset())
		{
			iLink++;
		}
		if (iLink < kmsParent.size())
		{
			((KeyMapEntry) kmsParent.get(iLink)).setOffset(upper.getOffset());
		}
		else
		{
			parent.setRightOffset(upper.getOffset());
		}
		// Example: parent (10,a), (20,n) with n split at separator 15 becomes (10,a), (15,n),
		// (20,upper); when the link was the right offset, the entry is appended and the right
		// offset leads to upper.
		kmsParent.insertAt(iLink, new KeyMapEntry(separator, node.getOffset()));
		// Pushed back, so the recursive call saves or splits the parent in its turn.
		path.push(parent);
		saveOrSplit(path);
	}

	/**
	 * Removes the key and its value; false when the key is not in the table.
	 */
	public boolean delete(BpTreeKey key)
	{
		TreeKeyNode leaf = findLeaf(key, new KeyPathList(200));
		int i = leaf.getKeyMaps().searchKey(key);
		if (i < 0)
		{
			return false;
		}
		// Nodes are never merged: separators stay in the inner nodes and a leaf may be left empty,
		// which the iterator skips.
		KeyMapEntry km = (KeyMapEntry) leaf.getKeyMaps().removeAt(i);
		blockFile.remove(blockFile.getTreeValueNode(km.getOffset(), km.getKey()));
		blockFile.save(leaf);
		FileHeader header = blockFile.getHeader();
		header.setKeyCount(header.getKeyCount() - 1);
		header.setValueCount(header.getValueCount() - 1);
		return true;
	}

	public int size()
	{
		// The header's count, narrowed to int.
		return (int) blockFile.getHeader().getKeyCount();
	}

	public void flush()
	{
		// Up to here the changes since the last commit are not in the file.
		blockFile.commit();
	}

	public void close()
	{
		if (temporary)
		{
			// A temporary table's file is deleted instead of being closed.
			blockFile.deleteFile();
		}
		else
		{
			blockFile.close(true);
		}
	}

	/**
	 * Iterates the values in key order.
	 */
	public Iterator iterator()
	{
		TreeKeyNode tkn = root();
		while (!tkn.isLeaf())
		{
			KeyMapSet kms = tkn.getKeyMaps();
			// Follows the first entry at each level, or the right offset when a node has no
			// entries, down to the leftmost leaf.
			tkn = blockFile.getTreeKeyNode(kms.size() == 0 ? tkn.getRightOffset() : ((KeyMapEntry) kms.first()).getOffset());
		}
		final TreeKeyNode first = tkn;
		return new Iterator()
		{
			private TreeKeyNode leaf = first;
			private int index = 0;
			private TreeKeyNode lastLeaf;
			private int lastIndex;

			public boolean hasNext()
			{
				// A loop, because leaves emptied by deletes hold no entries; a right offset of -1
				// ends the chain.
				while (index >= leaf.getKeyMaps().size())
				{
					if (leaf.getRightOffset() == -1L)
					{
						return false;
					}
					leaf = blockFile.getTreeKeyNode(leaf.getRightOffset());
					index = 0;
				}
				return true;
			}

			public Object next()
			{
				if (!hasNext())
				{
					throw new NoSuchElementException();
				}
				// Kept for remove(), which needs the returned entry's own leaf and index.
				lastLeaf = leaf;
				lastIndex = index;
				KeyMapEntry km = (KeyMapEntry) leaf.getKeyMaps().get(index++);
				return blockFile.getTreeValueNode(km.getOffset(), km.getKey()).getValue();
			}

			/**
			 * Removes the key and value last returned by next().
			 */
			public void remove()
			{
				if (lastLeaf == null)
				{
					throw new IllegalStateException("[Table.iterator.remove] next() was not called");
				}
				KeyMapEntry km = (KeyMapEntry) lastLeaf.getKeyMaps().removeAt(lastIndex);
				blockFile.remove(blockFile.getTreeValueNode(km.getOffset(), km.getKey()));
				blockFile.save(lastLeaf);
				FileHeader header = blockFile.getHeader();
				header.setKeyCount(header.getKeyCount() - 1);
				header.setValueCount(header.getValueCount() - 1);
				if (lastLeaf == leaf)
				{
					// The entries after the removed one move down by one, so the cursor steps back
					// while it is in the same leaf.
					index--;
				}
				// Cleared so that a second remove() without next() throws.
				lastLeaf = null;
			}
		};
	}
}
