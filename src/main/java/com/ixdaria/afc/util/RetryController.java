package com.ixdaria.afc.util;

import com.ixdaria.ani.util.Signal;
import com.ixdaria.backup.ConnectionException;
import com.ixdaria.backup.Messages;
import com.ixdaria.backup.ServerException;
import com.ixdaria.backup.SessionException;

/**
 * <b>RetryController.java</b>:
 * <p>Manage session access across multiple threads.
 * <p>Monitor exceptions thrown by Callback methods.
 * <p>Adjust accessing activity and retry when there are changes in remote resource.
 * 
 */
public class RetryController
{
	/**
	 * The flag is read once when the class loads, so changing the system property later has no
	 * effect on debug output.
	 */
	private final static boolean debugEnabled = "true".equalsIgnoreCase( System.getProperty( "com.ixdaria.afc.util.RetryController.debug" ) );
	
	private static int defaultRetryCount = 30;
	private static int initialBackoffMillis = 1 * 60 * 1000; // 1 minute
	private static int maxBackoffMillis = 15 * 60 * 1000; // 15 minutes
	/**
	 * Each wait grows by this factor, and the result is capped at maxBackoffMillis.
	 */
	private static double backoffMultiplier = 1.4;

	/**
	 * The field starts as DISCONNECT, but the constructor moves it to AVAILABLE at once.
	 */
	private ControllerState state = ControllerState.DISCONNECT;
	private final Signal waiter = new Signal();
	/**
	 * Busy waiters and BusyResetTask block on this signal, and markAvailable releases it.
	 */
	final Signal monitor = new Signal();
	/**
	 * This holds the hashCode of the callback that first entered BUSY. Zero means no owner, so a
	 * callback whose hashCode is zero cannot be told apart from "no owner".
	 */
	private int busyOwner = 0;
	
	public RetryController()
	{
		markAvailable();
	}
	
	public Object execute( String methodName, Callback task ) throws UtilException, ServerException, ConnectionException, SessionException
	{
		return executeWithRetry( methodName, task, defaultRetryCount, initialBackoffMillis );
	}

	/**
	 * Execute a task with retry.
	 * 
	 * @param methodName the name of the calling method, used in debug output
	 * @param task the callback to run
	 * @param iMaxRetryCount maximum number of consecutive RetryException failures
	 * @param backoffMillis back off time in milliseconds
	 * @return the result of the callback
	 * @throws GiveUpException when retrying is given up
	 */
	public Object executeWithRetry( String methodName, Callback task, int iMaxRetryCount, long backoffMillis ) throws UtilException, ServerException, ConnectionException, SessionException
	{
		// This keeps the last retryable failure so its cause can be reported when the loop gives
		// up.
		RetryException retryEx = null;
		boolean bFirstTime = true;
		int iRetryCount = 0;
		
		do
		{
			try
			{
				if ( debugEnabled )
				{
					if ( bFirstTime )
					{
						bFirstTime = false;
					}
					else
					{
						System.out.println( buildLogPrefix( methodName, task.hashCode() ) + ", retry #" + ( task.getRetryCount() + 1 ) );
					}
				}
				
				task.prepareCall();
				Object result = task.call();
				markAvailable();
				
				if ( debugEnabled )
				{
					if ( task.getRetryCount() > 0 ) System.out.println( buildLogPrefix( methodName, task.hashCode() ) + ", retry #" + task.getRetryCount() + " succeed." );
				}
				return result;
			}
			catch ( BusyException e1 )
			{
				if ( debugEnabled )
					System.out.println( buildLogPrefix( methodName, task.hashCode() ) + ", retry #" + task.getRetryCount() + " failed with busy response, requiring retry, caused by " + e1.getMessage() );
				
				retryEx = e1;
				
				// A positive server hint wins over the given back-off, so getRetryAfter() of 30000
				// gives a 30 s busy window.
				long lBusyMillis = e1.getRetryAfter() > 0 ? e1.getRetryAfter() : backoffMillis;
				// Only the owning callback sleeps by itself. Other threads park in
				// waitUntilAvailable until the reset task or a success releases them.
				boolean bIsFirstBusy = markBusy( lBusyMillis, task.hashCode() );
				
				if ( bIsFirstBusy )
				{
					// The owner sleeps a sixth of the busy window before probing again, so 60000
					// ms gives 10000 ms.
					sleep( lBusyMillis / 6 ); // back off
				}
				else
				{
					waitUntilAvailable();
				}
				// Busy responses never use up the retry budget, so a server that stays busy keeps
				// this loop running indefinitely.
				iRetryCount = 0;
			}
			catch ( RetryForeverException rfe )
			{
				if ( debugEnabled )
					System.out.println( buildLogPrefix( methodName, task.hashCode() ) + ", retry #" + task.getRetryCount() + " failed, requiring forever retry, caused by " + rfe.getMessage() + ", caused by " + ( rfe.getCause() != null ? rfe.getCause().getMessage() : "null" ) );
				
				retryEx = rfe;
					
				// The state goes back to AVAILABLE first, so other threads are not held up by this
				// thread's own back-off.
				markAvailable();
				sleep( backoffMillis ); // back off
				waitUntilAvailable();
				iRetryCount = 0;
			}
			catch ( RetryException re )
			{
				if ( debugEnabled )
					System.out.println( buildLogPrefix( methodName, task.hashCode() ) + ", retry #" + task.getRetryCount() + " failed, requiring retry, caused by " + re.getMessage() + ", caused by " + ( re.getCause() != null ? re.getCause().getMessage() : "null" ) );
				
				retryEx = re;
				
				markAvailable();
				sleep( backoffMillis ); // back off
				waitUntilAvailable();
				// Only plain RetryException failures count toward iMaxRetryCount. A busy response
				// or a forever retry resets the count.
				iRetryCount++;
			}
			catch ( Throwable t )
			{
				// The state is released before the exception is rethrown, so threads waiting in
				// waitUntilAvailable are never left blocked.
				markAvailable();
				throw t;
			}
		}
		while ( iRetryCount < iMaxRetryCount );
		
		if ( debugEnabled )
			System.out.println( buildLogPrefix( methodName, task.hashCode() ) + ", Give up retry #" + task.getRetryCount() + ", caused by " + retryEx.getCause().getMessage() );

		String sMsg = "Give up retry, retried " + task.getRetryCount() + " time(s).";
		
		Throwable ex = retryEx.getCause();
		
		if ( ex != null )
		{
			sMsg += " Error: " + ex.getMessage();
		}
		
		throw new GiveUpException( sMsg, ex );
	}

