/*
 * Stores a B+ tree of key nodes and value nodes in one file of variable-length blocks, read and
 * written through a BlockStream and, optionally, one LRU cache per node kind keyed by file offset.
 * The constructor opens or creates the file; a new file gets a header at offset 0 and an empty
 * root key node. saveBlock lays a block's serialized bytes over a chain of segments of at most 16
 * units each. It reuses the block's old segments, pushes unused ones onto free lists whose heads
 * live in the header, and takes new ones from those lists or from the end of the file. When a save
 * moves a block, save rewrites what points at it: the header's root offset, the parent key node's
 * entry or right offset, and the left leaf's right offset, finding the parent by descending from
 * the root. commit writes the header before committing the stream, and rollback empties both
 * caches before rolling the stream back.
 */
package com.ixdaria.cloud;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.LogUtil;

import java.io.DataOutput;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

class BlockFile implements BlockFileSpec
{
	/**
	 * Both flags are read once, at class load, from system properties. The debug flag gates
	 * messages from the low-level load, save, free and allocate steps; the info flag gates the
	 * per-call messages of the public methods.
	 */
	private static final String DEBUG_PROPERTY = System.getProperty("com.ixdaria.afc.db.bdb.BlockFile.debug");
	private static final boolean debugEnabled = "true".equalsIgnoreCase(DEBUG_PROPERTY);
	private static final String INFO_PROPERTY = System.getProperty("com.ixdaria.afc.db.bdb.BlockFile.info");
	private static final boolean infoEnabled = "true".equalsIgnoreCase(INFO_PROPERTY);

	public static final Comparator comparator = new OffsetComparator();

	/**
	 * Optional LRU caches from a block offset, boxed as Long, to the loaded node. Each is null
	 * when its multiplier is not positive, so every access checks for null. Entries move to the
	 * new key when saveBlock relocates a node, and are dropped by remove, rollback and close.
	 */
	private Cache treeKeyCache;
	private Cache treeValueCache;
	private BlockStream stream;
	private FileSystem fileSystem;
	private File file;
	/**
	 * The lock file sits next to the data file with the suffix .lck. It is created and stamped
	 * with this object's hash code on open, and deleted by close.
	 */
	private File lockFile;
	/**
	 * In-memory copy of the block at offset 0, holding the root offset, node and unit sizes and
	 * free-list heads; it is changed in place and written by save, commit and close.
	 */
	private FileHeader header;
	private BpTreeKey keyInstance;
	private BpTreeValue valueInstance;
	private String logPath;

	/**
	 * Opens the block file. A missing or empty file is created only when
	 * the mode contains "w".
	 * 
	 * @param fileSystem The file system to use; when null, the local file is used.
	 * @param defaultNodeSize The default node size used for a new file.
	 * @param iKeyNodeCacheMultiplier When not greater than 0, no key node cache is used.
	 * @param iValueNodeCacheMultiplier When not greater than 0, no value node cache is used.
	 */
	public BlockFile(FileSystem fileSystem, File f, String sMode, 
		int iWinUtilAttribFlags, int iBrafCacheBitSize, byte byBlockUnitBitSize,
		short defaultNodeSize, Class clsKey, Class clsValue, boolean bUniqueKey, 
		int iKeyNodeCacheMultiplier, int iValueNodeCacheMultiplier,
		int iKeyNodeBlockSizeMultiplier, int iValueNodeBlockSizeMultiplier)
		throws BlockFileException
	{
		boolean bFileExists = false;
		
		if (infoEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.init]" +
				"[" + logPath + "] Opening BlockFile ..." +
				" f=" + (f == null ? "null" : f.getPath()) +
				" sMode=" + (sMode == null ? "null" : sMode) +
				" iWinUtilAttribFlags=" + iWinUtilAttribFlags +
				" iBrafCacheBitSize=" + iBrafCacheBitSize +
				" byBlockUnitBitSize=" + byBlockUnitBitSize +
				" clsKey=" + clsKey.getName() +
				" clsValue=" + clsValue.getName() +
				" bUniqueKey=" + bUniqueKey +
				" iKeyNodeCacheMultiplier=" + iKeyNodeCacheMultiplier +
				" iValueNodeCacheMultiplier=" + iValueNodeCacheMultiplier +
				" iKeyNodeBlockSizeMultiplier=" + iKeyNodeBlockSizeMultiplier +
				" iValueNodeBlockSizeMultiplier=" + iValueNodeBlockSizeMultiplier;

			System.out.println(sDebugMessage);
		}
		
		this.fileSystem = fileSystem;
		this.file = f;
		this.lockFile = getLockFile(f);
		this.logPath = f.getPath();

