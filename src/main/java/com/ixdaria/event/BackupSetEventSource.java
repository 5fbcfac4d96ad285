/*
 * Broadcasts backup-job notifications to registered listeners. Each dispatch method wraps its
 * argument in a new JobEvent whose source is this object, then calls one matching callback on
 * every ExtendedEventListener in the inherited listeners list, in list order. All dispatch runs
 * while holding the monitor of that list, so notifications from different threads are serialized
 * and each listener runs with the lock held. The generic level methods from GeneralEvent are
 * mapped onto these specific channels near the end of the class. Info messages pass through a
 * repeat filter whose state lives in this instance, and a system property turns on console tracing
 * for most dispatches.
 */
package com.ixdaria.event;

import java.text.MessageFormat;
import java.util.EventListener;
import java.util.LinkedList;

import com.ixdaria.afc.util.LogUtil;

/**
 * Every loop casts the inherited listeners collection to a LinkedList of ExtendedEventListener, so
 * it must hold only such listeners; any other element fails with ClassCastException during
 * dispatch.
 */
public class BackupSetEventSource extends GeneralEvent
{
	/** Value of the debug system property. Debug output is printed when it is "true". */
	public static final String DEBUG_PROPERTY_NAME = System.getProperty("com.ixdaria.afc.event.BackupSetEvent.debug");
	/**
	 * Computed once, when the class is initialized. equalsIgnoreCase returns false for a null
	 * argument, so an unset property leaves tracing off, while "true" in any letter case turns it
	 * on.
	 */
	public static final boolean debugEnabled = "true".equalsIgnoreCase(DEBUG_PROPERTY_NAME);

	/** Last message, for avoiding log duplication of messages */
	private String lastMessage = "";
	
	/** Count of repeated messages. Only every 128th repeat of the same message is passed on. */
	private int repeatCount = 0;
	
	/**
	 * Protected, so the package and subclasses can set it. It starts null, and the only writer in
	 * this class is copyTo.
	 */
	protected String name = null;
	
	public String getName2()
	{
		return name;
	}

	@Override
	public BackupSetEventSource clone()
	{
		// Passing a fresh instance means copyTo never takes its null branch here, so clone and
		// copyTo cannot recurse into each other.
		return copyTo(new BackupSetEventSource());
	}
	
	public BackupSetEventSource copyTo(BackupSetEventSource clone)
	{
		// A null target makes copyTo act like clone and return a new copy instead of failing.
		if (clone == null) return clone();
		
		clone.name = name;
		
		// The target is emptied first so its earlier listeners are not kept alongside the copied
		// ones. The listener objects themselves end up shared by both sources.
		clone.removeAllListeners();
		// Only this source's list is locked while it is read; the target's list is not locked by
		// this method.
		synchronized (listeners)
		{
			for (EventListener listener : (LinkedList<EventListener>) listeners) clone.addListener(listener);
		}
		return clone;
	}

