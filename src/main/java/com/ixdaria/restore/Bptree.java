/*
 * Implements a disk-backed B+ tree on top of BptreeStorage: insert, update and delete start from
 * the root offset recorded in the tree header, and they read and write TreeKeyNode and LeafEntry
 * records through the storage object. search walks down recursively and pushes each visited node
 * onto a TreeStack, so the path from the root to the bottom-level node is kept. insert and delete
 * then pop that stack from the bottom up: insertKeyMap splits full nodes, and fixUnderflow borrows
 * from or merges with siblings. Each key in a bottom-level node points to a chain of LeafEntry
 * records, so one key can hold several values. Changes are written with put calls and marked
 * dirty, and commit, rollback and close hand over to the storage.
 */
package com.ixdaria.restore;

import java.io.File;
import java.util.Iterator;

class Bptree implements BptreeOps 
{
	/**
	 * Tracing switches are read once from system properties when the class loads; only the value
	 * "true", in any letter case, turns one on, and an unset property leaves it off.
	 */
	private final static String debugProperty = System.getProperty("com.ixdaria.afc.db.bdb.Bptree.debug");
	final static boolean debug = "true".equalsIgnoreCase(debugProperty);

	private final static String infoProperty = System.getProperty("com.ixdaria.afc.db.bdb.Bptree.info");
	/**
	 * info is forced on whenever debug is on, so debug tracing always comes with the per-call info
	 * lines.
	 */
	final static boolean info = debug || "true".equalsIgnoreCase(infoProperty);

	private final static String performProperty = System.getProperty("com.ixdaria.afc.db.bdb.Bptree.perform");
	final static boolean perform = "true".equalsIgnoreCase(performProperty);

	/**
	 * Storage layer that owns the header, key nodes and leaf records; every operation here reads
	 * and writes through it.
	 */
	BptreeStorage tree;

	/**
	 * Opens an existing tree: the file must already exist, which is checked through faLocalAcl
	 * when one is given and through java.io.File otherwise; storage is then created with its
	 * new-tree flag set to false.
	 */
	public Bptree(FileAccess faLocalAcl, File treeFile, String sTreeName, int iKeyMaxBytes, int iValueMaxBytes, byte iValueType, short iPage, Class ibptKeyClass, 
			Class ibptvalClass, int iLeafBytes, int iTreeCacheBytes, int iRamCacheBytes, int flags) throws BlockDbException
	 {
		if(faLocalAcl!=null){
			if(!faLocalAcl.exists(treeFile.getPath())){
				throw new BlockDbException("[Bptree.init] Cannot open " + treeFile);
			}
		}
		else{
			if(!treeFile.exists()) throw new BlockDbException("[Bptree.init] Cannot open " + treeFile);
		}

		try
		{
			tree = new BptreeStorage(faLocalAcl,treeFile, sTreeName, iKeyMaxBytes, iValueMaxBytes, iValueType, iPage, ibptKeyClass, ibptvalClass, false,
					iLeafBytes, iTreeCacheBytes, iRamCacheBytes,flags);
		}
		catch(BlockDbException hg)
		{
			if(tree != null) {
				final boolean flush=false;
				tree.close(flush);
			}
			// Storage failures are rethrown with the file name added and the original exception
			// kept as the cause.
			String errMsg = "[Bptree.init] Failed to open '" + treeFile + "'. Error='" + hg.getMessage() + "'";
			throw new BlockDbException(errMsg, hg);
		}
	}

	/**
	 * Creates a new tree: it fails before touching storage if the file already exists, then passes
	 * bNew on to storage.
	 */
	public Bptree(FileAccess faLocalAcl, File treeFile, String sTreeName, int iKeyMaxBytes, int iValueMaxBytes, byte iValueType, short iPage, Class ibptKeyClass, 
			Class ibptvalClass, boolean bNew, int iLeafBytes, int iTreeCacheBytes, int iRamCacheBytes,int flags) throws BlockDbException
	 {
		if(faLocalAcl!=null){
			if(faLocalAcl.exists(treeFile.getPath())){
				throw new BlockDbException("[Bptree.init] Failed to create '" + treeFile + "' because it exists already");
			}
		}
		else{
			if(treeFile.exists()) throw new BlockDbException("[Bptree.init] Failed to create '" + treeFile + "' because it exists already");
		}

		try
		{
			tree = new BptreeStorage(faLocalAcl,treeFile, sTreeName, iKeyMaxBytes, iValueMaxBytes, iValueType, iPage, ibptKeyClass, ibptvalClass, bNew,
					iLeafBytes, iTreeCacheBytes, iRamCacheBytes,flags);
		}
		catch(BlockDbException hg)
		{
			if(tree != null) {
				tree.deleteTree();
			}
			String errMsg = "[Bptree.init] Failed to create '" + treeFile + "'. Error='" + hg.getMessage() + "'";
			throw new BlockDbException(errMsg, hg);
		}
	}

	@Override
	public Iterator iterate(Key ibptkeyFirst, Key bdbibptkeyLast, boolean bForward) 
	{
		// Builds an iterator over this tree from ibptkeyFirst to bdbibptkeyLast in the given
		// direction; get relies on it for single-key lookups.
		return new BptreeIterator(this,ibptkeyFirst, bdbibptkeyLast, bForward);
	}


