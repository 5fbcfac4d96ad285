/*
 * Fans events out to registered listeners: fireEventN builds one ListenerEvent with this
 * multicaster as its source and calls onEventN on each listener in listenerList, and fireDebug
 * forwards a message only when debugging is on. All sixteen fire methods hold the same inherited
 * lock for the whole loop. Dispatches from different threads therefore run one at a time, and a
 * slow listener holds up every other fire call on this multicaster. ListFilesTask, for example,
 * passes the listed path to fireEvent3 and the caught Throwable to fireEvent4.
 */
package com.ixdaria.restore;

import java.util.Iterator;

/**
 * <font style=font-style:times-roman>Cloud listener multicaster
 * implementation. Each fire method wraps the given object in a
 * {@link ListenerEvent} and hands it to every registered listener
 * while holding the lock.</font>
 */
public class EventMulticaster extends Dispatcher
  implements ConcatenatedSource
{
  public void fireEvent1(Object evt)
  {
    // The emptiness check runs before locking, so with no listeners nothing is allocated and the
    // lock is never taken; a listener added just after this check misses the event.
    if (this.listenerList.isEmpty()) return;
    lock.lock();
    try {
      // One event object is built per call, and the same instance is handed to each listener in
      // turn.
      ListenerEvent event = new ListenerEvent(this, evt);
      Iterator it = this.listenerList.iterator();
      for (; it.hasNext();) {
        // Each registered listener must implement CloudEventListener; any other type throws
        // ClassCastException here, which ends the loop.
        CloudEventListener listener = (CloudEventListener) it.next();
        // An exception thrown by a listener skips the listeners after it and propagates to the
        // caller, while the finally block still releases the lock.
        listener.onEvent1(event);
      }
    } finally {
      // Unlocking in finally keeps the lock from staying held when a listener throws, which would
      // otherwise block every later fire call.
      lock.unlock();
    }
  }

  public void fireEvent2(Object evt)
  {
    if (this.listenerList.isEmpty()) return;
    lock.lock();
    try {
      ListenerEvent event = new ListenerEvent(this, evt);
      Iterator it = this.listenerList.iterator();
      for (; it.hasNext();) {
        CloudEventListener listener = (CloudEventListener) it.next();
        listener.onEvent2(event);
      }
    } finally {
      lock.unlock();
    }
  }

  public void fireEvent3(Object evt)
  {
    if (this.listenerList.isEmpty()) return;
    lock.lock();
    try {
      // When raised by the listing task, the wrapped object is the path string about to be listed.
      ListenerEvent event = new ListenerEvent(this, evt);
      Iterator it = this.listenerList.iterator();
      for (; it.hasNext();) {
        CloudEventListener listener = (CloudEventListener) it.next();
        listener.onEvent3(event);
      }
    } finally {
      lock.unlock();
    }
  }

  public void fireEvent4(Object evt)
  {
    if (this.listenerList.isEmpty()) return;
    lock.lock();
    try {
      // When raised by the listing task, the wrapped object is the Throwable that ended the
      // listing.
      ListenerEvent event = new ListenerEvent(this, evt);
      Iterator it = this.listenerList.iterator();
      for (; it.hasNext();) {
        CloudEventListener listener = (CloudEventListener) it.next();
        listener.onEvent4(event);
      }
    } finally {
      lock.unlock();
    }
  }

  public void fireEvent5(Object evt)
  {
    if (this.listenerList.isEmpty()) return;
    lock.lock();
    try {
      ListenerEvent event = new ListenerEvent(this, evt);
      Iterator it = this.listenerList.iterator();
      for (; it.hasNext();) {
        CloudEventListener listener = (CloudEventListener) it.next();
        listener.onEvent5(event);
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Same lock-and-loop steps as fireEvent1, ending in onEvent6 on each listener.
   */
  public void fireEvent6(Object evt)
  {
    if (this.listenerList.isEmpty()) return;
    lock.lock();
    try {
      ListenerEvent event = new ListenerEvent(this, evt);
      Iterator it = this.listenerList.iterator();
      for (; it.hasNext();) {
        CloudEventListener listener = (CloudEventListener) it.next();
        listener.onEvent6(event);
      }
    } finally {
      lock.unlock();
    }
  }

  public void fireEvent7(Object evt)
  {
    if (this.listenerList.isEmpty()) return;
    lock.lock();
    try {
      ListenerEvent event = new ListenerEvent(this, evt);
      Iterator it = this.listenerList.iterator();
      for (; it.hasNext();) {
        CloudEventListener listener = (CloudEventListener) it.next();
        listener.onEvent7(event);
      }
    } finally {
      lock.unlock();
    }
  }

  public void fireEvent8(Object evt)
  {
    if (this.listenerList.isEmpty()) return;
    lock.lock();
    try {
      ListenerEvent event = new ListenerEvent(this, evt);
      Iterator it = this.listenerList.iterator();
      for (; it.hasNext();) {
        CloudEventListener listener = (CloudEventListener) it.next();
        listener.onEvent8(event);
      }
    } finally {
      lock.unlock();
    }
  }

  public void fireEvent9(Object evt)
  {
    if (this.listenerList.isEmpty()) return;
    lock.lock();
    try {
      ListenerEvent event = new ListenerEvent(this, evt);
      Iterator it = this.listenerList.iterator();
      for (; it.hasNext();) {
        CloudEventListener listener = (CloudEventListener) it.next();
        listener.onEvent9(event);
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Same lock-and-loop steps as fireEvent1, ending in onEvent10 on each listener.
   */
  public void fireEvent10(Object evt)
  {
    if (this.listenerList.isEmpty()) return;
    lock.lock();
    try {
      ListenerEvent event = new ListenerEvent(this, evt);
      Iterator it = this.listenerList.iterator();
      for (; it.hasNext();) {
        CloudEventListener listener = (CloudEventListener) it.next();
        listener.onEvent10(event);
      }
    } finally {
      lock.unlock();
    }
  }

  public void fireEvent11(Object evt)
  {
    if (this.listenerList.isEmpty()) return;
    lock.lock();
    try {
      ListenerEvent event = new ListenerEvent(this, evt);
      Iterator it = this.listenerList.iterator();
      for (; it.hasNext();) {
        CloudEventListener listener = (CloudEventListener) it.next();
        listener.onEvent11(event);
      }
    } finally {
      lock.unlock();
    }
  }

  public void fireEvent12(Object evt)
  {
    if (this.listenerList.isEmpty()) return;
    lock.lock();
    try {
      ListenerEvent event = new ListenerEvent(this, evt);
      Iterator it = this.listenerList.iterator();
      for (; it.hasNext();) {
        CloudEventListener listener = (CloudEventListener) it.next();
        listener.onEvent12(event);
      }
    } finally {
      lock.unlock();
    }
  }

  public void fireEvent13(Object evt)
  {
    if (this.listenerList.isEmpty()) return;
    lock.lock();
    try {
      ListenerEvent event = new ListenerEvent(this, evt);
      Iterator it = this.listenerList.iterator();
      for (; it.hasNext();) {
        CloudEventListener listener = (CloudEventListener) it.next();
        listener.onEvent13(event);
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Same lock-and-loop steps as fireEvent1, ending in onEvent14 on each listener.
   */
  public void fireEvent14(Object evt)
  {
    if (this.listenerList.isEmpty()) return;
    lock.lock();
    try {
      ListenerEvent event = new ListenerEvent(this, evt);
      Iterator it = this.listenerList.iterator();
      for (; it.hasNext();) {
        CloudEventListener listener = (CloudEventListener) it.next();
        listener.onEvent14(event);
      }
    } finally {
      lock.unlock();
    }
  }

  public void fireEvent15(Object evt)
  {
    if (this.listenerList.isEmpty()) return;
    lock.lock();
    try {
      ListenerEvent event = new ListenerEvent(this, evt);
      Iterator it = this.listenerList.iterator();
      for (; it.hasNext();) {
        CloudEventListener listener = (CloudEventListener) it.next();
        listener.onEvent15(event);
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Last of the sixteen fire methods; it pairs with onEvent16, which EventAdapter leaves empty.
   */
  public void fireEvent16(Object evt)
  {
    if (this.listenerList.isEmpty()) return;
    lock.lock();
    try {
      ListenerEvent event = new ListenerEvent(this, evt);
      Iterator it = this.listenerList.iterator();
      for (; it.hasNext();) {
        CloudEventListener listener = (CloudEventListener) it.next();
        listener.onEvent16(event);
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Pass the message on only if there are listeners and debugging is enabled.
   *
   * @param message Message object.
   */
  @Override
  public void fireDebug(Object message)
  {
    // An empty listener list skips even the debugEnabled check, so the message is dropped
    // regardless of the flag.
    if (this.listenerList.isEmpty())
      return;

    // debugEnabled is an inherited field; when it is false the message goes nowhere even though
    // listeners exist.
    if (debugEnabled)
      super.fireDebug(message);
  }
}
