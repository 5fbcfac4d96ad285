/*
 * Holds one record header, made of a type byte plus a name and a value string, and can read one
 * from a DataInput. A null name or value passed to the constructor is stored as an empty string,
 * so the getters never return null.
 */
package com.ixdaria.obx.core.backup.file;

import java.io.DataInput;
import java.io.IOException;

public class RecordHeader
{
    private byte   type;          // record type
    private String name;        // name written with writeUTF
    private String value;       // value written with writeUTF

    public RecordHeader(byte recordType, String headerName, String headerValue)
    {
        type = recordType;

        if(headerName == null)
        {
            name = "";
        }
        else
        {
            name = headerName;
        }

        if(headerValue == null)
        {
            value = "";
        }
        else
        {
            value = headerValue;
        }

    }

    public static RecordHeader readRecord(DataInput input)
        throws IOException
    {
        // The fields are read in a fixed order, type byte, then name, then value, each string in
        // modified UTF-8 with a two-byte length; a stream that ends early throws EOFException.
        byte headerType = input.readByte();
        String headerName = input.readUTF();
        String headerValue = input.readUTF();
        return new RecordHeader(headerType, headerName, headerValue);
    }

    public byte getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
