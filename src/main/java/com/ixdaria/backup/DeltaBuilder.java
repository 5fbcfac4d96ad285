package com.ixdaria.backup;

import com.ixdaria.afc.util.DebugUtil;
import com.ixdaria.afc.util.StringUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Abstract superclass of all delta file builders.
 * <p>
 * This implementation builds a delta file via the following algorithm. 
 * The source file is processed byte by byte and a checksum (rolling checksum) 
 * is maintained over a fixed-size window. At each increment (byte),
 * the following types of operations can be done:
 * <OL>
 * <LI>Append 1 byte to a block
 * <LI>Move the rolling checksum forward 1 byte
 * <LI>The rolling checksum can be used to test if it is contained within a 
 *     list of weak checksums. If the rolling checksum can be found in the 
 *     list (i.e. there's a weak checksum which matches the rolling checksum), 
 *     then we take an additional step to test if the block of data from which
 *     we obtained the weak checksum matches the block marked by the rolling
 *     checksum window. The additional step is to search the list of strong
 *     checksums for the block.
 * </OL>
 * <p>
 * Generally, the algorithm will do 1 and 2 above until the checksum 
 * matches a block that was already sent. Then the block match is emitted as
 * a copy. Files with high commonality will generally produce results with short
 * appends and long copies.
 */
public abstract class DeltaBuilder implements DeltaConstants, Runnable {

    // Interval between time based progress reports (5 minutes)
    private static final long PROGRESS_INTERVAL = 300000L;

    /**
     * Registered with the dispatcher on start and end, so an interrupt event sets the interrupted
     * flag of this builder.
     */
    private DeltaListener listener = new InterruptListener(this);

    /**
     * True if the checksum of ChecksumPair has type int.
     * Set in execute()
     */
    protected boolean useIntChecksum = true;

    /**
     * True if interruption is requested.
     */
    protected boolean interrupted = false;

    // Attributes ---------------------------------------------------------------------

    /**
     * Quick look-up tables indexed by the quick index of a weak checksum (see quickIndex()).
     * quickStart holds the first and quickEnd the last index in the sorted checksum list
     * of the pairs having that quick index, or -1 if there is none.
     */        
    private int[] quickStart = new int[0x10000];
    /**
     * Filled with -1 in the constructor so an unused quick index reads as empty.
     */
    private int[] quickEnd = new int[0x10000];

    protected String path;                  // Original filename

    protected long fileSize;                // Length of the original file, -1 if unknown

    protected DeltaEventDispatcher dispatcher;

    protected ChecksumList checksumList;

    protected DeltaOptions options;

    protected InputStream inputStream;
    private DeltaInputReader inputReader;

    // Counters used for debugging
    protected int missCount = 0;
    protected int scanCount = 0;

    /**
     * This buffer is used in the method process() only. The sole purpose is to
     * avoid excessive allocation and GC. Bytes that do not belong to a matched
     * block are collected here and emitted as an append block.
     */
    protected byte[] appendBuffer;
    /**
     * Bytes collected here are emitted once the count reaches the block size, so it never exceeds
     * the block size.
     */
    protected int appendLength = 0; // valid access through emitAppendBlock() only

    /**
     * This will update on appending or copying operation
     */
    protected long nextAppendStart = 0;    // valid access through emitAppendBlock() only
    protected long deltaSize = 0;          // valid access through process() only

    private final int checkpointInterval;
    /**
     * Works as a modulo mask only when the interval is a power of two, e.g. 4096 gives 4095 and
     * offsets 0, 4096, 8192 pass the test.
     */
    private final long checkpointMask; // = this.checkpointInterval -1

    protected long maxDeltaSize;

    protected Object[] progressArgs = new Object[2];

    /**
     * Set at construction, so the first timed report can fall due earlier than five minutes after
     * process() starts.
     */
    protected long nextProgressTime = System.currentTimeMillis() + PROGRESS_INTERVAL; // 5 mins

    /**
     * Reference to the exception thrown by the method run()
     * 
     * @see #run()
     */
    protected Throwable error = null;
    /**
     * Once true, build() skips execute() and reuses the sorted list and the quick tables.
     */
    protected boolean built = false;

    /**
     * ChecksumPair used for temporary value storage.
     */
    protected ChecksumPair tempPair;

    // Constructors --------------------------------------------------------------------

    public DeltaBuilder(DeltaOptions options, String path, long fileSize, 
            DeltaEventDispatcher dispatcher, InputStream inputStream,
            int interval, long maxDeltaSize) {
        this.options = options;
        this.path = path;
        this.fileSize = fileSize;
        this.dispatcher = dispatcher;
        this.inputStream = inputStream;
        this.checkpointInterval = interval;
        // With an interval of 0 the mask becomes -1, but the mask is only read when the interval
        // is positive.
        this.checkpointMask = this.checkpointInterval - 1;
        this.maxDeltaSize = maxDeltaSize;

        // -1 marks a quick index with no checksum pairs; getChecksumPair() returns null at once on
        // it.
        for (int iIdx = 0; iIdx < this.quickStart.length; iIdx++) {
            this.quickStart[iIdx] = -1;
            this.quickEnd[iIdx] = -1;
        }
    }

    public DeltaBuilder(DeltaOptions options, String path, long fileSize, 
            DeltaEventDispatcher dispatcher, int interval, long maxDeltaSize) {
        this(options, path, fileSize, dispatcher, null, interval, maxDeltaSize);
    }

    public String getPath() {
        return this.path;
    }

    abstract public ChecksumList createChecksumList(DeltaOptions aOptions) throws DeltaCreateException;

    /**
     * Writes a delta operation.
     */
    abstract public void emit(DeltaOptions aOptions, DeltaOp op) throws DeltaException;

    /**
     * Errors are stored in error rather than thrown, because run() cannot throw checked
     * exceptions.
     */
    public void run() {
        try {
            build();
        } catch (Throwable throwable) {
            // Someone may be waiting for this error to occur, so save a reference to it.
            error = throwable;
        }
    }

    /**
     * Loads the checksum list, picks the pair type, sorts the list and builds the quick tables; on
     * OutOfMemoryError it clears the list, fires the event and rethrows as DeltaException.
     */
    public void execute() throws DeltaException, IOException {
        this.progressArgs[1] = getPath();

        // only cleared on out of memory
        ArrayList vector = new ArrayList(8192); // initial capacity of 8192
        try {
            if (DEBUG) {
                System.out.println(DebugUtil.getPrefix() + "[DeltaBuilder.execute] Getting checksum pairs ...");
            }

            this.checksumList = this.createChecksumList(this.options);

            // Use the pair type that matches the checksums in the list
            if (this.checksumList.getPrototype().getClass().equals(LongChecksumPair.class)) {
                this.useIntChecksum = false;
                this.tempPair = new LongChecksumPair();
            } else {
                this.tempPair = new IntChecksumPair();
            }

            // The sort must come before initQuickTest(), which relies on equal quick indexes lying
            // next to each other.
            this.checksumList.sortBy(getComparator());

            initQuickTest();

            this.built = true;

        } catch (OutOfMemoryError ex) {
            if (this.checksumList != null) {
                this.checksumList.clear();
            }
            vector.clear();

            dispatcher.fireOutOfMemory(ex);

            error = ex;
            throw new DeltaException(ex.getMessage());
        }
    }

    /**
     * Builds the delta reading from the given stream.
     */
    public void build(InputStream inputStream) throws DeltaException, IOException {
        this.inputStream = inputStream;
        build();
    }

    /**
     * Runs execute() if needed, then process(); the end event and clearing of the list always
     * happen, even on failure.
     */
    public void build() throws DeltaException, IOException {
        this.progressArgs[1] = getPath();

        dispatcher.fireStart(listener);
        try {
            if (this.built != true) {
                execute();
            }
            process();
        } catch (OutOfMemoryError ex) {

            if (this.checksumList != null) {
                this.checksumList.clear();
            }
            dispatcher.fireOutOfMemory(ex);
            this.error = ex;
            throw new DeltaException(ex.getMessage());
        } finally {
            // Clearing the list here means a second build() on this instance must run execute()
            // again, so built is reset.
            dispatcher.fireEnd(listener);

            if (this.checksumList != null) {
                this.checksumList.clear();
            }
            this.built = false;
        }
    }

    // Private ------------------------------------------------------------------------

    /**
     * Initialize the quick tables. Do this only after all the checksum pairs are sorted.
     * For each quick index the first and the last position in the checksum list of the
     * pairs having that quick index are remembered in quickStart and quickEnd.
     */
    private void initQuickTest() {

        if (DEBUG) {
            String msg = DebugUtil.getPrefix() + "[DeltaBuilder.initQuickTest] " 
            + "Initializing QuickTest array ... size=" + this.checksumList.size();
            System.out.println(msg);
        }

        // Iterate through all the pairs in sorted order and remember the start,end 
        // indexes of each quick index into quickStart and quickEnd

        int iWeakIdx;
        int iOldQuickIdx = -1;
        int iQuickIdx;

        Arrays.fill(this.quickStart, -1);
        Arrays.fill(this.quickEnd, -1);
        
        iWeakIdx = 0;
        // In sorted order each quick index forms one contiguous run; a new run closes the previous
        // one at iWeakIdx - 1.
        for (Iterator it = this.checksumList.iterator(); it.hasNext();) {
            iQuickIdx = quickIndex(((ChecksumPair) it.next()).getWeakChecksum(), this.useIntChecksum);
            if (this.quickStart[iQuickIdx] == -1) {

                this.quickStart[iQuickIdx] = iWeakIdx;

                if (iOldQuickIdx != -1) {
                    this.quickEnd[iOldQuickIdx] = iWeakIdx - 1;
                }
                iOldQuickIdx = iQuickIdx;
            }
            iWeakIdx++;
        }     

        // Closes the last run; an empty list leaves every entry at -1.
        if (iOldQuickIdx != -1) {            
            this.quickEnd[iOldQuickIdx] = iWeakIdx - 1;
        }

        // For debugging purposes
        if (DEBUG) {
            for (int iI = 0; iI < this.quickStart.length; iI++) {
                if (this.quickStart[iI] != -1) {
                    String msg =  DebugUtil.getPrefix() + "[DeltaBuilder.initQuickTest][PrintTable] " 
                    + "iIdx=" + iI + " iStartIdx=" + this.quickStart[iI] 
                                    + " iEndIdx=" + this.quickEnd[iI];
                    System.out.println(msg);
                }
            }
        }

    }

    /**
     * Builds the delta file.
     */
    protected void process() throws DeltaException, IOException {

        if (DEBUG) {
            System.out.println(DebugUtil.getPrefix() + "[DeltaBuilder.process] Start in-file delta generation ... ");
        }        

        if (DeltaBuilder.COMPARE) {
            System.out.println(DebugUtil.getPrefix() + "[DeltaBuilder.process] path= " + this.path);
        }

        int iBlockSize = this.options.getBlockSize();

        // With a checkpoint interval set, checksums are only looked up at checkpoint offsets
        boolean bSourceOnly = this.checkpointInterval > 0;
        // iBusyValue is computed but not read further on in this method.
        int iBusyValue = bSourceOnly ? Integer.MAX_VALUE : Math.max(iBlockSize, DEFAULT_BLOCK_SIZE) / 2;

        // allocate memory
        long lBlockMask = iBlockSize - 1;  // wraps file offsets into the block-sized rolling window
        byte[] buffer = new byte[iBlockSize];
        this.appendBuffer = new byte[iBlockSize];
        int bytesRead;
        RollingChecksum rollingChecksum = new RollingChecksumImpl(iBlockSize);

        if (DEBUG) {
            System.out.println(DebugUtil.getPrefix() + "[DeltaBuilder.process] Opening " + this.path + " ...");
        }

        if (this.inputStream == null) {
            // Opened only when the caller passed no stream.
            this.inputStream = FileOpener.open(this.path, true);
        }

        DataOutputStream pos = this.options.getOutputStream();
        this.inputReader = new DeltaInputReader(this.inputStream, pos, iBlockSize);

        // iBufSize = number of bytes in the rolling window
        int iBufSize = 0;
        // lFileOffset = offset of the next file byte to be read into the rolling window.
        long lFileOffset = 0;
        // lReadOffset = file offset of the previous checksum lookup.
        long lReadOffset = 0;

        // iBufOffset = offset of next unread byte in the read buffer.
        int iBufOffset = 0;
        int iBufRemains;
        int iDeltaIdx;

        byte b;      

        iBufRemains = 0;
        int iProgress = 0;  

        try {
            // A fileSize below 10 makes the increment 0, so a tenth-of-file report fires on every
            // pass once the offset is past zero.
            long iIncrement = this.fileSize / 10;
            long iNext = iIncrement;
            
            // Fire an event with a progress of 0 percent
            iProgress = 0;
            this.progressArgs[0] = new Integer(iProgress);
            dispatcher.fireProgress(this.progressArgs);

            // Write header
            DeltaOp currOp = new DeltaHeaderWriter();
            emit(this.options, currOp);
            this.deltaSize += currOp.getSize();

            byte[] readBuffer = new byte[32 * 1024];
            while (true) {
                // Checked once per input byte, so the limit can be passed by at most the last
                // emitted op.
                if (this.deltaSize > this.maxDeltaSize) {
                    throw new DeltaMaxSizeException(this.maxDeltaSize);
                }

                if (DEBUG) System.out.println("[DeltaBuilder.process] lFileSize = " + this.fileSize + "; lFileOffset = " + lFileOffset);

                if (THROW_ON_SIZE_MISMATCH) {
                    // TEST CASE to raise expt only when it is greater than 10 MB
                    if (lFileOffset > 10 * 1024 * 1024) {
                        throw new DeltaSizeMismatchException(this.fileSize, lFileOffset);
                    }
                }

                // Fill the read buffer when it is used up
                if (iBufRemains <= 0) {
                    if ((bytesRead = inputReader.read(readBuffer)) == -1) {
                        // A size of -1 means the size is unknown and skips this check.
                        if (this.fileSize != -1 && lFileOffset != this.fileSize) {
                            throw new DeltaSizeMismatchException(this.fileSize, lFileOffset);
                        }

                        iProgress = 100;
                        this.progressArgs[0] = new Integer(iProgress);
                        dispatcher.fireProgress(this.progressArgs);

                        // Emit the bytes still left in the rolling window
                        if (lFileOffset > this.nextAppendStart) {
                            int iStartIdx;
                            // A full window starts where the next byte would go, because the slot
                            // of the oldest byte gets overwritten next.
                            if (iBufSize == iBlockSize) {
                                iStartIdx = (int) (lFileOffset & lBlockMask);
                            } else {
                                // The subtraction binds before the mask, so this is (lFileOffset -
                                // iBufSize) & lBlockMask.
                                iStartIdx = (int) (lFileOffset - iBufSize & lBlockMask);
                            }
                            for (int iIdx = 0; iIdx < iBufSize; iIdx++) {
                                this.appendBuffer[this.appendLength++] = buffer[(int) (iStartIdx + iIdx & lBlockMask)];
                                if (this.appendLength == iBlockSize) {
                                    emitAppendBlock();
                                }
                            }
                            if (this.appendLength > 0) {
                                emitAppendBlock();
                            }
                        }
                        return;
                    }
                    iBufRemains = bytesRead;
                    iBufOffset = 0;
                } 

                if (this.interrupted) {
                    throw new DeltaInterruptedException("interrupt!!!");
                }

                // Report progress every tenth of the file
                if (this.fileSize != -1 && iNext < lFileOffset) {
                    // Multiplies before dividing so files under 100 bytes still give a non-zero
                    // percent.
                    iProgress = (int) (lFileOffset * 100 / this.fileSize);
                    this.progressArgs[0] = new Integer(iProgress);
                    dispatcher.fireProgress(this.progressArgs);
                    this.nextProgressTime = System.currentTimeMillis() + PROGRESS_INTERVAL; // 5 mins
                    iNext += iIncrement;
                }

                // Report progress at least every 5 minutes
                if (this.fileSize != -1 && this.nextProgressTime < System.currentTimeMillis()) {
                    iProgress = (int) (lFileOffset * 100 / this.fileSize);
                    this.progressArgs[0] = new Integer(iProgress);
                    dispatcher.fireProgress(this.progressArgs);
                    this.nextProgressTime = System.currentTimeMillis() + PROGRESS_INTERVAL; // 5 mins
                }

                // Partial-window case: all bytes in hand go into the window and no lookup is made
                // until the window fills.
                if (((iBufSize + iBufRemains) < iBlockSize)) {
                    // Not enough bytes to fill the rolling window: take all of them
                    rollingChecksum.update(readBuffer, iBufOffset, iBufRemains);

                    // add bytes in the rolling window
                    iDeltaIdx = (int) (lFileOffset & lBlockMask);

                    int iLen = buffer.length - iDeltaIdx;

                    // Copies in two parts when the bytes run past the end of the circular buffer.
                    if (iLen >= iBufRemains) {
                        System.arraycopy(readBuffer, iBufOffset, buffer, iDeltaIdx, iBufRemains);
                    } else {
                        int iPartition2Len = iBufRemains - iLen;

                        System.arraycopy(readBuffer, iBufOffset, buffer, iDeltaIdx, iLen);
                        System.arraycopy(readBuffer, iBufOffset + iLen, buffer, 0, iPartition2Len);                        
                    }

                    lFileOffset += iBufRemains;
                    iBufSize += iBufRemains;
                    iBufRemains = 0;
                    continue;
                } else if (iBufSize < iBlockSize && iBlockSize <= iBufSize + iBufRemains) {
                    // Enough bytes are available: pull the required bytes into the rolling window
                    int iLen = iBlockSize - iBufSize;                    
                    rollingChecksum.update(readBuffer, iBufOffset, iLen);

                    // add bytes in the rolling window
                    iDeltaIdx = (int) (lFileOffset & lBlockMask);
                    iLen = buffer.length - iDeltaIdx;
                    if (iLen >= iBlockSize - iBufSize) {                        
                        System.arraycopy(readBuffer, iBufOffset, buffer, iDeltaIdx, iBlockSize - iBufSize);
                    } else {                        
                        // wrap around: end of the window first, then its start
                        int iPartition2Len = iBlockSize - iBufSize - (buffer.length - iDeltaIdx);

                        System.arraycopy(readBuffer, iBufOffset, buffer, iDeltaIdx, iLen);
                        System.arraycopy(readBuffer, iBufOffset + iLen, buffer, 0, iPartition2Len);                        
                    }

                    lFileOffset += (iBlockSize - iBufSize);
                    iBufOffset += (iBlockSize - iBufSize);
                    iBufRemains -= (iBlockSize - iBufSize);
                    iBufSize = iBlockSize;
                } else {                    
                    // The rolling window is full: move it forward by 1 byte
                    b = readBuffer[iBufOffset];

                    rollingChecksum.roll(b);

                    iDeltaIdx = (int) (lFileOffset & lBlockMask);
                    
                    // Increment after iDeltaIdx is taken: the new byte goes into the slot of the
                    // byte that is leaving.
                    lFileOffset++;                    

                    // the byte leaving the window goes into the append buffer
                    byte p = buffer[iDeltaIdx];
                    buffer[iDeltaIdx] = b;
                    this.appendBuffer[this.appendLength++] = p;

                    // emit append if block is full
                    if (this.appendLength == iBlockSize) {
                        emitAppendBlock();
                    }

                    // move to the next byte in the buffer
                    iBufOffset++;
                    iBufRemains--;
                }

                this.scanCount++;

                // iBufTest = start of the rolling window in buffer
                int iBufTest;                
                if (iBufSize == iBlockSize) {
                    iBufTest = (int) (lFileOffset & lBlockMask);
                } else {                    
                    iBufTest = (int) (lFileOffset - iBufSize & lBlockMask);
                }                

                // With a checkpoint interval, look up checksums at checkpoint offsets only
                if (!bSourceOnly || ((lFileOffset & this.checkpointMask) == 0)) {                           
                    ChecksumPair pair = getChecksumPair(rollingChecksum.getValue(),
                            iBufSize, buffer, iBufTest, lFileOffset, lReadOffset);
                    lReadOffset = lFileOffset;
                    if (pair != null) {
                        // emit whatever is in the append buffer as an append block
                        if (this.appendLength > 0) {
                            emitAppendBlock();
                        }

                        if (DEBUG) {
                            String msg = DebugUtil.getPrefix() + "[DeltaBuilder.process] Found same block."
                                + " ReadOffset=" + (lFileOffset - iBlockSize)
                                + " Offset=" + pair.getOffset()
                                + " Length=" + pair.getLength();
                            System.out.println(msg);
                        }

                        // The window just matched ends at lFileOffset, so it started a block size
                        // earlier.
                        currOp = new CopyOp(lFileOffset - iBlockSize, 
                                pair.getOffset(), pair.getLength());
                        emit(this.options, currOp);
                        this.deltaSize += currOp.getSize();

                        // After a copy the window is emptied and must be refilled with a full
                        // block before the next lookup.
                        this.nextAppendStart = lFileOffset;
                        iBufSize = 0;
                        rollingChecksum.reset();
                    }
                }
            }
        } finally {
            // Write footer
            try {
                emit(this.options, new DeltaFooterWriter());
            } finally {
                inputReader.close();
                pos.close();
            }            
        }
    }

    /**
     * Writes the collected bytes as one append starting at nextAppendStart, then advances
     * nextAppendStart and empties the buffer; does nothing when the buffer is empty.
     */
    protected void emitAppendBlock() throws DeltaException {
        if (DEBUG) {
            String msg = DebugUtil.getPrefix() + "[DeltaBuilder.emitAppendBlock] Emitting append block ..."
                + " lNextAppendStart=" + this.nextAppendStart + ", iEmitLength=" + this.appendLength
                + " abEmitBlock(first 16 bytes only)='"
                + StringUtil.toPrintable(new String(this.appendBuffer, 0, Math.min(16, this.appendLength))) + "'";
            System.out.println(msg);
        }

        if (this.appendLength <= 0) {
            return;
        }

        DeltaOp currOp = new AppendOp(
                this.nextAppendStart, this.appendLength, this.appendBuffer, 0, this.appendLength);
        emit(this.options, currOp);
        this.deltaSize += currOp.getSize();
        this.nextAppendStart += this.appendLength;
        this.appendLength = 0;
    }

    /**
     * Get the checksum pair that matches the given rolling checksum.
     * The weak checksum is looked up first; only if it matches, the strong
     * checksum of the current block is computed and looked up.
     *
     * @param aRolled Value of the rolling checksum
     * @param runningBlockSize Number of bytes in the rolling window
     * @param bytes Rolling window
     * @param bufOffset Start of the block in bytes
     * @param fileOffset File offset
     * @param prevFileOffset File offset of the previous lookup
     *
     * @return The matching checksum pair, or null if there is none
     */
    protected ChecksumPair getChecksumPair(long aRolled, 
            int runningBlockSize, byte[] bytes, int bufOffset, 
            long fileOffset, long prevFileOffset) {

        // search for a match
        ChecksumPair matchingPair  = null;
        // The probe has no strong checksum yet, so during stage one the comparator can only order
        // it by weak checksum.
        if (this.useIntChecksum) {
            matchingPair = new IntChecksumPair((int) aRolled, 
                    ChecksumPair.NO_STRONG_CHECKSUM, 0, Integer.MIN_VALUE);
        } else {
            matchingPair = new LongChecksumPair(aRolled, 
                    ChecksumPair.NO_STRONG_CHECKSUM, 0, Integer.MIN_VALUE);
        }

        matchingPair.setPreviousOffset(prevFileOffset);

        int iQuickIdx = quickIndex(aRolled, this.useIntChecksum);

        if (DEBUG) {
            System.out.println(DebugUtil.getPrefix() + "[DeltaBuilder.getChecksumPair] Checking quick list ..."
                + " iQuickChksum=" + iQuickIdx
                + " lWeakChksum=" + aRolled
                + " lFileOffset=" + fileOffset
                + " iRunningBlockSize=" + runningBlockSize);
        }

        int iStartIdx = this.quickStart[iQuickIdx];
        if (iStartIdx == -1) {
            if (DEBUG)
            {                    
                String msg =  DebugUtil.getPrefix() + "[DeltaBuilder.getChecksumPair] " 
                + "Cannot find weak checksum from quick list.";
                System.out.println(msg);
            }
            return null;
        }
        
        int iEndIdx = this.quickEnd[iQuickIdx];

        /* Stage 1: Find the weak checksum in the checksumList, using binary search 
         * within the range given by the quick tables.
         */
        int iInsertIdx = this.checksumList.binarySearch(matchingPair, iStartIdx, iEndIdx, getComparator());
        // A negative result encodes the insertion point as -(point) - 1.
        if (iInsertIdx < 0) {
            iInsertIdx = -iInsertIdx - 1;
        }

        if (iInsertIdx >= this.checksumList.size()) {
            if (DEBUG)
            {                    
                String msg =  DebugUtil.getPrefix() + "[DeltaBuilder.getChecksumPair] " 
                + "Cannot find weak checksum from full list.";
                System.out.println(msg);
            }            
            return null;
        }

        this.checksumList.getPair(iInsertIdx, this.tempPair);

        // The insertion point may land on a different weak checksum inside the same quick range.
        if (this.tempPair.weakEquals(matchingPair) != true) {
            if (DEBUG)
            {                    
                String msg =  DebugUtil.getPrefix() + "[DeltaBuilder.getChecksumPair] "
                + "No weak checksums matched.";
                System.out.println(msg);
            }            
            return null;
        }

        if (DEBUG)
        {                    
            String msg = DebugUtil.getPrefix() + "[DeltaBuilder.getChecksumPair] "
                + "Found weak checksum. " +
                " iStartIdx=" + iStartIdx +
                " iInsertIdx=" + iInsertIdx +
                " iEndIdx=" + iEndIdx +
                " Checking for strong checksum ...";
            System.out.println(msg);
        }

        /* Stage 2: Find the strong checksum of the current block, iterating over
         * short ranges and using binary search for longer ones.
         */
        int iFullListIdx = 0;        
        // The strong checksum is computed only after a weak hit, because it is the costly part.
        matchingPair.setStrongChecksum(StringUtil.getChecksum(bytes, bufOffset, runningBlockSize));
        matchingPair.setLength(runningBlockSize);

        // With fewer than 8 candidates, a linear scan is used; it stops once entries sort above
        // the probe.
        if (iInsertIdx + 8 > iEndIdx) {
            for (int iIdx = iInsertIdx; iIdx <= iEndIdx; iIdx++) {
                iFullListIdx = iIdx;
                this.checksumList.getPair(iFullListIdx, this.tempPair);
                int iCompareTo = ChecksumPair.COMPARATOR.compare(this.tempPair, matchingPair);
                if (iCompareTo > 0) {
                    break;
                }
                if (iCompareTo == 0) {
                    if (DEBUG)
                    {                    
                        String msg = DebugUtil.getPrefix() + "[DeltaBuilder.getChecksumPair] "
                            + "Found strong checksum using iteration, " +
                            " iFullListIdx=" + iFullListIdx + 
                            " FileOffset=" + this.tempPair.getOffset() +
                            " Length=" + this.tempPair.getLength();
                        System.out.println(msg);
                    }
                    // Returns the shared tempPair; callers must use it before the next lookup
                    // overwrites it.
                    return this.tempPair;
                }
            }
        } else {
			iFullListIdx = this.checksumList.binarySearch(
					matchingPair, iInsertIdx, iEndIdx, ChecksumPair.COMPARATOR);

            if (iFullListIdx > -1) {
                this.checksumList.getPair(iFullListIdx, this.tempPair);

                if (DEBUG)
                {                    
                    String msg = DebugUtil.getPrefix() + "[DeltaBuilder.getChecksumPair] "
                        + "Found strong checksum using binary search, " +
                        " iFullListIdx=" + iFullListIdx + 
                        " FileOffset=" + this.tempPair.getOffset() +
                        " Length=" + this.tempPair.getLength();
                    System.out.println(msg);
                }
                return this.tempPair;
            } 
        }

        if (DEBUG)
        {                    
            this.missCount++;
            String msg =  DebugUtil.getPrefix() + 
            "[DeltaBuilder.getChecksumPair] " +
            "No weak and strong checksums both matched.";
            System.out.println(msg);
        }     
        return null;

    }

    /**
     * Compute the index into the quick tables from the top 16 bits of the
     * weak checksum. The signed 16-bit value is shifted into the range 0..65535.
     */
    private static final int quickIndex(
        long weakChecksum,
        boolean useIntChecksum) {
        int quickIdx;            

        if (useIntChecksum) {                       
            // The arithmetic shift keeps the sign, giving -32768..32767 from the top 16 bits.
            quickIdx = ((int) weakChecksum) >> 16;
        } else {            
            quickIdx = ((int) (weakChecksum >> 48)); 
        } 
        // Adding 32768 maps the signed range to 0..65535, e.g. -1 becomes 32767.
        return (1 << 15) + quickIdx;
    }    
    protected Comparator getComparator() {
        
        return ChecksumPair.COMPARATOR;
        
    }
}
