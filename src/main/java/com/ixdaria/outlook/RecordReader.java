/*
 * Reads a stream of tagged property records and hands text properties to a MailBodyExtractor.
 * readRecords loops until readTag returns -1, the stream ends, or the extractor reports
 * needsRewrite. With a null extractor it reads to the end.
 */
package com.ixdaria.outlook;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class RecordReader extends PropertyStreamReader
{	
    public RecordReader(InputStream stream, int size)
    {
        super(stream, size);
    }

    public void readRecords(MailBodyExtractor oExtractor) throws IOException
    {
        try
        {
	    	// needsRewrite is checked before each tag, so once it turns true no further record is
	    	// read.
	    	while( oExtractor == null || !oExtractor.needsRewrite() )
	        {
	        	int counter = input.readTag();
	        	if( counter == -1 )
	        		break;
		        // Reserved tags are consumed with no value read, and the loop simply moves on to
		        // the next tag.
		        ReservedTag reservedTag = ReservedTags.lookup( counter );
		        if( reservedTag == null )
		        {
                    SkippableTag skippableTag = SkippableTags.match( counter );
                    if( skippableTag != null )
                    {
                        // The value type is taken from the low 16 bits of the tag, so the value
                        // can be skipped without building a header.
                        ValueType valueType = ValueType.fromCode( (short)(0xffff & counter) );
                        readValue( valueType ).skip();
                    }
                    else
                    { 
                        PropertyHeader     header = readHeader(counter);
                        PropertyValue      value = readValue(header.getValueType());
                        Property           property = null;
                        
                        if (header instanceof TextPropertyHeader)
                            property = new TextProperty((TextPropertyHeader)header, value);
                        else if (header instanceof BinaryPropertyHeader)
                            property = new BinaryProperty((BinaryPropertyHeader)header, value);
                        else if (header instanceof NumericPropertyHeader)
                            property = new NumericProperty((NumericPropertyHeader)header, value);
                        
                        if( property != null )
                        {
                        	// Only text properties are offered to the extractor. A refused text
                        	// property, and any binary or numeric property, has its value skipped.
                        	if( oExtractor == null || !(property instanceof TextProperty) || !oExtractor.extract( property ) )
                        	{
                        		// just skip this property by moving on to the next record
                        		value.skip();
                        	}
                        }
                    }
		        }
	        }
        }
        catch( EOFException eof )
        {
        	// ignore eof
        }
    }

}
