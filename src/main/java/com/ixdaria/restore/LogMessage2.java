/*
 * Builds a file log entry with sizes and times; its text is the path, prefixed with the type code
 * when that code is one of D, I, C or CD.
 */
package com.ixdaria.restore;

public class LogMessage2 extends LogEntry2
{
    public LogMessage2(String type, String path, long dataSize, long writtenSize, long mtime, long startTime, long endTime)
    {
        super("file");

        setMessage(type, path);

        lastModified = mtime;

        setSizes(dataSize, writtenSize);
        setTimes(startTime, endTime);
    }

    public void setMessage(String message, String phase)
    {
        String prefix = "";

        // For example, type D and path /a give the text [D] /a, while any other type gives /a
        // alone.
        if ("D".equals(message) || "I".equals(message) || "C".equals(message) || "CD".equals(message))
        {
            prefix = "[" + message + "] ";
        }

        text = prefix + phase;
    }
}
