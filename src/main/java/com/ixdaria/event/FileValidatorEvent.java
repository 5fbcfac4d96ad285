/*
 * Delivers info, error and system-info events to a single FileValidatorListener chosen by a key
 * built from a bucket name and a file name, rather than to the inherited listener list. Each fire
 * method wraps obj in a JobEvent whose source is this object, joins the two names with "|", and
 * looks the key up in listeners2. It then calls one callback, or prints the key and returns when
 * no listener is stored. The fire methods and removeAllListeners synchronize on this instance, so
 * they never run at the same time on one object.
 */
package com.ixdaria.event;

import com.ixdaria.afc.util.LogUtil;

import java.text.MessageFormat;
import java.util.HashMap;

public class FileValidatorEvent extends GeneralEvent
{
    /**
     * DEBUG4 is true only when the property reads "true" in any case; both values are fixed at
     * class load.
     */
    public final static  String  DEBUG_PROPERTY = System.getProperty("com.ixdaria.afc.event.FileValidatorEvent.debug");
    public final static  boolean DEBUG4        = "true".equalsIgnoreCase(DEBUG_PROPERTY);

    /**
     * Event listeners table, keyed by "bucketName|fileName"
     */
    private HashMap listeners2 = new HashMap();
    
    public FileValidatorEvent()
    {
        
    }
    
    /**
     * Delivers info event
     * @param obj event value
     * @param bucketName first part of the listener key
     * @param fileName second part of the listener key
     */
    public synchronized void fireInfoEvent(Object obj, String bucketName, String fileName)
    {
        // The logged TotalListeners is the size of the keyed table, not of the inherited list.
        if (DEBUG4)
        {
            String pattern = "{0} [FileValidatorEvent.fireInfoEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
            // A null obj throws NullPointerException only when DEBUG4 is set.
            System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), Thread.currentThread().getName(), obj.toString(), Integer.toString(listeners2.size())}));
        }
        JobEvent e = new JobEvent(this, obj);
        // Null parts become the text "null", so a null bucket looks up "null|a.txt".
        String key = bucketName + "|" + fileName;
        // For bucket "b" and file "a.txt" the lookup key is "b|a.txt"; bucket "a|b" with file "c"
        // and bucket "a" with file "b|c" both give "a|b|c" and reach the same entry.
        FileValidatorListener l = (FileValidatorListener)listeners2.get(key);
        // A missing key is printed whether or not DEBUG4 is set, and the event is dropped without
        // an exception.
        if(l == null)
        {
            String pattern = "{0} [FileValidatorEvent.fireInfoEvent] Incorrect listener key ''{1}''";
            System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), key}));
            return;
        }
        if (DEBUG4)
        {
            String pattern = "{0} [FileValidatorEvent.fireInfoEvent] Listener=''{1}''";
            System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), key}));
        }
        // The callback runs while this object's lock is held, so another thread calling any fire
        // method or removeAllListeners on it waits until the listener returns.
        l.onFileInfo(e);
    }
    
    /**
     * Delivers error event
     * @param obj event value
     * @param bucketName first part of the listener key
     * @param fileName second part of the listener key
     */
    public synchronized void fireErrorEvent(Object obj, String bucketName, String fileName)
    {
        if (DEBUG4)
        {
            String pattern = "{0} [FileValidatorEvent.fireErrorEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
            System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), Thread.currentThread().getName(), obj.toString(), Integer.toString(listeners2.size())}));
        }
        // Same steps as fireInfoEvent; only the log tag and the callback differ.
        JobEvent e = new JobEvent(this, obj);
        String key = bucketName + "|" + fileName;
        FileValidatorListener l = (FileValidatorListener)listeners2.get(key);
        if(l == null)
        {
            String pattern = "{0} [FileValidatorEvent.fireErrorEvent] Incorrect listener key ''{1}''";
            System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), key}));
            return;
        }
        if (DEBUG4)
        {
            String pattern = "{0} [FileValidatorEvent.fireErrorEvent] Listener=''{1}''";
            System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), key}));
        }
        l.onFileError(e);
    }
    
    /**
     * Delivers SystemInfo event to {@link FileValidatorListener}
     */
    public synchronized void fireSystemInfoEvent(Object obj, String bucketName, String fileName)
    {
        if (DEBUG4)
        {
            String pattern = "{0} [FileValidatorEvent.fireSystemInfoEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
            System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), Thread.currentThread().getName(), obj.toString(), Integer.toString(listeners2.size())}));
        }
        // Same keying and lookup as fireInfoEvent, ending in onFileSystemInfo.
        JobEvent e = new JobEvent(this, obj);
        String key = bucketName + "|" + fileName;
        FileValidatorListener l = (FileValidatorListener)listeners2.get(key);
        if(l == null)
        {
            String pattern = "{0} [FileValidatorEvent.fireSystemInfoEvent] Incorrect listener key ''{1}''";
            System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), key}));
            return;
        }
        if (DEBUG4)
        {
            String pattern = "{0} [FileValidatorEvent.fireSystemInfoEvent] Listener=''{1}''";
            System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), key}));
        }
        l.onFileSystemInfo(e);
    }

    /**
     * Removes all listeners
     */
    @Override
    public synchronized void removeAllListeners()
    {
        if (DEBUG4)
        {
            String pattern = "{0} [FileValidatorEvent.removeAllListeners] TotalListeners=''{2}'' Thread=''{1}''";
            System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), Thread.currentThread().getName(), Integer.toString(listeners2.size())}));
        }
        // Only the keyed table is cleared; this override does not call the inherited version, so
        // entries in the inherited listeners list stay.
        listeners2.clear();
    }
}