	/**
	 * Get value of a key.
	 * 
	 * @param ibptkey this key received is used as a searching key
	 * @return return an Ibptval object when is found, else raise an exception
	 *         KeyNotFoundException
	 * @throws KeyNotFoundException
	 */
	@Override
	public LeafEntry get(Key ibptkey) throws KeyNotFoundException
	{
		if(info) {
			String msg = com.ixdaria.afc.util.LogUtil.getPrefix() + "[Bptree.get][" + tree.getName() + "] ibptKey='" + ibptkey + "'";
			System.out.println(msg);
		}

		// The lookup starts an iterator at the key with no end key and bForward false, and returns
		// the first entry it yields; an empty iterator is reported as a missing key.
		Iterator itLeaf = iterate(ibptkey, null, false);
		if(!itLeaf.hasNext()) {
			String errMsg = "[Bptree.get] Key (" + ibptkey + ") not found";
			throw new KeyNotFoundException(errMsg);
		}
		return (LeafEntry) itLeaf.next();
	}

	/**
	 * Get the leaf stored at the given value offset.
	 */
	@Override
	public LeafEntry getByOffset(long lTreeValueOffset, Key ibptkey) 
	{
		if(info) {
			String msg = com.ixdaria.afc.util.LogUtil.getPrefix() + "[Bptree.get][" + tree.getName() + "] lTreeValueOffset=0x" + Long.toHexString(lTreeValueOffset) + 
				      	" ibptkey=" + (ibptkey == null ? "null" : ibptkey.toString());
			System.out.println(msg);
		}

		// Reads the leaf record straight from the offset, with no tree descent. The value is then
		// stamped with that offset and key, so that delete can later find this exact record in its
		// key's chain.
		LeafEntry leaf = tree.getLeaf(lTreeValueOffset,ibptkey);

		Value val = leaf.getValue();
		val.setValueOffset( new ValueOffset(lTreeValueOffset));
		val.setKey(ibptkey);
		
		return leaf;
	}

	/**
	 * Insert a new pair to this tree. the value can't be null
	 * 
	 * @param ibptvalToIns
	 * @throws BlockDbException
	 */
	@Override
	public void insert(Key ibptkey,Value ibptvalToIns) throws BlockDbException
	{
		if(info) {
			String msg = com.ixdaria.afc.util.LogUtil.getPrefix() + "[Bptree.insert][" + tree.getName() + "] ibptkey=" + (ibptkey == null ? "null" : ibptkey.toString()) + 
				" ibptValue=" + (ibptvalToIns == null ? "null" : ibptvalToIns.toString());
			System.out.println(msg);
		}
		
		// search fills this stack with the path from the root to the bottom-level node, so the
		// node the key belongs in ends up on top.
		TreeStack tknStack = new TreeStackImpl();
		final TreeKeyNode tknNew = null;
		// With bNextIfNotFound true, a missing key returns -(insertion point)-1 instead of
		// throwing; for example, keys [10,20] and key 15 give -2.
		int iLeafNodeKeyIdx = search(tknStack, tknNew, ibptkey, true);

		if(iLeafNodeKeyIdx >= 0)
		{// TreeKey found

			// The top of the stack is the bottom-level node that holds the key; the child offset
			// of its entry leads to the head of that key's leaf chain.
			TreeKeyNode tknLeafParent = (TreeKeyNode) tknStack.pop();
			KeyMapList kmlLeaf = tknLeafParent.getKeys();

			KeyMapEntry kmExisting = (KeyMapEntry) kmlLeaf.get(iLeafNodeKeyIdx);

			LeafEntry leafExisting = tree.getLeaf(kmExisting.getChildOffset(),kmExisting.getKey());

			long lExistingLeafOffset = leafExisting.getOffset(); 

			// For a duplicate key the new value is linked ahead of the existing leaf. The existing
			// leaf's offset is passed to leafNew.setOffset, the existing leaf's prev offset is set
			// to the new leaf, and the key entry is repointed at the new leaf, so the key entry
			// now reaches the new value first.
			LeafEntry leafNew = new LeafEntry(tree,-1, -1,ibptkey); 
			ibptvalToIns.setKey(ibptkey);
			leafNew.setOffset(lExistingLeafOffset);

			leafNew.setValue(ibptvalToIns);
			tree.putLeaf(leafNew);
			leafNew.setDirty(true);

			leafExisting.setPrevOffset( leafNew.getOffset());
			tree.putLeaf(leafExisting);
			leafExisting.setDirty(true);

			// The caller's value learns where it was stored; this is the same offset that
			// getByOffset and delete work with.
			ibptvalToIns.setValueOffset( new ValueOffset(leafNew.getOffset()));

			kmExisting.setChildOffset(leafNew.getOffset());
			tree.putKeyNode(tknLeafParent);
			tknLeafParent.setDirty(true);
		}
		else {	// TreeKey not found

			//insertion point is negative
			int iLeafNodeKeyIdx2 = -iLeafNodeKeyIdx - 1;
			
			// A new key gets a chain of one leaf, and that leaf is stored before its offset is
			// read for the key entry.
			LeafEntry leafNew = new LeafEntry(tree,-1, -1,ibptkey); 
			
			ibptvalToIns.setKey(ibptkey);
			
			
			leafNew.setValue(ibptvalToIns);
			tree.putLeaf(leafNew);
			leafNew.setDirty(true);

			ibptvalToIns.setValueOffset( new ValueOffset(leafNew.getOffset()));

		
			// insertKeyMap adds the entry to the node on top of the stack and splits nodes upward
			// as needed; at the bottom level it does not read the right offset argument.
			insertKeyMap( tknStack, new KeyMapEntry(ibptkey,leafNew.getOffset()),-1); 
		}

		tknStack.clear();

		getLeafCount();
	}

