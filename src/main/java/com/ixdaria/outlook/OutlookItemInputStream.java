/*
 * Passes reads to the wrapped stream and turns a NativeException into StreamReadException.
 */
package com.ixdaria.outlook;

import com.ixdaria.ani.util.NativeException;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class OutlookItemInputStream extends FilterInputStream
{
	OutlookItemInputStream( OutlookItem eitem, InputStream instream )
	{
		super( instream );
	}

	@Override
	public int read() throws IOException
	{
		byte data[] = new byte[1];

		// The single-byte read goes through the array read, so the same exception translation
		// applies.
		if( read( data, 0, 1 ) == -1 )
		{
			return -1;
		}
		else
		{
			// Masking with 0xff maps the byte into the range 0 to 255, so a 0xFF byte returns 255
			// rather than the end-of-stream value -1.
			return data[0] & 0xff;
		}
	}

	@Override
	public int read( byte ab[], int i, int j ) throws IOException
	{
		try
		{
			return in.read( ab, i, j );
		}
		catch( NativeException onedriveexception )
		{
			throw new StreamReadException( onedriveexception );
		}
	}
}
