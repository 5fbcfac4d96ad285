/*
 * One replay log record that writes itself to a DataOutput and reads itself back from a DataInput.
 * write emits the sequence as an int, the action ordinal as a single byte, the timestamp as a
 * long, then the four paths with writeUTF; read consumes the same order and maps the byte back
 * through the shared actions array.
 */
package com.ixdaria.backup;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * <p> Replay log record:
 * <ul>
 * <li><code>sequence</code> - an integer number</li>
 * <li><code>operation</code> - the GDriveReplayAction, stored by ordinal</li>
 * <li><code>timestamp</code>  - a long number</li>
 * <li><code>path</code>, <code>destPath</code>, <code>auxPath1</code>, <code>auxPath2</code> - strings</li>
 * </ul>
 */
class ReplayLogEntry implements GDriveReplayActions, ReplayLogSerializable
{
    private int    sequence = 0;
    private GDriveReplayAction operation = null;
    private long   timestamp = 0;
    private String path = null;
    private String destPath = null;
    private String auxPath1 = null;
    private String auxPath2 = null;

    /**
     * createEmpty and copy both return this default record.
     */
    ReplayLogEntry( ) {this( 0, GDriveReplayAction.Unknown, 0, null, null, null, null);}
    
    ReplayLogEntry( int sequence, GDriveReplayAction iOperation, long timestamp,
                    String path, String destPath, String auxPath1, String auxPath2)
    {
        this.sequence = sequence;
        this.operation = iOperation;
        this.timestamp = timestamp;
        this.path = path;
        this.destPath = destPath;
        this.auxPath1 = auxPath1;
        this.auxPath2 = auxPath2;
    }

    public ReplayLogEntry createEmpty( ) { return new ReplayLogEntry( ); }

    @Override
    public void write( DataOutput out) throws IOException 
    {
        out.writeInt( this.sequence);
        // The ordinal fits in one byte because the enum has six values, 0 to 5.
        out.writeByte( this.operation.ordinal( ));
        out.writeLong( this.timestamp);
        out.writeUTF( this.path);                   // should not use writeUTF to write null string.
        out.writeUTF( this.destPath);               // null is fail to read by readUTF( )
        out.writeUTF( this.auxPath1);
        out.writeUTF( this.auxPath2);
    }       

    @Override
    public void read( DataInput in) throws IOException 
    {
        this.sequence = in.readInt( );
        byte iOrdinal = in.readByte( );
        // Bytes outside the actions range are rejected, e.g. 6 or any negative byte throws
        // IOException before the rest of the record is read.
        if( iOrdinal < 0 || iOrdinal >= actions.length)
        {
            throw new IOException( "[ReplayLog.read] Invalid iOrdinal=" + iOrdinal);
        }
        // actions is a copy of the enum values, so index i gives the action whose ordinal is i.
        this.operation = actions[ iOrdinal];   
        this.timestamp = in.readLong( );
        this.path = in.readUTF( );
        this.destPath = in.readUTF( );
        this.auxPath1 = in.readUTF( );
        this.auxPath2 = in.readUTF( );
    }

    public int    getSequence( ) { return this.sequence; }
    public GDriveReplayAction getOperation( ) { return this.operation; }
    public long   getTimestamp( ){ return this.timestamp; }
    public String getPath( ) { return this.path; }
    public String getDestPath( ) { return this.destPath; }
    public String getAuxPath1( ) { return this.auxPath1; }
    public String getAuxPath2( ) { return this.auxPath2; }
    
    @Override
    public ReplayLogSerializable copy( ) { return createEmpty( ); }
}