	/**
	 * Update a leaf value
	 * 
	 * @param ibptval
	 * @throws BlockDbException
	 */
	@Override
	public void update(Value ibptval) throws BlockDbException
	{

		if(info) {
			String msg = com.ixdaria.afc.util.LogUtil.getPrefix() + "[Bptree.update][" + tree.getName() + "] ibptValue=" + (ibptval == null ? "null" : ibptval.toString());
			System.out.println(msg);
		}

		// The key is taken from the value itself, so the caller must already have set it, for
		// example through getByOffset or an earlier insert.
		Key ibptkey = ibptval.getKey();

		TreeStack tknStack = new TreeStackImpl();
		final TreeKeyNode tknNew = null;

		// With true, search returns the negative insertion point when the key is absent from the
		// leaf level.
		int iLeafNodeKeyIdx = search(tknStack, tknNew, ibptkey, true);

		if(iLeafNodeKeyIdx < 0) { // Key not found, insert new

			// insertion point is negative
			int iLeafNodeKeyIdx2 = -iLeafNodeKeyIdx - 1;
			
			// Absent key: the value is stored as a fresh chain of one leaf, and its key entry is
			// added at the bottom level.
			LeafEntry leafNew = new LeafEntry(tree); 
			
			leafNew.setValue(ibptval);
			tree.putLeaf(leafNew);

			insertKeyMap(tknStack, new KeyMapEntry(ibptkey,leafNew.getOffset()),-1);
		}
		else 
		{ // TreeKey found
			TreeKeyNode tknLeafParent = (TreeKeyNode) tknStack.pop();
			KeyMapList kmlLeaf = tknLeafParent.getKeys();

			KeyMapEntry kmExisting = (KeyMapEntry) kmlLeaf.get(iLeafNodeKeyIdx);
			// Present key: only the leaf that the key entry points to, the head of its chain,
			// receives the new value; later values in the chain are left as they are.
			LeafEntry leafExisting = tree.getLeaf(kmExisting.getChildOffset(),kmExisting.getKey());
			
			leafExisting.setValue(ibptval);
			tree.putLeaf(leafExisting);
			leafExisting.setDirty(true);
		}

		tknStack.clear();
	}

	/**
	 * Delete a pair from the tree with that key as searching key
	 * 
	 * @param ibptval
	 * @throws BlockDbException
	 */
	@Override
	public void delete(Value ibptval) throws BlockDbException
	{ 
		if(info) {
			String msg = com.ixdaria.afc.util.LogUtil.getPrefix() + "[Bptree.delete][" + tree.getName() + "] ibptValue=" + (ibptval == null ? "null" : ibptval.toString());
			System.out.println(msg);
		}

		// bNextIfNotFound false makes search throw KeyNotFoundException for a missing key, so
		// removeLeafValue only receives an index that was actually found.
		Key ibptkey = ibptval.getKey();
		TreeStack tknStack = new TreeStackImpl();

		final TreeKeyNode tknNull = null;
		int iLeafNodeKeyIdx = search(tknStack, tknNull, ibptkey, false);
		// The value's stored offset decides which leaf of the key's chain is removed.
		removeLeafValue(tknStack, iLeafNodeKeyIdx, ibptval); 
		tknStack.clear();

		getKeyCount();
	}

	@Override
	public void commit() 
	{ 
		if(info) {
			String msg = com.ixdaria.afc.util.LogUtil.getPrefix() + "[Bptree.commit][" + tree.getName() + "]";
			System.out.println(msg);
		}

		tree.commit();
	}

	@Override
	public void rollback() 
	{
		if(info) {
			String msg = com.ixdaria.afc.util.LogUtil.getPrefix() + "[Bptree.rollback][" + tree.getName() + "]";
			System.out.println(msg);
		}

		tree.rollback();
	}

	@Override
	public void close(boolean bCommit) 
	{
		if(info) {
			String msg = com.ixdaria.afc.util.LogUtil.getPrefix() + "[Bptree.close][" + tree.getName() + "] bCommit=" + bCommit;
			System.out.println(msg);
		}

		tree.close(bCommit);
	}

	@Override
	public void deleteTree() 
	{
		if(info) {
			String msg = com.ixdaria.afc.util.LogUtil.getPrefix() + "[Bptree.deleteTree][" + tree.getName() + "]";
			System.out.println(msg);
		}

		tree.deleteTree();
	}

	@Override
	public boolean isEmpty() 
	{
		return tree.getHeader().isEmpty();
	}

	@Override
	public int getNodeCount() 
	{
		return tree.getHeader().getNodeCount();
	}

	public int getLeafCount() 
	{
		return tree.getHeader().getLeafCount();
	}

	public int getKeyCount() 
	{
		return tree.getHeader().getKeyCount();
	}

	@Override
	public void freeNode(long lFreeNodeFilePtr) 
	{
		tree.freeNode(lFreeNodeFilePtr);;
	}

