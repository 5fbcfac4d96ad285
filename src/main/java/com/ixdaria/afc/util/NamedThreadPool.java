/*
 * Thread pool whose threads come from a NamedThreadFactory built from a name, group and daemon
 * flag. Every constructor chains to the private one. That constructor builds the work queue, hands
 * it this executor, and registers the pool as its own rejection handler, so a refused task is
 * pushed into the queue with forceAdd instead of raising an error.
 */
package com.ixdaria.afc.util;

import com.ixdaria.backup.SystemInfo;

import java.lang.reflect.Method;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Defaults, traced: 8 processors give corePoolSize max(4, 5) = 5 and queueCapacity min(400, 1000)
 * = 400; a processor count of zero or less counts as 2.
 */
public class NamedThreadPool extends ThreadPoolExecutor implements RejectedExecutionHandler
{
	/** System processor count. */
	public static final int processorCount = SystemInfo.getProcessorCount() > 0 ? SystemInfo.getProcessorCount() : 2;

	/** Minimum 5 threads. */
	public static final int corePoolSize = Math.max( processorCount >> 1, 5 );

	/** Maximum pool size, at most 1000. */
	public static final int queueCapacity = Math.min( processorCount * 50, 1000 );

	private static final AtomicInteger threadCounter = new AtomicInteger( 1 );
	static final Class linkedDequeClass;
	static final Method addFirstMethod;
	static {
		// Probes by reflection for LinkedBlockingDeque and its addFirst method; any failure leaves
		// both null, so createQueue falls back.
		Class deque = null;
		Method method = null;
		try {
			deque = Class.forName( "java.util.concurrent.LinkedBlockingDeque" );
			method = deque.getMethod( "addFirst", Object.class );
		}
		catch ( Throwable ex ) {
			deque = null;
			method = null;
		}
		linkedDequeClass = deque;
		addFirstMethod = method;
	}

	public NamedThreadPool( String threadName ) 
	{
		this( threadName, corePoolSize, queueCapacity );
	}

	public NamedThreadPool( String threadName, int coreSize, int queueSize ) 
	{
		this( threadName, coreSize, queueSize, 60 );
	}

	public NamedThreadPool( String threadName, int coreSize, int queueSize, long keepAlive )
	{
		// Uses the security manager's thread group when one is installed, otherwise the caller's;
		// threads made here are daemons.
		this( coreSize, queueSize, keepAlive, 
			System.getSecurityManager() != null ? System.getSecurityManager().getThreadGroup() : Thread.currentThread().getThreadGroup(),
			threadName, true );

	}

	public NamedThreadPool( ThreadGroup group, String threadName ) 
	{
		this( group, threadName, true );
	}

	public NamedThreadPool( ThreadGroup group, String threadName, boolean daemon ) 
	{
		this( corePoolSize, queueCapacity, 60, group, threadName, daemon );
	}

	public NamedThreadPool( 
		int coreSize, int queueSize, long keepAlive, ThreadGroup group, String threadName, boolean daemon )
	{
		this( coreSize, queueSize, keepAlive, new NamedThreadFactory( group, threadName, daemon ) );
	}

	private NamedThreadPool( int coreSize, int queueSize, long keepAlive, ThreadFactory factory )
	{
		// queueSize lands in ThreadPoolExecutor's maximum pool size slot; the queue comes from
		// createQueue, and keepAlive is in seconds.
		super( coreSize, queueSize, keepAlive, TimeUnit.SECONDS, createQueue(), factory );
		( (ExtendedBlockingQueue)getQueue() ).setExecutor( this );
		// Set after super because this instance cannot be passed into the super call.
		setRejectedExecutionHandler( this );
	}

	private static ExtendedBlockingQueue createQueue()
	{
		// Any error constructing the deque variant is swallowed and the linked queue is returned
		// instead.
		if ( linkedDequeClass != null ) {
			try {
				return new ExtendedLinkedBlockingDeque();
			}
			catch ( final Throwable t ) {
				// ignore
			}
		}
		return new ExtendedLinkedBlockingQueue();
	}

	/* (non-Javadoc)
	 * @see java.util.concurrent.RejectedExecutionHandler#rejectedExecution(java.lang.Runnable, java.util.concurrent.ThreadPoolExecutor)
	 */
	@Override
	public void rejectedExecution( Runnable r, ThreadPoolExecutor executor )
	{
		// Hand the rejected task to the queue
		( (ExtendedBlockingQueue)getQueue() ).forceAdd( r );
	}

}
