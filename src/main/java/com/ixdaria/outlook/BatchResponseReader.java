/*
 * Reads a JSON batch response and hands each item's result, one at a time, to a consumer calling
 * takeNext. startReader runs the reading task on a daemon thread. Each entry in the response array
 * becomes an OutlookItem: SUCCESS with its payload streamed into the item output, or SKIP, ERROR
 * or RETRY with a message. Items pass through a single-slot queue, so the reader and the consumer
 * move in step. Ids seen in the response are removed from itemBatchIds; any left at the end are
 * reported as retries, followed by an END marker that closes the reader.
 */
package com.ixdaria.outlook;

import com.ixdaria.afc.io.InvalidDataException;
import com.ixdaria.afc.io.ItemOutputStream;
import com.ixdaria.afc.io.OutputStreamWrapper;
import com.ixdaria.afc.util.RetryableError;
import com.ixdaria.ani.util.ReadThreadException;
import com.ixdaria.ani.util.WaitTimeoutException;
import com.ixdaria.ani.util.WriteThreadException;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.StreamReadConstraints;

import jakarta.ws.rs.core.MultivaluedHashMap;
import jakarta.ws.rs.core.MultivaluedMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class BatchResponseReader
{
    /**
     * System property that may override cacheSize; it is read once at class load and applied in
     * the static block only when it parses to a positive integer.
     */
    public static final String cacheCountProperty = System.getProperty( "com.ixdaria.afc.cloud.office365.outlook.ExportOutlookItems.keepAliveCacheCount" );

    /**
     * Defaults to 6; for example a property value of "12" gives 12, while "0", "-3" or "abc" leave
     * 6.
     */
    public static int cacheSize = 6;

    /**
     * Capacity 1 with fair ordering: enqueue waits until takeNext has removed the previous item,
     * so the reader is never more than one item ahead of the consumer.
     */
    private BlockingQueue queue = new ArrayBlockingQueue<>( 1, true );

    /**
     * Shared by all instances and built in the static block with a raised string length limit.
     */
    private static final JsonFactory jsonFactory;

    private static final ErrorClassifier errorClassifier;

    /**
     * Checked by enqueue on each failed wait; volatile so a value written on another thread is
     * seen.
     */
    private volatile Throwable readError = null;

    /**
     * Set through setWriteError and polled by takeNext on the consumer thread; only the first
     * error is kept.
     */
    private volatile Throwable writeError = null;

    /**
     * Maps each item id in the response to its batch id. Entries are removed as items are
     * reported, so whatever remains after parsing is reported as missing.
     */
    Map itemBatchIds;

    /**
     * Once true, takeNext returns null and enqueue drops items; cancel sets it, and so does
     * reaching the END marker.
     */
    private volatile boolean closed = false;

    /**
     * Guards the lazy start in takeNext.
     */
    private boolean started = false;

    /**
     * This and the next two names select the JSON fields that hold the item array, each item's id
     * and its payload; the constructor chooses them.
     */
    private final String arrayFieldName;

    private final String idFieldName;

    private final String dataFieldName;

    public BatchResponseReader( Map batchIds, boolean useValueFields )
    {
        // The map is copied so removals during parsing leave the caller's map untouched.
        itemBatchIds = new HashMap( batchIds );

        // With value fields, items are read from "value", using "itemId" and a base64 "data";
        // otherwise from "responses", using "id" and a JSON "body". The data field name later
        // decides how the payload is written.
        if( useValueFields )
        {
            arrayFieldName = "value";
            idFieldName = "itemId";
            dataFieldName = "data";
        }
        else
        {
            arrayFieldName = "responses";
            idFieldName = "id";
            dataFieldName = "body";
        }
    }

    /**
     * Subclasses open the response stream for the given id-to-batch-id map.
     */
    public abstract InputStream openStream( Map responseItemBatchIDs )
        throws CloudException;

    /**
     * Clearing frees the single slot, so a producer waiting in enqueue gets through or sees closed
     * within a second, and later items are dropped.
     */
    public void cancel()
    {
        closed = true;

        if( queue.size() > 0 )
        {
            queue.clear();
        }
    }

    public void startReader()
    {
        // A daemon thread does not keep the JVM alive if the consumer stops taking items.
        Runnable reader = new ReaderTask( this );

        Thread readerThread = new Thread( reader );
        readerThread.setDaemon( true );
        readerThread.start();
    }

    /**
     * Expects a top-level object and scans its fields for the array field, passing each array
     * element to parseItem. Any failure, checked or not, is rethrown through sneakyThrow; in that
     * case the missing-item retries and the END marker are not queued.
     */
    void parseResponse( InputStream is )
    {
        try
        {
            JsonParser parser = jsonFactory.createParser( is );
            try
            {
                if( parser.nextToken() == JsonToken.START_OBJECT )
                {
                    while( parser.nextToken() != JsonToken.END_OBJECT )
                    {
                        String fieldName = parser.currentName();
                        if( arrayFieldName.equals( fieldName ) )
                        {
                            if( parser.nextToken() == JsonToken.START_ARRAY )
                            {
                                while( parser.nextToken() != JsonToken.END_ARRAY )
                                {
                                    parseItem( parser );
                                }
                            }
                        }
                    }
                }
            }
            finally
            {
                // The parser is closed even when parsing throws.
                parser.close();
            }

            // Each id still in the map never appeared in the response and becomes a RETRY item
            // with its batch id. For example, three requested ids with two answered give one RETRY
            // before END.
            for( Iterator it = itemBatchIds.values().iterator(); it.hasNext(); )
            {
                String missingItemBatchId = (String)it.next();
                OutlookItem missingItem = new OutlookItem();
                missingItem.setBatchId( new BatchId( missingItemBatchId ) );
                missingItem.setResult( ItemResult.RETRY, "Item ID is not found until the end of the response." );

                enqueue( missingItem );
            }

            // END tells takeNext to close the reader and return null.
            enqueue( new OutlookItem( ItemResult.END ) );
        }
        catch( Throwable e )
        {
            throw sneakyThrow( e );
        }
    }

    /**
     * Reads one response object field by field, collecting id, status, headers, payload and error
     * details, then queues an OutlookItem for it. Field order matters: the status must come before
     * the payload for an error status to keep the payload off the success path.
     */
    private void parseItem( JsonParser parser )
    {
        try
        {
            OutlookItem item = null;
            ItemResult result = ItemResult.SUCCESS;
            String dataTxt = null;
            String itemId = null;
            String itemBatchId = null;
            int code = 0;
            MultivaluedMap headers = new MultivaluedHashMap();
            String errorCode = null;
            String errorMsg = null;
            while( parser.nextToken() != JsonToken.END_OBJECT )
            {
                String name = parser.currentName();
                if( idFieldName.equals( name ) )
                {
                    parser.nextToken();
                    itemId = parser.getText();
                    // The batch id stays null when the id is not in the map; enqueue then gives
                    // the item a placeholder batch id.
                    itemBatchId = (String)itemBatchIds.get( itemId );
                }
                else if( "status".equals( name ) )
                {
                    parser.nextToken();
                    code = parser.getIntValue();
                    // 404 becomes SKIP, and any other code of 400 or above becomes ERROR; codes
                    // below 400 leave SUCCESS.
                    if( code == 404 )
                    {
                        result = ItemResult.SKIP;
                    }
                    else if( code >= 400 )
                    {
                        result = ItemResult.ERROR;
                    }
                }
                else if( "headers".equals( name ) )
                {
                    parser.nextToken();
                    // The headers object is serialized to text and parsed again with org.json.
                    // putSingle keeps one value per name, and optString turns non-string values
                    // into their string form.
                    String headersTxt = readJsonText( parser );
                    JSONObject headersJson = new JSONObject( headersTxt );
                    for( String headerName : headersJson.keySet() )
                    {
                        String headerValue = headersJson.optString( headerName );
                        if( headerValue != null )
                        {
                            headers.putSingle( headerName, headerValue );
                        }
                    }
                }
                else if( dataFieldName.equals( name ) )
                {
                    parser.nextToken();
                    // Only an item still marked successful streams its payload; after an error
                    // status the payload is kept as text for error mapping.
                    if( result == ItemResult.SUCCESS )
                    {
                        item = new OutlookItem( ItemResult.SUCCESS );
                        item.setBatchId( new BatchId( itemBatchId ) );

                        ItemOutputStream dataItemOutput = item.getOutput();
                        Writer writer = null;
                        try
                        {
                            // The item is queued before its payload is written, so the consumer
                            // may already hold it while the data is still being copied into its
                            // output.
                            enqueue( item );
                            if( itemId != null ) {
                                itemBatchIds.remove( itemId );
                            }

                            try
                            {
                                // A "body" payload is copied as JSON text; a "data" payload is a
                                // base64 string handled by writeBase64Value.
                                if( "body".equals( dataFieldName ) )
                                {
                                    writer = new OutputStreamWriter( new OutputStreamWrapper( dataItemOutput ) );
                                    copyJson( parser, writer );
                                }
                                else
                                {
                                    writeBase64Value( parser, dataItemOutput );
                                }
                            }
                            catch( IOException e )
                            {
                                // A copy failure is recorded on the item instead of being thrown,
                                // so parsing goes on with the next field.
                                item.setError( e );
                            }
                        }
                        finally
                        {
                            // Closing the writer flushes buffered characters into the item output
                            // before the item itself is closed.
                            if( writer != null )
                            {
                                writer.close();
                            }
                            try
                            {
                                item.close();
                            }
                            catch( IOException e )
                            {
                            }
                        }
                    }
                    else
                    {
                        dataTxt = readJsonText( parser );
                    }
                }
                else if( ( "data".equals( dataFieldName ) ) && ( "error".equals( name ) ) )
                {
                    parser.nextToken();
                    if( parser.currentToken() != JsonToken.VALUE_NULL )
                    {
                        String errTxt = readJsonText( parser );
                        JSONObject errJson = new JSONObject( errTxt );
                        errorCode = errJson.optString( "code", null );
                        errorMsg = errJson.optString( "message", null );
                    }
                }
                else
                {
                    parser.skipChildren();
                }
            }
            // The else branch covers every entry that never reached the success payload path.
            if( item != null )
            {
                item.close();
            }
            else
            {
                // With no payload and no error details, the generic message is kept, for example
                // "Unknown issue. HTTP code=500".
                String msg = "Unknown issue. HTTP code=" + code;
                if( dataTxt != null )
                {
                    // The error payload, status and headers are mapped to an API exception. Only a
                    // retryable classification changes the result to RETRY; otherwise the result
                    // set from the status stands.
                    CloudApiException apiException = ErrorMapper.toException( dataTxt, code, headers );
                    if( apiException != null )
                    {
                        if( errorClassifier.classify( apiException ) instanceof RetryableError )
                        {
                            result = ItemResult.RETRY;
                        }
                        msg = apiException.getLocalizedMessage();
                    }
                }
                else if( ( errorCode != null ) || ( errorMsg != null ) )
                {
                    // Error details are only collected when the data field is "data", where the
                    // error object supplies the code and message.
                    result = toResultCode( errorCode );
                    msg = describeError( errorCode, errorMsg );
                }
                // A success status with no payload still counts as a failure; for example, status
                // 200 with no data field yields ERROR.
                if( result == ItemResult.SUCCESS )
                {
                    result = ItemResult.ERROR;
                }

                OutlookItem outlookItem = new OutlookItem();
                outlookItem.setBatchId( new BatchId( itemBatchId ) );
                outlookItem.setResult( result, msg );

                enqueue( outlookItem );

                // Removing the id keeps it from being reported again as missing after the array
                // ends.
                if( itemId != null )
                {
                    itemBatchIds.remove( itemId );
                }
            }
        }
        catch( Throwable e )
        {
            throw sneakyThrow( e );
        }
    }

    /**
     * Maps an error code to a result: not-found codes give SKIP, codes unknown to ErrorCodes give
     * RETRY, and known, empty or null codes give ERROR. For example, "itemnotfound" gives SKIP,
     * and "Throttled" is checked as "ErrorThrottled", giving RETRY if ErrorCodes does not know it.
     */
    private static ItemResult toResultCode( String errorCode )
    {
        if( ( "ItemNotFound".equalsIgnoreCase( errorCode ) )
            || ( "ErrorItemNotFound".equalsIgnoreCase( errorCode ) ) )
        {
            return ItemResult.SKIP;
        }
        String errorName = errorCode;
        if( ( errorName != null ) && ( !errorName.isEmpty() ) )
        {
            // Adds the "Error" prefix unless the code already starts with "Error" or "ERROR", so
            // "Foo" becomes "ErrorFoo" while "ERRORFOO" is unchanged.
            if( ( !errorName.startsWith( "Error" ) ) && ( !errorName.startsWith( "ERROR" ) ) )
            {
                errorName = "Error" + errorName;
            }
        }
        if( ( errorName != null ) && ( !errorName.isEmpty() ) && ( !ErrorCodes.isKnown( errorName ) ) )
        {
            return ItemResult.RETRY;
        }
        return ItemResult.ERROR;
    }

    /**
     * Prefers "code: message", then the message alone, then the code. For example, ("E1", "bad")
     * gives "E1: bad", and (null, "") gives the fallback text.
     */
    private static String describeError( String errorCode, String errorMsg )
    {
        if( ( errorCode != null ) && ( !errorCode.isEmpty() ) && ( errorMsg != null ) && ( !errorMsg.isEmpty() ) )
        {
            return errorCode + ": " + errorMsg;
        }
        if( ( errorMsg != null ) && ( !errorMsg.isEmpty() ) )
        {
            return errorMsg;
        }
        if( ( errorCode != null ) && ( !errorCode.isEmpty() ) )
        {
            return errorCode;
        }
        return "Unknown export item error";
    }

    /**
     * Serializes the current value and its children to a string, leaving the parser on the value's
     * last token.
     */
    private String readJsonText( JsonParser parser )
        throws IOException
    {
        StringWriter writer = new StringWriter();
        copyJson( parser, writer );
        return writer.toString();
    }

    private void copyJson( JsonParser parser, Writer writer )
        throws IOException
    {
        // copyCurrentStructure copies the current token and, for an object or array, everything up
        // to its matching end; closing the generator flushes its output into writer.
        JsonGenerator generator = jsonFactory.createGenerator( writer );
        try
        {
            generator.copyCurrentStructure( parser );
        }
        finally
        {
            generator.close();
        }
    }

    /**
     * The parser decodes the base64 string into bytes, and the standard Base64 encoder encodes
     * them again, so the item output receives base64 text in the standard alphabet. An
     * IllegalArgumentException is rethrown as InvalidDataException.
     */
    private static void writeBase64Value( JsonParser parser, OutputStream output )
    {
        try
        {
            try
            {
                // Closing the encoder stream writes its leftover bytes and padding.
                try (OutputStream out = Base64.getEncoder().wrap( new OutputStreamWrapper( output ) ))
                {
                    parser.readBinaryValue( out );
                }
            }
            catch( IllegalArgumentException e )
            {
                throw new InvalidDataException( e );
            }
        }
        catch( Throwable e )
        {
            throw sneakyThrow( e );
        }
    }

    /**
     * Hands one item to the consumer, retrying in one-second steps while the slot is full. A
     * closed reader drops the item, and each failed wait checks for a read error and for the
     * overall timeout.
     */
    private void enqueue( OutlookItem item )
    {
        try
        {
            if( closed )
            {
                return;
            }

            String batchIdTxt = ( item.getBatchId() != null ) ? item.getBatchId().getValue() : null;

            // A null batch id is replaced by a fixed descriptive one, so the consumer always gets
            // a value.
            if( batchIdTxt == null ) {
                item.setBatchId( new BatchId( "Batch ID missing in response or no corresponding Item ID" ) );
            }

            int timeoutInSeconds = 0;
            for( ; !queue.offer( item, 1000, TimeUnit.MILLISECONDS ); )
            {
                if( closed )
                {
                    break;
                }
                checkReadError();
                timeoutInSeconds = checkTimeout( timeoutInSeconds );
            }
        }
        catch( Throwable e )
        {
            throw sneakyThrow( e );
        }
    }

    /**
     * Returns the next item, or null once closed or after END. Each empty one-second poll checks
     * for a write error and for the overall timeout.
     */
    public OutlookItem takeNext()
        throws IOException, InterruptedException
    {
        if( closed )
        {
            return null;
        }

        // The reader starts with the first take, once a subclass has set its own fields.
        if( !started )
        {
            started = true;
            startReader();
        }

        int timeoutInSeconds = 0;
        OutlookItem exportItem;
        while( ( exportItem = (OutlookItem)queue.poll( 1000, TimeUnit.MILLISECONDS ) ) == null )
        {
            checkWriteError();
            timeoutInSeconds = checkTimeout( timeoutInSeconds );
        }

        if( ItemResult.END.equals( exportItem.getResult() ) )
        {
            // After END, later calls return null without polling.
            closed = true;
            return null;
        }
        return exportItem;
    }

    /**
     * Counts one-second waits, with the caller passing back the returned count each time. It
     * throws once the count passed in exceeds 10800, that is on the 10802nd empty wait, just over
     * three hours.
     */
    public static int checkTimeout( int timeoutInSeconds )
        throws WaitTimeoutException
    {
        if( timeoutInSeconds > 10800 )
        {
            throw new WaitTimeoutException( "[ExportOutlookItems.checkTimeout] ExportOutlookItems has been waiting for 10800 seconds to queue exportItem. Time out." );
        }

        return ++timeoutInSeconds;
    }

    /**
     * Synchronized so two concurrent callers cannot both store an error; the first one is kept and
     * later ones are ignored.
     */
    public synchronized void setWriteError( Throwable e )
    {
        if( writeError != null ) return;
        writeError = e;
    }

    private void checkReadError()
        throws ReadThreadException
    {
        if( readError != null )
        {
            throw new ReadThreadException( "[ExportOutlookItems.checkReadExptThrown] ExportItems has error on the reading thread. Message='" + readError.getMessage() + "'", readError );
        }
    }

    /**
     * A write error whose cause is a ReadThreadException is unwrapped to that exception's own
     * cause and rethrown as an IOException; any other write error is wrapped in a
     * WriteThreadException.
     */
    private void checkWriteError()
        throws IOException
    {
        if( writeError != null )
        {
            Throwable cause = writeError.getCause();
            if( cause instanceof ReadThreadException )
            {
                cause = cause.getCause();
                if( cause == null ) throw new IOException( "ExportOutlookItems has error on the reading" );
                else throw new IOException( cause.getMessage(), cause );
            }
            throw new WriteThreadException( "[ExportOutlookItems.checkWriteExptThrown] ExportItems has error on the writing thread. Message='" + writeError.getMessage() + "'", writeError );
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown )
        throws T
    {
        // The cast to T is unchecked, so the original throwable propagates unchanged. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)", so the compiler
        // treats that path as ending.
        throw (T)thrown;
    }

    static
    {
        if( cacheCountProperty != null )
        {
            try
            {
                int count = Integer.parseInt( cacheCountProperty );
                // Non-positive or unparsable values leave cacheSize at 6.
                if( count > 0 )
                {
                    cacheSize = count;
                }
            }
            catch( NumberFormatException e ) { /* we can not do anything */
            }
        }
        // Raises the parser's per-string limit to 210 * 1024 * 1024 = 220,200,960 characters, so
        // very large inline payload strings can be read.
        StreamReadConstraints src = StreamReadConstraints.builder().maxStringLength( 210 * 1024 * 1024 ).build();
        jsonFactory = JsonFactory.builder().streamReadConstraints( src ).build();
        errorClassifier = new ErrorClassifier();
    }
}