	/**
	 * Search all tree nodes with the given key as searching key
	 */
	private int search(TreeStack tknStack, TreeKeyNode tknCurrent, Key ibptkeySearching, boolean bNextIfNotFound) throws KeyNotFoundException
	{
		// Peeks at the top two stack entries by popping them and pushing them back in reverse
		// order, which leaves the stack unchanged.
		if(debug) {
			TreeKeyNode tkn_StackTop = (TreeKeyNode) tknStack.pop();
			TreeKeyNode tkn_Stack2ndTop = (TreeKeyNode) tknStack.pop();
			if(tkn_Stack2ndTop != null) tknStack.push(tkn_Stack2ndTop);
			if(tkn_StackTop != null) tknStack.push(tkn_StackTop);

			String msg = com.ixdaria.afc.util.LogUtil.getPrefix() + "[Bptree.search][" + tree.getName() + "] " +
							"tknStackTop=" + (tkn_StackTop == null ? "null" : tkn_StackTop.toString()) +
							" tknStack2ndTop=" + (tkn_Stack2ndTop == null ? "null" : tkn_Stack2ndTop.toString()) + " tkn=" + (tknCurrent == null ? "null" : tknCurrent.toString()) + 
			" ibptkey=" + (ibptkeySearching == null ? "null" : ibptkeySearching.toString()) + " bNextIfNotFound=" + bNextIfNotFound;
			System.out.println(msg);
		}
		
		long lChildOffsetToGo = -1;

		// Depth guard: more than 200 pushed nodes ends the search; the nodes on the path are
		// printed as they are popped, and KeyNotFoundException is thrown.
		if(tknStack.size() > 200) {
			while(!tknStack.isEmpty())
			{
				TreeKeyNode tknOrphan = (TreeKeyNode) tknStack.pop();
				System.out.println(tknOrphan.toString());
			}
			throw new KeyNotFoundException("[Bptree.search] Possible stack overflow error");
		}

		// On the first call the descent starts from the root offset in the header; the root is
		// then pushed like every other visited node.
		if(tknCurrent == null) { // find root node from header
			lChildOffsetToGo = tree.getHeader().getRoot();
		}
		else {
			KeyMapList kmlCurrent = tknCurrent.getKeys();

			KeyMapEntry kmSearch = new KeyMapEntry(ibptkeySearching,0);

			int iLeafNodeKeyIdx = kmlCurrent.binarySearch(kmSearch);

			if(iLeafNodeKeyIdx < 0) 
			{// TreeKey not found
				if(tknCurrent.isLeaf()) 
				{ // not found and leaf node, return
					if(bNextIfNotFound) {
						return iLeafNodeKeyIdx;
					}
					else {
						String errMsg = "[Bptree.search] Cannot find ibptkey (" + (ibptkeySearching != null ? ibptkeySearching.toString() : "null") + ") from tkn (" + tknCurrent + ").";
						throw new KeyNotFoundException(errMsg);
					}
				}

				//insertion point is negative
				final int iTreeKeyIdx = -iLeafNodeKeyIdx - 1;
				// Descent rule for a missing key: an entry's child holds keys below that entry's
				// key, and the right offset holds keys at or above the last key. For example, with
				// keys [10,20], key 15 gives insertion point 1 and follows entry 20's child, while
				// 25 gives 2, equal to size, and follows the right offset.
				if(iTreeKeyIdx == kmlCurrent.size()) {
					lChildOffsetToGo = tknCurrent.getRightOffset();
				}else{	
					lChildOffsetToGo = ((KeyMapEntry) kmlCurrent.get(iTreeKeyIdx)).getChildOffset();
				}
			}
			else 
			{ // found either in non leaf or leaf
				// Keys equal to a separator go right: an exact match at index i follows the child
				// of entry i+1, or the right offset for the last entry. So 20 in [10,20] goes to
				// the right offset, and 10 follows 20's child.
				if(tknCurrent.isLeaf()) {
					return iLeafNodeKeyIdx;
				}

				if(iLeafNodeKeyIdx == kmlCurrent.size() - 1) {
					lChildOffsetToGo = tknCurrent.getRightOffset();
				}
				else {
					final int iNextIdx = iLeafNodeKeyIdx + 1;
					lChildOffsetToGo = ((KeyMapEntry) kmlCurrent.get(iNextIdx)).getChildOffset();
				}
			}
		}

		// Each visited node is pushed before the recursive call, so on return the stack holds the
		// whole path with the node where the search stopped on top.
		TreeKeyNode tknNext = tree.getKeyNode(lChildOffsetToGo);

		if(tknStack != null) {
			tknStack.push(tknNext);
		}

		return search(tknStack, tknNext, ibptkeySearching, bNextIfNotFound);
	}

