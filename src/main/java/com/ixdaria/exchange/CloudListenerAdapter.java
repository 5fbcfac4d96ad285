/*
 * Adapts listener events to a BackupFileHelper. Each of the seven callbacks it overrides ignores
 * the event's contents and calls notifyChanged on the helper, so every lifecycle event, from start
 * to reset, becomes one change notification.
 */
package com.ixdaria.exchange;

class CloudListenerAdapter extends ListenerBase
{
  final BackupFileHelper helper;

  CloudListenerAdapter(BackupFileHelper paramBackupFileHelper)
  {
    this.helper = paramBackupFileHelper;
  }

  @Override
  public void onStart(ListenerEvent paramListenerEvent)
  {
    this.helper.notifyChanged();
  }

  @Override
  public void onEnd(ListenerEvent paramListenerEvent)
  {
    this.helper.notifyChanged();
  }

  @Override
  public void onUpdate(ListenerEvent paramListenerEvent)
  {
    this.helper.notifyChanged();
  }

  @Override
  public void onStateChange(ListenerEvent paramListenerEvent)
  {
    this.helper.notifyChanged();
  }

  @Override
  public void onCancel(ListenerEvent paramListenerEvent)
  {
    this.helper.notifyChanged();
  }

  @Override
  public void onComplete(ListenerEvent paramListenerEvent)
  {
    this.helper.notifyChanged();
  }

  @Override
  public void onReset(ListenerEvent paramListenerEvent)
  {
    this.helper.notifyChanged();
  }
}
