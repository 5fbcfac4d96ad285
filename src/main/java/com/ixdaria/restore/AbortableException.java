/*
 * Checked exception whose subclasses each supply an interruptible await step.
 */
package com.ixdaria.restore;

public abstract class AbortableException extends Exception {

  public AbortableException(String sMessage) {
    super(sMessage);
  }

  protected abstract void await() throws InterruptedException;
}