	/**
	 * Insert a KeyMap into proper TreeNode
	 * 
	 * @param tknStack
	 * @param mInsert
	 * @param lNewRightOffset
	 */
	private void insertKeyMap(TreeStack tknStack, KeyMapEntry mInsert, long lNewRightOffset) throws BlockDbException
	{
		if(debug) {
			TreeKeyNode tkn_StackTop = (TreeKeyNode) tknStack.pop();
			TreeKeyNode tkn_Stack2ndTop = (TreeKeyNode) tknStack.pop();
			if(tkn_Stack2ndTop != null) tknStack.push(tkn_Stack2ndTop);
			if(tkn_StackTop != null) tknStack.push(tkn_StackTop);

			String msg = com.ixdaria.afc.util.LogUtil.getPrefix() + "[Bptree.insert][" + tree.getName() + "] tknStackTop=" + (tkn_StackTop == null ? "null" : tkn_StackTop.toString()) +
			" tknStack2ndTop=" + (tkn_Stack2ndTop == null ? "null" : tkn_Stack2ndTop.toString()) + " km=" + (mInsert == null ? "null" : mInsert.toString()) + 
			" lNewRightOffset=0x" + Long.toHexString(lNewRightOffset);
			System.out.println(msg);
		}

		// Pops the node that receives mInsert; the code treats a null pop as a split that has
		// passed the root.
		TreeKeyNode tknPopped = (TreeKeyNode) tknStack.pop();

		// New root: it holds one entry whose child is the left half, and lNewRightOffset is passed
		// to setOffset as the link to the right half. The header then points at this node, which
		// grows the tree by one level.
		if(tknPopped == null) { // root node split

			TreeKeyNode tknNewRoot = new TreeKeyNode(tree);
			tknNewRoot.getKeys().add(mInsert);
			tknNewRoot.setLeaf(false);
			tknNewRoot.setOffset(lNewRightOffset);

			tree.putKeyNode(tknNewRoot);// put new root
			tknNewRoot.setDirty(true);

			// update header
			TreeHeader tunihd = tree.getHeader();
			tunihd.setRoot(tknNewRoot.getOffset());

			tree.putHeader(tunihd);

			tunihd.setDirty(true);

			return;
		}

		boolean bPoppedIsLeaf = tknPopped.isLeaf();

		long lOldRightPrevOffset = tknPopped.getRightOffset();

		if(tknPopped.isLeaf()) {

			// find insert position and insert
			tknPopped.getKeys().add(mInsert);

			// persistent current treeKeyNode into file
			tree.putKeyNode(tknPopped);
			tknPopped.setDirty(true);
		}
		else {
			KeyMapList kml = tknPopped.getKeys();

			// In an inner node, the pointer that used to reach the split child must now reach its
			// new right half, and the new entry, whose child is the left half, goes just before
			// it. For example, with keys [10,30] and mInsert 20 the position is 1: entry 30's
			// child becomes the right half and the list becomes [10,20,30]. When the position
			// equals size, the node's right offset is replaced instead.
			int iTreeKeyIdx = kml.binarySearch(mInsert);

			// An equal key already present in an inner node is rejected with an exception.
			if(iTreeKeyIdx >= 0) {
				throw new BlockDbException("[Bptree.insert] km (" + mInsert + ") exists already in tknPopped (" + 
						tknPopped + ")");
			}
			else 
			{
				// insertion point is negative
				final int iKeyMapEntryIdx = -iTreeKeyIdx - 1;
				if(iKeyMapEntryIdx == kml.size()) {
					tknPopped.setOffset(lNewRightOffset);
				}
				else {
					KeyMapEntry mSubtree = (KeyMapEntry) kml.get(iKeyMapEntryIdx);
					mSubtree.setChildOffset(lNewRightOffset);
				}

				kml.add(iKeyMapEntryIdx, mInsert);
			}

			// persistent current treeKeyNode into file
			tree.putKeyNode(tknPopped);
			tknPopped.setDirty(true);
		}

		// The right half is built before splitNode decides whether a split is needed; splitNode
		// stores it only when it actually splits.
		TreeKeyNode tknNewRight = new TreeKeyNode(tree,-1, -1, bPoppedIsLeaf,    lOldRightPrevOffset);

		KeyMapEntry kmNewRoot = splitNode(tknPopped, tknNewRight);

		// splitNode returns null when the node is not over its split threshold, which ends the
		// upward pass.
		if(kmNewRoot == null) { // if no need to split
			return;
		}

		// Otherwise the separator moves one level up, together with the new right node's offset so
		// the parent can be relinked.
		insertKeyMap( tknStack, kmNewRoot,tknNewRight.getOffset());
	}

	/**
	 * Split a full Treenode into two
	 */
	private KeyMapEntry splitNode(TreeKeyNode tknFull, TreeKeyNode tknNewRight) 
	{
		if(debug) {
			String msg = com.ixdaria.afc.util.LogUtil.getPrefix() + "[Bptree.splitKeyMap][" + tree.getName() + "] tknFull=" + (tknFull == null ? "null" : tknFull.toString()) +
			" tknNewRight=" + (tknNewRight == null ? "null" : tknNewRight.toString());
			System.out.println(msg);
		}

		// getSplitIndex decides both whether to split and where; a value of zero or less means the
		// node still fits.
		final int iNodeKeyThres = tknFull.getSplitIndex();
		if(iNodeKeyThres <= 0) {
			return null;
		}

		KeyMapList kmlFull = tknFull.getKeys();
		KeyMapList kmlNew = tknNewRight.getKeys();

		// move the keys from the split index onwards to the right node
		final int iNumKmInLeft = iNodeKeyThres;
		final int iNumKmInRight = kmlFull.size() - iNodeKeyThres;

		KeyMapEntry kmNewRoot = null;
		// Entries are always removed at the same index, because each removal shifts the rest to
		// the left. For example, with 5 entries and split index 2, the left node keeps entries 0
		// and 1, and three entries are moved.
		int i = iNumKmInLeft;
		for(int idx = 0; idx < iNumKmInRight; idx++) 
		{
			KeyMapEntry kmRemoved = (KeyMapEntry) kmlFull.remove(i);

			// The first moved entry is copied as the separator. A bottom-level node also keeps
			// that entry in the right node, so every key stays at the bottom; an inner node drops
			// it from both halves. With three moved entries, a bottom-level right node gets 3 and
			// an inner one gets 2.
			if(kmNewRoot == null) {
				kmNewRoot = new KeyMapEntry(kmRemoved);
				if(!tknFull.isLeaf()) continue;	
			}

			kmlNew.append(kmRemoved);
		}

		// The right node takes over the full node's right offset and is then stored before its
		// offset is read below.
		tknNewRight.setOffset(tknFull.getRightOffset());

		tree.putKeyNode(tknNewRight);
		tknNewRight.setDirty(true);

		// Bottom level: the left node's right offset links to the new right node, which keeps the
		// sibling chain intact. Inner node: the dropped middle entry's child becomes the left
		// node's right offset, and this must read kmNewRoot's child offset before it is
		// overwritten below.
		if(tknFull.isLeaf()) {
			tknFull.setOffset(tknNewRight.getOffset());
		}
		else {
			kmNewRoot.setKey(tree.createLeaf(null,tknNewRight).getKey());
			tknFull.setOffset(kmNewRoot.getChildOffset());
		}

		tree.putKeyNode(tknFull);
		tknFull.setDirty(true);

		// The returned separator points at the left half, and insertKeyMap points the parent's
		// following pointer at the right half.
		kmNewRoot.setChildOffset(tknFull.getOffset());

		return kmNewRoot;
	}