	public void fireEvent(final Object obj)
	{
		synchronized (listeners)
		{
			// One JobEvent is built per call, and the same instance goes to every listener, so any
			// change one listener makes to it is seen by the listeners after it.
			final JobEvent event = new JobEvent(this, obj);
			// Listeners run on the calling thread with the list lock held. A callback that blocks
			// therefore holds up every other dispatch and copyTo on this source until it returns.
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onEvent(event);
			}
		}
	}

	/**
	 * Raw events skip both debug tracing and the repeat filter, so every call reaches onRawEvent.
	 */
	public void fireRawEvent(final Object obj)
	{
		synchronized (listeners)
		{
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onRawEvent(event);
			}
		}
	}

	public void fireLogEvent(final Object obj)
	{
		// Sends the message down the filtered info path with hiddenmsg false, so runs of identical
		// messages are thinned out.
		fireLogInfoEvent(obj, false);
	}
	
	/**
	 * Delivers an info message to onLogInfo. With hiddenmsg true the repeat check is skipped, but
	 * the message still becomes lastMessage and resets the count. A visible copy of the same text
	 * sent right afterwards is therefore dropped.
	 */
	public void fireLogInfoEvent(final Object obj, final boolean hiddenmsg)
	{
		// lastMessage and repeatCount are only read and written inside this block, so the list
		// lock also guards the filter state between threads.
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				// MessageFormat turns a doubled single quote into one literal quote and places
				// arguments by index. That is why {3}, the listener count, is printed before {1},
				// the thread name.
				String pattern = "{0} [BackupSetEvent.fireLogInfoEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				// obj.toString() throws NullPointerException for a null obj, so every traced
				// dispatch needs a non-null argument while tracing is on.
				String output = MessageFormat.format(pattern, 
							new String[]
				{
					LogUtil.getLogPrefix(), 
					Thread.currentThread().getName(), 
					obj.toString(), 
					Integer.toString(listeners.size())
				});
				System.out.println(output);
			}

			// Messages are compared by their toString text, so two different objects with equal
			// text count as a repeat. Because of this call, a null obj throws here whether tracing
			// is on or not.
			String message = obj.toString();
			
			// Avoid sending messages that are repeated.
			// Note: only apply the rules for non-hiddenmsg. 
			if (!hiddenmsg && lastMessage.equals(message) && (++repeatCount & 127) > 0) return;
			
			// Pass the message on and reset the repeat counter
			repeatCount = 0;
			// Worked trace: the first "A" passes and is stored. The next 127 calls with "A" raise
			// repeatCount from 1 to 127; each masked value is nonzero, so each call returns early.
			// The 128th repeat makes it 128, and 128 & 127 is 0, so that call passes and the count
			// resets. The count thus never exceeds 128. Any different text passes at once.
			lastMessage = message;
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onLogInfo(event);
			}
		}
	}
	
	/**
	 * Warnings never go through the repeat filter: each call reaches onLogWarn even when the text
	 * repeats.
	 */
	public void fireLogWarnEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireLogWarnEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern, 
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onLogWarn(event);
			}
		}
	}
	
	/**
	 * Errors also bypass the filter and leave lastMessage and repeatCount untouched, so they do
	 * not break up a run of repeated info messages.
	 */
	public void fireLogErrorEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireLogErrorEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern, 
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onLogError(event);
			}
		}
	}
	
	/**
	 * Dispatches to onInterruptedByUser. Like all status events, it is delivered on every call
	 * without repeat filtering.
	 */
	public void fireInterruptedByUserEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireInterruptedByUserEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern, 
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onInterruptedByUser(event);
			}
		}
	}
	
	/**
	 * The trace label here is fireInterruptedByRunning, without the Event suffix, which matters
	 * when searching trace output for this path.
	 */
	public void fireInterruptedByRunningEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireInterruptedByRunning] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern, 
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onInterruptedByRunning(event);
			}
		}
	}
	
	/**
	 * Dispatches to onInterruptedByQuota. It is a separate callback from fireQuotaExceededEvent,
	 * so a listener can tell an interruption from a plain quota notice.
	 */
	public void fireInterruptedByQuotaEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireInterruptedByQuotaEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern, 
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onInterruptedByQuota(event);
			}
		}
	}
	
	/**
	 * Dispatches to onInterruptedByScheduler, traced and unfiltered like the other interruption
	 * events.
	 */
	public void fireInterruptedBySchedulerEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireInterruptedBySchedulerEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern, 
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onInterruptedByScheduler(event);
			}
		}
	}

	/**
	 * Dispatches to onQuotaExceeded, whichever thread calls it, under the same list lock as every
	 * other event.
	 */
	public void fireQuotaExceededEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireQuotaExceededEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern, 
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onQuotaExceeded(event);
			}
		}
	}
	
	/**
	 * Every listener's onCompleted has returned before this call returns, so the caller can rely
	 * on completion handling having run.
	 */
	public void fireCompletedEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireCompletedEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern, 
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onCompleted(event);
			}
		}
		
	}
	
	/**
	 * Dispatches to onStartSnapShot. The payload is passed through unchanged inside the JobEvent.
	 */
	public void fireStartSnapShotEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireStartSnapShotEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern, 
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onStartSnapShot(event);
			}
		}
	}
	
	/**
	 * Dispatches to onStartBackup; fireStartBackupReadyEvent is a separate callback.
	 */
	public void fireStartBackupEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireStartBackupEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern, 
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onStartBackup(event);
			}
		}
	}
	
	/**
	 * Dispatches to onLogBackup. This log channel is not repeat-filtered, unlike the info channel.
	 */
	public void fireLogBackupEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireLogBackupEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern, 
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onLogBackup(event);
			}
		}
	}
	
	/**
	 * Also reached through fireSystemInfoEvent, so onLogUpload receives both upload log lines and
	 * system information.
	 */
	public void fireLogUploadEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireLogUploadEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern, 
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onLogUpload(event);
			}
		}
	}
	
	/**
	 * Dispatches to onLogDelta, unfiltered and traced when debugging is on.
	 */
	public void fireLogDeltaEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireLogDeltaEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern, 
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onLogDelta(event);
			}
		}
	}
	
	/**
	 * Progress values travel as the opaque obj; nothing here checks their range or type.
	 */
	public void fireSetTotalPercentEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireSetTotalPercentEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern, 
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}

			// Set total percent
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onSetTotalPercent(event);
			}
		}
	}
	
	/**
	 * Dispatches to onSetTotalDeltaPercent, a separate callback from the plain total percent.
	 */
	public void fireSetTotalDeltaPercentEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireSetTotalDeltaPercentEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern,
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			// Set total delta percent
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onSetTotalDeltaPercent(event);
			}
		}
	}
	
	/**
	 * Dispatches to onSetEstimatedTimeLeftInfo. Like the other progress setters, every call
	 * reaches the listeners, even with an unchanged value.
	 */
	public void fireSetEstimatedTimeLeftInfoEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireSetEstimatedTimeLeftInfoEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern,
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onSetEstimatedTimeLeftInfo(event);
			}
		}
	}
	
	/**
	 * Dispatches to onSetUploadedInfo, with the payload passed through as given.
	 */
	public void fireSetUploadedInfoEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireSetUploadedInfoEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern,
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onSetUploadedInfo(event);
			}
		}
	}
	
	/**
	 * Dispatches to onSetTransferRate. Frequent calls each take the list lock and run every
	 * listener.
	 */
	public void fireSetTransferRateEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireSetTransferRateEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern,
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onSetTransferRate(event);
			}
		}
	}
	
	/**
	 * Dispatches to onSetElapsedTime, traced and unfiltered.
	 */
	public void fireSetElapsedTimeEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireSetElapsedTimeEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern,
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onSetElapsedTime(event);
			}
		}
	}

	/**
	 * Dispatches to onInterruptedByError; fireLogErrorEvent is a separate log channel.
	 */
	public void fireInterruptedByErrorEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireInterruptedByErrorEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern,
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onInterruptedByError(event);
			}
		}
	}
	
	/**
	 * Dispatches to onCopyLocal on every listener, in list order.
	 */
	public void fireCopyLocalEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireCopyLocalEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern, 
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onCopyLocal(event);
			}
		}
		
	}
	
	/**
	 * Dispatches to onSetTotalPercentAlt, a callback separate from onSetTotalPercent.
	 */
	public void fireSetTotalPercentAltEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireSetTotalPercentEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern, 
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onSetTotalPercentAlt(event);
			}
		}
	}

	/**
	 * Dispatches to onStopByJobInterrupted, separate from each of the interruption callbacks.
	 */
	public void fireStopByJobInterruptedEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireStopByJobInterruptedEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern, 
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onStopByJobInterrupted(event);
			}
		}
	}
	
	/**
	 * Dispatches to onUpdateHeaderLocal, traced and unfiltered.
	 */
	public void fireUpdateHeaderLocalEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireUpdateHeaderLocalEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern, 
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onUpdateHeaderLocal(event);
			}
		}
	}
	
	/**
	 * Invokes the receiving object to display the received certain level of log message.
	 * 
	 * @param obj The <code>Object</code> to notify the receiver.
	 */
	@Override
	public void fireDebugEvent(Object obj)
	{
		// Debug messages share the info channel and its repeat filter, so listeners receive them
		// through onLogInfo, the same as info.
		fireLogEvent(obj);
	}
	
	/**
	 * Invokes the receiving object to display the received certain level of log message.
	 * 
	 * @param obj The <code>Object</code> to notify the receiver.
	 */
	@Override
	public void fireHideInfoEvent(Object obj)
	{
		// Hidden info goes to onRawEvent, with no tracing and no repeat filter.
		fireRawEvent(obj);
	}
	
	/**
	 * Invokes the receiving object to display the received certain level of log message.
	 * 
	 * @param obj The <code>Object</code> to notify the receiver.
	 */
	@Override
	public void fireInfoEvent(Object obj)
	{
		// Takes the same filtered onLogInfo path as fireDebugEvent.
		fireLogEvent(obj);
	}
	
	/**
	 * Invokes the receiving object to display the received certain level of log message.
	 * 
	 * @param obj The <code>Object</code> to notify the receiver.
	 */
	@Override
	public void fireWarnEvent(Object obj)
	{
		// Routes to the unfiltered onLogWarn channel.
		fireLogWarnEvent(obj);
	}
	
	/**
	 * Invokes the receiving object to display the received certain level of log message.
	 * 
	 * @param obj The <code>Object</code> to notify the receiver.
	 */
	@Override
	public void fireErrorEvent(Object obj)
	{
		// Shares the onLogError channel with fireSystemErrorEvent, so listeners cannot tell the
		// two apart by callback.
		fireLogErrorEvent(obj);
	}
	
	/**
	 * Invokes the receiving object to display the system information to system log.
	 * 
	 * @param obj The <code>Object</code> to notify the receiver.
	 */
	@Override
	public void fireSystemInfoEvent(Object obj)
	{
		// System information goes to onLogUpload rather than the info channel, so it is traced but
		// never repeat-filtered.
		fireLogUploadEvent(obj);
	}
	
	/**
	 * Invokes the receiving object to display the system error to system log.
	 * 
	 * @param obj The <code>Object</code> to notify the receiver.
	 */
	@Override
	public void fireSystemErrorEvent(Object obj)
	{
		// System errors use the same path as fireErrorEvent.
		fireLogErrorEvent(obj);
	}

	/**
	 * Unlike the other dispatch methods, this one is also synchronized on the instance: it takes
	 * the object monitor before the list lock, so calls of this method on one source run one at a
	 * time.
	 */
	public synchronized void fireLogAllDestinationInfoEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireLogAllDestinationInfoEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern,
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onLogAllDestinationInfo(event);
			}
		}
	}

	/**
	 * Dispatches to onLogAllDestinationWarn, locking only the list, not the instance.
	 */
	public void fireLogAllDestinationWarnEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireLogAllDestinationWarnEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern,
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onLogAllDestinationWarn(event);
			}
		}
	}
	
	/**
	 * Dispatches to onLogAllDestinationError, unfiltered like every error path.
	 */
	public void fireLogAllDestinationErrorEvent(final Object obj)
	{

		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireLogAllDestinationErrorEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern,
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}
			
			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onLogAllDestinationError(event);
			}
		}
	}
	
	/**
	 * Dispatches to onStartBackupReady, separate from onStartBackup.
	 */
	public void fireStartBackupReadyEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireStartBackupReadyEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern,
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}

			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onStartBackupReady(event);
			}
		}
	}

	/**
	 * The trace label is firePreBackupError, without the Event suffix; dispatch goes to
	 * onPreBackupError.
	 */
	public void firePreBackupErrorEvent(final Object obj)
	{
		synchronized (listeners)
		{
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.firePreBackupError] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern,
													 new String[]
	{
	LogUtil.getLogPrefix(),
	Thread.currentThread().getName(),
	obj.toString(),
	Integer.toString(listeners.size())
	});
				System.out.println(output);
			}

			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener : (LinkedList<ExtendedEventListener>) listeners)
			{
				listener.onPreBackupError(event);
			}
		}
	}
	
	/**
	 * The trace label is fireInterruptedByIPC; dispatch follows the same lock-and-loop pattern as
	 * the other interruption events.
	 */
	public void fireInterruptedByIPCEvent(final Object obj) {
		synchronized (listeners) {
			if (debugEnabled)
			{
				String pattern = "{0} [BackupSetEvent.fireInterruptedByIPC] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
				String output = MessageFormat.format(pattern,
													 new String[]
				{
				LogUtil.getLogPrefix(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
				});
				System.out.println(output);
			}

			final JobEvent event = new JobEvent(this, obj);
			for (final ExtendedEventListener listener: (LinkedList<ExtendedEventListener>) listeners) {
				listener.onInterruptedByIPC(event);
			}
		}
	}
}