		try
		{
			this.keyInstance = (BpTreeKey) clsKey.newInstance();
			this.valueInstance = (BpTreeValue) clsValue.newInstance();
			
			String sPath = f.getPath();

			// With a file system, existence, length and deletion go through it; otherwise the same
			// steps run on the local file. A zero-length file is deleted and treated as missing,
			// so it is rebuilt from scratch when writing is allowed.
			if (fileSystem != null)
			{
				bFileExists = fileSystem.exists(sPath);
				if (bFileExists)
				{
					if (fileSystem.length(sPath) == 0)
					{
						fileSystem.delete(sPath);
						bFileExists = false;
					}
				}
				// Without "w" in the mode a missing file is an error; it is thrown as IOException
				// so the catch at the end wraps it in BlockFileException.
				if (!bFileExists && sMode.indexOf("w") == -1)
				{
					throw new IOException("[BlockFile.init] " +
						"Failed to create new file '" + f.getPath() + 
						"' with mode=" + sMode);
				}
				
				// One buffer cache and no spin lock are always requested. When the file already
				// exists, the unit bit size passed here is replaced below by the header's value.
				int iBrafCacheCount = 1;
				boolean bNoSpinLock = true;
				
				stream = fileSystem.open(sPath, sMode, byBlockUnitBitSize, 
					false, iBrafCacheBitSize, iBrafCacheCount, bNoSpinLock);
				
				if (!lockFile.exists())
				{
					FileUtil.createFile(lockFile);
				}
				
				// The lock file is overwritten with this instance's hash code in hex.
				OutputStream lockStream = new FileOutputStream(lockFile);
				try
				{
					lockStream.write(Integer.toHexString(hashCode()).getBytes());
				}
				finally
				{
					lockStream.close();
				}
			}
			else
			{
				bFileExists = f.exists();
				if (bFileExists)
				{
					if (f.length() == 0)
					{
						f.delete();
						bFileExists = false;
					}
				}
				if (!bFileExists && sMode.indexOf("w") == -1)
				{
					throw new IOException("[BlockFile.init] " +
						"Failed to create new file '" + f.getPath() + 
						"' with mode=" + sMode);
				}
	
				int iBrafCacheCount = 1;
				boolean bNoSpinLock = true;
				
				stream = new LocalFileStream(null, sPath, sMode, null,
					byBlockUnitBitSize, false, iBrafCacheBitSize, iBrafCacheCount, bNoSpinLock);
				
				if (!lockFile.exists())
				{
					FileUtil.createFile(lockFile);
				}
				
				FileOutputStream lockStream = new FileOutputStream(lockFile);
				try
				{
					lockStream.write(Integer.toHexString(hashCode()).getBytes());
				}
				finally
				{
					lockStream.close();
				}
			}

			// An existing file takes its node size and block unit bit size from the stored header,
			// so defaultNodeSize and byBlockUnitBitSize matter only for a new file. Each LruCache
			// is sized node size times multiplier; for example, 512 and 4 give 2048.
			if (bFileExists)
			{
				this.header = loadHeaderFromDisk();

				if (iKeyNodeCacheMultiplier > 0)
				{
					treeKeyCache = new LruCache(this.header.getDefaultNodeSize() * iKeyNodeCacheMultiplier);
				}
				if (iValueNodeCacheMultiplier > 0)
				{
					treeValueCache = new LruCache(this.header.getDefaultNodeSize() * iValueNodeCacheMultiplier);
				}
				
				byte byBlockUnitMaxBitSize = header.getBlockUnitBitSize();
				stream.setBlockUnitBitSize(byBlockUnitMaxBitSize);
			}
			else
			{
				if (iKeyNodeCacheMultiplier > 0)
				{
					treeKeyCache = new LruCache(defaultNodeSize * iKeyNodeCacheMultiplier);
				}
				if (iValueNodeCacheMultiplier > 0)
				{
					treeValueCache = new LruCache(defaultNodeSize * iValueNodeCacheMultiplier);
				}

				// The header's first short argument is 0 only when both block size multipliers are
				// 1. When both are -1, the constructor without multipliers is used; any other pair
				// is passed through with 1.
				if (iKeyNodeBlockSizeMultiplier == 1 
					&& iValueNodeBlockSizeMultiplier == 1)
				{
					header = new FileHeader(this, 
						(short)0, 
						defaultNodeSize, 
						byBlockUnitBitSize,
						-1, bUniqueKey, 0, 0,
						iKeyNodeBlockSizeMultiplier, iValueNodeBlockSizeMultiplier);
				}
				else if (iKeyNodeBlockSizeMultiplier == -1 
					&& iValueNodeBlockSizeMultiplier == -1)
				{
					header = new FileHeader(this, 
						(short)1, 
						defaultNodeSize, 
						byBlockUnitBitSize,
						-1, bUniqueKey, 0, 0);
				}
				else
				{
					header = new FileHeader(this, 
						(short)1, 
						defaultNodeSize, 
						byBlockUnitBitSize,
						-1, bUniqueKey, 0, 0,
						iKeyNodeBlockSizeMultiplier, iValueNodeBlockSizeMultiplier);						
				}

				// Order matters. The header is saved first, while the new file is empty, so
				// allocateBlocks places it at the end of the empty file, offset 0, where
				// loadHeaderFromDisk and loadFromDisk read it. The root node is saved after it and
				// its offset recorded in the header, and commit then writes the header again with
				// that root offset.
				save(header);
				
				TreeKeyNode tkn = new TreeKeyNode(this);
				save(tkn);
				long lTreeRootOffset = tkn.getOffset();
				header.setTreeRootOffset(lTreeRootOffset);

				commit();
			}
		}
		catch (InstantiationException e)
		{
			throw new BlockFileException(
				"[BlockFile.init][InstantiationException] Default constructor is probably missing for " 
					+ clsKey.getName() + " or " + clsValue.getName(), e);
		}
		catch (IllegalAccessException e)
		{
			throw new BlockFileException(
				"[BlockFile.init][InstantiationException] Default constructor is probably missing for " 
					+ clsKey.getName() + " or " + clsValue.getName(), e);
		}
		catch (IOException e)
		{
			// Only I/O failures close the stream, and without flushing; instantiation failures
			// happen before the stream is opened.
			if (stream != null)
			{
				stream.close(false);
			}
			
			throw new BlockFileException("[BlockFile.init] Failed to use '" + f + "' as BlockFile", e);
		}
	}
	
	/**
	 * Derives the lock file path: data.bdb gives data.bdb.lck in the same directory.
	 */
	public static File getLockFile(File f)
	{
		return new File(f.getParentFile(), f.getName() + ".lck");
	}

	public TreeKeyNode getTreeKeyNode(long lOffset)
	{
		if (infoEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.getTreeKeyNode]" +
				"[" + logPath + "] Getting getTreeKeyNode ..." +
				" lOffset=0x" + Long.toHexString(lOffset);

			System.out.println(sDebugMessage);
		}

		TreeKeyNode tkn = null;

		// A cache hit returns the cached instance. A miss loads from disk, and loadFromDisk puts
		// the result in the cache.
		if (treeKeyCache != null)
		{
			Long llKey = new Long(lOffset);
			tkn = (TreeKeyNode) treeKeyCache.get(llKey);
			if (tkn != null)
			{
				return tkn;
			}
		}

		Block blk = loadFromDisk(TYPE_KEY_NODE, lOffset, null);
		// A block of another type at this offset is reported through sneakyThrow, so the checked
		// BlockFileException escapes a method that declares none.
		if (blk instanceof TreeKeyNode)
		{
			tkn = (TreeKeyNode) blk;
		}
		else
		{
			String sMessage =
				"[Bptree.getTreeKeyNode]" +
				" lOffset=0x" + Long.toHexString(lOffset) +
				" is not an instance of TreeKeyNode." +
				" It is of type=0x" + blk.getType() + ".";

			throw sneakyThrow(new BlockFileException(sMessage));
		}

		if (infoEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.getTreeValueNode]" +
				"[" + logPath + "] Returning TreeKeyNode" +
				" tkn=" + (tkn == null ? "null" : tkn.toString());

			System.out.println(sDebugMessage);
		}
		
		return tkn;
	}
	
	public TreeValueNode getTreeValueNode(long lOffset, BpTreeKey ibptkey)
	{
		if (infoEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.getTreeValueNode]" +
				"[" + logPath + "] Getting TreeValueNode ..." +
				" lOffset=0x" + Long.toHexString(lOffset) +
				" ibptkey=" + (ibptkey == null ? "null" : ibptkey.toString());
				
			System.out.println(sDebugMessage);
		}

		// On a cache hit the node is returned as cached, without setting ibptkey on it; only a
		// disk load attaches the given key.
		if (treeValueCache != null)
		{
			Long llKey = new Long(lOffset);
			TreeValueNode tvn = (TreeValueNode) treeValueCache.get(llKey);
			if (tvn != null)
			{
				return tvn;
			}
		}

		TreeValueNode tvn = (TreeValueNode) loadFromDisk(
			TYPE_VALUE_NODE, lOffset, ibptkey);

		// Associate the value node loaded from disk with its key
		tvn.setKey(ibptkey);

		if (infoEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.getTreeValueNode]" +
				"[" + logPath + "] Returning TreeValueNode" +
				" tvn=" + (tvn == null ? "null" : tvn.toString());
				
			System.out.println(sDebugMessage);
		}
		
		return tvn;
	}
	
	/**
	 * Loads the block of the given type at the given offset.
	 * Offset 0 always loads the file header.
	 */
	private Block loadFromDisk(byte byType, long lOffset, BpTreeKey ibptkey)
	{
		try
		{
			if (debugEnabled)
			{
				String sDebugMessage =
					LogUtil.getLogPrefix() + "[BlockFile.loadFromDisk]" +
					"[" + logPath + "] Loading from disk ..." +
					" byType=" + byType +
					" lBlockStart=0x" + Long.toHexString(lOffset) +
					" ibptkey=" + (ibptkey == null ? "null" : ibptkey.toString());
					
				System.out.println(sDebugMessage);
			}
			
			if (lOffset == 0)
			{
				return loadHeaderFromDisk();
			}
			
			Block blk = null;
			
			// byType picks the empty instance whose load then reads the block at lOffset; any
			// other type is an error.
			if (byType == TYPE_FREE)
			{
				blk = new FreeBlock(this, lOffset);
			}
			else if (byType == TYPE_KEY_NODE)
			{
				blk = new TreeKeyNode(this);
			}
			else if (byType == TYPE_VALUE_NODE)
			{
				blk = new TreeValueNode(this, -1, -1, ibptkey);
			}		
			else
			{
				throw new BlockFileException("[BlockFile.loadFromDisk] Invalid type=" + byType);
			}
			
			blk.load(stream, lOffset);
			
			// Freshly loaded key and value nodes are cached under their offset; free blocks are
			// never cached.
			if (byType == TYPE_KEY_NODE && treeKeyCache != null)
			{
				Long llKey = new Long(blk.getOffset());
				treeKeyCache.put(llKey, blk);
			}
			else if (byType == TYPE_VALUE_NODE && treeValueCache != null)
			{
				Long llKey = new Long(blk.getOffset());
				treeValueCache.put(llKey, blk);
			}

			if (debugEnabled)
			{
				String sDebugMessage =
					LogUtil.getLogPrefix() + "[BlockFile.loadFromDisk]" +
					"[" + logPath + "] Returning ABlock ..." +
					" blk=" + (blk == null ? "null" : blk.toString());
					
				System.out.println(sDebugMessage);
			}
			
			return blk;
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	public TreeKeyNode getLeftLeafNode(TreeKeyNode tkn, long lBlockStart)
		throws BlockFileException
	{
		if (infoEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.getLeftLeafNode]" +
				"[" + logPath + "] Getting left sibling leaf node for ..." +
				" tkn=" + (tkn == null ? "null" : tkn.toString()) +
				" lBlockStart=0x" + Long.toHexString(lBlockStart);
			
			System.out.println(sDebugMessage);
		}
		
		KeyMapEntry kmFirst = (KeyMapEntry)tkn.getKeyMaps().first();
		
		// The path from getParentTreeKeyNode is popped once for the node searched first, and once
		// more for the next node up if that search fails.
		KeyPath stkKeyPath = getParentTreeKeyNode(tkn);

		TreeKeyNode tknParent = (TreeKeyNode)stkKeyPath.pop();
		KeyMapSet kms = tknParent.getKeyMaps();
		
		KeyMapEntry kmSearch = new KeyMapEntry(kmFirst.getKey(), lBlockStart);
		// A hit on the first key with this offset gives the parent entry for this node, and the
		// child of the entry before it is returned as the left sibling. Otherwise, the grandparent
		// is searched, and its child's rightmost leaf is returned.
		int i = kms.binarySearch(kmSearch);

		// i == 0 means the matching entry is first in this parent, so the entry before it is not
		// there. A negative i means no exact match. Both cases fall through to the next level up.
		if (i > 0)
		{
			KeyMapEntry kmTkChild = (KeyMapEntry) kms.get(i - 1);
			TreeKeyNode tknLeftSibling = getTreeKeyNode(kmTkChild.getOffset());
			
			if (infoEnabled)
			{
				String sDebugMessage =
					LogUtil.getLogPrefix() + "[BlockFile.getLeftLeafNode]" +
					"[" + logPath + "] Returning TreeKeyNode ..." +
					" tknLeftSibling=" + (tknLeftSibling == null ? "null" : tknLeftSibling.toString());
				
				System.out.println(sDebugMessage);
			}

			return tknLeftSibling;
		}
		
		tknParent = (TreeKeyNode)stkKeyPath.pop();
		// An exhausted path means the top of the tree was reached without finding a left
		// neighbour, so null is returned.
		if (tknParent == null)
		{
			if (infoEnabled)
			{
				String sDebugMessage =
					LogUtil.getLogPrefix() + "[BlockFile.getLeftLeafNode]" +
					"[" + logPath + "] Returning null ...";
				
				System.out.println(sDebugMessage);
			}
			
			return null;
		}

		kms = tknParent.getKeyMaps();
		
		i = kms.binarySearch(kmSearch);
		
		// Here an exact hit uses the matching entry's own child, not the one before it, and
		// descends to that child's rightmost leaf through getLargestKeyNode, with no path to
		// record.
		if (i >= 0)
		{
			KeyMapEntry kmTkPrevParent = (KeyMapEntry) kms.get(i);
			TreeKeyNode tknLargest = getTreeKeyNode(kmTkPrevParent.getOffset());
			return getLargestKeyNode(null, tknLargest);
		}

		if (infoEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.getLeftLeafNode]" +
				"[" + logPath + "] Returning null ...";
			
			System.out.println(sDebugMessage);
		}

		return null;	
	}
	
	public TreeKeyNode getLargestKeyNode(KeyPath stkKeyPath, TreeKeyNode tkn)
	{
		if (infoEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.getLargestKeyNode]" +
				"[" + logPath + "] Getting largest key node ..." +
				" stkKeyPath=" + (stkKeyPath == null ? "null" : stkKeyPath.toString()) +
				" tkn=" + (tkn == null ? "null" : tkn.toString());
			
			System.out.println(sDebugMessage);
		}
		
		// When a path is given, each node visited is pushed onto it, so it ends holding the route
		// from tkn down to the returned leaf.
		if (stkKeyPath != null)
		{
			stkKeyPath.push(tkn);
		}

		boolean isLeafNode = tkn.isLeaf();
		
		if (isLeafNode)
		{
			if (infoEnabled)
			{
				String sDebugMessage =
					LogUtil.getLogPrefix() + "[BlockFile.getLargestKeyNode]" +
					"[" + logPath + "] Returning TreeKeyNode ..." +
					" tkn=" + (tkn == null ? "null" : tkn.toString());

				System.out.println(sDebugMessage);
			}

			return tkn;
		}

		// Inner nodes keep their rightmost child in the right offset, as the descent in
		// getParentTreeKeyNode shows, so following it at each level reaches the leaf with the
		// largest keys. Recursion depth equals the tree height below tkn.
		tkn = getTreeKeyNode(tkn.getRightOffset());
		return getLargestKeyNode(stkKeyPath, tkn);
	}
	
	/**
	 * Descends through the first entry of each node to the leftmost leaf and returns that leaf's
	 * first key map, not the node itself. A path, when given, collects each node visited.
	 */
	public KeyMapEntry getSmallestKeyNode(KeyPath stkKeyPath, TreeKeyNode tkn)
	{
		if (infoEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.getSmallestKeyNode]" +
				"[" + logPath + "] Getting smallest key map ..." +
				" stkKeyPath=" + (stkKeyPath == null ? "null" : stkKeyPath.toString()) +
				" tkn=" + (tkn == null ? "null" : tkn.toString());
			
			System.out.println(sDebugMessage);
		}
		
		if (stkKeyPath != null)
		{
			stkKeyPath.push(tkn);
		}

		KeyMapSet kms = tkn.getKeyMaps();
		KeyMapEntry keyMap = (KeyMapEntry) kms.first();

		boolean isLeafNode = tkn.isLeaf();
		
		if (isLeafNode)
		{
			if (infoEnabled)
			{
				String sDebugMessage =
					LogUtil.getLogPrefix() + "[BlockFile.getSmallestKeyMap]" +
					"[" + logPath + "] Returning TreeKeyNode ..." +
					" kmLeftMost=" + (keyMap == null ? "null" : keyMap.toString());

				System.out.println(sDebugMessage);
			}

			return keyMap;
		}

		tkn = getTreeKeyNode(keyMap.getOffset());
		return getSmallestKeyNode(stkKeyPath, tkn);
	}

	public void save(Block blk)
	{
		try
		{
			if (infoEnabled)
			{
				String sDebugMessage =
					LogUtil.getLogPrefix() + "[BlockFile.save]" +
					"[" + logPath + "] Saving block ..." +
					" blk=" + (blk == null ? "null" : blk.toString());
					
				System.out.println(sDebugMessage);
			}
			
			// save never forces a continuous block, so saveBlock keeps old segments in chain order
			// until they hold the new size.
			boolean bForceContinuousBlock = false;
			
			long lOldOffset = blk.getOffset();
			saveBlock(blk, bForceContinuousBlock);
			long lNewOffset = blk.getOffset();
			
			// An offset of -1 marks a block never written before, so nothing refers to it yet. The
			// offset is the chain's first segment, so references need rewriting only when
			// saveBlock ends with a different first segment.
			if (lOldOffset != -1 && lNewOffset != lOldOffset)
			{
				long lTreeRootOffset = header.getTreeRootOffset();

				// A moved root is referenced only by the header, so the header is rewritten and
				// marked saved, and no parent search happens.
				if (lOldOffset == lTreeRootOffset)
				{
					if (infoEnabled)
					{
						String sDebugMessage =
							LogUtil.getLogPrefix() + "[BlockFile.save]" +
							"[" + logPath + "] Saving tree root node ..." +
							" lTreeRootOffset=0x" + Long.toHexString(lTreeRootOffset);
							
						System.out.println(sDebugMessage);
					}

					header.setTreeRootOffset(lNewOffset);
					saveBlock(header, bForceContinuousBlock);
					header.setSaved(true);

					return;
				}
				
				// The parent is the node popped from the root-to-leaf path built for this block's
				// key; a path with no node is an error.
				TreeKeyNode tknParent = (TreeKeyNode) 
					getParentTreeKeyNode(blk).pop();

				if (tknParent == null)
				{
					String sMessage = 
						"[BlockFile.save]" +
						" tknParent cannot be null for blk (" + blk + ")";
					
					throw new BlockFileException(sMessage);
				}
				
				if (blk instanceof TreeKeyNode)
				{
					// The parent's entry is removed before its offset changes and added back after
					// it. Entries are ordered with the offset as part of the sort key, so the
					// offset must not change while the entry is stored.
					KeyMapSet kms;
					KeyMapEntry kmParent = 
						getParentRefKeyMap((TreeKeyNode)blk, lOldOffset);
					
					if (kmParent != null)
					{
						kms = tknParent.getKeyMaps();
						kms.remove(kmParent);
						kmParent.setOffset(lNewOffset);
						kms.add(kmParent);
					}
					else
					{
						// With no entry matching the old offset, the block is taken to be the
						// parent's right child, and the right offset is redirected.
						tknParent.setRightOffset(lNewOffset);
					}

					// Leaves are linked through their right offset, so the left neighbour leaf's
					// link is also pointed at the new location and rewritten.
					TreeKeyNode tknLeft = 
						getLeftLeafNode((TreeKeyNode)blk, lOldOffset);

					if (tknLeft != null)
					{
						tknLeft.setRightOffset(lNewOffset);
						saveBlock(tknLeft, bForceContinuousBlock);
					}
				}
				else if (blk instanceof TreeValueNode)
				{
					KeyMapSet kms;
					KeyMapEntry kmParent =
						getParentRefKeyMap((TreeValueNode)blk, lOldOffset);
					
					if (kmParent != null)
					{
						kms = tknParent.getKeyMaps();
						kms.remove(kmParent);
						kmParent.setOffset(lNewOffset);
						kms.add(kmParent);
					}
				}

				// The parent is written with saveBlock, not save, so a move of the parent itself
				// does not start another round of reference updates.
				saveBlock(tknParent, bForceContinuousBlock);
				tknParent.setSaved(true);
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}
	
	public KeyMapEntry getParentRefKeyMap(TreeValueNode tvn, long lBlockStart)
		throws BlockFileException
	{
		if (infoEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.getParentRefKeyMap]" +
				"[" + logPath + "] Getting parent reference key map ..." +
				" lBlockStart=0x" + Long.toHexString(lBlockStart) +
				" (TreeValueNode) tvn=" + (tvn == null ? "null" : tvn.toString());
			
			System.out.println(sDebugMessage);
		}
		
		// Looks in the popped leaf for the entry whose key and offset equal tvn's key and
		// lBlockStart; returns null when the binary search has no exact hit.
		KeyPath stkKeyPath = getParentTreeKeyNode(tvn);
		TreeKeyNode tknParent = (TreeKeyNode)stkKeyPath.pop();
		KeyMapSet kms = tknParent.getKeyMaps();
		
		KeyMapEntry kmSearch = new KeyMapEntry(tvn.getKey(), lBlockStart);
		int i = kms.binarySearch(kmSearch);

		if (i >= 0)
		{
			KeyMapEntry kmParentRef = (KeyMapEntry) kms.get(i);
			
			if (infoEnabled)
			{
				String sDebugMessage =
					LogUtil.getLogPrefix() + "[BlockFile.getParentRefKeyMap]" +
					"[" + logPath + "] Returning ..." +
					" tknkmParentRef=" + (kmParentRef == null ? "null" : kmParentRef.toString());
					
				System.out.println(sDebugMessage);
			}

			return kmParentRef;
		}
		
		return null;
	}
	
	public KeyMapEntry getParentRefKeyMap(TreeKeyNode chosenTkn, long lBlockStart)
		throws BlockFileException
	{
		if (infoEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.getParentRefKeyMap]" +
				"[" + logPath + "] Getting parent reference key map ..." +
				" lBlockStart=0x" + Long.toHexString(lBlockStart) +
				" (TreeKeyNode) tkn=" + (chosenTkn == null ? "null" : chosenTkn.toString());
			
			System.out.println(sDebugMessage);
		}
		
		KeyPath stkKeyPath = getParentTreeKeyNode(chosenTkn);
		TreeKeyNode tknParent = (TreeKeyNode)stkKeyPath.pop();
		KeyMapSet kms = tknParent.getKeyMaps();
		
		// Get the first key map of chosenTkn
		KeyMapEntry kmLargest = (KeyMapEntry)chosenTkn.getKeyMaps().first();
		
		// The node's first key together with its old offset is the exact entry sought. A miss
		// returns null, which save treats as a right-offset reference.
		KeyMapEntry kmSearch = new KeyMapEntry(kmLargest.getKey(), lBlockStart);
		int i = kms.binarySearch(kmSearch);

		if (i >= 0)
		{
			KeyMapEntry kmParentRef = (KeyMapEntry) kms.get(i);

			if (infoEnabled)
			{
				String sDebugMessage =
					LogUtil.getLogPrefix() + "[BlockFile.getParentRefKeyMap]" +
					"[" + logPath + "] Returning ..." +
					" tknkmParentRef=" + (kmParentRef == null ? "null" : kmParentRef.toString());
					
				System.out.println(sDebugMessage);
			}

			return kmParentRef;
		}
		
		return null;
	}

	public void remove(Block blk)
		throws BlockFileException
	{
		if (infoEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.remove]" +
				"[" + logPath + "] Removing block ..." +
				" blk=" + (blk == null ? "null" : blk.toString());
			
			System.out.println(sDebugMessage);
		}
		
		// The offset is captured before the chain is freed and the fields are reset, since it is
		// the cache key to evict.
		long lFreeingBlock = blk.getOffset();
		
		blk.setRemoved(true);
		
		LinkedList llChainOffsets = blk.getChainOffsets();
		LinkedList llChainUnitLengths = blk.getChainUnitLengths();
		
		// Chain offsets and unit lengths are parallel lists, each segment freed by position; a
		// size mismatch is rejected before any segment is freed.
		if (llChainOffsets.size() != llChainUnitLengths.size())
		{
			String sMessage =
				"[BlockFile.delete]" +
				" llChainOffsets.size()=" + llChainOffsets.size() +
				" is not equal to llChainUnitLengths.size()=" + llChainUnitLengths.size();
			
			throw new BlockFileException(sMessage);
		}
		
		Iterator iOffset = llChainOffsets.iterator();
		Iterator iUnitLength = llChainUnitLengths.iterator();
		
		while (iOffset.hasNext())
		{
			long lToFreeBlockStart = ((Long) iOffset.next()).longValue();
			byte byToFreeBlockUnitLength = ((Byte) iUnitLength.next()).byteValue();
			
			// Each segment is pushed onto the free list for its unit length, with the block's type
			// as the second selector, matching what allocateBlocks uses.
			freeBlocks(lToFreeBlockStart, byToFreeBlockUnitLength, blk.getType());
		}

		if (treeKeyCache != null 
			&& blk instanceof TreeKeyNode)
		{
			Long llKey = new Long(lFreeingBlock);
			Block zombieBlk = (Block) treeKeyCache.remove(llKey);
		}
		else if (treeValueCache != null 
			&& blk instanceof TreeValueNode)
		{
			Long llKey = new Long(lFreeingBlock);
			Block zombieBlk = (Block) treeValueCache.remove(llKey);
		}

		if (blk != null)
		{
			// With the offset reset to -1, a later save treats the block as unsaved and skips
			// reference updates for it.
			blk.setOffset(-1L);
			blk.setNextOffset(-1L);
			blk.setFirstOffset(-1L);
			blk.setLastOffset(-1L);
			blk.setDataSize(-1);
		}
	}
	
	public KeyPath getParentTreeKeyNode(Block blk)
		throws BlockFileException
	{
		// Only key and value nodes carry a key to search with; any other block is rejected.
		if (blk instanceof TreeKeyNode
			|| blk instanceof TreeValueNode)
		{
		}
		else
		{
			throw new BlockFileException("[BlockFile.getParentTreeKeyNode] ");
		}
		
		TreeKeyNode tkn = getTreeKeyNode(getHeader().getTreeRootOffset());
		// The path holds at most 200 nodes; a deeper descent is thrown as an error rather than
		// continuing.
		KeyPath stkKeyPath = new KeyPathList(200);
		
		while (tkn != null)
		{
			if (stkKeyPath.isFull())
			{
				throw new BlockFileException("[BlockFile.getParentTreeKeyNode] ");
			}

			// Each visited node is pushed before the leaf check, so the leaf where the descent
			// stops is on top and pop returns it first.
			stkKeyPath.push(tkn);

			if (tkn.isLeaf())
			{
				break;
			}
	
			KeyMapSet kms = tkn.getKeyMaps();
			// The descent searches with the key of the given block: a value node's key, or a key
			// node's first key. The highest offset sorts the search after the entries of an equal
			// key, so a key equal to a separator descends to its right, where it lives.
			KeyMapEntry kmSearch;
			if (blk instanceof TreeValueNode)
			{
				kmSearch = new KeyMapEntry(((TreeValueNode) blk).getKey(), Long.MAX_VALUE);
			}
			else
			{
				kmSearch = new KeyMapEntry(((KeyMapEntry) ((TreeKeyNode) blk).getKeyMaps().first()).getKey(), Long.MAX_VALUE);
			}
			
			long lChildBlockStart;
			
			// Example with separators 10 and 20: a search for 15 has insertion point 1 and takes
			// entry 20's child. A search for 20 sorts after every entry with key 20, giving
			// insertion point 2, which equals the size, so the right offset is taken.
			int i = kms.binarySearch(kmSearch);
			if (i < 0)
			{
				i = -i - 1;
				
				if (i == kms.size())
				{
					lChildBlockStart = tkn.getRightOffset();
				}
				else
				{
					KeyMapEntry kmChild = (KeyMapEntry) kms.get(i);
					lChildBlockStart = kmChild.getOffset();
				}
			}
			else
			{
				// An exact hit takes the next entry's child, or the right offset after the last
				// entry.
				if (i == kms.size() - 1)
				{
					lChildBlockStart = tkn.getRightOffset();
				}
				else
				{
					KeyMapEntry kmChild = (KeyMapEntry) kms.get(i + 1);
					lChildBlockStart = kmChild.getOffset();
				}
			}

			tkn = getTreeKeyNode(lChildBlockStart);
		}

		return stkKeyPath;
	}

	public void close(boolean bFlush)
	{
		if (infoEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.close]" +
				"[" + logPath + "] Closing ..." +
				" bFlush=" + bFlush;
			
			System.out.println(sDebugMessage);
		}
		
		if (treeKeyCache != null)
		{
			treeKeyCache.clear();
		}
		
		if (treeValueCache != null)
		{
			treeValueCache.clear();
		}
		
		// The header is written before the stream closes, so its free lists and root offset go out
		// with the flush; without flush, the header is not written here.
		if (bFlush)
		{
			save(header);
		}
		
		stream.close(bFlush);
		// The lock file is removed on every close, flushed or not.
		lockFile.delete();
	}
	
	public void commit()
	{
		if (infoEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.commit]" +
				"[" + logPath + "] Committing ...";
			
			System.out.println(sDebugMessage);
		}
		
		// The header is written first, so its free-list heads and root offset are part of what the
		// stream commits.
		save(header);
		stream.commit();
	}

	/**
	 * Sets the modification time of the lock file, not of the data file.
	 */
	public void setFileLastModified(long lTime)
	{
		lockFile.setLastModified(lTime);
	}
	
	public void rollback()
	{
		if (infoEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.rollback]" +
				"[" + logPath + "] Rolling back ...";
			
			System.out.println(sDebugMessage);
		}
		
		// Both caches are emptied, so nodes changed since the last commit are reloaded from the
		// rolled-back stream instead of served from memory. The in-memory header is left as it is.
		if (treeKeyCache != null)
		{
			treeKeyCache.clear();
		}
		
		if (treeValueCache != null)
		{
			treeValueCache.clear();
		}
		
		stream.rollback();
	}

	public void deleteFile()
	{
		if (infoEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.deleteFile]" +
				"[" + logPath + "] Deleting file ...";
			
			System.out.println(sDebugMessage);
		}
		
		// close(false) drops the caches, closes the stream without flushing and deletes the lock
		// file before the data file itself is deleted.
		close(false);
		
		if (fileSystem != null)
		{
			fileSystem.delete(file.getPath());
		}
		else
		{
			file.delete();
		}
	}
	
	public FileHeader getHeader()
	{
		return header;
	}
	
	public String getPath()
	{
		return file.getPath();
	}

	public BpTreeValue getValueInstance()
	{
		return valueInstance;
	}

	public BpTreeKey getKeyInstance()
	{
		return keyInstance;
	}

	private FileHeader loadHeaderFromDisk()
		throws BlockFileException
	{
		if (debugEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.loadHeaderFromDisk]" +
				"[" + logPath + "] Loading header from disk ... ";
			
			System.out.println(sDebugMessage);
		}
		
		boolean bUniqueKey = false;
		// The -1 fields are placeholders; load fills the header from the bytes at offset 0.
		FileHeader header = new FileHeader(this, (short)-1, (short)-1, (byte)-1, 
				-1, bUniqueKey, 0, 0);
		
		stream.seek(0L);
		header.load(stream, 0);
		
		return header;
	}

	private void saveBlock(Block blk, boolean bForceContinuousBlock)
		throws BlockFileException
	{
		if (debugEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.saveBlock]" +
				"[" + logPath + "] Saving block ... " +
				" blk=" + (blk == null ? "null" : blk.toString()) +
				" bForceContinuousBlock=" + bForceContinuousBlock;
			
			System.out.println(sDebugMessage);
		}

		long lOldOffset = blk.getOffset();
		ByteWriter byteWriter = new ByteWriter();
		// serialize writes the block body into byteWriter and returns its span. unitCount is the
		// number of units still to place and dataSize the bytes still to write; both are counted
		// down below.
		BlockSpan blkSpan = blk.serialize(byteWriter);

		LinkedList llExistingChainOffsets = blk.getChainOffsets();
		LinkedList llExistingChainUnitLengths = blk.getChainUnitLengths();
		
		if (llExistingChainOffsets.size() != llExistingChainUnitLengths.size())
		{
			String sMessage =
				"[BlockFile.saveBlock]" +
				" (llExistingChainOffsets.size()=" + llExistingChainOffsets.size() + ")" +
				" != (llExistingChainUnitLengths.size()=" + llExistingChainUnitLengths.size() + ")";
			
			throw new BlockFileException(sMessage);
		}
		
		ArrayList llSavingChainOffsets = new ArrayList(32);
		ArrayList llSavingChainUnitLengths = new ArrayList(32);

		Iterator iterOffset = llExistingChainOffsets.iterator();
		Iterator iterUnitLength = llExistingChainUnitLengths.iterator();

		// We reuse existing blocks on disk.
		while (iterOffset.hasNext())
		{
			long lOffset = ((Long)iterOffset.next()).longValue();
			byte unitLength = ((Byte)iterUnitLength.next()).byteValue();

			// A segment holds at most 16 units. Once fewer than 16 units remain, the first old
			// segment large enough takes the rest and the walk stops; until then, old segments are
			// kept whatever their length.
			boolean bChainMe = (blkSpan.unitCount < 16);
			boolean bUnitLengthEnough = (unitLength >= blkSpan.unitCount);
			boolean bFreeThisOffsetThenStop = (bChainMe && bUnitLengthEnough);
			
			// In forced mode, the first segment that is neither full-length nor large enough for
			// the rest is freed and the walk stops; any later segments are freed by the next loop.
			if (bForceContinuousBlock)
			{
				// Only full-length blocks or a block that holds the rest are kept
				boolean bKeepThisOffset =
					((blkSpan.unitCount >= 16) && (unitLength == 16))
					|| bFreeThisOffsetThenStop;
				
				if (!bKeepThisOffset)
				{
					freeBlocks(lOffset, unitLength, blk.getType());
					break;
				}
			}
			
			llSavingChainOffsets.add(new Long(lOffset));
			llSavingChainUnitLengths.add(new Byte(unitLength));

			// Example: an old chain of 16, 16 and 4 units and a new size of 20. The first segment
			// leaves 4; the second has room for those 4, so it is kept and the walk stops with
			// unitCount at -12; the 4-unit segment is freed below. A negative count means the last
			// kept segment has spare room, so no new segment is allocated.
			blkSpan.unitCount -= unitLength;
			
			if (bFreeThisOffsetThenStop)
			{
				break;
			}
		}
		
		// Freeing old blocks
		while (iterOffset.hasNext())
		{
			long lToFreeBlockStart = ((Long) iterOffset.next()).longValue();
			byte byToFreeBlockUnitLength = ((Byte) iterUnitLength.next()).byteValue();
			
			freeBlocks(lToFreeBlockStart, byToFreeBlockUnitLength, blk.getType());
		}
		
		// Adding more blocks if needed.
		while (blkSpan.unitCount > 0)
		{
			// New segments take up to 16 units each: 20 remaining units allocate a 16-unit segment
			// and then a 4-unit one.
			byte unitLength = (byte) Math.min(blkSpan.unitCount, 16);
			
			long lOffset = allocateBlocks(unitLength, blk.getType(), blk.getMaximumNodeUnitLength());

			llSavingChainOffsets.add(new Long(lOffset));
			llSavingChainUnitLengths.add(new Byte(unitLength));
			blkSpan.unitCount -= unitLength;
		}
		
		// The block's chain lists are emptied here and refilled in write order below, so
		// afterwards they describe exactly the segments written.
		llExistingChainOffsets.clear();
		llExistingChainUnitLengths.clear();

		// The first segment becomes the block's offset and first offset, and the last segment its
		// last offset.
		long lBlockStart = ((Long)llSavingChainOffsets.get(0)).longValue();
		long lNewEnds = ((Long)llSavingChainOffsets.get(llSavingChainOffsets.size() - 1)).longValue();

		blk.setOffset(lBlockStart);		
		blk.setFirstOffset(lBlockStart);
		blk.setLastOffset(lNewEnds);

		// Saving blocks
		int iSourceOffset = 0;
		
		for (int i = 0; i < llSavingChainOffsets.size(); i ++)
		{
			long lSavingChainOffset = ((Long)llSavingChainOffsets.get(i)).longValue();
			byte unitLength = ((Byte)llSavingChainUnitLengths.get(i)).byteValue();
			// A segment's data space is its byte size minus the per-segment header. For example,
			// 512-byte units, 4 units and a maximum node unit length of 1 give 2048 minus
			// HEADER_SIZE.
			int iMaxDataSpace = header.getBlockUnitSize() * unitLength * blk.getMaximumNodeUnitLength() - Block.HEADER_SIZE;
			
			if (lBlockStart == -1)
			{
				lBlockStart = lSavingChainOffset;
			}
			
			long lBlockNext = -1;
			
			// Each segment's header links to the next segment, and the last one to -1, so the
			// chain can be followed from the first offset.
			if (i + 1 < llSavingChainOffsets.size())
			{
				lBlockNext = ((Long)llSavingChainOffsets.get(i + 1)).longValue();
			}
				
			stream.seek(lSavingChainOffset);

			blk.setNextOffset(lBlockNext);
			blk.setUnitLength(unitLength);
			
			// Each segment takes as much of the remaining data as fits, and iSourceOffset tracks
			// where in byteWriter's buffer the next slice starts.
			int iDataSizeActual = Math.min((int)blkSpan.dataSize, iMaxDataSpace);
			blk.setDataSize(iDataSizeActual);
			
			blk.writeHeader((DataOutput) stream);

			byteWriter.writeTo(stream, iSourceOffset, iDataSizeActual);
			iSourceOffset += iDataSizeActual;
			blkSpan.dataSize -= iDataSizeActual;
			
			llExistingChainOffsets.add(new Long(lSavingChainOffset));
			llExistingChainUnitLengths.add(new Byte(unitLength));
		}
		
		// Leftover data means the segments could not hold the serialized size; by this point the
		// block's chain lists have already been rewritten.
		if (blkSpan.dataSize != 0)
		{
			throw new BlockFileException("[BlockFile.saveBlock] " +
				"Not all data can be written to blocks available");
		}
		
		long lNewOffset = blk.getOffset();
		
		Long llOldOffset = new Long(lOldOffset);
		Long llNewOffset = new Long(lNewOffset);
		
		// The cache entry moves from the old offset key to the new one, so later lookups by the
		// new offset hit the same instance; an old key of -1 simply misses.
		if (treeKeyCache != null 
			&& blk instanceof TreeKeyNode)
		{
			Block zombieBlk = (Block) treeKeyCache.remove(llOldOffset);
			treeKeyCache.put(llNewOffset, blk);
		}
		else if (treeValueCache != null 
			&& blk instanceof TreeValueNode)
		{
			Block zombieBlk = (Block) treeValueCache.remove(llOldOffset);
			treeValueCache.put(llNewOffset, blk);
		}
	}

	private void freeBlocks(long lBlockStart, byte byBlockUnitLength, byte byBlockUnitBitSize) throws BlockFileException
	{
		if (debugEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.freeBlocks]" +
				"[" + logPath + "] Freeing block ... " +
				"lBlockStart=0x" + Long.toHexString(lBlockStart) +
				" byBlockUnitLength=" + byBlockUnitLength;
				
			System.out.println(sDebugMessage);
		}
		
		// Segments are at most 16 units, the same limit saveBlock uses; anything longer is
		// rejected before anything is written.
		if (byBlockUnitLength > 16)
		{
			String sMessage =
				"[BlockFile.freeBlocks]" +
				" byBlockUnitLength=" + byBlockUnitLength +
				" cannot be greater than " + 16;
			
			throw new BlockFileException(sMessage);
		}
		
		// The freed segment goes on the front of its free list: its header's next offset is the
		// old list head, and the header then records this segment as the head. Example: with head
		// 0x3000, freeing 0x8000 gives the list 0x8000 then 0x3000.
		FreeBlock freeBlk = new FreeBlock(this, lBlockStart);
		freeBlk.setUnitLength(byBlockUnitLength);
		
		long lPrevFreeListHeadOffset = 
			header.getFreeListHead(byBlockUnitLength, byBlockUnitBitSize);
		
		if (debugEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() +"[BlockFile.freeBlocks]" +
					"[" + logPath + "] lPrevFreeListHeadOffset=0x" + Long.toHexString(lPrevFreeListHeadOffset);
					
			System.out.println(sDebugMessage);
		}

		freeBlk.setNextOffset(lPrevFreeListHeadOffset);
		freeBlk.setFirstOffset(-1L);
		freeBlk.setLastOffset(-1L);
		freeBlk.setDataSize(FreeBlock.DATA_SIZE);

		stream.seek(lBlockStart);
		freeBlk.writeHeader((DataOutput) stream);
		stream.write(FreeBlock.DATA);

		header.setFreeListHead(lBlockStart, byBlockUnitLength, byBlockUnitBitSize);
		// The header is saved at once, so the free list on disk matches the segment header just
		// written.
		save(header);
	}
	
	private long allocateBlocks(
		byte byBlockUnitLength,
		byte byBlockUnitBitSize,
		int iMaximumNodeUnitLength)
	{
		if (debugEnabled)
		{
			String sDebugMessage =
				LogUtil.getLogPrefix() + "[BlockFile.allocateBlocks]" +
				"[" + logPath + "] Allocating block ... " +
				"byBlockUnitLength=" + byBlockUnitLength;
				
			System.out.println(sDebugMessage);
		}
		
		long lFreeListHead =
			header.getFreeListHead(byBlockUnitLength, byBlockUnitBitSize);
		
		// -1 marks an empty free list. Otherwise the head segment is taken, its stored next offset
		// becomes the new head and the header is saved, so segments come back last freed, first
		// reused.
		if (lFreeListHead != -1)
		{
			Block blkFreeBlock = loadFromDisk(
				TYPE_FREE, lFreeListHead, null);
	
			long lNextFreeOffset = blkFreeBlock.getNextOffset();
			
			if (debugEnabled)
			{
				String sDebugMessage =
					LogUtil.getLogPrefix() + "[BlockFile.allocateBlocks]" +
					"[" + logPath + "] Reusing free node," +
					" lFreeListHead=0x" + Long.toHexString(lFreeListHead) +
					" lNextFreeOffset=0x" + Long.toHexString(lNextFreeOffset);
					
				System.out.println(sDebugMessage);
			}
			
			header.setFreeListHead(lNextFreeOffset, byBlockUnitLength, byBlockUnitBitSize);
			save(header);

			return lFreeListHead;
		}
		else
		{
			// With no free segment the file grows. Seeking to the last byte of the new range and
			// writing one byte extends the length to cover it, and the old end becomes the
			// segment's offset. Example: end 0x1000, unit size 512, 2 units and node unit length 1
			// seek to 0x13FF and return 0x1000.
			long lEndOfFile = stream.length();
			
			if (debugEnabled)
			{
				String sDebugMessage =
					LogUtil.getLogPrefix() +"[BlockFile.allocateBlocks]" +
						"[" + logPath + "] Expanding file, lEndOfFile=0x" + Long.toHexString(lEndOfFile);

				System.out.println(sDebugMessage);
			}
			
			stream.seek(lEndOfFile
				+ header.getBlockUnitSize() * byBlockUnitLength * iMaximumNodeUnitLength
				- 1L);
				
			stream.write(-1);
			
			return lEndOfFile;
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Because T is erased, the cast is unchecked and the original throwable is thrown as is.
		// The RuntimeException return type lets callers write throw sneakyThrow(t), so the
		// compiler sees that path end.
		throw (T) thrown;
	}
}