	/**
	 * Remove a Key-Value entry from a leaf treeKeyNode with given key
	 */
	private void removeLeafValue(TreeStack tknStack, int iLeafNodeKeyIdx, Value ibpval) throws BlockDbException
	{
		if(debug) {
			TreeKeyNode tkn_StackTop = (TreeKeyNode) tknStack.pop();
			TreeKeyNode tkn_Stack2ndTop = (TreeKeyNode) tknStack.pop();
			if(tkn_Stack2ndTop != null) tknStack.push(tkn_Stack2ndTop);
			if(tkn_StackTop != null) tknStack.push(tkn_StackTop);

			String msg = com.ixdaria.afc.util.LogUtil.getPrefix() + "[Bptree.delete][" + tree.getName() + "] tknStackTop=" + (tkn_StackTop == null ? "null" : tkn_StackTop.toString()) +
			" tknStack2ndTop=" + (tkn_Stack2ndTop == null ? "null" : tkn_Stack2ndTop.toString()) + 
			" iLeafNodeKeyIdx=" + Integer.toString(iLeafNodeKeyIdx) + " ibptval=" + (ibpval == null ? "null" : ibpval.toString());
			System.out.println(msg);
		}

		TreeKeyNode tknPopped = (TreeKeyNode) tknStack.pop();

		// The path from search ends on a bottom-level node, so any other node here is reported as
		// an error.
		if(!tknPopped.isLeaf()) {
			throw new BlockDbException("[Bptree.delete] tknPopped (" + tknPopped + ") must be leaf node");
		}

		KeyMapList kmlLeaf = tknPopped.getKeys();

		// With a non-empty header, the key's leaf chain is walked so that only the one value is
		// removed; otherwise the else branch drops the whole key entry and frees its head leaf.
		if(!tree.getHeader().isEmpty()) 
		{
			KeyMapEntry kmToRemove = (KeyMapEntry) kmlLeaf.get(iLeafNodeKeyIdx);

			final long lValueOffsetToRemove = ibpval.getValueOffset().getOffset();
			long lNextKmChildOffset = kmToRemove.getChildOffset();

			LeafEntry leafPrev = null, leafNext = null, leafCurrent;

			// Walks the chain from the head leaf through next offsets until it reaches the leaf
			// whose offset equals the value's stored offset, with leafPrev trailing one step
			// behind. For example, when deleting B from chain A->B->C, leafPrev is A and
			// leafCurrent is B.
			do
			{
				leafCurrent = tree.getLeaf(lNextKmChildOffset,kmToRemove.getKey());

				if(leafCurrent.getOffset() == lValueOffsetToRemove) {
					break;
				}
				lNextKmChildOffset = leafCurrent.getNextOffset();
				leafPrev = leafCurrent;
			} while(lNextKmChildOffset != -1);

			// The loop only ends with -1 after reaching the end of the chain without a match, so
			// -1 means the value is not in this key's chain.
			if(lNextKmChildOffset == -1) {
				throw new BlockDbException("[Bptree.delete] Cannot find ibptval (" + ibpval + ") from tknPopped (" + tknPopped + ")");	
			}

			long lNextChildOffset = leafCurrent.getNextOffset();

		if(lNextChildOffset != -1) {
			leafNext = tree.getLeaf(lNextChildOffset,kmToRemove.getKey());
		}

		// Unlinks leafCurrent by joining its neighbours: leafPrev's link is set to leafNext, or to
		// -1 at the end of the chain, and leafNext's prev offset is set to leafPrev, or to -1 at
		// the head.
		if(leafPrev != null) {

			leafPrev.setOffset(leafNext != null ? leafNext.getOffset() : -1);

			tree.putLeaf(leafPrev);
			leafPrev.setDirty(true);
		}

		if(leafNext != null) {
			leafNext.setPrevOffset(leafPrev != null ? leafPrev.getOffset() : -1);

			tree.putLeaf(leafNext);
			leafNext.setDirty(true);
		}

		// Removing the head leaf: if it was the only value, the key entry is removed too, which
		// may leave the node underflowing; otherwise the key entry moves on to the next leaf.
		if(leafPrev == null) {
			if(leafNext == null) {
				kmlLeaf.remove(iLeafNodeKeyIdx);

				tree.putKeyNode(tknPopped);
				tknPopped.setDirty(true);

				fixUnderflow(tknStack, tknPopped);
			}
			else {
				kmToRemove.setChildOffset(leafNext.getOffset()); 

				tree.putKeyNode(tknPopped);
				tknPopped.setDirty(true);
			}
		}
	}
	else {
		// Empty header: the entry at the index is removed outright, its leaf is freed, and
		// underflow is repaired.
		KeyMapEntry kmRemoved = (KeyMapEntry) kmlLeaf.remove(iLeafNodeKeyIdx);

		if(kmRemoved == null) {
			throw new BlockDbException("[Bptree.delete] Cannot remove iLeafNodeKeyIdx=" + iLeafNodeKeyIdx + " from tknPopped='" + tknPopped + "'");
		}

		long lLeafOffsetToRemove = kmRemoved.getChildOffset();

		tree.putKeyNode(tknPopped);
		tknPopped.setDirty(true);

		LeafEntry leafToRemove = tree.getLeaf(lLeafOffsetToRemove,kmRemoved.getKey());

		tree.freeLeaf(leafToRemove);

		fixUnderflow(tknStack, tknPopped);
	}
}

/**
 * Adjust keys in tree after delete a KV
 */
private void fixUnderflow(TreeStack tknStack, TreeKeyNode tknUnderflow) throws BlockDbException 
{
	if(debug) {
		TreeKeyNode tknStackTop = (TreeKeyNode) tknStack.peek();
		String msg = com.ixdaria.afc.util.LogUtil.getPrefix() + "[Bptree.fixUnderflow][" + tree.getName() + "] tknStackTop=" + (tknStackTop == null ? "null" : tknStackTop.toString()) +
		" tkn=" + (tknUnderflow == null ? "null" : tknUnderflow.toString());
		System.out.println(msg);
	}

	// Recursion stops at the first node that is not underflowing.
	if(!tknUnderflow.isUnderflow()) {
		return;
	}

	// The next stack entry is this node's parent, because search pushed the path starting from the
	// root.
	TreeKeyNode tknParent = (TreeKeyNode) tknStack.pop();

	KeyMapList kmListParent = tknParent.getKeys();

	int iIdxKm = 0;
	KeyMapEntry kmParent = null;
	KeyMapEntry kmPrev = null;
	KeyMapEntry kmNext = null;

	// Finds the parent entry whose child is this node; iIdxKm ends as that entry's index, or as
	// the entry count when the node is the right offset child.
	Iterator iterator = kmListParent.iterator();
	while(iterator.hasNext()) 
	{
		KeyMapEntry km = (KeyMapEntry) iterator.next();
		if(km.getChildOffset() == tknUnderflow.getOffset()) {
			kmParent = km;
			break;
		}
		iIdxKm++;
	}

	// the underflowing node may also be the parent's right-most child
	if(kmParent == null) {
		if(tknParent.getRightOffset() != tknUnderflow.getOffset())
		throw new BlockDbException("[Bptree.fixUnderflow] Cannot find TreeKeyNode (" + tknUnderflow.toString() + ") from TreeKeyNode '" + tknParent + "'");
	}

	// Siblings: prev is the child of entry iIdxKm-1, and next is the child of entry iIdxKm+1, or
	// the parent's right offset child when this node sits under the last entry. A right offset
	// child has no next sibling. For example, with parent [10,20] and right offset R, the child of
	// 20 has the child of 10 as prev and R as next.
	TreeKeyNode tknPrev = null;
	TreeKeyNode tknNext = null;

	// found tknPrev
	if(iIdxKm > 0) {
		kmPrev = (KeyMapEntry) kmListParent.get(iIdxKm - 1);
		tknPrev = tree.getKeyNode(kmPrev.getChildOffset());
	}
	// found tknNext
	if(iIdxKm < kmListParent.size() - 1) {
		kmNext = (KeyMapEntry) kmListParent.get(iIdxKm + 1);
		tknNext = tree.getKeyNode(kmNext.getChildOffset());
	}
	else if(iIdxKm == kmListParent.size() - 1) {
		tknNext = tree.getKeyNode(tknParent.getRightOffset());
	}

	// tknUnderflow is the child that needs to be fixed
	// kmParent is the object in kmListParent referred to by iIdxKm
	// kmPrev is kmListParent[iIdxKm-1]
	// kmNext is kmListParent[iIdxKm+1]

	// if either sibling is at least as large as the other, redistribute among them:
	// both nodes are combined first and then split evenly
	if(tknNext != null && tknNext.canLend() && (tknPrev == null || tknNext.getKeys().size() >= tknPrev.getKeys().size())) {
		redistributeNodes(tknUnderflow, tknNext, tknParent, kmParent); 
		return;
	}
	if(tknPrev != null && tknPrev.canLend() && (tknNext == null || tknPrev.getKeys().size() >= tknNext.getKeys().size())) {
		redistributeNodes(tknPrev, tknUnderflow, tknParent, kmPrev); 
		return;
	}

	// When no sibling can lend, the node merges into its left sibling if there is no next sibling
	// or prev is at least as large; otherwise it absorbs the next sibling.
	final boolean toLeft = tknNext == null ? true : tknPrev == null ? false : tknPrev.getKeys().size() >= tknNext.getKeys().size();
	TreeKeyNode tknNewNext = null;

	if(toLeft) {
		// The entry pointing at prev is removed and becomes the separator that is pulled down; the
		// pointer that reached this node, either kmParent or the right offset, then reaches the
		// merged node.
		if(--iIdxKm < 0)
		throw new BlockDbException("[Bptree.fixUnderflow] Cannot merge with left sibling because iIdxKm=" + iIdxKm + " is less than zero");

		tknNewNext = mergeNodes(tknPrev, tknUnderflow, tknParent, (KeyMapEntry) tknParent.getKeys().remove(iIdxKm));

		if(kmParent == null) {
			tknParent.setOffset(tknNewNext.getOffset());
		}
		else {
			kmParent.setChildOffset(tknNewNext.getOffset());
		}

	}
	else {
		// Merging with next: kmParent is the separator and is removed. The pointer that reached
		// next, now at index iIdxKm or the right offset when iIdxKm equals the reduced size, is
		// set to the merged node. For example, with parent [10,20] and R, merging the child of 10
		// with the child of 20 removes entry 10, and entry 20 then points at the merged node.
		tknNewNext = mergeNodes(tknUnderflow, tknNext, tknParent,kmParent);
		tknParent.getKeys().remove(iIdxKm);
		if(iIdxKm == kmListParent.size()) {
			tknParent.setOffset(tknNewNext.getOffset());
		}
		else {
			((KeyMapEntry) tknParent.getKeys().get(iIdxKm)).setChildOffset(tknNewNext.getOffset());
		}
	}

	tree.putKeyNode(tknParent);
	tknParent.setDirty(true);

	// check if root treeKeyNode has no key after merge, reduce tree
	// height by 1
	if(tknParent.isRoot() && tknParent.getKeys().size() == 0) {

		// When a merge leaves the root with no keys, the merged child becomes the root, which
		// lowers the tree by one level.
		TreeHeader tunihd = tree.getHeader();
		tunihd.setRoot(tknNewNext.getOffset());

		tree.putHeader(tunihd);
		tunihd.setDirty(true);
	}
	else {
		// Otherwise the parent, which has just lost an entry, is checked for underflow in turn.
		fixUnderflow(tknStack, tknParent);
	}
}

/**
 * Insert all km of tknRight to tknLeft and reclaim tknRight
 */
private TreeKeyNode mergeNodes(TreeKeyNode tknLeft,	TreeKeyNode tknRight, TreeKeyNode tknParent,KeyMapEntry kmParent)
throws BlockDbException
{
	if(debug) {
		String msg = com.ixdaria.afc.util.LogUtil.getPrefix() + "[Bptree.mergeTreeKeyNodes][" + tree.getName() + "] tknLeft=" + (tknLeft == null ? "null" : tknLeft.toString()) +
		" tknRight=" + (tknRight == null ? "null" : tknRight.toString()) + " tknParent=" + (tknParent == null ? "null" : tknParent.toString()) +
		" kmParent=" + (kmParent == null ? "null" : kmParent.toString());
		System.out.println(msg);
	}

	boolean bIsLeaf = tknLeft.isLeaf();
	KeyMapEntry kmWithLeftNodeOffset = null;

	KeyMapList kmlLeft = tknLeft.getKeys();

	// Inner nodes pull the separator key down, pointing at the left node's old right offset, so no
	// subtree is lost. For example, left [10] with R=a, separator 20 and right [30] with R=b give
	// [10, 20->a, 30] with R=b.
	if(!bIsLeaf) 	{ 	//for non leaf node move parent key down
		kmWithLeftNodeOffset = new KeyMapEntry(kmParent.getKey(), tknLeft.getRightOffset());
		kmlLeft.append(kmWithLeftNodeOffset);
	}

	KeyMapList kmlRight = tknRight.getKeys();
	
	// The right node's entries are appended after the left ones. The left node then takes over the
	// right node's right offset, which at the bottom level skips the freed node in the sibling
	// chain.
	Iterator km_iterator = kmlRight.iterator();
	while(km_iterator.hasNext()) {
		KeyMapEntry k = (KeyMapEntry) km_iterator.next();
		kmlLeft.append(k);
	}

	// clear need to be merged treeKeyNode stuff
	tknLeft.setOffset(tknRight.getRightOffset());
	tknRight.getKeys().clear();
	tknRight.setKeys(null);	
	tree.freeKeyNode(tknRight);

	// put back left node
	tree.putKeyNode(tknLeft);
	tknLeft.setDirty(true);

	return tknLeft;
}

/**
 * Adjust keys in left and right to make sure they contain same number of keys.
 */
private void redistributeNodes(TreeKeyNode tknLeft,	TreeKeyNode tknRight, TreeKeyNode tknParent, 	KeyMapEntry kmParent)
{
	if(debug) {
		String msg = com.ixdaria.afc.util.LogUtil.getPrefix() + "[Bptree.evenTreeKeyNodes][" + tree.getName() + "] tknLeft=" + (tknLeft == null ? "null" : tknLeft.toString()) +
		" tknRight=" + (tknRight == null ? "null" : tknRight.toString()) + " tknParent=" + (tknParent == null ? "null" : tknParent.toString()) +
		" kmParent=" + (kmParent == null ? "null" : kmParent.toString());
		System.out.println(msg);
	}

	boolean bIsLeaf = tknLeft.isLeaf();
	KeyMapEntry kmWithLeftNodeOffset = null;

	KeyMapList kmlLeft = tknLeft.getKeys();

	if(!bIsLeaf) { //for non leaf node move parent key down
		kmWithLeftNodeOffset = new KeyMapEntry(kmParent.getKey(), tknLeft.getRightOffset());
	kmlLeft.append(kmWithLeftNodeOffset);
	}

	Iterator iterRight = tknRight.getKeys().iterator();
	while(iterRight.hasNext()) {
		KeyMapEntry k = (KeyMapEntry) iterRight.next();
		kmlLeft.append(k);
	}

	// The combined list is split at half its size, rounded down. For example, leaves [1] and
	// [5,6,7] combine into 4 entries with split index 2, giving left [1,5], right [6,7] and
	// separator 6.
	final int iNumKeyMap = kmlLeft.size();
	int iSplitAt = iNumKeyMap >> 1;

	// In an inner node the middle entry is removed and moves up: its child becomes the left node's
	// right offset and its key becomes the new separator. For example, in [10, 20->a, 30->c,
	// 40->d] entry 30 moves up, the left node becomes [10,20->a] with right offset c, and the
	// right node becomes [40->d].
	KeyMapEntry kmWithRightNodeOffset = bIsLeaf ? null : (KeyMapEntry) kmlLeft.remove(iSplitAt);

	// be careful not deleting from kmlRightNew
	KeyMapList kmlRightNew = (KeyMapList) kmlLeft.subList(iSplitAt, kmlLeft.size());
	KeyMapList kmlLeftNew = (KeyMapList) kmlLeft.subList(0, iSplitAt);

	if(bIsLeaf) {
		kmParent.setKey(((KeyMapEntry) kmlRightNew.first()).getKey());
	}
	else {
		tknLeft.setOffset(kmWithRightNodeOffset.getChildOffset());
		kmParent.setKey(kmWithRightNodeOffset.getKey());
	}

	// Both nodes keep their offsets, so the parent's child pointers stay valid; only the
	// separator's key changes, and all three nodes are written back.
	tknLeft.setKeys(kmlLeftNew);
	tknRight.setKeys(kmlRightNew);

	// put back left node
	tree.putKeyNode(tknLeft);
	tknLeft.setDirty(true);

	// put back right node
	tree.putKeyNode(tknRight);	
	tknRight.setDirty(true);

	tree.putKeyNode(tknParent);
	tknParent.setDirty(true);
}
}
