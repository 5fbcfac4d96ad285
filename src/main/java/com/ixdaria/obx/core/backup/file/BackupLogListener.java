/*
 * Forwards log events from the index store to its owner's status listener. Event data that is a
 * MessageTemplate is localized through RemoteBDB.formatMessage with the owner's job context, and
 * any other data falls back to the event's string form. Notice events go out as info and severe
 * events as error. Debug events pass only in verbose mode, and then also as info. All handlers
 * synchronize on this listener, so messages from different threads reach the status listener one
 * at a time.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.EventListenerAdapter;
import com.ixdaria.backup.LogEvent;
import com.ixdaria.backup.MessageTemplate;
import com.ixdaria.restore.ExceptionFormatter;

/**
 * Forwards index events to the status listener of a <b>RemoteBDB</b>.
 *<p/>
 */

class BackupLogListener extends EventListenerAdapter
{

    final RemoteBDB owner;

    BackupLogListener(RemoteBDB javaidx)
    {
        super();

        this.owner = javaidx;
    } //BackupLogListener

    @Override
    public synchronized void onDebug(LogEvent e)
    {
        // Debug output is dropped unless ExceptionFormatter.VERBOSE is set.
        if (!ExceptionFormatter.VERBOSE)
        {
            return;
        }

        // The call re-enters the same monitor, which is allowed because Java locks are reentrant.
        onInfo(e);
    } //onDebug

    @Override
    public synchronized void onTrace(LogEvent e)
    {
        Object blob = e.getData();

        String msg = blob instanceof MessageTemplate ? RemoteBDB.formatMessage(this.owner.commandInfo, (MessageTemplate) blob) : e.toString();

        // The owner's listener field is read on every event, so a listener set later through
        // setListener takes effect; with no listener, the message is discarded.
        if (this.owner.listener != null)
        {
            this.owner.listener.trace(msg);
        } //if
    } //onTrace

    @Override
    public synchronized void onInfo(LogEvent e)
    {
        Object blob = e.getData();

        String msg = blob instanceof MessageTemplate ? RemoteBDB.formatMessage(this.owner.commandInfo, (MessageTemplate) blob) : e.toString();

        if (this.owner.listener != null)
        {
            this.owner.listener.info(msg);
        } //if
    } //onInfo

    @Override
    public synchronized void onWarn(LogEvent e)
    {
        Object blob = e.getData();

        String msg = blob instanceof MessageTemplate ? RemoteBDB.formatMessage(this.owner.commandInfo, (MessageTemplate) blob) : e.toString();

        if (this.owner.listener != null)
        {
            this.owner.listener.warn(msg);
        } //if
    } //onWarn

    @Override
    public synchronized void onError(LogEvent e)
    {
        Object blob = e.getData();

        String msg = blob instanceof MessageTemplate ? RemoteBDB.formatMessage(this.owner.commandInfo, (MessageTemplate) blob) : e.toString();

        if (this.owner.listener != null)
        {
            this.owner.listener.error(msg);
        } //if
    } //onError

    /**
     * Receive notification of an event log message.
     */

    @Override
    public synchronized void onNotice(LogEvent e)
    {
        onInfo(e);
    } //onNotice

    /**
     * Receive notification of an event log message.
     */

    @Override
    public synchronized void onSevere(LogEvent e)
    {
        onError(e);
    } //onSevere

} //BackupLogListener