	public Object waitAndExecute( String methodName, Callback task ) throws UtilException, ServerException, ConnectionException, SessionException
	{
		waitUntilAvailable();
		return execute( methodName, task );
	}
	
	/**
	 * This is synchronized on the controller, so only one thread at a time polls the state here.
	 * The others queue on the method lock.
	 */
	synchronized private void waitUntilAvailable() throws UtilException
	{
		// A disconnected controller fails at once instead of waiting.
		if ( isDisconnected() ) 
		{
			throw new UtilException( Messages.get( "Give up retry due to disconnected." ) );
		}

		while ( !isAvailable() )
		{
			waiter.reset();
			// The wait is bounded, so the state is checked again at least every 5 minutes even if
			// no release arrives.
			waiter.await( 300000L ); // 5 minutes

			// Random sleep to reduce threads all running together.
			sleep( (int)( Math.random() * 10000 ) ); // up to 10 seconds
		}
	}

	final boolean markAvailable()
	{
		// This returns false when nothing changed. Only a real transition releases the signals and
		// clears the owner.
		if ( isAvailable() ) return false;
		
		synchronized ( monitor )
		{
			state = ControllerState.AVAILABLE;
			monitor.release(); // release everyone who is waiting on this monitor
			waiter.release();
			busyOwner = 0;
		}
		return true;
	}

	/**
	 * Enter the busy state for the given period.
	 * 
	 * @param lMillis busy period in milliseconds
	 * @param iHashCode hash code of the calling callback
	 * @return true if the caller holds the busy state and should back off by itself
	 */
	private boolean markBusy( long lMillis, int iHashCode )
	{
		final long lWaitMillis = lMillis;
		
		synchronized ( monitor )
		{
			// A non-positive period never enters BUSY.
			if ( lWaitMillis <= 0 )
				return false;

			// A second callback that sees BUSY does not take over. It returns false so it waits
			// instead of backing off itself.
			if ( isBusy() && busyOwner != iHashCode )
				return false;
			
			state = ControllerState.BUSY;
			monitor.reset(); // block access until released
			
			// The first time to get BusyException
			if ( busyOwner == 0 )
			{
				busyOwner = iHashCode;
				new Thread( new BusyResetTask( this, lWaitMillis ) ).start();
			}
			
			return true;
		}
	}
	
	private boolean isDisconnected()
	{
		synchronized ( monitor )
		{
			return state == ControllerState.DISCONNECT;
		}
	}

	private boolean isAvailable()
	{
		synchronized ( monitor )
		{
			return state == ControllerState.AVAILABLE;
		}
	}

	private boolean isBusy()
	{
		synchronized ( monitor )
		{
			return state == ControllerState.BUSY;
		}
	}

	private void sleep( long millis )
	{
		// A fresh Signal is never released, so the await just times out after millis.
		new Signal().await( millis );
	}

	private String buildLogPrefix( String methodName, int iHashCode )
	{
		return DateUtil.getTimestamp() + " [RetryController.run] methodName=" + methodName + ", callback=" + iHashCode + " ";
	}
}
