/*
 * Background loader thread for ConcatenatedStream: it walks the segment iterator, has the owner
 * load each segment, flushes after each batch and finally queues the end marker. A failure is kept
 * and rethrown to the reader by hasError.
 */
package com.ixdaria.restore;

import java.util.Iterator;
import java.util.List;

import com.ixdaria.afc.util.DisposableIterator;

class SegmentIterateTask extends Thread
{
	private Iterator iterator;
	private SegmentSource source;
	private List buffers;
	private StreamOptions2 options;
	private SegmentCache cache;
	private SegmentFetcher fetcher;
	private Throwable error = null;
	
	SegmentIterateTask(ConcatenatedStream owner, Iterator iterator, SegmentSource source, List buffers,
						  StreamOptions2 options, SegmentCache cache, SegmentFetcher fetcher)
	{
		super();
		
		this.owner = owner;
		this.iterator = iterator;
		this.source = source;
		this.buffers = buffers;
		this.options = options;
		this.cache = cache;
		this.fetcher = fetcher;
		
		setName("[ConcatenatedStream.IterateTask]");
		setDaemon(true);
	}

    final ConcatenatedStream owner;
	@Override
	public void run()
	{
		// with a direct source, up to 100 pending segments are loaded before each flush
		int threshold = source.isDirect() ? 100 : 1;
		
		try {
			while (iterator.hasNext()) {
				int counter = 0;

				while (iterator.hasNext() && counter < threshold) {
					SegmentInfo segment = (SegmentInfo)iterator.next();

					if (isInterrupted()) {
						throw new CloudInterruptedException("[ConcatenatedStream.IterateTask] has been interrupted");
					}

					// The last-segment flag is true when nothing follows in the iterator.
					owner.loadSegment(segment, !iterator.hasNext(), false);
					
					// Only segments that still need loading count toward the batch. Example: with
					// a direct source and 250 such segments, flushes follow segments 100, 200 and
					// 250.
					if (!options.isDone(segment)) counter++;
				}

				owner.flushSegment();
			}

			// Repeats until the reader takes the end marker; success also clears the open state
			// the reader waits on.
			while (!options.offerEndMarker("[ConcatenatedStream.IterateTask]")) {
				if (isInterrupted()) {
					throw new CloudInterruptedException("[ConcatenatedStream.IterateTask] has been interrupted");
				}
			}
		}
		catch (Throwable e) {
			error = e;
		}
		finally {
			if (iterator instanceof DisposableIterator) {
				((DisposableIterator)iterator).dispose();
			}
		}
	}
	
	/**
	 * Returns false while no error is stored; otherwise it rethrows the error unchecked, so it
	 * never returns true.
	 */
	public boolean hasError()
	{
			if (error == null)
				return false;
			else
				throw SegmentIterateTask.<RuntimeException>sneakyThrow(error);
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		throw (T)t;
	}
}
